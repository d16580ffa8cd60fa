/*
 * Runs the VIP membership purchase screen: the user picks a commodity and coupon, then pays
 * through WeChat or Alipay, and the layout adapts to whichever host opened it. A pay click calls
 * request with a pay tag, doInBackground fetches an order from ApiPay for that tag, and onSuccess
 * either launches the WeChat PayReq or stores mAliPayInfo and issues a second request that runs
 * the Alipay PayTask. A successful result ends in onPaySuccess, which records the membership
 * locally, posts an EventBus event and shows a success dialog that closes the host. The flags
 * isQuitShowPayConfirmTips and isQuitShowPay are shared by the leave path: the first lets the
 * retention dialog appear once, and the second tags later orders as coming from that dialog.
 */
package jk.together.module.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiPay;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.AliPayResult;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.WXPayResponse;
import com.jk.module.library.model.BeanWXPayAction;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTipsSucc;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import jk.together.App;
import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.common.view.ViewUserInfo;
import jk.together.module.learn.LearnFreeActivity;
import jk.together.module.login.LoginWeixinDialog;
import jk.together.module.main.MainActivity;
import jk.together.module.member.view.ViewMemberBottomPay;
import jk.together.module.member.view.ViewMemberComment;
import jk.together.module.member.view.ViewMemberCoupon;
import jk.together.module.member.view.ViewMemberMoney;
import jk.together.module.member.view.ViewMemberQuestion;
import jk.together.module.member.view.ViewMemberService;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * The tag passed to request is the value that doInBackground and onSuccess branch on, so every pay
 * step is dispatched through these overrides.
 */
public class PayFragment extends BaseFragment {
    public static final String TAG = "PayFragment";
    private ViewUserInfo mViewUserInfo;
    /**
     * The current selection here supplies every order, the quit dialog's price and the membership
     * data saved on success.
     */
    public ViewMemberMoney mViewMemberMoney;
    public ViewMemberCoupon mViewMemberCoupon;
    private ViewMemberService mViewMemberService;
    private ViewMemberBottomPay mViewMemberBottomPay;

    /**
     * Request tags must differ from each other and from any tag the superclass handles, because
     * unmatched tags fall through to super.
     */
    public final int _api_wx_pay = 12;
    public final int _api_alipay = 13;
    /**
     * Only issued internally, after an Alipay order has been fetched successfully.
     */
    private final int _alipay_start = 28;
    /**
     * Order string from the server's Alipay response; it is assigned in onSuccess before
     * request(_alipay_start), and doInBackground hands it to PayTask, so that order must hold.
     */
    private String mAliPayInfo;
    /**
     * Starts true and is cleared when the quit dialog is first shown, so it appears at most once;
     * while true, back/close and a failed Alipay result open the dialog instead of leaving.
     */
    public boolean isQuitShowPayConfirmTips = true;
    /**
     * Set when payment starts from the quit dialog; getPayJoin then appends "-quit" to the source
     * sent with each order.
     */
    private boolean isQuitShowPay = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        mViewUserInfo = view.findViewById(R.id.mViewUserInfo);
        mViewMemberMoney = (ViewMemberMoney) view.findViewById(R.id.mViewMemberMoney);
        mViewMemberCoupon = view.findViewById(R.id.mViewMemberCoupon);
        mViewMemberService = view.findViewById(R.id.mViewMemberService);
        mViewMemberBottomPay = view.findViewById(R.id.mViewMemberBottomPay);
        RelativeLayout layout_top_user = view.findViewById(R.id.layout_top_user);
        AppCompatImageButton btn_close = view.findViewById(R.id.btn_close);
        AppCompatButton btn_back = view.findViewById(R.id.btn_back);
        ViewMemberComment mViewMemberComment = view.findViewById(R.id.mViewMemberComment);
        ViewMemberQuestion mViewMemberQuestion = view.findViewById(R.id.mViewMemberQuestion);

