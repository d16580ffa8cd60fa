package com.jk.module.base.module.course;

/**
 * The kinds of course post. The type number is what the server sends as courseType and what the
 * list uses as its view type; each has its own list layout, course_list_N_*.
 */
public enum EnumCourseType {
    IMAGE_H(1),
    IMAGE_V(2),
    IMAGE_MULTI(3),
    VIDEO(4),
    DAY_QUESTION(5),
    VOTE(6);

    private final int type;

    EnumCourseType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
