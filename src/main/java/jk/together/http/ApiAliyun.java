/*
 * Requests an SMS verification code of a given type for a phone number, sending the current user
 * id with it, through the jkAliyun.sendVerifyMsg remote call.
 */
package jk.together.http;

import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestXmlrpc;

import jk.together.http.response.GetVerifyMsgResponse;

public class ApiAliyun {

    public static GetVerifyMsgResponse sendVerifyMsg(String phone, int smsType) throws HttpException {
        // Numbers with this prefix get GetVerifyMsgResponse.test() locally and send no request;
        // phone must not be null.
        if (phone.startsWith("1390000000")) {
            return GetVerifyMsgResponse.test();
        } else {
            HttpParam params = new HttpParam("jkTogether");
            params.addParamsUserId();
            params.addParams("phone", phone);
            // 短信类型
            params.addParams("smsType", smsType);
            return HttpRequestXmlrpc.getInstance().post("jkAliyun.sendVerifyMsg", params, GetVerifyMsgResponse.class);
        }
    }
}
