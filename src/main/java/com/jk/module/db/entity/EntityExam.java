/*
 * Holds one exam result: user, creation time as text, two integer type codes, two integer length
 * counts and a score. It maps the score to a display label and a colour resource from this
 * module's R class, using the same three score bands in both methods.
 */
package com.jk.module.db.entity;

import com.jk.module.db.R;

public class EntityExam {

    /**
     * Public, like the id of the entities whose cursors assign the field directly.
     */
    public long id;
    private String userId;
    private String createTime;
    private int kmType;
    private int carType;
    private int lenOver;
    private int lenUse;
    private int score;

    public EntityExam(){}

    public EntityExam(long id, String userId,String createTime, int kmType, int carType, int lenOver, int lenUse, int score) {
        this.id = id;
        this.userId = userId;
        this.createTime = createTime;
        this.kmType = kmType;
        this.carType = carType;
        this.lenOver = lenOver;
        this.lenUse = lenUse;
        this.score = score;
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

    public String getCreateTime() {
        return createTime;
    }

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

    public int getLenOver() {
        return lenOver;
    }

    public void setLenOver(int lenOver) {
        this.lenOver = lenOver;
    }

    public int getLenUse() {
        return lenUse;
    }

    public void setLenUse(int lenUse) {
        this.lenUse = lenUse;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "(id=" + id +",userId=" + userId + ",createTime=" + createTime + ",kmType=" + kmType + ",carType=" + carType + ",lenOver=" + lenOver + ",lenUse=" + lenUse + ",score=" + score + ")";
    }

    /**
     * Bands: below 90 gives the first label, 90 through 95 inclusive the second, above 95 the
     * third. For example, 95 gets the middle label and 96 the top one.
     */
    public String getTag() {
        if (score < 90) {
            return "马路杀手";
        } else if (score <= 95) {
            return "驾考达人";
        } else {
            return "驾考车神";
        }
    }

    /**
     * Uses the same bands as getTag, so each colour lines up with its label. Changing a threshold
     * in one method without the other would split them. The return value is a colour resource id,
     * not a colour value.
     */
    public int getTagColor() {
        if (score < 90) {
            return R.color.color_common_7;
        } else if (score <= 95) {
            return R.color.color_common_4;
        } else {
            return R.color.colorGreen;
        }
    }
}
