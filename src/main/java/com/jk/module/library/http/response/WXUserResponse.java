/*
 * Response wrapper for a BeanWXUser whose getter fills in gender, avatar and nickname defaults
 * before returning it.
 */
package com.jk.module.library.http.response;

import android.text.TextUtils;

import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanWXUser;

public class WXUserResponse extends BaseResponse {
    private BeanWXUser data;

    public BeanWXUser getData() {
        // Creates and stores an empty bean when data is null, so the getter never returns null.
        if (data == null) data = new BeanWXUser();
        String  defaultHead="";
        if (data.getSex() == 1) {//性别，1为男性，2为女性
            defaultHead = BaseAction.getOSSPath() + "jk/static/img/default_head_m.png";
            data.setGender("男");
        } else if (data.getSex() == 2) {
            defaultHead = BaseAction.getOSSPath() + "jk/static/img/default_head_w.png";
            data.setGender("女");
        } else {
            data.setGender("");
        }

        // Defaults are written into the stored bean and persist; an existing avatar or nickname is
        // kept.
        if (TextUtils.isEmpty(data.getHeadimgurl())) data.setHeadimgurl(defaultHead);
        if (TextUtils.isEmpty(data.getNickname())) data.setNickname("学员");
        return data;
    }

    public void setData(BeanWXUser data) {
        this.data = data;
    }
}
