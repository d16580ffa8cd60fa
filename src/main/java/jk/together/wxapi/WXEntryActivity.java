/*
 * Receives WeChat callbacks. Each intent, at creation or arriving later, goes to the SDK's
 * handleIntent, which calls back onReq or onResp with this activity as handler. Only login
 * authorisation responses raise an event. Each callback, and each intent the SDK does not handle,
 * ends by finishing the activity.
 */
package jk.together.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调（登录授权、分享）
 * 授权成功发送事件 1082（data 为授权 code），授权失败或取消发送事件 1083
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Common.getWeixinAppId());
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent instead of the one that started the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // 不是微信发来的则直接关闭
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                BaseDataSynEvent.send(1082, ((SendAuth.Resp) resp).code);
            } else {
                BaseDataSynEvent.send(1083, resp.errCode);
            }
        }
        finish();
    }
}
