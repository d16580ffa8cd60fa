/*
 * Reuses the parent's intent handling and overrides only onResp. It raises an event only for pay
 * responses, checked by command type rather than by class, and then finishes.
 */
package jk.together.wxapi;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调（其余与 WXEntryActivity 相同）
 * 支付成功发送事件 1080，失败发送事件 1081（data 为微信的 errCode，-2 为用户取消）
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                BaseDataSynEvent.send(1080);
            } else {
                BaseDataSynEvent.send(1081, resp.errCode);
            }
        }
        finish();
    }
}
