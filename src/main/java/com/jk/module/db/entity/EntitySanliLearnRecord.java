/*
 * ObjectBox entity for one answer to a three-ability test question: the pick, whether it was
 * right, and when. Lookups by user and by question are indexed.
 */
package com.jk.module.db.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;

/**
 * 记录-用户每道三力测试题的作答记录
 */
@Entity
public class EntitySanliLearnRecord {
    /**
     * Stays 0 for a new row; ObjectBox assigns the id on put.
     */
    @Id
    public long id;

    /**
     * 登录的用户id
     */
    @Index(type = IndexType.HASH)
    private String userId;

    /**
     * question的Id
     */
    @Index
    private long questionId;

    /**
     * 作答时间 yyyyMMddHHmmss
     */
    private String createTime;

    /**
     * 用户点的答案
     */
    private int itemPick;

    /**
     * 做对了吗
     */
    private boolean isRight;

    public EntitySanliLearnRecord() {
    }

    /**
     * All properties in model order; ObjectBox builds read objects with it.
     */
    public EntitySanliLearnRecord(long id, String userId, long questionId, String createTime, int itemPick, boolean isRight) {
        this.id = id;
        this.userId = userId;
        this.questionId = questionId;
        this.createTime = createTime;
        this.itemPick = itemPick;
        this.isRight = isRight;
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

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Text in the yyyyMMddHHmmss form, so string order follows time order for values of the same
     * length.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getItemPick() {
        return itemPick;
    }

    public void setItemPick(int itemPick) {
        this.itemPick = itemPick;
    }

    /**
     * getIsRight and isRight both return the same field.
     */
    public boolean getIsRight() {
        return isRight;
    }

    public boolean isRight() {
        return isRight;
    }

    /**
     * Sets the stored correctness flag to the given value.
     */
    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }
}
