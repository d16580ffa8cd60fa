/*
 * Holds one comment on a course: the course and user it belongs to, when it was made, its text,
 * its praise count, the author's display name and avatar, and a like flag. Every member is a plain
 * getter or setter except the nickname reader, which may mask the name, and itemType, which gives
 * all comments one fixed value.
 */
package com.jk.module.library.model;

import com.jk.module.library.common.utils.Common;
import com.welrotro.recyclerview.ItemType;

import java.io.Serializable;

public class BeanCourseComment implements Serializable, ItemType {

    private long id_;
    private long course_id_;
    private String user_id_;
    private String create_time_;
    private String content_;
    /**
     * The praise count is changed only through setPraise_; isLike is stored separately, and
     * nothing here keeps the two in step.
     */
    private int praise_;

    private String nick_name_;
    private String head_img_url_;

    private boolean isLike;

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public long getCourse_id_() {
        return course_id_;
    }

    public void setCourse_id_(long course_id_) {
        this.course_id_ = course_id_;
    }

    public String getUser_id_() {
        return user_id_;
    }

    public void setUser_id_(String user_id_) {
        this.user_id_ = user_id_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public int getPraise_() {
        return praise_;
    }

    public void setPraise_(int praise_) {
        this.praise_ = praise_;
    }

    public String getNick_name_() {
        // When Common.isMobileNO accepts the stored name, the caller gets the value from
        // Common.hideMobile instead; any other name is returned as stored.
        if (Common.isMobileNO(nick_name_))
            return Common.hideMobile(nick_name_);
        return nick_name_;
    }

    public void setNick_name_(String nick_name_) {
        this.nick_name_ = nick_name_;
    }

    public String getHead_img_url_() {
        return head_img_url_;
    }

    public void setHead_img_url_(String head_img_url_) {
        this.head_img_url_ = head_img_url_;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    @Override
    public int itemType() {
        // Always 0, so every comment reports the same item type whatever its content.
        return 0;
    }
}
