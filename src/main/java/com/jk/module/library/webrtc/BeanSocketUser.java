/*
 * Holds the sender of a socket message: a user id, a nick name and an avatar URL, filled through
 * the three-argument constructor or the setters. The no-argument constructor leaves all three
 * fields null, and the class is Serializable so instances can go through Java serialization.
 */
package com.jk.module.library.webrtc;

import java.io.Serializable;

/**
 * WEB SOCKET 消息的发送人
 *
 */
public class BeanSocketUser implements Serializable {

    private String userId;

    private String nickName;

    private String avatarUrl;

    public BeanSocketUser() {
    }

    public BeanSocketUser(String userId, String nickName, String avatarUrl) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
