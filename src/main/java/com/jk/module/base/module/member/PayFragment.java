/*
 * Builds a membership purchase screen inside whichever host activity it is placed in, inflating
 * each section from its view stub only when it is needed. Commodity prices come from a cache,
 * shown at once while a refresh is requested, or from a background request; the price list picks a
 * two-option or three-option layout, which then brings in the bottom pay bar, coupon, pay type,
 * service, comment and question sections. Payment runs through action codes passed to request and
 * handled in doInBackground and onSuccess: first an order request for WeChat or Alipay, then
 * either a WeChat PayReq or a second background Alipay step. Leaving or failing an Alipay payment
 * can show a retention dialog once, and that dialog can restart payment with the source tag marked
 * "-quit".
 */
package com.jk.module.base.module.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.common.view.ViewUserInfo;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.learn.LearnFreeActivity;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.module.login.dialog.DialogSucc;
import com.jk.module.base.module.main.BaseMainActivity;
import com.jk.module.base.module.member.view.ViewMemberBottomPay;
import com.jk.module.base.module.member.view.ViewMemberCoupon;
import com.jk.module.base.module.member.view.ViewMemberMoney2;
import com.jk.module.base.module.member.view.ViewMemberMoney3;
import com.jk.module.base.module.member.view.ViewMemberQuestion;
import com.jk.module.base.module.member.view.ViewMemberService;
import com.jk.module.base.module.member.view.ViewPayType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.ApiPay;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.AliPayResult;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetCommodityResponse;
import com.jk.module.library.http.response.WXPayResponse;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.BeanWXPayAction;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.webrtc.SocketManagerOnce;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开通会员
 */
public class PayFragment extends BaseFragment {
    public static final String TAG = "PayFragment";
    /**
     * Each stub can be inflated only once, because ViewStub.inflate removes the stub from its
     * parent, so each show method must run at most once per created view.
     */
    private ViewStub viewStub_layoutUser, viewStub_layoutIntro, viewStub_loading;
    private ViewStub viewStub_pay_type, viewStub_coupon, viewStub_service, viewStub_comment, viewStub_question, viewStub_bottom_pay;
    private ViewStub viewStub_money2, viewStub_money3, viewStub_tips;

    /**
     * These stay null until their stub is inflated, and some are never inflated for certain hosts
     * or users, which is why the selection listeners null-check them.
     */
    private ViewUserInfo mViewUserInfo;
    private ViewMemberMoney2 mViewMemberMoney2;
    private ViewMemberMoney3 mViewMemberMoney3;
    private ViewMemberCoupon mViewMemberCoupon;
    private ViewMemberService mViewMemberService;
    private ViewMemberBottomPay mViewMemberBottomPay;
    private ViewPayType mViewPayType;

    private View view_loading;
    /**
     * Set in onCreateView before any section is shown; when true, the service, comment and
     * question sections are skipped and leaving closes the host without the retention dialog.
     */
    private boolean isV2Activity;

    //微信支付状态
    private final int _api_wx_pay = 12;
    //支付宝支付状态
    private final int _api_alipay = 13;
    /**
     * This step runs the blocking Alipay PayTask on the background side, using the order string
     * stored in mAliPayInfo.
     */
    private final int _alipay_start = 28;

    private final int _api_commodity = 38;//商品价格

    /**
     * Written in onSuccess for the Alipay order response just before request(_alipay_start), and
     * read by doInBackground for that step.
     */
    private String mAliPayInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Computed before any section is inflated, so that the show methods can check it.
        isV2Activity = BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity();

        View view = inflater.inflate(R.layout.fragment_pay, container, false);

        // Only looks up the stubs here; each is inflated later by the method that shows its
        // section.
        viewStub_loading = view.findViewById(R.id.viewStub_loading);
        viewStub_layoutUser = view.findViewById(R.id.viewStub_layoutUser);
        viewStub_layoutIntro = view.findViewById(R.id.viewStub_layoutIntro);
        viewStub_pay_type = view.findViewById(R.id.viewStub_pay_type);
        viewStub_coupon = view.findViewById(R.id.viewStub_coupon);
        viewStub_service = view.findViewById(R.id.viewStub_service);
        viewStub_comment = view.findViewById(R.id.viewStub_comment);
        viewStub_question = view.findViewById(R.id.viewStub_question);
        viewStub_bottom_pay = view.findViewById(R.id.viewStub_bottom_pay);

