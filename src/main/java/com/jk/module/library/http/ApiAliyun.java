/*
 * Static wrappers that post to one endpoint script and parse the reply into a typed response
 * class. Each call prefixes its action with a shared namespace, fills an HttpParam and runs the
 * request synchronously, throwing HttpException when it fails.
 */
package com.jk.module.library.http;

import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestV2;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetOssTokenResponse;
import com.jk.module.library.http.response.GetVerifyMsgResponse;

public class ApiAliyun {

    /**
     * The prefix joins with an action name, for example "jkAliyun.getAccessKey", to select the
     * server-side method.
     */
    public static final String _METHOD_ = "jkAliyun.";
    public static final String _URL_ = "apiAliyun.php";

    public static GetOssTokenResponse getAliyunAccessKey() throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getAccessKey", params, GetOssTokenResponse.class);
    }

    // 发验证码
    public static GetVerifyMsgResponse sendVerifyMsg(String phone, int smsType) throws HttpException {
        // Numbers starting with this prefix skip the network entirely and get the canned
        // GetVerifyMsgResponse.test() result.
        if(phone.startsWith("1380000000")){
            return GetVerifyMsgResponse.test();
        }
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("phone", phone);
        params.addParams("smsType", smsType);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "sendVerifyMsg", params, GetVerifyMsgResponse.class);
    }

    // 发消息通知
    public static BaseResponse sendNotifyMsg(String phone, int type) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("phone", phone);
        params.addParams("type", type);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "sendNotifyMsg", params, BaseResponse.class);
    }
}
