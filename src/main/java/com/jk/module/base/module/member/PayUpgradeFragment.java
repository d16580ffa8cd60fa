/*
 * Lets a member pick a paid upgrade, creates the order on the server and completes payment through
 * the WeChat or Alipay SDK. onViewCreated fills the two upgrade options from the cached commodity
 * list, or from built-in defaults while the list is fetched, and initData records the chosen item
 * in beanCommodity. A click on the bottom bar sends an order request whose id selects the branch
 * in doInBackground and onSuccess; an Alipay order then starts a second request that runs the SDK
 * pay call. On success onPaySuccess stores the new membership from beanCommodity, broadcasts an
 * event and shows a dialog.
 */
package com.jk.module.base.module.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.login.dialog.DialogSucc;
import com.jk.module.base.module.member.view.ViewMemberBottomPay;
import com.jk.module.base.module.member.view.ViewMemberUpgradeItem;
import com.jk.module.base.module.member.view.ViewPayType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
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
import com.jk.module.library.ui.web.WebActivity;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会员升级支付
 */
public class PayUpgradeFragment extends BaseFragment {

    public static final String TAG = "PayUpgradeFragment";

    private ViewPayType mViewPayType;
    private ViewMemberUpgradeItem upgrade_to_58, upgrade_to_78;
    private ViewMemberBottomPay mViewMemberBottomPay;


    /**
     * Passed unchanged to both order requests; it stays null unless setPayJoin is called before
     * the user pays.
     */
    private String payJoin;
    private BeanCommodity beanCommodity;

