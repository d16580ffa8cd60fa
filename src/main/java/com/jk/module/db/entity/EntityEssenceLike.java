/*
 * ObjectBox entity recording one essence comment a user liked, along with its question. With
 * useNoArgConstructor, ObjectBox builds read objects through the empty constructor and then fills
 * the fields.
 */
package com.jk.module.db.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;

/**
 * 记录-用户喜欢的精华评论
 */
@Entity(useNoArgConstructor = true)
public class EntityEssenceLike {
    /**
     * Stays 0 until put; ObjectBox then assigns the id.
     */
    @Id
    public long id;

    /**
     * 登录的用户id
     */
    @Index(type = IndexType.HASH)
    private String userId;

    /**
     * 精华评论ID
     */
    private long essenceId;

    /**
     * 题目ID
     */
    private int questionId;

    /**
     * Needed by useNoArgConstructor, since there is no all-properties constructor.
     */
    public EntityEssenceLike() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getEssenceId() {
        return essenceId;
    }

    public void setEssenceId(long essenceId) {
        this.essenceId = essenceId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