        // A dialog-styled host gets a close button and a 108dp header; the height is set on the
        // existing LayoutParams before the view is returned, so the first layout pass uses it.
        if (requireActivity() instanceof OpenVipDialog) {
            btn_close.setVisibility(View.VISIBLE);
            btn_close.setOnClickListener(view1 -> quitShowPayConfirmTips(true));
            layout_top_user.getLayoutParams().height = Common.getPixels(108);
            ((RelativeLayout.LayoutParams) mViewUserInfo.getLayoutParams())
                    .setMargins(Common.getPixels(24), Common.getPixels(24),
                                Common.getPixels(16), 0);
            layout_top_user.setVisibility(View.VISIBLE);
        } else if (requireActivity() instanceof OpenVipActivity) {
            //Activity
            int showType = ((OpenVipActivity) requireActivity()).showType;
            // showType 0 is the full page with back button, comments and questions; any other
            // value hides the user header and shows the intro banner instead.
            if (showType == 0) {
                mViewMemberComment.setVisibility(View.VISIBLE);
                mViewMemberQuestion.setVisibility(View.VISIBLE);
                btn_back.setVisibility(View.VISIBLE);
                btn_back.setOnClickListener(view1 -> quitShowPayConfirmTips(true));
                layout_top_user.getLayoutParams().height = Common.getPixels(174);
                ((RelativeLayout.LayoutParams) mViewUserInfo.getLayoutParams())
                        .setMargins(Common.getPixels(24), Common.getPixels(92),
                                    Common.getPixels(16), 0);
                layout_top_user.setVisibility(View.VISIBLE);
            } else {
                mViewMemberComment.setVisibility(View.GONE);
                mViewMemberQuestion.setVisibility(View.GONE);
                btn_back.setVisibility(View.GONE);
                layout_top_user.setVisibility(View.GONE);
                AppCompatImageView intro_top_bg = view.findViewById(R.id.intro_top_bg);
                AppCompatImageView intro_top_txt = view.findViewById(R.id.intro_top_txt);
                AppCompatImageView intro_top_img = view.findViewById(R.id.intro_top_img);
                // showType 1 swaps in alternative banner images; other non-zero values keep the
                // layout's defaults.
                if (showType == 1) {
                    intro_top_bg.setImageResource(R.mipmap.bg_top_500);
                    intro_top_txt.setImageResource(R.mipmap.bg_top_500_txt);
                    intro_top_img.setImageResource(R.mipmap.bg_top_500_vs);
                }

                view.findViewById(R.id.layout_intro).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btn_back_intro).setOnClickListener(view1 ->
                        quitShowPayConfirmTips(true));
            }
        } else {
            // Any other host, such as MainActivity, gets no close or back button from this
            // fragment.
            layout_top_user.getLayoutParams().height = Common.getPixels(132);
            layout_top_user.setVisibility(View.VISIBLE);
            mViewMemberComment.setVisibility(View.VISIBLE);
            mViewMemberQuestion.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Chooses the Alipay SDK environment before any PayTask can run, from a test preference.
        if (BaseDefaultPreferences.isTestZFBSandbox()) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        } else {
            EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
        }

        mViewUserInfo.getTextViewName().setTextColor(getResources().getColor(R.color.colorWhite));
        mViewUserInfo.getTextViewNameTips().setTextColor(getResources().getColor(R.color.colorWhite));
        mViewUserInfo.setTextDesc("成为VIP会员，告别盲目刷题，快速拿证！");
        // Picking a commodity first re-checks the coupon against its price, so the bottom bar then
        // reads the coupon that fits the new price.
        mViewMemberMoney.setOnClickMoneyListener(beanCommodity -> {
            mViewMemberCoupon.setCheck(beanCommodity.getMoney_());
            mViewMemberService.showMemberType(beanCommodity.getId_());
            mViewMemberBottomPay.set(beanCommodity, mViewMemberCoupon.getBeanCoupon());
        });
        // A coupon change only rebuilds the bottom bar with the commodity already selected.
        mViewMemberCoupon.setOnClickCouponListener(
                beanCoupon -> mViewMemberBottomPay.set(mViewMemberMoney.getCurrBeanCommodity(),
                                                       mViewMemberCoupon.getBeanCoupon()));
        mViewMemberBottomPay.setOnClickListener(view1 -> {
            // Users who are not logged in get the login dialog and no order is created.
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else {
                // The loading dialog opened here is dismissed in onSuccess for the pay tags.
                PLDialogLoadTxt.show(mContext);
                // The default-pay preference decides which order type is requested.
                if (DefaultPreferences.isDefaultAlipay()) {
                    request(_api_alipay);
                } else {
                    request(_api_wx_pay);
                }
            }
        });
        // Loads the commodity list; until it arrives the current commodity can be null, which the
        // quit dialog checks for.
        mViewMemberMoney.getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes user info on every return so a login or VIP change made elsewhere shows up.
        mViewUserInfo.refresh();
    }

    @Override
    public Object doInBackground(int tag, String cancelId) throws HttpException {
        Object resp;
        if (tag == _api_wx_pay) {
            // The first argument selects the pay channel, 1 here and 2 below, and the response
            // class matches the cast made in onSuccess for the same tag.
            resp = ApiPay.getPayAction(1,
                                       mViewMemberMoney.getCurrBeanCommodity(),
                                       "",
                                       getPayJoin(),
                                       mViewMemberCoupon.getBeanCoupon(),
                                       WXPayResponse.class);
        } else if (tag == _api_alipay) {
            resp = ApiPay.getPayAction(2,
                                       mViewMemberMoney.getCurrBeanCommodity(),
                                       "",
                                       getPayJoin(),
                                       mViewMemberCoupon.getBeanCoupon(),
                                       DataStringResponse.class);
        } else if (tag == _alipay_start) {
            // payV2 blocks until the Alipay flow ends, which is why it runs in this method; its
            // result map is handed to onSuccess.
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(mAliPayInfo, true);
            NLog.i("msp", result.toString());
            resp = result;
        } else {
            // Tags not handled here go to the superclass.
            resp = super.doInBackground(tag, cancelId);
        }
        return resp;
    }

    @Override
    public void onSuccess(int tag, Object object) {

        if (tag == _api_wx_pay) {
            //微信
            PLDialogLoadTxt.dismiss(mContext);
            // This cast holds only because doInBackground asked for WXPayResponse under this tag.
            WXPayResponse response = (WXPayResponse) object;
            if (response.isSucc()) {
                // With the test-pay preference set, the order is treated as paid and no payment
                // app is opened.
                if (BaseDefaultPreferences.isTestPay()) {
                    onPaySuccess();
                } else {
                    if (response.getData().isDataEffective()) {
                        //请求成功
                        UserPreferences.setOrderPreTime();
                        BeanWXPayAction beanWXPayAction = response.getData();
                        //开始调起微信支付，未安装或版本过低时改用支付宝
                        IWXAPI api =
                                WXAPIFactory.createWXAPI(App.getContext(), beanWXPayAction.getAppid());
                        // The app id is registered with the WeChat API before sendReq is called.
                        api.registerApp(beanWXPayAction.getAppid());
                        // Without WeChat installed, a fresh Alipay order is requested; the loading
                        // dialog is shown again because it was dismissed above.
                        if (!api.isWXAppInstalled()) {
                            PLDialogLoadTxt.show(mContext);
                            request(_api_alipay);
                            return;
                        }
                        // A WeChat client reporting a lower API level also falls back to Alipay.
                        if (api.getWXAppSupportAPI() < 570425345) {
                            PLDialogLoadTxt.show(mContext);
                            request(_api_alipay);
                            return;
                        }
                        PayReq request = new PayReq();
                        request.appId = beanWXPayAction.getAppid();
                        request.partnerId = beanWXPayAction.getPartnerid();
                        request.prepayId = beanWXPayAction.getPrepayid();
                        // Fixed package value the WeChat SDK expects for app payments; the other
                        // fields come from the server's signed order.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = beanWXPayAction.getNoncestr();
                        request.timeStamp = beanWXPayAction.getTimestamp();
                        request.sign = beanWXPayAction.getSign();
                        api.sendReq(request);
                    } else {
                        UtilToast.showErr("下单失败，请咨询客服");
                    }
                }
            } else {
                // A server-side failure shows the server's own error text.
                UtilToast.showAlert(response.getErrInfo());
            }
        } else if (tag == _api_alipay) {
            //支付宝请求
            PLDialogLoadTxt.dismiss(mContext);
            DataStringResponse dataStringResponse = (DataStringResponse) object;
            if (dataStringResponse.isSucc()) {
                if (BaseDefaultPreferences.isTestPay()) {
                    onPaySuccess();
                } else {
                    UserPreferences.setOrderPreTime();
                    // The data string is the signed Alipay order info, kept for the PayTask step.
                    mAliPayInfo = dataStringResponse.getData();
                    // A second request runs the Alipay SDK through doInBackground.
                    request(_alipay_start);
                }
            } else {
                UtilToast.showAlert(dataStringResponse.getErrInfo());
            }
        } else if (tag == _alipay_start) {
            //支付宝开始支付
            AliPayResult aliPayResult = new AliPayResult((Map<String, String>) object);
            // Status "9000" is treated as paid; any other status, for example a cancel, opens the
            // quit dialog after 500 ms if it has not been shown yet, and otherwise shows the memo.
            if (TextUtils.equals(aliPayResult.getResultStatus(), "9000")) {
                // 支付成功
                onPaySuccess();
            } else {
                if (isQuitShowPayConfirmTips) {
                    postDelayed(() -> quitShowPayConfirmTips(true), 500);
                } else {
                    UtilToast.showAlert("支付失败\n" + aliPayResult.getMemo());
                }
            }

        }
        // The superclass is called after every tag, including the early returns' tags only when
        // they reach here.
        super.onSuccess(tag, object);
    }

    @Override
    public void onFailure(int tag, int errorNo, Object objData) {
        super.onFailure(tag, errorNo, objData);
    }

    /**
     * Saves the membership locally from the current commodity and posts the event before the
     * activity check, so listeners update even if the fragment is detached.
     */
    public void onPaySuccess() {
        UserPreferences.setNiuBi(DefaultPreferences.getUserId(),
                                 mViewMemberMoney.getCurrBeanCommodity().getEffectiveTime(),
                                 mViewMemberMoney.getCurrBeanCommodity().getVipType());
        EventBus.getDefault().post(new DataSynEvent(120));
        if (getActivity() == null) {
            return;
        }

        // The success dialog shows the expiry text of the purchased commodity.
        PLDialogTipsSucc dialog = new PLDialogTipsSucc(mContext,
                                                       "会员开通成功",
                                                       "有效期至：" + mViewMemberMoney.getCurrBeanCommodity().getEffectiveTime_str2());
        // On dismissal an OpenVipActivity or OpenVipDialog host is finished; other hosts stay
        // open.
        dialog.setOnDismissListener(dialog2 -> {
            if (getActivity() instanceof OpenVipActivity) {
                requireActivity().finish();
            } else if (getActivity() instanceof OpenVipDialog) {
                // For a dialog opened from LearnFreeActivity, a refresh event is posted before
                // closing.
                if (TextUtils.equals(getPayJoin(), LearnFreeActivity.TAG)) {
                    //刷新
                    EventBus.getDefault().post(new BaseDataSynEvent(142,
                                                                    null));
                }
                requireActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Builds the pay-source label sent with each order, for example "X" from the host, or "X-quit"
     * once isQuitShowPay is set; fallback labels cover a detached fragment or another host.
     */
    private String getPayJoin() {
        String strPayJoin;
        if (getActivity() == null) {
            strPayJoin = "不确定1";
        } else if (requireActivity() instanceof OpenVipDialog) {
            strPayJoin = ((OpenVipDialog) requireActivity()).getPayJoin();
        } else if (requireActivity() instanceof OpenVipActivity) {
            strPayJoin = ((OpenVipActivity) requireActivity()).getPayJoin();
        } else {
            strPayJoin = "不确定2";
        }
        return strPayJoin + (isQuitShowPay ? "-quit" : "");
    }

    public void quitShowPayConfirmTips(boolean isUsePayType) {

        // Once the dialog has been shown, leaving just finishes the host, except MainActivity,
        // which is kept open.
        if (!isQuitShowPayConfirmTips) {
            if (!(getActivity() instanceof MainActivity)) {
                requireActivity().finish();
            }
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // With no commodity loaded there is nothing to price, so the screen is left without the
        // dialog.
        if (mViewMemberMoney == null ||
                mViewMemberMoney.getCurrBeanCommodity() == null ||
                mViewMemberCoupon == null) {
            if (!(getActivity() instanceof MainActivity)) {
                requireActivity().finish();
            }
            return;
        }
        // Cleared before showing, so the next back press or failure leaves directly.
        isQuitShowPayConfirmTips = false;
        OpenVipQuitTipDialog dialog = new OpenVipQuitTipDialog(getActivity());
        // Types 0 and 1 both dismiss and leave; type 2 pays with the method chosen in the dialog
        // and marks the order as coming from it.
        dialog.setOnClickTypeListener(type -> {
            if (type == 0) {
                dialog.dismiss();
                if (!(getActivity() instanceof MainActivity)) {
                    requireActivity().finish();
                }
            } else if (type == 1) {
                dialog.dismiss();
                if (!(getActivity() instanceof MainActivity)) {
                    requireActivity().finish();
                }
            } else if (type == 2) {
                isQuitShowPay = true;
                PLDialogLoadTxt.show(mContext);
                if (dialog.isUseWxPay()) {
                    request(_api_wx_pay);
                } else {
                    request(_api_alipay);
                }
                dialog.dismiss();
            }
        });
        // The dialog is priced with the current commodity and coupon.
        dialog.setMoney(mViewMemberMoney.getCurrBeanCommodity(), mViewMemberCoupon.getBeanCoupon());
        dialog.setUsePayType(isUsePayType);
        dialog.show();
    }

    /**
     * Overrides the default description set in onViewCreated; only valid after onCreateView has
     * bound the view.
     */
    public void setUserInfoDesc(String strDesc) {
        mViewUserInfo.setTextDesc(strDesc);
    }

}
