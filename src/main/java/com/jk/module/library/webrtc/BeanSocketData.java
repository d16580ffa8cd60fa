/*
 * Carries one WebSocket message: a type id, text content, a room id and the sending user. The
 * socket managers fill it and turn it into JSON with fastjson, and incoming text is parsed back
 * into it.
 */
package com.jk.module.library.webrtc;

import java.io.Serializable;

/**
 * WEB SOCKET 发送实体
 *
 */
public class BeanSocketData implements Serializable {

    private int msgTypeId;

    private String content;

    private String roomId;

    private BeanSocketUser sendUser;

    public int getMsgTypeId() {
        return msgTypeId;
    }

    public void setMsgTypeId(int msgTypeId) {
        this.msgTypeId = msgTypeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public BeanSocketUser getSendUser() {
        // Never returns null. With no sender set, a new empty BeanSocketUser is returned but not
        // stored, so each such call yields a different instance.
        return sendUser == null ? new BeanSocketUser() : sendUser;
    }

    public void setSendUser(BeanSocketUser sendUser) {
        this.sendUser = sendUser;
    }

    public void setSendUser(String userId,String name,String headUrl) {
        this.sendUser = new BeanSocketUser(userId, name, headUrl);
    }

    public int content2Int() {
        int num = 0;
        try {
            // Null, empty or non-numeric content such as "12a" leaves num at 0, so a result of 0
            // may also mean unparsable content.
            num = Integer.parseInt(content);
        } catch (Exception e) {
        }
        return num;
    }

}
