/*
 * Posts a WeChat authorization code to pay/apiWeixin.php as jkWeixin.getUserInfoByAuth and returns
 * the user-info response; no user id is attached.
 */
package com.jk.module.library.http;

import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestV2;
import com.jk.module.library.http.response.WXUserResponse;

/**
 * 微信授权接口
 */
public class ApiWeixin {
    public static final String _URL_ = "pay/apiWeixin.php";
    public static final String _METHOD_ = "jkWeixin.";

    public static WXUserResponse getUserInfoByAuth(String code) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParams("code", code);

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getUserInfoByAuth", param, WXUserResponse.class);

    }

}
