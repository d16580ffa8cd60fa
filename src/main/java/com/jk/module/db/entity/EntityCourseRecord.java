/*
 * ObjectBox entity with one row per user action on a course. type picks the kind of action and
 * decides which other fields matter: courseCommendId for comment likes, answer for votes. userId
 * carries a hash index for per-user lookups.
 */
package com.jk.module.db.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;

/**
 * 记录-用户对课程的收藏、点赞、评论点赞和投票
 */
@Entity
public class EntityCourseRecord {
    /**
     * Stays 0 for a new record; ObjectBox assigns the id on put.
     */
    @Id
    public long id;

    /**
     * 登录的用户id
     */
    @Index(type = IndexType.HASH)
    private String userId;

    /**
     * 0收藏，1点赞，2评论点赞，3投票
     */
    private int type;

    /**
     * 课程ID
     */
    private long courseId;

    /**
     * 课程评论ID，只有评论点赞时大于0
     */
    private long courseCommendId;

    /**
     * 投票选的答案：16、32、64、128
     */
    private int answer;

    /**
     * Used to build a new record field by field before it is put.
     */
    public EntityCourseRecord() {
    }

    /**
     * All properties in model order; ObjectBox builds read objects with it.
     */
    public EntityCourseRecord(long id, String userId, int type, long courseId, long courseCommendId, int answer) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.courseId = courseId;
        this.courseCommendId = courseCommendId;
        this.answer = answer;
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

    public int getType() {
        return type;
    }

    /**
     * Values outside 0 to 3 are stored as given; nothing here checks them.
     */
    public void setType(int type) {
        this.type = type;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getCourseCommendId() {
        return courseCommendId;
    }

    public void setCourseCommendId(long courseCommendId) {
        this.courseCommendId = courseCommendId;
    }

    public int getAnswer() {
        return answer;
    }

    /**
     * Values other than the four listed are stored as given; nothing here checks them.
     */
    public void setAnswer(int answer) {
        this.answer = answer;
    }
}
