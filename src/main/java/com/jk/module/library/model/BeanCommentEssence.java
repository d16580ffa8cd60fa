/*
 * Models a comment in an assistant's question thread, from either the student or an assistant. The
 * two constructors fix isMine. getIdIndex turns question_id_ and seq_ into a number, and
 * getNickName and getUserHead both use it. The nickname comes from that line of an asset file and
 * the avatar from an OSS image path, so one comment always gets the same name and picture.
 */
package com.jk.module.library.model;

import android.text.TextUtils;

import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.storage.BaseUserPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 小助手的答疑评论
 */
public class BeanCommentEssence {
    private long id_;
    /**
     * 参与头像与昵称的序号计算
     */
    private int seq_;
    private String key_;
    /**
     * 疑问 id
     */
    private int question_id_;
    /**
     * 时间戳
     */
    private long time_;
    /**
     * 回复内容
     */
    private String content_;
    private int count_;
    /**
     * 区分为 学员（true） 还是 助手客服（false）；
     */
    private boolean isMine;
    /**
     * 是否为置顶（0：否 1：是）
     */
    private int top_;

    public BeanCommentEssence() {
    }

    /**
     * 小助手回复
     */
    public BeanCommentEssence(long id_, int question_id_, int seq_, long time_, String content_, int count_, int top_) {
        this.id_ = id_;
        this.question_id_ = question_id_;
        this.seq_ = seq_;
        this.time_ = time_;
        this.content_ = content_;
        this.count_ = count_;
        isMine = false;
        this.top_ = top_;
    }

    /**
     * 本人回复
     */
    public BeanCommentEssence(long id_, long time_, String content_, int question_id_) {
        // Own replies leave seq_ and count_ at 0, but getNickName returns before using the index
        // when isMine is true.
        isMine = true;
        this.id_ = id_;
        this.time_ = time_;
        this.content_ = content_;
        this.question_id_ = question_id_;
        top_ = 0;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getSeq_() {
        return seq_;
    }

    public void setSeq_(int seq_) {
        this.seq_ = seq_;
    }

    public String getKey_() {
        return key_;
    }

    public void setKey_(String key_) {
        this.key_ = key_;
    }

    public int getQuestion_id_() {
        return question_id_;
    }

    public void setQuestion_id_(int question_id_) {
        this.question_id_ = question_id_;
    }

    public long getTime_() {
        return time_;
    }

    public void setTime_(long time_) {
        this.time_ = time_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public int getTop_() {
        return top_;
    }

    public void setTop_(int top_) {
        this.top_ = top_;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    /**
     * @return 由question_id_的后三位与seq_决定的序号，无效时为 -1
     */
    public int getIdIndex() {
        // Zero and negative ids give -1, which sends both callers to their random fallbacks.
        if (question_id_ <= 0) return -1;
        String str;
        // Pads small ids to four digits so the substring below always has at least three
        // characters.
        if (question_id_ < 10) {
            str = "000" + question_id_;
        } else if (question_id_ < 100) {
            str = "00" + question_id_;
        } else {
            str = question_id_ + "";
        }
        int index;
        try {
            // Keeps the last three digits. Example: question_id_ 7 gives "0007", then "007", then
            // 7; with seq_ 2 the result is 7 + 1000 + 100 = 1107. Id 1234 gives 234 + 1000 +
            // seq_*50.
            index = Integer.parseInt(str.substring(str.length() - 3));
        } catch (Exception e) {
            return -1;
        }
        return index + 1000 + seq_ * 50;
    }

    public String getNickName() {
        if (top_ == 1)
            return "一起学姐";
        if (isMine) {
            String name = BaseUserPreferences.getName();
            return TextUtils.isEmpty(name) ? "我" : name;
        }

        String nickName = "";
        int idIndex = getIdIndex();
        if (idIndex == -1)
            return "学员" + Common.getRandom(6);

        // Counts lines from 1 and stops on line idIndex. If the file has fewer lines, readLine
        // ends with null and the random fallback below is used.
        try (InputStream is = BaseApp.getContext().getAssets().open("username.txt"); // 读取assets目录里的昵称列表，取第 idIndex 行
             InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            int index = 0;
            while ((nickName = bufferedReader.readLine()) != null) {
                index++;
                if (index == idIndex)
                    break;
            }
        } catch (IOException e) {
            // A read failure is only printed, and nickName stays at whatever was last read.
            e.printStackTrace();
        }

        // An empty line or end-of-file gives "学员" plus the value of Common.getRandom(6), so that
        // name can change between calls.
        return TextUtils.isEmpty(nickName) ? "学员" + Common.getRandom(6) : nickName;
    }

    public String getUserHead() {
        int idIndex = getIdIndex();
        if (idIndex == -1)
            return BaseAction.getRandomHead();

        // Builds OSS path + "jk/userHeadR/" + index + ".jpg", for example index 1107 gives
        // ".../jk/userHeadR/1107.jpg".
        StringBuilder sb = new StringBuilder(BaseAction.getOSSPath());
        sb.append("jk/userHeadR/");
        sb.append(idIndex);
        sb.append(".jpg");
        return sb.toString();
    }
}