    /**
     * Request ids routed through request(), doInBackground and onSuccess; each branch there
     * matches one of these values.
     */
    private final int _api_getCommodity = 18;
    private final int _api_wx_pay = 12, _api_alipay = 13;
    /**
     * Not a server call: this id runs the Alipay SDK payment with mAliPayInfo, so it must only be
     * requested after an Alipay order has filled that field.
     */
    private final int _alipay_start = 28;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_upgrade, container, false);
        mViewPayType = view.findViewById(R.id.mViewPayType);
        upgrade_to_58 = view.findViewById(R.id.upgrade_to_58);
        upgrade_to_78 = view.findViewById(R.id.upgrade_to_78);
        mViewMemberBottomPay = view.findViewById(R.id.mViewMemberBottomPay);

        // The comparison page URL is built from BaseAction.getOSSPath() at click time.
        view.findViewById(R.id.btn_help_vip_compared).setOnClickListener(v -> WebActivity.start(BaseAction.getOSSPath() + "jk/html/vip/diff/index.html"));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Selects the Alipay sandbox or live environment from a stored test flag before any
        // PayTask is created in this fragment.
        EnvUtils.setEnv(BaseDefaultPreferences.isTestZFBSandbox() ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
        mViewMemberBottomPay.setBtnText("立即升级");
        mViewMemberBottomPay.showPopupTips("不过包退");
        // The loading dialog shown here is dismissed in the wx or alipay branch of onSuccess; the
        // payment method is read from mViewPayType at click time.
        mViewMemberBottomPay.setOnClickListener(v -> {
            PLDialogLoadTxt.show(mContext);
            if (mViewPayType.isUseWxPay())
                request(_api_wx_pay);
            else
                request(_api_alipay);
        });

        // With a cached commodity list the options are built at once and SendApiController is
        // asked to refresh using the cache's stored time; without it, defaults are shown first and
        // this fragment's own request rebuilds them in onSuccess.
        GetCommodityResponse data = (GetCommodityResponse) ACache.getInstance().getAsObject("apiBase.phpjkBase.getCommodity");
        if (data != null) {
            initData(data.getData());
            SendApiController.getInstance().getCommodity(data.getLocTime());
        } else {
            initData(null);
            request(_api_getCommodity);
        }
    }

    /**
     * Kept between initData calls, so a later call only replaces a bean when the new list contains
     * its id; the hard-coded defaults fill any id still missing.
     */
    private BeanCommodity bean6 = null, bean7 = null, bean8 = null;

    private void initData(List<BeanCommodity> listCommodity) {
        // Null or empty lists skip the scan and fall through to the defaults; when several beans
        // share an id, the last one in the list wins.
        if (listCommodity != null && listCommodity.size() > 0) {
            for (BeanCommodity bean : listCommodity) {
                if (bean.getId_() == 6)
                    bean6 = bean;
                if (bean.getId_() == 7)
                    bean7 = bean;
                if (bean.getId_() == 8)
                    bean8 = bean;
            }
        }

        // Example: initData(null) sets bean6, bean7 and bean8 to the defaults priced 29, 49 and
        // 19; a later list holding only id 6 replaces bean6 and keeps the other two defaults.
        if (bean6 == null)
            bean6 = new BeanCommodity(6, 29, "升级至超值版","+1年有效期", 29);
        if (bean7 == null)
            bean7 = new BeanCommodity(7, 49, "升级至永久版","永久使用", 49);
        if (bean8 == null)
            bean8 = new BeanCommodity(8, 19,"升级至永久版", "永久使用", 19);

        // Type 11 shows both options, with bean6 preselected and bean7 as the alternative; any
        // other type hides the first view and offers only bean8 in the second.
        if (UserPreferences.getNiuBiType() == 11) {
            // The description gets a date from UtilTime.addYear appended in yyyy-MM-dd form.
            upgrade_to_58.setData(bean6.getName_(), bean6.getContent_() + "，至" + UtilTime.addYear(1, "yyyy-MM-dd"), bean6.getMoney_());
            upgrade_to_58.setVisibility(View.VISIBLE);
            // Each click toggles the two check marks, switches beanCommodity and copies the view's
            // price and description into the bottom bar, so the order uses the checked item.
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
            // Default selection, applied again on every initData call, so a refresh resets the
            // choice to the first option.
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

    @Override
    public Object doInBackground(int what, String url) throws HttpException {
        // Runs the call for the given request id; the two order calls differ only in pay type (1
        // or 2) and in the response class parsed.
        if (what == _api_getCommodity) {
            return ApiBase.getCommodity();
        } else if (what == _api_wx_pay) {
            return ApiPay.getPayAction(1, beanCommodity, "", payJoin, null, WXPayResponse.class);
        } else if (what == _api_alipay) {
            return ApiPay.getPayAction(2, beanCommodity, "", payJoin, null, DataStringResponse.class);
        } else if (what == _alipay_start) {
            // payV2 blocks until the Alipay flow returns and yields its raw result map, which
            // onSuccess wraps in AliPayResult.
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(mAliPayInfo, true);
            NLog.i("msp", result.toString());
            return result;
        }
        return super.doInBackground(what, url);
    }

    @Override
    public void onSuccess(int what, Object data) {
        if (what == _api_getCommodity) {
            GetCommodityResponse response = (GetCommodityResponse) data;
            // A failed response still rebuilds the options from an empty list, which keeps the
            // current beans.
            if (response.isSucc())
                initData(response.getData());
            else
                initData(new ArrayList<>());
        } else if (what == _api_wx_pay) {
            PLDialogLoadTxt.dismiss(mContext);
            WXPayResponse response = (WXPayResponse) data;
            if (response.isSucc()) {
                // With the test-pay preference on, a successful order counts as paid at once and
                // no SDK is launched.
                if (BaseDefaultPreferences.isTestPay()) {
                    onPaySuccess();
                } else if (response.getData().isDataEffective()) {
                    // The order time is recorded before launching WeChat, as the Alipay branch
                    // also does.
                    UserPreferences.setOrderPreTime();
                    BeanWXPayAction wxPay = response.getData();
                    final IWXAPI msgApi = WXAPIFactory.createWXAPI(BaseApp.getContext(), wxPay.getAppid());
                    msgApi.registerApp(wxPay.getAppid());
                    // Both fallback branches reopen the loading dialog and re-order the same item
                    // through Alipay, returning before super.onSuccess.
                    if (!msgApi.isWXAppInstalled()) {
                        //未安装微信
                        PLDialogLoadTxt.show(mContext);
                        request(_api_alipay);
                        return;
                    } else if (msgApi.getWXAppSupportAPI() < 570425345) {
                        //微信版本不支持支付
                        PLDialogLoadTxt.show(mContext);
                        request(_api_alipay);
                        return;
                    } else {
                        // The request fields come straight from the server's prepay data; only
                        // packageValue is a fixed string. The outcome of sendReq is not reported
                        // back to this method.
                        PayReq request = new PayReq();
                        request.appId = wxPay.getAppid();
                        request.partnerId = wxPay.getPartnerid();
                        request.prepayId = wxPay.getPrepayid();
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = wxPay.getNoncestr();
                        request.timeStamp = wxPay.getTimestamp();
                        request.sign = wxPay.getSign();
                        msgApi.sendReq(request);
                    }
                } else {
                    PLToast.showErr(mContext, "下单失败，请咨询客服");
                }
            } else {
                PLToast.showAlert(mContext, response.getErrInfo());
            }
        } else if (what == _api_alipay) {
            PLDialogLoadTxt.dismiss(mContext);
            DataStringResponse response = (DataStringResponse) data;
            if (response.isSucc()) {
                if (BaseDefaultPreferences.isTestPay()) {
                    onPaySuccess();
                } else {
                    UserPreferences.setOrderPreTime();
                    // Stored before requesting _alipay_start, because doInBackground reads it from
                    // this field.
                    mAliPayInfo = response.getData();
                    request(_alipay_start);
                }
            } else {
                PLToast.showAlert(mContext, response.getErrInfo());
            }
        } else if (what == _alipay_start) {
            @SuppressWarnings("unchecked")
            AliPayResult aliPayResult = new AliPayResult((Map<String, String>) data);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(aliPayResult.getResultStatus(), "9000")) {
                onPaySuccess();
            } else {
                // Any status other than 9000 is shown as a failure together with the SDK memo.
                PLToast.showAlert(mContext, "支付失败\n" + aliPayResult.getMemo());
            }
        }
        // Reached for every request id except the WeChat fallback branches, which return early.
        super.onSuccess(what, data);
    }

    @Override
    public void onFailure(int what, int errCode, Object data) {
        // A failed commodity fetch is silent: the default beans from initData(null) stay on
        // screen. Other failures go to the base handling.
        if (what == _api_getCommodity) {
            return;
        }
        super.onFailure(what, errCode, data);
    }

    //===========================支付宝=======================================
    private String mAliPayInfo;//支付宝支付信息

    public void setPayJoin(String payJoin) {
        this.payJoin = payJoin;
    }

    public void onPaySuccess() {
        // Reads beanCommodity, so it reflects the item selected when this runs; membership is
        // saved before the activity check, so it is kept even when the fragment is detached.
        UserPreferences.setNiuBi(DefaultPreferences.getUserId(), beanCommodity.getEffectiveTime(), beanCommodity.getVipType());
        DataSynEvent.send(122);
        if (getActivity() == null)
            return;
        DialogSucc dialog = new DialogSucc(mContext);
        dialog.setTitle("会员升级成功");
        dialog.setContent("有效期至：" + beanCommodity.getEffectiveTime_str2());
        dialog.setOnDismissListener(p -> {
        });
        dialog.show();
    }
}
