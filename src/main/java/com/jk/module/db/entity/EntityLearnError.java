/*
 * A plain ObjectBox entity holding one wrong-answer record: the user, the question, a time string,
 * subject and car type, the picked answer and a count. It has a no-argument constructor, an
 * all-fields constructor, and getters and setters. EntityLearnErrorCursor reads the getters when
 * it writes and assigns id directly, and EntityLearnError_ declares one property for each field.
 */
package com.jk.module.db.entity;

import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;

/**
 * Class for user wrong record
 */
public class EntityLearnError {

    /**
     * The field is left accessible because the cursor and the id getter read and assign it
     * directly. A value of 0 means the object is not yet stored, and put replaces it with the
     * assigned id.
     */
    @NameInDb("id")
    @Id
    public long id;

    /**
     * userId may be null; the cursor then leaves it out of the stored record.
     */
    private String userId;


    /**
     * question的Id
     */
    @NameInDb("questionId")
    private long questionId;

    /**
     * 用户做题的时间
     */
    private String createTime;

    /**
     * 科目的类型（科目？科目几？）
     */
    @NameInDb("kmType")
    private int kmType;

    /**
     * 车型
     */
    @NameInDb("carType")
    private int carType;

    /**
     * 用户提交的答案
     */
    private int itemPick;

    /**
     * 做错了几次
     */
    private int number;

    public EntityLearnError() {
    }

    public EntityLearnError(long id, String userId, long questionId,
                            String createTime, int kmType, int carType, int itemPick,
                            int number) {
        this.id = id;
        this.userId = userId;
        this.questionId = questionId;
        this.createTime = createTime;
        this.kmType = kmType;
        this.carType = carType;
        this.itemPick = itemPick;
        this.number = number;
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

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getItemPick() {
        return this.itemPick;
    }

    public void setItemPick(int itemPick) {
        this.itemPick = itemPick;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
