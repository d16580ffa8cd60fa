/*
 * Plain data holder for one course's vote progress: a course id, a pick count kept as text, and an
 * update time in whole seconds. EntityCourseVoteProgressCursor stores it and reads and writes its
 * id through getId and setId.
 */
package com.jk.module.db.entity;

public class EntityCourseVoteProgress {
    private long id;
    private long courseId;
    private String pickCount;
    private long updateTime;

    public EntityCourseVoteProgress() {

    }

    /**
     * id stays 0, so a put inserts a new record. updateTime truncates to seconds; for example,
     * 12,345 ms gives 12.
     */
    public EntityCourseVoteProgress(long courseId, String pickCount) {
        this.courseId = courseId;
        this.pickCount = pickCount;
        this.updateTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Takes every value as given, including a stored id and timestamp, with no conversion.
     */
    public EntityCourseVoteProgress(long id, long courseId, String pickCount, long updateTime) {
        this.id = id;
        this.courseId = courseId;
        this.pickCount = pickCount;
        this.updateTime = updateTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getPickCount() {
        return pickCount;
    }

    public void setPickCount(String pickCount) {
        this.pickCount = pickCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
