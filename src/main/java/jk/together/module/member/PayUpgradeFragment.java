/*
 * Shows a membership upgrade screen: it picks upgrade commodities based on the user's current
 * tier, lets the user choose WeChat Pay or Alipay, and places and completes the order. Commodity
 * data comes from a cached response or a background request. initData fills bean6, bean7 and bean8
 * with server values or hardcoded defaults, then sets beanCommodity, which every later order and
 * onPaySuccess read. Work runs through the base fragment's request cycle, dispatched by the
 * integer ids in doInBackground, onSuccess and onFailure. Alipay needs two rounds: first the
 * server order, then the blocking SDK call. A successful payment, or any successful order in
 * test-pay mode, stores the membership and sends a sync event.
 */
package jk.together.module.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.ApiPay;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.AliPayResult;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetCommodityResponse;
import com.jk.module.library.http.response.WXPayResponse;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanWXPayAction;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTipsSucc;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jk.together.App;
import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.controller.SendApiController;
import jk.together.module.member.view.ViewMemberBottomPay;
import jk.together.module.member.view.ViewMemberUpgradeItem;
import jk.together.module.web.WebActivity;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.UserPreferences;

public class PayUpgradeFragment extends BaseFragment {
    public static final String TAG = "PayUpgradeFragment";

    /**
     * Passed unchanged into both order calls; it stays null unless setPayJoin is called before the
     * pay button is pressed.
     */
    private String payJoin;
    private BeanCommodity beanCommodity;//当前用户升级的对象
    /**
     * Holds the order string from the Alipay order response between the _api_alipay success and
     * the _alipay_start background call.
     */
    private String mAliPayInfo;//支付宝支付参数

    private AppCompatTextView vbl_pay_weixin;
    private AppCompatTextView vbl_pay_alipay;
    private ViewMemberUpgradeItem upgrade_to_58;
    private ViewMemberUpgradeItem upgrade_to_78;
    private ViewMemberBottomPay mViewMemberBottomPay;

    /**
     * Request ids that the doInBackground, onSuccess and onFailure switches key on, so each must
     * be distinct.
     */
    private final int _api_getCommodity = 18;//查询商品
    private final int _api_wx_pay = 12;//微信下单
    private final int _api_alipay = 13;//支付宝下单
    private final int _alipay_start = 28;//调起支付宝支付

    /**
     * Starts as WeChat without calling setUsePayType.
     */
    private boolean isUseWxPay = true;

    /**
     * Server commodities by id. A later initData call replaces one only if the new list holds the
     * same id, and a default fills it only while it is still null.
     */
    private BeanCommodity bean6 = null;
    private BeanCommodity bean7 = null;
    private BeanCommodity bean8 = null;

