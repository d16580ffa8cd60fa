package com.jk.module.library.webrtc;

/**
 * WEB SOCKET 消息类型：3000~3999 为直播间聊天消息，其余为连接与房间状态
 *
 */
public enum EnumSocketMsgType {

    LOGIN(1000),//连接成功，服务器要求同步用户信息
    UPDATE_USER_INFO(1001),//同步自己的信息
    OPT_NUM_COUNT(2000),//在线人数
    JOIN_ROOM(2001),//进入房间
    LEAVE_ROOM(2002),//离开房间
    MSG_TXT(3001),//文字消息
    MSG_LIKE(3002),//点赞
    MSG_EXAM_SCORE(3003),//模考成绩
    MSG_OPEN_VIP(3004);//开通会员

    private final int id;

    EnumSocketMsgType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
