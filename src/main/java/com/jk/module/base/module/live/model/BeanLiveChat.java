/*
 * Builds the rows shown in a live-room chat feed: each static factory returns a BeanLiveChat
 * holding a message type, an avatar URL and an HTML snippet for the text. Factories taking a
 * BeanSocketData take the name, avatar and text from the socket sender and escape those strings
 * with htmlText. The other variants use the local user's stored profile, or a random name and
 * avatar from BaseAction. Every snippet wraps its name part in a font tag whose color is the
 * text_blue resource, concatenated as its int value.
 */
package com.jk.module.base.module.live.model;

import android.text.TextUtils;

import com.jk.module.base.R;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.webrtc.BeanSocketData;
import com.jk.module.library.webrtc.EnumSocketMsgType;

/**
 * Desc 直播中通信类  为显示界面提供服务
 */
public class BeanLiveChat {

    /**
     * Message kind; the factories set MSG_TXT, JOIN_ROOM, MSG_EXAM_SCORE, MSG_LIKE or
     * MSG_OPEN_VIP.
     */
    private EnumSocketMsgType type;
    private String headUrl;
    /**
     * HTML markup rather than plain text: it holds font tags and entity-escaped user strings, so
     * showing it raw would show the tags too.
     */
    private String content;

    /**
     * Own outgoing message, labelled 我 with the locally stored avatar; only the typed text goes
     * through htmlText.
     */
    public static BeanLiveChat createMsg(String txt) {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.MSG_TXT);
        chat.setContent("<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">我：</font>" + htmlText(txt));
        chat.setHeadUrl(UserPreferences.getHeadUrl());
        return chat;
    }

    /**
     * Incoming chat message; both the sender nickname and the content pass through htmlText, so
     * markup characters in them show as text instead of changing the font tag.
     */
    public static BeanLiveChat createMsg(BeanSocketData model) {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.MSG_TXT);
        chat.setContent("<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">" + htmlText(model.getSendUser().getNickName()) + "：</font>" + htmlText(model.getContent()));
        chat.setHeadUrl(model.getSendUser().getAvatarUrl());
        return chat;
    }

    /**
     * Join notice for the local user when stu is true, otherwise for a made-up visitor with a
     * random name and avatar; the content is built in two steps, opening the font tag first and
     * appending the name and closing tag inside the branch.
     */
    public static BeanLiveChat createJoin(boolean stu) {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.JOIN_ROOM);

        chat.setContent("<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">");
        if (stu) {
            //自己
            chat.setContent(chat.getContent() + UserPreferences.getNameOrPhone() + " </font>来了");
            chat.setHeadUrl(UserPreferences.getHeadUrl());
        } else {
            //其他人 随机
            chat.setContent(chat.getContent() + BaseAction.getRandomName() + " </font>来了");
            chat.setHeadUrl(BaseAction.getRandomHead());
        }
        return chat;
    }

    /**
     * Join or leave notice for a real sender, where leave picks 走了 over 来了. Example: nickname a<b
     * with leave true gives <font color=N>a&lt;b </font>走了, N being the color int.
     */
    public static BeanLiveChat createJoinOrLeave(BeanSocketData data, boolean leave) {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.JOIN_ROOM);

        chat.setContent("<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">" + htmlText(data.getSendUser().getNickName()) + " </font>" + (leave ? "走了" : "来了"));
        chat.setHeadUrl(data.getSendUser().getAvatarUrl());
        return chat;
    }

    /**
     * Simulated score announcement with a random name and avatar and a score taken from
     * Common.getRandom(90, 97).
     */
    public static BeanLiveChat createExamScore() {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.MSG_EXAM_SCORE);
        chat.setHeadUrl(BaseAction.getRandomHead());
        chat.setContent("恭喜<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">" + BaseAction.getRandomName() + "</font>" + "模考" + Common.getRandom(90, 97) + "分");
        return chat;
    }

    /**
     * Score announcement for a real sender; the socket content is used as the score and is escaped
     * before 分 is appended.
     */
    public static BeanLiveChat createExamScore(BeanSocketData data) {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.MSG_EXAM_SCORE);
        chat.setHeadUrl(data.getSendUser().getAvatarUrl());
        chat.setContent("恭喜<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">" + htmlText(data.getSendUser().getNickName()) + "</font>模考" + htmlText(data.getContent()) + "分");
        return chat;
    }

    /**
     * Like notice for the local user when stu is true, otherwise for a random visitor.
     */
    public static BeanLiveChat createLike(boolean stu) {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.MSG_LIKE);
        if (stu) {
            chat.setHeadUrl(UserPreferences.getHeadUrl());
            chat.setContent("<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">我</font>点了个赞");
        } else {
            chat.setHeadUrl(BaseAction.getRandomHead());
            chat.setContent("<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">" + BaseAction.getRandomName() + "</font>点了个赞");
        }
        return chat;
    }

    public static BeanLiveChat createLike(BeanSocketData data) {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.MSG_LIKE);
        chat.setHeadUrl(data.getSendUser().getAvatarUrl());
        chat.setContent("<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">" + htmlText(data.getSendUser().getNickName()) + "</font>点了个赞");
        return chat;
    }

    /**
     * Simulated membership notice with a random name and avatar, the counterpart of the
     * BeanSocketData overload below.
     */
    public static BeanLiveChat createOpenVip() {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.MSG_OPEN_VIP);
        chat.setHeadUrl(BaseAction.getRandomHead());
        chat.setContent("<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">" + BaseAction.getRandomName() + "</font>已开通了会员");
        return chat;
    }

    public static BeanLiveChat createOpenVip(BeanSocketData data) {
        BeanLiveChat chat = new BeanLiveChat();
        chat.setType(EnumSocketMsgType.MSG_OPEN_VIP);
        chat.setHeadUrl(data.getSendUser().getAvatarUrl());
        chat.setContent("<font color=" + BaseApp.getContext().getColor(R.color.text_blue) + ">" + htmlText(data.getSendUser().getNickName()) + "</font>已开通了会员");
        return chat;
    }

    /**
     * Escapes HTML-special characters such as < and & through TextUtils.htmlEncode; a null input
     * returns null instead of reaching htmlEncode.
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    public EnumSocketMsgType getType() {
        return type;
    }

    public void setType(EnumSocketMsgType type) {
        this.type = type;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
