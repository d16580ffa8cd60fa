/*
 * Holds one entry of a help-and-feedback conversation and decides how a list should draw it. The
 * three short constructors build a user text message, a system notice or a user picture message,
 * and the user ones stamp the stored user id and the current time. getItemType then reads
 * parent_id_, type_, pics_ and user_id_ to choose a row code. It picks a notice row, a top-level
 * row, or a left or right text or picture row by comparing the sender with the current user.
 */
package com.jk.module.library.model;

import android.text.TextUtils;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.welrotro.recyclerview.ItemType;

import java.io.Serializable;

/**
 * Title: 帮助与反馈(AppFeedback) 的模型类
 */
public class BeanAppFeedback implements Serializable, ItemType {
    /**
     * Row codes returned by getItemType. In the two-digit codes the tens digit gives the side (1
     * left, 2 right) and the units digit the content (0 text, 1 picture).
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_NOTIFY = 1;
    /**
     * Marker kept in type_ by the system constructor; getItemType compares type_ with it to return
     * TYPE_NOTIFY.
     */
    public static final String NOTIFY = "type_notify";
    public static final int TYPE_LEFT_TXT = 10;
    public static final int TYPE_RIGHT_TXT = 20;
    public static final int TYPE_LEFT_PIC = 11;
    public static final int TYPE_RIGHT_PIC = 21;
    private int id_;
    private String user_id_;
    private String create_time_;
    private String type_;
    private String message_;
    private String pics_;
    private String extra_button_;
    /**
     * 0 marks a top-level entry, and only then does getItemType take its first branch; any other
     * value is treated as a reply.
     */
    private int parent_id_;
    /**
     * Only 1 makes hasNewReply true; every other value reads as no new reply.
     */
    private int has_new_reply_;
    private int status_;
    private String remark_;

    public BeanAppFeedback() {
    }

    public BeanAppFeedback(int id_, String user_id_, String create_time_, String type_, String message_, String pics_, String extra_button_, int parent_id_, int has_new_reply_, int status_, String remark_) {
        this.id_ = id_;
        this.user_id_ = user_id_;
        this.create_time_ = create_time_;
        this.type_ = type_;
        this.message_ = message_;
        this.pics_ = pics_;
        this.extra_button_ = extra_button_;
        this.parent_id_ = parent_id_;
        this.has_new_reply_ = has_new_reply_;
        this.status_ = status_;
        this.remark_ = remark_;
    }

    /**
     * 用户Action
     *
     * @param message_   反馈意见
     * @param parent_id_ 上级ID
     */
    public BeanAppFeedback(String message_, int parent_id_) {
        // Records the sender as the stored current user, so getItemType later places this message
        // on the right for that user.
        user_id_ = BaseDefaultPreferences.getUserId();
        create_time_ = UtilTime.now("yyyy-MM-dd HH:mm:ss");
        this.message_ = message_;
        this.parent_id_ = parent_id_;
    }

    /**
     * 系统Action
     */
    public BeanAppFeedback(String message_) {
        // Leaves parent_id_ at 0 and user_id_ null, so getItemType returns TYPE_NOTIFY before it
        // looks at pictures or the sender.
        type_ = NOTIFY;
        this.message_ = message_;
    }

    /**
     * 用户Action
     * 添加图片
     *
     * @param parent_id_ 上级ID
     * @param pics       图片
     */
    public BeanAppFeedback(int parent_id_, String pics) {
        // Stamps the sender and time as the text constructor does, but fills pics_ instead of
        // message_. With a non-zero parent this gives a picture row code.
        user_id_ = BaseDefaultPreferences.getUserId();
        create_time_ = UtilTime.now("yyyy-MM-dd HH:mm:ss");
        pics_ = pics;
        this.parent_id_ = parent_id_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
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

    public String getType_() {
        return type_;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }

    public String getMessage_() {
        return message_;
    }

    public void setMessage_(String message_) {
        this.message_ = message_;
    }

    public String getPics_() {
        return pics_;
    }

    public void setPics_(String pics_) {
        this.pics_ = pics_;
    }

    public String getExtra_button_() {
        return extra_button_;
    }

    public void setExtra_button_(String extra_button_) {
        this.extra_button_ = extra_button_;
    }

    public int getParent_id_() {
        return parent_id_;
    }

    public void setParent_id_(int parent_id_) {
        this.parent_id_ = parent_id_;
    }

    public int getHas_new_reply_() {
        return has_new_reply_;
    }

    public void setHas_new_reply_(int has_new_reply_) {
        this.has_new_reply_ = has_new_reply_;
    }

    public boolean hasNewReply() {
        return has_new_reply_ == 1;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getRemark_() {
        return Common.doNullStr(remark_);
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public int getItemType() {
        // Example: parent_id_ 5, pics_ "a.jpg" and user_id_ equal to the stored id give
        // TYPE_RIGHT_PIC (21); a different user_id_ gives TYPE_LEFT_PIC (11).
        if (parent_id_ == 0) {
            if (TextUtils.equals(type_, NOTIFY))
                return TYPE_NOTIFY;
            if (TextUtils.isEmpty(pics_))
                return TYPE_RIGHT_TXT;
            return TYPE_MAIN;
        }
        // For a reply, an empty pics_ means text. The side depends on whether user_id_ matches the
        // stored user id, and TextUtils.equals counts two nulls as a match.
        if (TextUtils.isEmpty(pics_)) {
            if (TextUtils.equals(BaseDefaultPreferences.getUserId(), user_id_))
                return TYPE_RIGHT_TXT;
            return TYPE_LEFT_TXT;
        }
        if (TextUtils.equals(BaseDefaultPreferences.getUserId(), user_id_))
            return TYPE_RIGHT_PIC;
        return TYPE_LEFT_PIC;
    }

    /**
     * Follows the same decision tree, but uses the caller's user id instead of reading preferences
     * on each call. For a top-level entry without pictures it returns TYPE_LEFT_TXT, while the
     * no-argument version returns TYPE_RIGHT_TXT.
     */
    public int getItemType(String currentUserId) {
        if (parent_id_ == 0) {
            if (TextUtils.equals(type_, NOTIFY))
                return TYPE_NOTIFY;
            if (TextUtils.isEmpty(pics_))
                return TYPE_LEFT_TXT;
            return TYPE_MAIN;
        }
        if (TextUtils.isEmpty(pics_)) {
            if (TextUtils.equals(currentUserId, user_id_))
                return TYPE_RIGHT_TXT;
            return TYPE_LEFT_TXT;
        }
        if (TextUtils.equals(currentUserId, user_id_))
            return TYPE_RIGHT_PIC;
        return TYPE_LEFT_PIC;
    }

    @Override
    public int itemType() {
        return 0;
    }
}
