/*
 * An immutable list row for one chapter or date group, holding its id, its name and its question
 * ids. It reports the question count and a comma-joined id string, and a null id list counts as
 * empty: a count of 0 and an empty string.
 */
package com.jk.module.base.module.classify.model;

import android.text.TextUtils;

import com.welrotro.recyclerview.ItemType;

import java.util.List;

/**
 * 错题/收藏/新题按章节（或日期）分组的一行：章节id、名称和该组的题目id
 */
public class BeanErrorCollectList implements ItemType {

    private final int chapterId;
    private final String chapterName;
    private final List<String> questionIds;

    public BeanErrorCollectList(int chapterId, String chapterName, List<String> questionIds) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.questionIds = questionIds;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getQuestionCount() {
        return questionIds == null ? 0 : questionIds.size();
    }

    /**
     * 题目id以逗号分隔，如 "30,5,12"
     */
    public String getQuestionIdsToString() {
        return questionIds == null ? "" : TextUtils.join(",", questionIds);
    }

    @Override
    public int itemType() {
        // Every row returns view type 0, so the list uses a single layout.
        return 0;
    }
}
