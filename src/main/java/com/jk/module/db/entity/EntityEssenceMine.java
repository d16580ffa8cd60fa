/*
 * ObjectBox entity for a user's own note on a question, used directly as a list row. The transient
 * question is filled in only for display, and getContentToSpannedAndKeyword turns the stored
 * content into text with every keyword match shown in red. The class implements Serializable, and
 * ItemType with a single view type.
 */
package com.jk.module.db.entity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jk.module.library.model.BeanLearn;
import com.welrotro.recyclerview.ItemType;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;
import io.objectbox.annotation.Transient;

import java.io.Serializable;

/**
 * 记录-用户自己写的精华（笔记）
 */
@Entity
public class EntityEssenceMine implements Serializable, ItemType {
    /**
     * Stays 0 for a new note; ObjectBox assigns the id on put.
     */
    @Id
    public long id;

    /**
     * 登录的用户id
     */
    @Index(type = IndexType.HASH)
    private String userId;

    /**
     * 题目ID
     */
    private int questionId;

    /**
     * 毫秒时间戳
     */
    private long createTime;

    /**
     * 笔记内容，换行存为&lt;br/&gt;
     */
    private String content;

    /**
     * 笔记对应的题目，只在列表中使用，不存库
     */
    @Transient
    private BeanLearn question;

    public EntityEssenceMine() {
    }

    /**
     * All properties in model order; ObjectBox builds read objects with it.
     */
    public EntityEssenceMine(long id, String userId, int questionId, long createTime, String content) {
        this.id = id;
        this.userId = userId;
        this.questionId = questionId;
        this.createTime = createTime;
        this.content = content;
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

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Null after a database read, because question is not stored.
     */
    public BeanLearn getQuestion() {
        return question;
    }

    public void setQuestion(BeanLearn question) {
        this.question = question;
    }

    /**
     * 笔记列表只有一种条目
     */
    @Override
    public int itemType() {
        return 0;
    }

    /**
     * 笔记内容，关键字标红
     */
    public SpannableStringBuilder getContentToSpannedAndKeyword(String keyword) {
        // Converting first makes span offsets refer to the displayed text, not the stored string;
        // null content shows as empty.
        String text = content == null ? "" : content.replace("<br/>", "\n");
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Without this, an empty keyword would match at every index and start would never advance.
        if (TextUtils.isEmpty(keyword)) return builder;
        int start = text.indexOf(keyword);
        while (start >= 0) {
            // Each match needs a fresh span object, since setting the same span object again would
            // move it rather than add a second.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches don't overlap. For example, in "aaaa"
            // the keyword "aa" colors 0 to 2 and 2 to 4.
            start = text.indexOf(keyword, start + keyword.length());
        }
        return builder;
    }
}