        viewStub_money2 = view.findViewById(R.id.viewStub_money2);
        viewStub_money3 = view.findViewById(R.id.viewStub_money3);
        viewStub_tips = view.findViewById(R.id.viewStub_tips);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Selects the Alipay SDK sandbox or online environment from a stored test flag before any
        // payment call is made.
        EnvUtils.setEnv(BaseDefaultPreferences.isTestZFBSandbox() ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);

        // The user header is set up first; the price sections that depend on the host and type
        // come after the commodity data is available.
        showTopUser();
        getCommodity();
    }

    /**
     * 获取商品信息
     */
    public void getCommodity() {
        // On a cache hit the cached list is shown right away and SendApiController is asked to
        // refresh it with the cached loc time, with no loading view. On a miss the loading stub is
        // inflated, and the null check keeps it from being inflated twice, before the background
        // request is started.
        GetCommodityResponse response = (GetCommodityResponse) ACache.getInstance().getAsObject("apiBase.phpjkBase.getCommodity");
        if (response != null) {
            showMoney(response.getData());
            SendApiController.getInstance().getCommodity(response.getLocTime());//刷新
        } else {
            if (view_loading == null)
                view_loading = viewStub_loading.inflate().findViewById(R.id.view_loading);
            request(_api_commodity);
        }
    }

    //显示用户信息，头部icon高度
    private void showTopUser() {
        // Sizes are passed through Common.getPixels. A dialog host gets a 108 tall header with a
        // close button and a top margin of 24. An OpenVipActivity of DEFAULT type gets 174 with a
        // back button and a top margin of 92. Any other host gets 132 with no buttons and its
        // margins left untouched.
        boolean showBtnBack = false;//显示 <- 返回按钮
        boolean showBtnClose = false;//显示 X 返回按钮
        int iconHeight = 132;
        int marginTop = 0;
        if (requireActivity() instanceof OpenVipDialog) {
            iconHeight = 108;
            showBtnClose = true;
            marginTop = 24;
        } else if (requireActivity() instanceof OpenVipActivity) {
            // A non-DEFAULT OpenVipActivity gets no user header at all; its intro header comes
            // from showTopIntro via the money sections, and mViewUserInfo stays null.
            if (((OpenVipActivity) requireActivity()).showType != EnumOpenVIPIntroType.DEFAULT) return;

            iconHeight = 174;
            showBtnBack = true;
            marginTop = 92;
        }

        View viewParent = viewStub_layoutUser.inflate();
        mViewUserInfo = viewParent.findViewById(R.id.mViewUserInfo);
        mViewUserInfo.setTextDesc("成为VIP会员，告别盲目刷题，快速拿证！");
        mViewUserInfo.refresh();

        // The header's height is set on the inflated root, and margins are only replaced when a
        // top margin was chosen, so the 132 case keeps its layout margins.
        viewParent.getLayoutParams().height = Common.getPixels(iconHeight);
        if (marginTop > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewUserInfo.getLayoutParams();
            layoutParams.setMargins(Common.getPixels(24), Common.getPixels(marginTop), Common.getPixels(16), 0);
        }

        viewParent.setVisibility(View.VISIBLE);
        if (showBtnBack) {
            View btnBack = viewParent.findViewById(R.id.btn_back);
            btnBack.setVisibility(View.VISIBLE);
            // Both header buttons go through the retention flow with the pay type option on and
            // without the payment-failure behaviour.
            btnBack.setOnClickListener(v -> quitShowPayConfirmTips(true, false));
        }
        if (showBtnClose) {
            View btnClose = viewParent.findViewById(R.id.btn_close);
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(v -> quitShowPayConfirmTips(true, false));
        }
    }

    /**
     * 显示头部介绍
     */
    private void showTopIntro(EnumOpenVIPIntroType showType, Bundle moreBundle) {
        // Reached only from the money layouts for an OpenVipActivity whose type is not DEFAULT;
        // for any type not handled below, only the back button is set up.
        View viewParent = viewStub_layoutIntro.inflate();
        AppCompatImageView intro_top_bg = viewParent.findViewById(R.id.intro_top_bg);
        AppCompatImageView intro_top_bg_white = viewParent.findViewById(R.id.intro_top_bg_white);
        AppCompatImageView intro_top_txt = viewParent.findViewById(R.id.intro_top_txt);
        AppCompatImageView intro_top_img = viewParent.findViewById(R.id.intro_top_img);

        AppCompatButton btn_back_intro = viewParent.findViewById(R.id.btn_back_intro);
        btn_back_intro.setOnClickListener(v -> quitShowPayConfirmTips(true, false));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btn_back_intro.getLayoutParams();
        // Places the back button 4 below the status bar height so that it clears the status bar.
        layoutParams.topMargin = DefaultPreferences.getStatusBarHeights() + Common.getPixels(4);

        // The limit count picks its art, and any value other than 200 or 600 falls back to the 500
        // assets; for example, 300 shows the 500 images.
        if (showType == EnumOpenVIPIntroType.SIMPLIFY_500) {//精简题数
            int sl = JKUtils.getSimplifyLimitCount();
            if (sl == 200) {
                intro_top_txt.setImageResource(R.mipmap.bg_top_200_txt);
                intro_top_img.setImageResource(R.mipmap.bg_top_200_vs);
            } else if (sl == 600) {
                intro_top_txt.setImageResource(R.mipmap.bg_top_600_txt);
                intro_top_img.setImageResource(R.mipmap.bg_top_600_vs);
            } else {
                intro_top_txt.setImageResource(R.mipmap.bg_top_500_txt);
                intro_top_img.setImageResource(R.mipmap.bg_top_500_vs);
            }
            intro_top_bg.setImageResource(R.mipmap.bg_top_500);
            intro_top_txt.setVisibility(View.VISIBLE);
            intro_top_img.setVisibility(View.VISIBLE);
            intro_top_bg_white.setVisibility(View.VISIBLE);
            intro_top_bg.getLayoutParams().height = Common.getPixels(300);
        } else if (showType == EnumOpenVIPIntroType.MF_4PAGER) {//免费领取第4页
            // Uses a fixed text image, but chooses the comparison image by the same 200, 600 or
            // fallback rule.
            intro_top_txt.setImageResource(R.mipmap.bg_top_mf_4pager_txt);

            int sl = JKUtils.getSimplifyLimitCount();
            if (sl == 200) {
                intro_top_img.setImageResource(R.mipmap.bg_top_200_vs);
            } else if (sl == 600) {
                intro_top_img.setImageResource(R.mipmap.bg_top_600_vs);
            } else {
                intro_top_img.setImageResource(R.mipmap.bg_top_500_vs);
            }

            intro_top_bg.setImageResource(R.mipmap.bg_top_500);
            intro_top_txt.setVisibility(View.VISIBLE);
            intro_top_img.setVisibility(View.VISIBLE);
            intro_top_bg_white.setVisibility(View.VISIBLE);
            intro_top_bg.getLayoutParams().height = Common.getPixels(300);
        } else if (showType == EnumOpenVIPIntroType.VIDEO_COURSE) {//显示视频主题
            intro_top_img.setVisibility(View.GONE);
            intro_top_txt.setVisibility(View.GONE);
            intro_top_bg_white.setVisibility(View.GONE);
            // A height of 0 together with the 16:9 ratio lets ConstraintLayout size the image from
            // its width; this type needs moreBundle to carry "imageUrl".
            intro_top_bg.getLayoutParams().height = Common.getPixels(0);
            ((ConstraintLayout.LayoutParams) (intro_top_bg.getLayoutParams())).dimensionRatio = "16:9";

            GlideUtil.show(intro_top_bg, moreBundle.getString("imageUrl"), R.mipmap.default_img);

            AppCompatTextView intro_top_img_tips = viewParent.findViewById(R.id.intro_top_img_tips);
            intro_top_img_tips.setVisibility(View.VISIBLE);
            intro_top_img_tips.setText("开通会员，学习全部课程");
        }
    }

    /**
     * 显示支付方式
     */
    private void showPayType() {
        View viewParent = viewStub_pay_type.inflate();
        mViewPayType = viewParent.findViewById(R.id.mViewPayType);
        // Passes the inverse of the default-Alipay preference, the same value the bottom bar uses
        // as its WeChat fallback when this section is absent.
        mViewPayType.setUsePayType(!DefaultPreferences.isDefaultAlipay());
    }

    /**
     * 显示会员项目支付，2个或者3个布局
     */
    private void showMoney(List<BeanCommodity> list) {
        // Counts the items whose id is 3 or less. Ids 1, 2 and 5 give a count of 2 and the
        // two-card layout; ids 1, 2 and 3 give 3 and the three-card layout. A null or empty list
        // goes to the three-card layout.
        if (list != null && list.size() > 0) {
            int count = 0;
            for (BeanCommodity item_ : list) {
                count += item_.getId_() <= 3 ? 1 : 0;
            }
            if (count <= 2)
                showMoney2(list);
            else
                showMoney3(list);
        } else {
            showMoney3(list);
        }

        // The bottom bar must exist before showCoupon, because initCouponData and the coupon
        // listener call mViewMemberBottomPay without null checks; both also need a money view for
        // the current commodity.
        showBottomPay();
        showCoupon();
        showPayTips();
    }

    private void showMoney2(List<BeanCommodity> list) {
        View viewParent = viewStub_money2.inflate();
        mViewMemberMoney2 = viewParent.findViewById(R.id.mViewMemberMoney2);
        mViewMemberMoney2.initData(list);
        // When a price is picked, the coupon choice is rechecked against the new amount, the
        // service section is switched to the commodity id, and the bottom bar gets the commodity
        // with the resulting coupon.
        mViewMemberMoney2.setOnClickMoneyListener(beanCommodity -> {
            if (mViewMemberCoupon != null)
                mViewMemberCoupon.setCheck(beanCommodity.getMoney_());
            if (mViewMemberService != null)
                mViewMemberService.showMemberType(beanCommodity.getId_());
            if (mViewMemberBottomPay != null)
                mViewMemberBottomPay.set(beanCommodity, mViewMemberCoupon == null ? null : mViewMemberCoupon.getBeanCoupon());
        });

        //通知，评价，底部介绍
        boolean isAUser = DefaultPreferences.isABUser_3_A();
        // In the two-card layout, comment and question appear only for A-group users, never in the
        // dialog host, and are replaced by the intro header for a non-DEFAULT OpenVipActivity.
        if (requireActivity() instanceof OpenVipActivity) {
            EnumOpenVIPIntroType showType = ((OpenVipActivity) requireActivity()).showType;
            if (showType == EnumOpenVIPIntroType.DEFAULT) {
                if (isAUser) {//AB用户测试 A
                    showComment();
                    showQuestion(true);
                }
            } else {
                showTopIntro(showType, ((OpenVipActivity) requireActivity()).moreBundle);
            }
        } else if (requireActivity() instanceof OpenVipDialog) {
            NLog.d(TAG, "无论AB用户，都不做显示");
        } else {
            if (isAUser) {//AB用户测试 A
                showComment();
                showQuestion(true);
            }
        }

        // The pay type section exists only in this layout; in the three-card layout mViewPayType
        // stays null and the bottom bar falls back to the preference.
        showPayType();

        //AB用户测试
        if (isAUser) {
            // The service section depends only on the A-group flag here, whatever the host, and
            // uses type 3 in this layout against 2 in the three-card one.
            showService(3);
        }
    }

    /**
     * Also serves as the fallback when loading fails or the list is empty; it adds no pay type
     * section.
     */
    private void showMoney3(List<BeanCommodity> list) {
        View viewParent = viewStub_money3.inflate();
        mViewMemberMoney3 = viewParent.findViewById(R.id.mViewMemberMoney3);
        mViewMemberMoney3.initData(list);
        mViewMemberMoney3.setOnClickMoneyListener(beanCommodity -> {
            if (mViewMemberCoupon != null)
                mViewMemberCoupon.setCheck(beanCommodity.getMoney_());

            if (mViewMemberService != null)
                mViewMemberService.showMemberType(beanCommodity.getId_());

            if (mViewMemberBottomPay != null)
                mViewMemberBottomPay.set(beanCommodity, mViewMemberCoupon == null ? null : mViewMemberCoupon.getBeanCoupon());
        });

        //通知，评价，底部介绍
        if (requireActivity() instanceof OpenVipActivity) {
            EnumOpenVIPIntroType showType = ((OpenVipActivity) requireActivity()).showType;
            // Unlike the two-card layout, comment and question appear for every host and user
            // group unless the intro header replaces them.
            if (showType == EnumOpenVIPIntroType.DEFAULT) {
                showComment();
                showQuestion(false);
            } else {
                showTopIntro(showType, ((OpenVipActivity) requireActivity()).moreBundle);
            }
        } else {
            showComment();
            showQuestion(false);
        }

        showService(2);
    }

    /**
     * 显示优惠券
     */
    private void showCoupon() {
        View viewParent = viewStub_coupon.inflate();
        mViewMemberCoupon = viewParent.findViewById(R.id.mViewMemberCoupon);
        // Needs the bottom bar and a money view to exist already, since both are used here without
        // checks.
        mViewMemberCoupon.setOnClickCouponListener(beanCoupon -> {
            mViewMemberBottomPay.set(getCurrBeanCommodity(), mViewMemberCoupon.getBeanCoupon());
        });

        initCouponData();
    }

    /**
     * 初始化优惠券信息
     */
    public void initCouponData() {
        // Public and safe to call only after showMoney has inflated the coupon, bottom bar and a
        // money view; it reloads the coupons, passes the current price to setCheck, then gives the
        // bottom bar the commodity together with the coupon that results.
        mViewMemberCoupon.initData();
        mViewMemberCoupon.setCheck(getCurrBeanCommodity().getMoney_());
        mViewMemberBottomPay.set(getCurrBeanCommodity(), mViewMemberCoupon.getBeanCoupon());
    }

    /**
     * 显示服务保障
     *
     * @param pageTabType 会员类型
     */
    private void showService(int pageTabType) {
        // Returning here leaves mViewMemberService null, which the price listeners allow for.
        if (isV2Activity) return;

        View viewParent = viewStub_service.inflate();
        mViewMemberService = viewParent.findViewById(R.id.mViewMemberService);
        mViewMemberService.showMemberType(pageTabType);
    }

    /**
     * 用户好评
     */
    private void showComment() {
        if (isV2Activity) return;
        // The comment section is inflated 400 ms later, and the question section at 800 ms.
        postDelayed(() -> {
            viewStub_comment.inflate();
        }, 400);
    }

    /**
     * 用户问题
     */
    private void showQuestion(boolean hasCodeItm) {
        if (isV2Activity) return;
        postDelayed(() -> {
            View viewParent = viewStub_question.inflate();
            ViewMemberQuestion mViewMemberQuestion = viewParent.findViewById(R.id.mViewMemberQuestion);
            // The flag is true from the two-card layout and false from the three-card one.
            mViewMemberQuestion.setData(hasCodeItm);
        }, 800);
    }

    /**
     * 底部支付
     */
    private void showBottomPay() {
        View viewParent = viewStub_bottom_pay.inflate();
        mViewMemberBottomPay = viewParent.findViewById(R.id.mViewMemberBottomPay);

        mViewMemberBottomPay.setOnClickListener(v -> {
            // A logged-out user gets the WeChat login dialog instead of an order. Otherwise the
            // loading dialog is shown and dismissed in onSuccess. WeChat is chosen from the pay
            // type section if it exists, else from the inverse of the default-Alipay preference.
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else {
                PLDialogLoadTxt.show(mContext);
                if (mViewPayType != null ? mViewPayType.isUseWxPay() : !DefaultPreferences.isDefaultAlipay()) {
                    request(_api_wx_pay);
                } else {
                    request(_api_alipay);
                }
            }
        });
    }

    /**
     * 显示支付提示
     */
    private void showPayTips() {
        // The online support button is shown only when the static parameter enables it; the tips
        // section itself is always inflated.
        boolean isShowOnlineKFBtn = BeanStaticParam.get().isShowOnlineKFBtn();

        View viewParent = viewStub_tips.inflate();
        if (isShowOnlineKFBtn)
            viewParent.findViewById(R.id.mViewMemberKF).setVisibility(View.VISIBLE);
    }

    /**
     * 获取当前商品信息
     */
    public BeanCommodity getCurrBeanCommodity() {
        // Prefers the two-card view and otherwise uses the three-card one, so one of them must
        // already be inflated.
        if (mViewMemberMoney2 != null)
            return mViewMemberMoney2.getCurrBeanCommodity();
        else
            return mViewMemberMoney3.getCurrBeanCommodity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when the header was skipped for a non-DEFAULT OpenVipActivity.
        if (mViewUserInfo != null)
            mViewUserInfo.refresh();
    }

    @Override
    public Object doInBackground(int action, String actionStr) throws HttpException {
        if (action == _api_wx_pay) {
            // Pay type 1 asks for a WeChat order and 2 for an Alipay order; both send the current
            // commodity, the source tag and the selected coupon, and only the response class
            // differs.
            return ApiPay.getPayAction(1, getCurrBeanCommodity(), "", getPayJoin(), mViewMemberCoupon.getBeanCoupon(), WXPayResponse.class);
        } else if (action == _api_alipay) {
            return ApiPay.getPayAction(2, getCurrBeanCommodity(), "", getPayJoin(), mViewMemberCoupon.getBeanCoupon(), DataStringResponse.class);
        } else if (action == _alipay_start) {
            // payV2 blocks until the Alipay flow ends, so it runs here instead of on the UI
            // thread; its second argument asks the SDK to show its own loading view.
            Map<String, String> result = new PayTask(getActivity()).payV2(mAliPayInfo, true);
            NLog.i("msp", result.toString());
            return result;
        } else if (action == _api_commodity) {
            return ApiBase.getCommodity();
        }
        return super.doInBackground(action, actionStr);
    }

    @Override
    public void onSuccess(int action, Object data) {
        // Dismisses the loading dialog from the bottom bar or the retention dialog. A stored
        // test-pay flag skips the real payment and marks success at once.
        if (action == _api_wx_pay) {
            PLDialogLoadTxt.dismiss(mContext);
            WXPayResponse response = (WXPayResponse) data;
            if (response.isSucc()) {
                if (BaseDefaultPreferences.isTestPay()) {
                    onPaySuccess();
                } else {
                    if (!response.getData().isDataEffective()) {
                        PLToast.showErr(mContext, "下单失败，请咨询客服");
                    } else {
                        // The order time is recorded only after the order data has passed its
                        // validity check.
                        UserPreferences.setOrderPreTime();
                        BeanWXPayAction beanWXPayAction = response.getData();

                        // The client is created and registered with the app id that the server
                        // returned, not one held by the app.
                        IWXAPI api = WXAPIFactory.createWXAPI(BaseApp.getContext(), beanWXPayAction.getAppid());
                        api.registerApp(beanWXPayAction.getAppid());

                        boolean isInstallWEchat = api.isWXAppInstalled();
                        // If WeChat is missing or its support API is below this threshold, the
                        // loading dialog is shown again and an Alipay order is requested instead;
                        // these returns skip super.onSuccess.
                        if (!isInstallWEchat) {
                            PLDialogLoadTxt.show(mContext);
                            request(_api_alipay);
                            return;
                        }
                        //判断微信版本是否支持
                        int wxSdkVersion = api.getWXAppSupportAPI();
                        if (wxSdkVersion < 0x22000001) {
                            PLDialogLoadTxt.show(mContext);
                            request(_api_alipay);
                            return;
                        }

                        PayReq req = new PayReq();
                        req.appId = beanWXPayAction.getAppid();
                        req.partnerId = beanWXPayAction.getPartnerid();
                        req.prepayId = beanWXPayAction.getPrepayid();
                        // The fields come from the server order; only the package value is fixed.
                        // sendReq just hands the request to WeChat, and this method receives no
                        // payment result.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = beanWXPayAction.getNoncestr();
                        req.timeStamp = beanWXPayAction.getTimestamp();
                        req.sign = beanWXPayAction.getSign();

                        api.sendReq(req);
                    }
                }
            } else {
                PLToast.showAlert(mContext, response.getErrInfo());
            }

        } else if (action == _api_alipay) {
            PLDialogLoadTxt.dismiss(mContext);
            DataStringResponse dataResponse = (DataStringResponse) data;
            if (dataResponse.isSucc()) {
                if (BaseDefaultPreferences.isTestPay()) {
                    onPaySuccess();
                } else {
                    UserPreferences.setOrderPreTime();

                    // Stores the order string that doInBackground reads for the Alipay step, then
                    // starts that step.
                    mAliPayInfo = dataResponse.getData();
                    request(_alipay_start);
                }
            } else {
                PLToast.showAlert(mContext, dataResponse.getErrInfo());
            }
        } else if (action == _alipay_start) {
            AliPayResult payResult = new AliPayResult((Map<String, String>) data);
            // Only status "9000" counts as success. Otherwise, while the retention dialog has not
            // yet been shown, it opens after 500 ms in payment-failure mode; after that, failures
            // only show a toast with the memo.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                onPaySuccess();
            } else {
                if (isQuitShowPayConfirmTips)
                    postDelayed(() -> quitShowPayConfirmTips(true, true), 500);
                else
                    PLToast.showAlert(mContext, "支付失败\n" + payResult.getMemo());
            }
        } else if (action == _api_commodity) {
            // A failed response falls back to an empty three-card layout, which shows no bottom
            // bar, coupon or pay type section.
            if (view_loading != null) view_loading.setVisibility(View.GONE);

            GetCommodityResponse response = (GetCommodityResponse) data;
            if (response.isSucc()) {
                showMoney(response.getData());
            } else {
                showMoney3(new ArrayList<>());
            }
        }
        super.onSuccess(action, data);
    }

    @Override
    public void onFailure(int action, int code, Object obj) {
        // A failed commodity load is treated the same as an unsuccessful response; other actions
        // are left to the base class.
        if (action == _api_commodity) {
            if (view_loading != null) view_loading.setVisibility(View.GONE);
            showMoney3(new ArrayList<>());
        } else
            super.onFailure(action, code, obj);
    }

    public void onPaySuccess() {
        // Stores the VIP state locally from the current commodity, sends event 120 and a socket
        // notice before the detach check, so these run even if the fragment has left its activity.
        UserPreferences.setNiuBi(DefaultPreferences.getUserId(), getCurrBeanCommodity().getEffectiveTime(), getCurrBeanCommodity().getVipType());
        DataSynEvent.send(120);
        SocketManagerOnce.getInstance().setOpenVip().send();

        if (getActivity() == null) return;

        DialogSucc dialogSucc = new DialogSucc(mContext, "会员开通成功", "有效期至：" + getCurrBeanCommodity().getEffectiveTime_str2());
        // When the success dialog is closed, an OpenVipActivity host is finished; a dialog host
        // also sends event 142 when the source tag equals LearnFreeActivity.TAG. A main activity
        // host stays open.
        dialogSucc.setOnDismissListener(dialog -> {
            if (getActivity() instanceof OpenVipActivity)
                requireActivity().finish();
            else if (getActivity() instanceof OpenVipDialog) {
                if (TextUtils.equals(getPayJoin(), LearnFreeActivity.TAG))
                    DataSynEvent.send(142);

                requireActivity().finish();
            }
        });
        dialogSucc.show();
    }

    //购买来自哪个页面
    private String getPayJoin() {
        // Returns an empty string when detached. Dialog and activity hosts supply their own tag,
        // the main activity gets a fixed tag, and any other host gets a placeholder. After payment
        // starts from the retention dialog, "-quit" is appended, so a tag of X becomes X-quit.
        if (getActivity() == null) return "";

        String payJoin = "不确定";
        if (requireActivity() instanceof OpenVipDialog) {
            payJoin = ((OpenVipDialog) requireActivity()).getPayJoin();
        } else if (requireActivity() instanceof OpenVipActivity) {
            payJoin = ((OpenVipActivity) requireActivity()).getPayJoin();
        } else if (requireActivity() instanceof BaseMainActivity) {
            payJoin = "MainActivity_Center";
        }

        return payJoin + (isQuitShowPay ? "-quit" : "");
    }

    /**
     * A one-shot switch that starts true. It is cleared when the retention dialog opens and is
     * also read on Alipay failure; being public, other code can clear it to skip the dialog.
     */
    public boolean isQuitShowPayConfirmTips = true;
    /**
     * Once set it stays set, so every later order from this fragment carries the "-quit" tag.
     */
    private boolean isQuitShowPay;

    public void quitShowPayConfirmTips(boolean usePayType, boolean isPayFail) {
        // In the V2 case, when the flag is already cleared, or when prices have not loaded yet,
        // the host is finished without a dialog; a BaseMainActivity host is never finished here.
        if (isV2Activity) {
            if (!(getActivity() instanceof BaseMainActivity)) requireActivity().finish();
            return;
        }

        if (isQuitShowPayConfirmTips == false) {
            if (!(getActivity() instanceof BaseMainActivity)) requireActivity().finish();
            return;
        }
        if (getActivity() == null) return;

        if ((mViewMemberMoney2 == null && mViewMemberMoney3 == null) || getCurrBeanCommodity() == null || mViewMemberCoupon == null) {
            if (!(getActivity() instanceof BaseMainActivity)) requireActivity().finish();
            return;
        }

        // Cleared before the dialog opens, so a later back press finishes directly and later
        // Alipay failures only show a toast.
        isQuitShowPayConfirmTips = false;
        OpenVipQuitTipDialog openVipQuitTipDialog = new OpenVipQuitTipDialog(getActivity());
        openVipQuitTipDialog.setOnClickTypeListener(clickType -> {
            // Click type 0 closes and leaves. Type 1 closes, and leaves only when this was not a
            // payment failure, so after a failure the user stays on the purchase screen. Type 2
            // pays with the dialog's own pay type choice and marks the source as "-quit".
            if (clickType == 0) {
                openVipQuitTipDialog.dismiss();
                if (!(getActivity() instanceof BaseMainActivity)) requireActivity().finish();
            } else if (clickType == 1) {
                openVipQuitTipDialog.dismiss();
                if (!isPayFail && !(getActivity() instanceof BaseMainActivity))
                    requireActivity().finish();
            } else if (clickType == 2) {
                isQuitShowPay = true;
                PLDialogLoadTxt.show(mContext);
                if (openVipQuitTipDialog.isUseWxPay()) {
                    request(_api_wx_pay);
                } else {
                    request(_api_alipay);
                }
                openVipQuitTipDialog.dismiss();
            }
        });
        // The dialog shows the current commodity and coupon, and usePayType is passed through as
        // it was given.
        openVipQuitTipDialog.setMoney(getCurrBeanCommodity(), mViewMemberCoupon.getBeanCoupon());
        openVipQuitTipDialog.setUsePayType(usePayType);
        openVipQuitTipDialog.show();
    }

    /**
     * 设置用户信息描述
     */
    public void setUserInfoDesc(String descStr) {
        // Needs the user header to exist; it is not inflated for a non-DEFAULT OpenVipActivity.
        mViewUserInfo.setTextDesc(descStr);
    }
}
