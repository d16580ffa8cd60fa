/*
 * ObjectBox entity for one drawn question of a mock exam and the user's answer. It links to its
 * exam only through the plain examId number, which has no index.
 */
package com.jk.module.db.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 记录-模拟考试中的一道题及其作答
 */
@Entity
public class EntityExamQuestion {
    /**
     * Stays 0 for a new row; ObjectBox assigns the id on put.
     */
    @Id
    public long id;

    /**
     * 所属考试（EntityExam）的id
     */
    private long examId;

    /**
     * 题目ID
     */
    private int questionId;

    /**
     * 用户点的答案，0为未作答
     */
    private int userPick;

    /**
     * 做对了吗
     */
    private boolean isTrue;

    public EntityExamQuestion() {
    }

    /**
     * 抽题时用：未作答的一道题
     */
    public EntityExamQuestion(long examId, int questionId) {
        // id stays 0 so put inserts a new row; userPick 0 means unanswered, and isTrue starts
        // false.
        this.examId = examId;
        this.questionId = questionId;
    }

    /**
     * All properties in model order; ObjectBox builds read objects with it.
     */
    public EntityExamQuestion(long id, long examId, int questionId, int userPick, boolean isTrue) {
        this.id = id;
        this.examId = examId;
        this.questionId = questionId;
        this.userPick = userPick;
        this.isTrue = isTrue;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getUserPick() {
        return userPick;
    }

    public void setUserPick(int userPick) {
        this.userPick = userPick;
    }

    public boolean isTrue() {
        return isTrue;
    }

    /**
     * Despite the name, this sets whether the answer was right to the given value.
     */
    public void setTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }
}