    public PayUpgradeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_upgrade, container, false);
        vbl_pay_weixin = (AppCompatTextView) view.findViewById(R.id.vbl_pay_weixin);
        vbl_pay_alipay = (AppCompatTextView) view.findViewById(R.id.vbl_pay_alipay);
        upgrade_to_58 = (ViewMemberUpgradeItem) view.findViewById(R.id.upgrade_to_58);
        upgrade_to_78 = (ViewMemberUpgradeItem) view.findViewById(R.id.upgrade_to_78);
        mViewMemberBottomPay = (ViewMemberBottomPay) view.findViewById(R.id.mViewMemberBottomPay);
        view.findViewById(R.id.btn_help_vip_compared).setOnClickListener(v -> {
            WebActivity.start(BaseAction.getOSSPath() + "jk/html/vip/diff/index.html");
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Alipay SDK environment is chosen here, before any PayTask can be created by the pay
        // button.
        if (BaseDefaultPreferences.isTestZFBSandbox()) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        } else {
            EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
        }
        vbl_pay_weixin.setOnClickListener(v -> setUsePayType(true));
        vbl_pay_alipay.setOnClickListener(v -> setUsePayType(false));
        mViewMemberBottomPay.setBtnText("立即升级");
        mViewMemberBottomPay.showPopupTips("不过包退");
        // The order uses whichever beanCommodity is selected when the button is tapped; the
        // loading dialog shown here is dismissed in onSuccess for both order ids.
        mViewMemberBottomPay.setOnClickListener(o -> {
            PLDialogLoadTxt.show(mContext);
            if (isUseWxPay) {
                request(_api_wx_pay);
            } else {
                request(_api_alipay);
            }
        });

        // With a cache hit the screen fills at once and the cache's locTime goes to
        // SendApiController. Otherwise defaults are shown first, and initData runs again when the
        // commodity request answers.
        GetCommodityResponse da = (GetCommodityResponse) ACache.getInstance().getAsObject("jkBase.getCommodity");
        if (da != null) {
            initData(da.getData());
            SendApiController.getInstance().getCommodity(da.getLocTime());
        } else {
            initData(null);
            request(_api_getCommodity);
        }
    }

    /**
     * An empty or null list leaves earlier values in place; the defaults below ensure all three
     * beans are non-null before any is read.
     */
    private void initData(List<BeanCommodity> data) {
        if (data != null && data.size() > 0) {
            for (BeanCommodity bl : data) {
                if (bl.getId_() == 6) {
                    bean6 = bl;
                }
                if (bl.getId_() == 7) {
                    bean7 = bl;
                }
                if (bl.getId_() == 8) {
                    bean8 = bl;
                }
            }
        }
        // Fallback prices: with no server data, a type 11 user sees 29.0 and 49.0, and everyone
        // else sees 19.0.
        if (bean6 == null) {
            bean6 = new BeanCommodity(6, 29.0, "升级至超值版", "+1年有效期", 3, 29.0);
        }
        if (bean7 == null) {
            bean7 = new BeanCommodity(7, 49.0, "升级至永久版", "永久使用", 3, 49.0);
        }
        if (bean8 == null) {
            bean8 = new BeanCommodity(8, 19.0, "升级至永久版", "永久使用", 4, 19.0);
        }
        // Type 11 shows both items with bean6 preselected. Any other type hides the first item and
        // offers only bean8 through the second item, which then gets no click listener.
        if (UserPreferences.getNiuBiType() == 11) {
            // Appends the date one year from today in yyyy-MM-dd form to the commodity's content
            // text.
            upgrade_to_58.setData(bean6.getName_(), bean6.getContent_() + "，至" + UtilTime.addYear(1, "yyyy-MM-dd"), bean6.getMoney_());
            upgrade_to_58.setVisibility(View.VISIBLE);
            upgrade_to_58.setOnClickListener(v -> {
                upgrade_to_58.setCheck(true);
                upgrade_to_78.setCheck(false);
                beanCommodity = bean6;
                mViewMemberBottomPay.setMoney(upgrade_to_58.getMoney(), upgrade_to_58.getDesc());
            });
            upgrade_to_78.setData(bean7.getName_(), bean7.getContent_(), bean7.getMoney_());
            upgrade_to_78.setOnClickListener(v -> {
                upgrade_to_58.setCheck(false);
                upgrade_to_78.setCheck(true);
                beanCommodity = bean7;
                mViewMemberBottomPay.setMoney(upgrade_to_78.getMoney(), upgrade_to_78.getDesc());
            });

            beanCommodity = bean6;
            upgrade_to_58.setCheck(true);
            upgrade_to_78.setCheck(false);
            mViewMemberBottomPay.setMoney(upgrade_to_58.getMoney(), upgrade_to_58.getDesc());

        } else {
            beanCommodity = bean8;
            upgrade_to_58.setVisibility(View.GONE);
            upgrade_to_78.setData(bean8.getName_(), bean8.getContent_(), bean8.getMoney_());
            upgrade_to_78.setCheck(true);
            mViewMemberBottomPay.setMoney(upgrade_to_78.getMoney(), upgrade_to_78.getDesc());
        }

    }

    /**
     * Only the right-side checkmark drawable switches between pre and nor; the left payment icons
     * stay fixed.
     */
    public void setUsePayType(boolean isUseWxPay) {
        this.isUseWxPay = isUseWxPay;
        if (isUseWxPay) {
            vbl_pay_weixin.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_wx, 0, R.mipmap.ic_choice_pre, 0);
            vbl_pay_alipay.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_zfb, 0, R.mipmap.ic_choice_nor, 0);
        } else {
            vbl_pay_weixin.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_wx, 0, R.mipmap.ic_choice_nor, 0);
            vbl_pay_alipay.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_paytype_zfb, 0, R.mipmap.ic_choice_pre, 0);
        }
    }


    @Override
    public Object doInBackground(int id, String pageTag) throws HttpException {
        switch (id) {
            case _api_getCommodity:
                return ApiBase.getCommodity();
            case _api_wx_pay:
                return ApiPay.getPayAction(1, beanCommodity, "", payJoin, null, WXPayResponse.class);
            case _api_alipay:
                return ApiPay.getPayAction(2, beanCommodity, "", payJoin, null, DataStringResponse.class);
            case _alipay_start://调起支付宝支付
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(mAliPayInfo, true);
                // The raw result map is logged before onSuccess parses it.
                NLog.i("msp", result.toString());
                return result;
            default:
                return super.doInBackground(id, pageTag);
        }
    }

    @Override
    public void onSuccess(int id, Object data) {
        switch (id) {
            // Even an unsuccessful response calls initData with an empty list, so the defaults or
            // earlier values stay on screen.
            case _api_getCommodity:
                GetCommodityResponse gp = (GetCommodityResponse) data;
                if (gp.isSucc()) {
                    initData(gp.getData());
                } else {
                    initData(new ArrayList<BeanCommodity>());
                }

                break;
            case _api_wx_pay:
                PLDialogLoadTxt.dismiss(mContext);
                WXPayResponse wxPay = (WXPayResponse) data;
                if (wxPay.isSucc()) {
                    // Test-pay mode skips the WeChat client entirely and treats the order itself
                    // as paid.
                    if (BaseDefaultPreferences.isTestPay()) {//测试模式下支付，直接按成功处理
                        onPaySuccess();
                    } else {
                        // Guards against an order whose payment fields are incomplete, so a
                        // partial PayReq is never sent.
                        if (wxPay.getData().isDataEffective()) {//排除部分数据缺失
                            // The order time is recorded before the app hands off to WeChat.
                            UserPreferences.setOrderPreTime();
                            BeanWXPayAction beanWXPayAction = wxPay.getData();
                            IWXAPI api = WXAPIFactory.createWXAPI(App.getContext(), beanWXPayAction.getAppid());
                            api.registerApp(beanWXPayAction.getAppid());
                            if (api.isWXAppInstalled()) {
                                // 570425345：微信支持支付的最低版本
                                if (api.getWXAppSupportAPI() >= 570425345) {
                                    PayReq request = new PayReq();
                                    request.appId = beanWXPayAction.getAppid();
                                    request.partnerId = beanWXPayAction.getPartnerid();
                                    request.prepayId = beanWXPayAction.getPrepayid();
                                    request.packageValue = "Sign=WXPay";
                                    request.nonceStr = beanWXPayAction.getNoncestr();
                                    request.timeStamp = beanWXPayAction.getTimestamp();
                                    request.sign = beanWXPayAction.getSign();
                                    // This branch ends after handing the request to WeChat;
                                    // onPaySuccess is not called here.
                                    api.sendReq(request);
                                } else {//微信支持较低
                                    // The dialog is re-shown because it was dismissed above. The
                                    // fallback orders the same beanCommodity through Alipay, but
                                    // isUseWxPay is left unchanged, so the next tap tries WeChat
                                    // again.
                                    PLDialogLoadTxt.show(mContext);
                                    request(_api_alipay);//改用支付宝支付
                                }
                            } else {//微信客户端未安装
                                PLDialogLoadTxt.show(mContext);
                                request(_api_alipay);//改用支付宝支付
                            }
                        } else {
                            UtilToast.showErr("下单失败，请咨询客服");
                        }
                    }
                } else {
                    UtilToast.showAlert(wxPay.getErrInfo());
                }
                break;
            case _api_alipay:
                PLDialogLoadTxt.dismiss(mContext);
                DataStringResponse aliPay = (DataStringResponse) data;
                if (aliPay.isSucc()) {
                    if (BaseDefaultPreferences.isTestPay()) {//测试模式下支付，直接按成功处理
                        onPaySuccess();
                    } else {
                        UserPreferences.setOrderPreTime();
                        // The order string is stored for the second round, which makes the
                        // blocking SDK call in doInBackground.
                        mAliPayInfo = aliPay.getData();
                        request(_alipay_start);
                    }
                } else {
                    UtilToast.showAlert(aliPay.getErrInfo());
                }
                break;
            case _alipay_start:
                @SuppressWarnings("unchecked")
                AliPayResult alipay = new AliPayResult((Map<String, String>) data);
                String memo = alipay.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(memo, "9000")) {
                    onPaySuccess();
                } else {
                    // Any status other than 9000, including a cancelled payment, shows the SDK
                    // memo.
                    UtilToast.showAlert("支付失败\n" + alipay.getMemo());
                }
                break;
            default:
                break;
        }
        // Reached for every id after its own handling, including the default case.
        super.onSuccess(id, data);
    }

    @Override
    public void onFailure(int id, int statusCode, Object data) {
        switch (id) {
            case _api_getCommodity:
                break;
            default:
                super.onFailure(id, statusCode, data);
        }
    }


    /**
     * Must be called before an order is placed, since both order requests read payJoin at that
     * time.
     */
    public void setPayJoin(String payJoin) {
        this.payJoin = payJoin;
    }


    /**
     * The membership is saved and event 122 sent before the activity check, so they happen even if
     * the fragment is detached. The expiry values come from beanCommodity, the item selected when
     * payment completed.
     */
    public void onPaySuccess() {//保存会员信息并发送成功事件
        UserPreferences.setNiuBi(DefaultPreferences.getUserId(), beanCommodity.getEffectiveTime(), beanCommodity.getVipType());
        DataSynEvent.send(122);
        if (getActivity() == null) {
            return;
        }
        PLDialogTipsSucc dialog = new PLDialogTipsSucc(mContext);
        dialog.setTitle("会员升级成功");
        dialog.setContent("有效期至：" + beanCommodity.getEffectiveTime_str2());
        // The empty listener means closing the dialog triggers nothing further.
        dialog.setOnDismissListener(dialogInterface -> {
        });
        dialog.show();
    }

}
