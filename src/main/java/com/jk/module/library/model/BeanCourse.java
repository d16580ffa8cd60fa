/*
 * Holds one course post for display: text, media links, vote and question data, counters, author
 * name and avatar, and the favourite and like flags. Most members are plain getters and setters
 * over the raw fields. A few readers derive display values from them: a masked nickname, a comment
 * switch, a free flag, a formatted duration, a question count label and a snapshot cover URL.
 * itemType returns courseType, so list items can be told apart by course category.
 */
package com.jk.module.library.model;

import android.text.TextUtils;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.BaseAction;
import com.welrotro.recyclerview.ItemType;

import java.io.Serializable;

/**
 * Serializable, and no field is transient, so the favourite, like and vote pick flags travel with
 * the object just like the other fields.
 */
public class BeanCourse implements Serializable, ItemType {
    private long id_;

    private String user_id_;

    //创建时间
    private String createTime;
    //内容
    private String content_;
    //内容url
    private String content_url_;
    //视频封面
    private String video_cover_;
    //视频时长
    private int video_duration_;
    //投票选项
    private String vote_items_;
    //投票，答题
    private int vote_answer_;
    //是否免费
    private int free_;
    //是否置顶
    private int top_;

    private String question_title_;

    private String question_ids_;

    //跳转类型
    private String jump_type_;
    //评论数
    private int count_comment_;
    //点赞数
    private int count_praise_;
    //是否开启评论 1-开启评论,0-关闭评论
    private int enable_comment_;

    /**
     * A second comment switch kept apart from enable_comment_; isEnableComment needs it set unless
     * courseType is 6.
     */
    private boolean isEnableCourseComment;
    //课程分类
    private int courseType;

    //车型
    private int kmCarType;

    //--------------fav--------------------

    private String nick_name_;
    private String head_img_url_;

    //是否收藏
    private boolean isFav;

    private boolean isLike;

    private int myVotePick;

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getUser_id_() {
        return user_id_;
    }

    public void setUser_id_(String user_id_) {
        this.user_id_ = user_id_;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getKmCarType() {
        return kmCarType;
    }

    public void setKmCarType(int kmCarType) {
        this.kmCarType = kmCarType;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public String getContent_url_() {
        return content_url_;
    }

    public void setContent_url_(String content_url_) {
        this.content_url_ = content_url_;
    }

    public String getVideo_cover_() {
        return video_cover_;
    }

    public void setVideo_cover_(String video_cover_) {
        this.video_cover_ = video_cover_;
    }

    public int getVideo_duration_() {
        return video_duration_;
    }

    public void setVideo_duration_(int video_duration_) {
        this.video_duration_ = video_duration_;
    }

    public String getVote_items_() {
        return vote_items_;
    }

    public void setVote_items_(String vote_items_) {
        this.vote_items_ = vote_items_;
    }

    public int getVote_answer_() {
        return vote_answer_;
    }

    public void setVote_answer_(int vote_answer_) {
        this.vote_answer_ = vote_answer_;
    }

    public int getFree_() {
        return free_;
    }

    public void setFree_(int free_) {
        this.free_ = free_;
    }

    public int getTop_() {
        return top_;
    }

    public void setTop_(int top_) {
        this.top_ = top_;
    }

    public String getQuestion_title_() {
        // Passes the stored title through Common.doNullStr instead of returning it raw, unlike the
        // other string getters in this class.
        return Common.doNullStr(question_title_);
    }

    public void setQuestion_title_(String question_title_) {
        this.question_title_ = question_title_;
    }

    public String getQuestion_ids_() {
        return question_ids_;
    }

    public void setQuestion_ids_(String question_ids_) {
        this.question_ids_ = question_ids_;
    }

    public String getJump_type_() {
        return jump_type_;
    }

    public void setJump_type_(String jump_type_) {
        this.jump_type_ = jump_type_;
    }

    public int getCount_comment_() {
        return count_comment_;
    }

    public void setCount_comment_(int count_comment_) {
        this.count_comment_ = count_comment_;
    }

    public int getCount_praise_() {
        return count_praise_;
    }

    public void setCount_praise_(int count_praise_) {
        this.count_praise_ = count_praise_;
    }

    public int getEnable_comment_() {
        return enable_comment_;
    }

    public void setEnable_comment_(int enable_comment_) {
        this.enable_comment_ = enable_comment_;
    }

    public String getNick_name_() {
        // When Common.isMobileNO accepts the stored name, the caller gets the value from
        // Common.hideMobile instead; any other name is returned unchanged.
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

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public int getMyVotePick() {
        return myVotePick;
    }

    public void setMyVotePick(int myVotePick) {
        this.myVotePick = myVotePick;
    }

    /**
     * True only when enable_comment_ is exactly 1 and either isEnableCourseComment is set or
     * courseType is 6. For example, enable_comment_ 1 with the flag false and courseType 6 gives
     * true, while enable_comment_ 2 gives false whatever the rest holds.
     */
    public boolean isEnableComment() {
        //1-开启评论 0-关闭评论
        return enable_comment_ == 1 && (isEnableCourseComment || courseType == 6);
    }

    /**
     * Only the value 1 counts as free; 0 and any other number, such as 2, read as not free.
     */
    public boolean isFree() {
        return free_ == 1;
    }

    /**
     * 时间格式化
     */
    public String getDurationString() {
        // The raw video_duration_ goes straight to UtilTime.convert_calltime, so both its unit and
        // the output format are decided there.
        return UtilTime.convert_calltime(video_duration_);
    }

    public String getQuestionCount() {
        // Null or empty ids give an empty label rather than a count of zero.
        if (TextUtils.isEmpty(question_ids_))
            return "";
        // Counts comma separated entries, so "12,15,20" gives 3 and the label 共3题. Empty pieces
        // between commas still count, so "1,,2" also gives 3.
        String[] split = question_ids_.split(",");
        // String.split drops trailing empty strings, so input made only of commas, such as ",,",
        // yields no entries and falls back to an empty label.
        if (split.length == 0)
            return "";
        return "共" + split.length + "题";
    }

    public String getFullCoverBySnapshot() {
        // Joins the OSS base path, the stored content URL and a processing query that asks for a
        // JPEG snapshot of the video. A null content_url_ would appear as the text null inside the
        // URL.
        return BaseAction.getOSSPath() + content_url_ + "?x-oss-process=video/snapshot,t_100,f_jpg,m_fast";
    }

    public boolean isEnableCourseComment() {
        return isEnableCourseComment;
    }

    public void setEnableCourseComment(boolean enableCourseComment) {
        isEnableCourseComment = enableCourseComment;
    }

    @Override
    public int itemType() {
        // Reports courseType as the item type, so list items differ by course category;
        // BeanCourseComment instead reports a fixed value.
        return courseType;
    }
}
