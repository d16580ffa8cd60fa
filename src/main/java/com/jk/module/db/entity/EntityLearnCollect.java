/*
 * ObjectBox entity for one question a user saved, with when it was saved and the subject and
 * vehicle type it came from. userId has a hash index and questionId a value index, so lookups by
 * user and by question are both indexed.
 */
package com.jk.module.db.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;

/**
 * 记录-用户收藏的题目
 */
@Entity
public class EntityLearnCollect {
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
     * 收藏时间 yyyyMMddHHmmss
     */
    private String createTime;

    /**
     * 科目
     */
    private int kmType;

    /**
     * 车型
     */
    private int carType;

    /**
     * Used to build a new record field by field before it is put.
     */
    public EntityLearnCollect() {
    }

    /**
     * All properties in model order; ObjectBox builds read objects with it.
     */
    public EntityLearnCollect(long id, String userId, long questionId, String createTime, int kmType, int carType) {
        this.id = id;
        this.userId = userId;
        this.questionId = questionId;
        this.createTime = createTime;
        this.kmType = kmType;
        this.carType = carType;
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
     * Stored as text in the yyyyMMddHHmmss form, so string order follows time order for values of
     * the same length.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getKmType() {
        return kmType;
    }

    public void setKmType(int kmType) {
        this.kmType = kmType;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }
}
