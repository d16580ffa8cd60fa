/*
 * Holds a WeChat user's ids, nickname, head image address and sex, with sex stored both as a code
 * and as text. The two sex fields are set independently; nothing here keeps gender in step with
 * sex, and an unset sex reads 0.
 */
package com.jk.module.library.model;

import java.io.Serializable;

/**
 * 微信用户信息；sex：1 男，2 女，gender 为其文字
 */
public class BeanWXUser implements Serializable {
    private String unionid;
    private String openid;
    private String nickname;
    private String headimgurl;
    private int sex;
    private String gender;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
