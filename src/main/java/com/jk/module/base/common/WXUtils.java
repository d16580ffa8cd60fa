/*
 * Opens a WeChat customer-service chat. It builds a WeChat API client with the app id, and if
 * WeChat is not installed it shows a toast and stops. Otherwise it sends a chat request whose corp
 * id and link come from manifest metadata.
 */
package com.jk.module.base.common;

import android.app.Activity;
import android.content.Context;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilToast;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关跳转
 */
public class WXUtils {

    /**
     * 打开微信客服会话（企业ID和客服链接取自 manifest 的 weixin_kf_corp_id、weixin_kf_url）。
     *
     * @param isFinish 跳转后是否关闭当前 Activity
     */
    public static void jumpToWeiXinKF(Context context, boolean isFinish) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Common.getWeixinAppId());
        if (!api.isWXAppInstalled()) {
            UtilToast.showAlert("请先安装微信");
            return;
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = Common.getMetaValue("weixin_kf_corp_id");
        req.url = Common.getMetaValue("weixin_kf_url");
        api.sendReq(req);
        // Finishing applies only when the context is an Activity. Other contexts just send the
        // request.
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
