/*
 * A plain ObjectBox entity recording one answer by a user to one question, with the picked item
 * and whether the answer was correct. It has an empty constructor, an all-fields constructor, and
 * getters and setters for every field. @Id marks id as the key, and @NameInDb fixes the stored
 * names of id, questionId, kmType and carType. The id field is left public, and a value of 0 means
 * the object has not been stored yet.
 */
package com.jk.module.db.entity;

import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;

/**
 * 记录-用户每道题的作答记录
 */
public class EntityLearnRecord {
    /**
     * id
     */
    @NameInDb("id")
    @Id
    public long id;

    /**
     * 登录的用户id
     */
    private String userId;

    /**
     * question的Id
     */
    @NameInDb("questionId")
    private long questionId;

    /**
     * createTime is stored as a plain string; nothing here enforces a format, and it may be null.
     */
    private String createTime;

    /**
     * 试卷的类型
     */
    @NameInDb("kmType")
    private int kmType;

    /**
     * 车型
     */
    @NameInDb("carType")
    private int carType;

    /**
     * 用户点的答案
     */
    private int itemPick;

    /**
     * 做对了吗
     */
    private boolean isRight;


    public EntityLearnRecord() {
    }

    /**
     * The constructor takes every field in declaration order, including id and isRight, and checks
     * none of the values.
     */
    public EntityLearnRecord(long id, String userId, long questionId,
                             String createTime, int kmType, int carType, int itemPick, boolean isRight) {
        this.id = id;
        this.userId = userId;
        this.questionId = questionId;
        this.createTime = createTime;
        this.kmType = kmType;
        this.carType = carType;
        this.itemPick = itemPick;
        this.isRight = isRight;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getQuestionId() {
        return this.questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public int getKmType() {
        return this.kmType;
    }

    public void setKmType(int kmType) {
        this.kmType = kmType;
    }

    public int getItemPick() {
        return this.itemPick;
    }

    public void setItemPick(int itemPick) {
        this.itemPick = itemPick;
    }

    /**
     * getIsRight and isRight return the same field, and setRight is the only setter for it.
     */
    public boolean getIsRight() {
        return this.isRight;
    }

    public boolean isRight() {
        return this.isRight;
    }

    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCarType() {
        return this.carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }
}
