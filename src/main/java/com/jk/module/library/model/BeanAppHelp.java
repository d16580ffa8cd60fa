/*
 * Models one row of a question-and-answer help list that mixes group headings with questions.
 * itemType tells the list which kind a row is: a row with an empty title_ is a heading. The
 * isAnswerType_ checks read answer_type_ to say how the answer should be shown.
 */
package com.jk.module.library.model;

import android.text.TextUtils;

import com.welrotro.recyclerview.ItemType;

/**
 * Title: 疑问解答(AppHelp) 的模型类
 */
public class BeanAppHelp implements ItemType {
    private String group_title_;
    private String title_;
    private String answer_;
    private int answer_type_;
    private int sort_;

    /**
     * 填充数据使用
     */
    private int seq;

    public BeanAppHelp() {
    }

    /**
     * 分组标题项（无 title_）
     */
    public BeanAppHelp(String group_title_) {
        // Leaves title_ null, so itemType returns 0 and the row is treated as a heading.
        this.group_title_ = group_title_;
    }

    public BeanAppHelp(String group_title_, String title_, String answer_, int answer_type_, int sort_) {
        this.group_title_ = group_title_;
        this.title_ = title_;
        this.answer_ = answer_;
        this.answer_type_ = answer_type_;
        this.sort_ = sort_;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getGroup_title_() {
        return group_title_;
    }

    public void setGroup_title_(String group_title_) {
        this.group_title_ = group_title_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public String getAnswer_() {
        return answer_;
    }

    public void setAnswer_(String answer_) {
        this.answer_ = answer_;
    }

    public int getAnswer_type_() {
        return answer_type_;
    }

    public void setAnswer_type_(int answer_type_) {
        this.answer_type_ = answer_type_;
    }

    public int getSort_() {
        return sort_;
    }

    public void setSort_(int sort_) {
        this.sort_ = sort_;
    }

    /**
     * answer_type_ 0 to 3 map to text, link, picture and video. Any other value makes all four
     * checks false.
     */
    public boolean isAnswerType_Text() {
        return answer_type_ == 0;
    }

    public boolean isAnswerType_Url() {
        return answer_type_ == 1;
    }

    public boolean isAnswerType_Pic() {
        return answer_type_ == 2;
    }

    public boolean isAnswerType_Video() {
        return answer_type_ == 3;
    }

    @Override
    public int itemType() {
        // TextUtils.isEmpty treats both null and "" as empty, so a blank title also makes the row
        // a heading.
        if (TextUtils.isEmpty(title_))
            return 0;
        return 1;
    }
}
