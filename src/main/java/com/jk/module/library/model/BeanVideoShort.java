/*
 * Describes one short video for list display: the fields received plus a local liked flag, and
 * display values derived from them. The full video and cover addresses prefix the relative paths
 * with BaseAction.getOSSPath(), and the snapshot cover adds a processing query to the full video
 * address. getDurationString hands duration_ to UtilTime.convert_calltime, and getQuestionCount
 * counts comma-separated ids. itemType gives every item the same type.
 */
package com.jk.module.library.model;

import android.text.TextUtils;

import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.BaseAction;
import com.welrotro.recyclerview.ItemType;

import java.io.Serializable;

/**
 * 短视频；url_、cover_ 为 OSS 相对路径，free_ 小于100为免费
 */
public class BeanVideoShort implements Serializable, ItemType {
    private int id_;
    private String title_;
    private String url_;
    private String cover_;
    private int duration_;
    private int free_;
    private int count_dz_;
    private String question_title_;
    private String question_ids_;
    private String jump_type_;
    /**
     * Not tied to count_dz_; changing this flag leaves the count as it is.
     */
    private boolean hasDz;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }

    public String getCover_() {
        return cover_;
    }

    public void setCover_(String cover_) {
        this.cover_ = cover_;
    }

    public int getDuration_() {
        return duration_;
    }

    public void setDuration_(int duration_) {
        this.duration_ = duration_;
    }

    public int getFree_() {
        return free_;
    }

    public void setFree_(int free_) {
        this.free_ = free_;
    }

    public int getCount_dz_() {
        return count_dz_;
    }

    public void setCount_dz_(int count_dz_) {
        this.count_dz_ = count_dz_;
    }

    public String getQuestion_title_() {
        return question_title_;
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

    /**
     * 本地记录：是否已点过赞
     */
    public boolean isHasDz() {
        return hasDz;
    }

    public void setHasDz(boolean hasDz) {
        this.hasDz = hasDz;
    }

    public String getFullUrl() {
        return BaseAction.getOSSPath() + url_;
    }

    public String getFullCoverUrl() {
        return BaseAction.getOSSPath() + cover_;
    }

    /**
     * 取视频第100毫秒的画面作封面
     */
    public String getFullCoverBySnapshot() {
        return getFullUrl() + "?x-oss-process=video/snapshot,t_100,f_jpg,m_fast";
    }

    public String getDurationString() {
        return UtilTime.convert_calltime(duration_);
    }

    /**
     * 如 "12,15,20" 为 "共3题"，没有题目为 ""
     */
    public String getQuestionCount() {
        if (TextUtils.isEmpty(question_ids_)) return "";
        // split drops trailing empty strings. "," gives an empty array and so "", "7" gives 共1题,
        // and "12,,15" still counts the empty middle entry, giving 共3题.
        String[] split = question_ids_.split(",");
        if (split.length == 0) return "";
        return "共" + split.length + "题";
    }

    /**
     * 列表只有一种样式
     */
    @Override
    public int itemType() {
        return 0;
    }
}
