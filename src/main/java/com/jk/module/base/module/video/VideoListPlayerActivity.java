/*
 * Plays a vertically swiped list of short videos and sells a membership from inside it. Videos
 * come either from the launching intent or from paged ApiVideo requests. readData filters them,
 * passes them to AliyunListPlayerView, and registers a proxy URL plus a random id for each item in
 * the view's correlation table. pageNum and mHasNextPage are shared between getDatas, readData and
 * the refresh listener, which resets or advances the page. Payment goes through WeChat or Alipay,
 * and onPaySuccess stores the bought commodity, notifies others and reloads page 1.
 */
package com.jk.module.base.module.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.airbnb.lottie.LottieDrawable;
import com.alipay.sdk.app.PayTask;
import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.common.view.ViewGuideLottie;
import com.jk.module.base.module.login.dialog.DialogSucc;
import com.jk.module.base.module.video.utils.NetWatchdog;
import com.jk.module.base.module.video.view.AliyunListPlayerView;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.GuidePreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.ApiPay;
import com.jk.module.library.http.ApiVideo;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.AliPayResult;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.WXPayResponse;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;
import com.jk.module.library.model.BeanVideoShort;
import com.jk.module.library.model.BeanWXPayAction;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.webrtc.SocketManagerOnce;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListPlayerActivity extends AppCompatActivity{
    private final String TAG = VideoListPlayerActivity.class.getSimpleName();
    private FrameLayout layoutMain;
    private AliyunListPlayerView mListPlayerView;
    private AppCompatImageButton mBackImageView;
    private NetWatchdog mNetWatchDog;
    /**
     * Page that getDatas requests next, starting at 1. onLoadMore increments it, refresh and a
     * successful payment reset it to 1, and a failed request steps it back.
     */
    private int pageNum = 1;
    /**
     * True when the last page, after filtering, held exactly 10 items. onLoadMore fetches more
     * only while this is set.
     */
    private boolean mHasNextPage;
    private Activity mContext;
    /**
     * Commodity being paid for. It is set by the pay listener or by event 132, and both payment
     * requests and onPaySuccess read it, so it must be set before any of them run.
     */
    private BeanCommodity currentBeanCommodity;

    public VideoListPlayerActivity() {
    }
    public static void start() {
        start(null);
    }
    /**
     * Launches from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added. A null
     * or empty list is left out of the intent, so onCreate then fetches page 1 from the server
     * instead.
     */
    public static void start(ArrayList<BeanVideoShort> dataList) {
        Intent intent = new Intent(BaseApp.getContext(), VideoListPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (dataList != null && dataList.size() > 0){
            intent.putExtra("data", dataList);
        }
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_activity_list_player);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        Common.setNavigationBarColorBlack(getWindow());
        mContext = this;
        // EventBus throws when a subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // initView must run first, because initListener attaches listeners to the views it looks
        // up.
        initView();
        initListener();

        // A list handed over by start is shown as page 1 without any network request.
        ArrayList<BeanVideoShort> dataList = (ArrayList<BeanVideoShort>)getIntent().getSerializableExtra("data");
        if (dataList != null && dataList.size() > 0) {
            pageNum = 1;
            readData(dataList);
        } else {
            getDatas();
        }
    }

    private void initView() {
        layoutMain = findViewById(R.id.layout_main);
        mListPlayerView = findViewById(R.id.list_player_view);
        mBackImageView = findViewById(R.id.iv_back);
    }

    /**
     * Loads page pageNum on a background thread and feeds the result to readData. The refresh
     * indicator is hidden on both success and failure.
     */
    private void getDatas() {
        AsyncTaskManager.getInstance(VideoListPlayerActivity.this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // The third argument is the negation of UserPreferences.isNiuBi(), the same flag
                // readData checks when filtering page 1.
                return ApiVideo.getShortVideo(LearnPreferences.getLearnKMType(), pageNum, !UserPreferences.isNiuBi());
            }
            @Override
            public void onSuccess(int requestCode, Object result) {
                ArrayList<BeanVideoShort> dataList = (ArrayList<BeanVideoShort>)result;
                readData(dataList);
                mListPlayerView.hideRefresh();
            }
            @Override
            public void onFailure(int requestCode, int state, Object result) {
                PLToast.show(VideoListPlayerActivity.this, HttpUtils.getFailureDesc(state, result));
                // Undoes the increment made by onLoadMore, so the same page is asked for again
                // next time. Page 1 is never decremented.
                if (pageNum > 1) {
                    pageNum--;
                }
                mListPlayerView.hideRefresh();
            }
        });
    }

    private void initListener() {
            mNetWatchDog = new NetWatchdog(this);
            mNetWatchDog.setNetChangeListener(new MyNetChangeListener(this));
            mNetWatchDog.setNetConnectedListener(new MyNetConnectedListener(this));
            mListPlayerView.setOnRefreshDataListener(new MyOnRefreshListener(this));

            // The loading dialog shown here is dismissed by the payment request callbacks. The
            // chosen commodity is kept in the field because those callbacks and onPaySuccess read
            // it.
            mListPlayerView.setOnPayListener((isWxPay, currentBeanCommodity, currentCoupon) -> {
                PLDialogLoadTxt.show(VideoListPlayerActivity.this);
                this.currentBeanCommodity = currentBeanCommodity;
                if (isWxPay) {
                    startPayWx(currentCoupon);
                } else {
                    startPayAli(1, null, currentCoupon);
                }
            });

            mBackImageView.setOnClickListener(view -> finish());
    }

    /**
     * On page 1, when isNiuBi() is false, only items with getFree_() below 100 are kept; otherwise
     * all items are kept. Page 1 replaces the view's data and starts a new correlation table,
     * while later pages append to the existing table.
     */
    private void readData(ArrayList<BeanVideoShort> dataList) {
        if (dataList != null && dataList.size() > 0){
            ArrayList<BeanVideoShort> tempData = new ArrayList<BeanVideoShort>();
            if (pageNum == 1 && !UserPreferences.isNiuBi()){
                for (BeanVideoShort bean : dataList){
                    if (bean.getFree_() < 100){
                        tempData.add(bean);
                    }
                }
            } else {
                tempData.addAll(dataList);
            }
            // Example: 10 kept items set this true so another page can load, and 7 set it false.
            // Filtering counts here, so a page 1 with 10 fetched and 3 dropped also gives false.
            mHasNextPage = tempData.size() == 10;
            SparseArray<String> sparseArray;
            if (pageNum == 1){
                sparseArray = new SparseArray<String>();
                mListPlayerView.setData(tempData, !UserPreferences.isNiuBi());
                showGuide();
            } else {
                sparseArray = mListPlayerView.getCorrelationTable();
                mListPlayerView.addMoreData(tempData);
            }
            // New keys continue after the existing entries. A table with 10 entries gets keys 10
            // to 19 for a 10-item page, keeping keys aligned with list positions.
            int size = sparseArray.size();
            for (int i = 0; i < tempData.size(); i++){
                String uid = UUID.randomUUID().toString();
                // Each item's full URL is routed through the app's proxy and tagged with a fresh
                // random id, which the table maps that item's position to.
                mListPlayerView.addUrl(BaseApp.getProxy(mContext).getProxyUrl(tempData.get(i).getFullUrl()), uid);
                sparseArray.put(size + i, uid);
            }
            // Written back for every page; on page 1 this is how the view receives the freshly
            // built table.
            mListPlayerView.setCorrelationTable(sparseArray);
        } else {
            // A null or empty page ends paging, and the toast appears only when page 1 is empty.
            mHasNextPage = false;
            if (pageNum == 1){
                PLToast.show(this, "没有短视频哟~");
            }
        }
    }

    private ViewGuideLottie mViewGuideLottie;
    /**
     * Lays a looping swipe hint over the whole layout, but only while
     * GuidePreferences.isVideoShortSwipeTips() is true. readData calls this on every page-1 load.
     */
    private void showGuide() {
        if (!GuidePreferences.isVideoShortSwipeTips()){
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mViewGuideLottie = new ViewGuideLottie(this);
        layoutMain.addView(mViewGuideLottie, params);
        mViewGuideLottie.setTips("上下滑动，看更多视频");
        mViewGuideLottie.setAnimation(R.raw.lottie_vertical_slide);
        mViewGuideLottie.setRepeatCount(LottieDrawable.INFINITE);
        mViewGuideLottie.playAnimation();
        // Either the guide's own callback or a tap on it removes it.
        mViewGuideLottie.setOnGuideListener(() -> removeGuide());
        mViewGuideLottie.setOnClickListener(view -> removeGuide());
    }

    /**
     * Clearing the field makes onBackPressed fall back to normal back handling.
     */
    private void removeGuide(){
        layoutMain.removeView(mViewGuideLottie);
        mViewGuideLottie = null;
        GuidePreferences.unVideoShortSwipeTips();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Network watching runs only between onStart and onStop. The listeners reach the activity
        // only through weak references.
        if (mNetWatchDog != null){
            mNetWatchDog.startWatch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is told it is in the foreground here and in the background in onPause and
        // onStop, so it can follow the screen's visibility.
        mListPlayerView.setOnBackground(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mListPlayerView.setOnBackground(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mListPlayerView.setOnBackground(true);
        if (mNetWatchDog != null){
            mNetWatchDog.stopWatch();
        }
    }

    @Override
    public void onBackPressed() {
        // While the guide is showing, back only closes the guide; a second press leaves the
        // screen.
        if (mViewGuideLottie != null){
            removeGuide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops further events from reaching the activity while it
        // and the list player are destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        mListPlayerView.destroy();
    }

    /**
     * Runs on whatever thread posted the event. Event 1000 closes the screen and 131 reloads page
     * 1 with a welcome toast. Event 132 restarts payment with the adapter's current commodity,
     * coupon and pay method. Event 1080 runs onPaySuccess, and 1081 with data -2 shows a
     * cancelled-payment alert.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent e) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + e.getEventId());
        if (e.getEventId() == 1000) {
            finish();
        } else if (e.getEventId() == 131) {
            PLToast.showSimple(mContext,"尊敬的会员，欢迎您回来~");
            pageNum = 1;
            getDatas();
        } else if (e.getEventId() == 132) {
            // Event 132 does nothing without a current commodity, since both payment requests and
            // onPaySuccess need one.
            if (mListPlayerView.getAdapter().getCurrentCommodity()!=null){
                currentBeanCommodity = mListPlayerView.getAdapter().getCurrentCommodity();
                if (mListPlayerView.getAdapter().isUseWxPay()){
                    startPayWx(mListPlayerView.getAdapter().getCurrentCoupon());
                }else {
                    startPayAli(1, null, mListPlayerView.getAdapter().getCurrentCoupon());
                }
            }
        } else if (e.getEventId() == 1080) {
            onPaySuccess();
        } else if (e.getEventId() == 1081 && e.getData() instanceof Integer && (Integer) e.getData() == -2) {
            PLToast.showAlert(mContext, "已取消支付");
        }

    }

    /**
     * Forwards network changes through a weak reference, so the watchdog does not keep a finished
     * activity alive. Each call is dropped once the activity has been collected.
     */
    private static class MyNetChangeListener implements NetWatchdog.NetChangeListener {

        private final WeakReference<VideoListPlayerActivity> weakReference;

        public MyNetChangeListener(VideoListPlayerActivity activity) {
            this.weakReference = new WeakReference<VideoListPlayerActivity>(activity);
        }

        @Override
        public void onWifiTo4G() {
            VideoListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onWifiTo4G();
            }
        }

        @Override
        public void on4GToWifi() {
            VideoListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.on4GToWifi();
            }
        }

        @Override
        public void onNetDisconnected() {
            VideoListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetDisconnected();
            }
        }
    }

    /**
     * Same weak-reference forwarding, for the reconnect and no-connection callbacks.
     */
    private static class MyNetConnectedListener implements NetWatchdog.NetConnectedListener {

        private final WeakReference<VideoListPlayerActivity> weakReference;

        public MyNetConnectedListener(VideoListPlayerActivity activity) {
            this.weakReference = new WeakReference<VideoListPlayerActivity>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            VideoListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            VideoListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetUnConnected();
            }
        }
    }

    /**
     * Drives paging from the list view. Refresh resets to page 1, and load more advances only
     * while mHasNextPage is set, so no request follows a short page.
     */
    private static class MyOnRefreshListener implements AliyunListPlayerView.OnRefreshDataListener {

        private final WeakReference<VideoListPlayerActivity> weakReference;

        public MyOnRefreshListener(VideoListPlayerActivity activity) {
            this.weakReference = new WeakReference<VideoListPlayerActivity>(activity);
        }

        @Override
        public void onRefresh() {
            VideoListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.pageNum = 1;
                activity.getDatas();
            }
        }

        @Override
        public void onLoadMore() {
            VideoListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                if (activity.mHasNextPage) {
                    activity.pageNum++;
                    activity.getDatas();
                }
            }
        }
    }

    /**
     * Only switching to mobile data and having no connection show a toast; the other network
     * callbacks do nothing.
     */
    private void on4GToWifi() {
    }

    private void onWifiTo4G() {
        PLToast.show(this, getString(R.string.alivc_operator_play));
    }

    private void onReNetConnected(boolean isReconnect) {
    }

    private void onNetUnConnected() {
        PLToast.show(this, getString(R.string.alivc_player_net_unconnect));
    }

    private void onNetDisconnected() {
    }
    /**
     * Asks the server for a WeChat order for the current commodity and coupon, then hands the
     * signed order to the WeChat SDK. In test-pay mode, a successful response counts as paid
     * without opening WeChat.
     */
    private void startPayWx(BeanCoupon currentCoupon) {
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return ApiPay.getPayAction(1, currentBeanCommodity,"", TAG, currentCoupon, WXPayResponse.class);
            }
            @Override
            public void onSuccess(int requestCode, Object result) {
                PLDialogLoadTxt.dismiss(mContext);
                WXPayResponse payResponse = (WXPayResponse)result;
                if (payResponse.isSucc()) {
                    if (BaseDefaultPreferences.isTestPay()) {
                        onPaySuccess();
                    } else {
                        // When WeChat is missing, or its supported API is below the SDK's payment
                        // level, the order goes to Alipay instead. The loading dialog is shown
                        // again because it was dismissed above, and startPayAli dismisses it
                        // later.
                        if (payResponse.getData().isDataEffective()) {
                            UserPreferences.setOrderPreTime();
                            BeanWXPayAction payAction = payResponse.getData();
                            final IWXAPI msgApi = WXAPIFactory.createWXAPI(BaseApp.getContext(), payAction.getAppid());
                            // 将该app注册到微信
                            msgApi.registerApp(payAction.getAppid());
                            if (!msgApi.isWXAppInstalled()) {
                                PLDialogLoadTxt.show(mContext);
                                startPayAli(1, null, currentCoupon);
                                return;
                            }
                            if (msgApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                                PLDialogLoadTxt.show(mContext);
                                startPayAli(1, null, currentCoupon);
                                return;
                            }
                            PayReq req = new PayReq();
                            req.appId = payAction.getAppid();
                            req.partnerId = payAction.getPartnerid();
                            req.prepayId = payAction.getPrepayid();
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = payAction.getNoncestr();
                            req.timeStamp = payAction.getTimestamp();
                            req.sign = payAction.getSign();
                            msgApi.sendReq(req);
                        } else {
                            PLToast.showErr(mContext, "下单失败，请咨询客服");
                        }
                    }
                } else {
                    PLToast.showAlert(mContext, payResponse.getErrInfo());
                }
            }
            @Override
            public void onFailure(int requestCode, int state, Object result) {
                PLDialogLoadTxt.dismiss(mContext);
                PLToast.showAlert(mContext, HttpUtils.getFailureDesc(state, result));
            }
        });
    }

    /**
     * 1.获取支付宝支付信息 2.支付包支付
     */
    private void startPayAli(int step, String mAliPayInfo, BeanCoupon currentCoupon) {
        // The step doubles as the request code. Step 1 fetches Alipay order info from the server.
        // Step 2 passes that info to PayTask.payV2 on the background thread rather than the main
        // thread.
        AsyncTaskManager.getInstance(mContext).request(step, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                if (requestCode == 1) {
                    return ApiPay.getPayAction(2, currentBeanCommodity,"", TAG, currentCoupon, DataStringResponse.class);
                } else if (requestCode == 2) {
                    PayTask alipay = new PayTask(mContext);
                    Map<String, String> result = alipay.payV2(mAliPayInfo, true);
                    NLog.i("msp", result.toString());
                    return result;
                }
                return null;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (requestCode == 1) {
                    PLDialogLoadTxt.dismiss(mContext);
                    DataStringResponse response = (DataStringResponse) result;
                    if (response.isSucc()) {
                        if (BaseDefaultPreferences.isTestPay()) {
                            onPaySuccess();
                        } else {
                            UserPreferences.setOrderPreTime();
                            // Step 2 takes the order string from the server. The coupon is null
                            // because only step 1 uses it.
                            startPayAli(2, response.getData(), null);
                        }
                    } else {
                        PLToast.showAlert(mContext, response.getErrInfo());
                    }
                } else if (requestCode == 2) {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) result);
                    String resultInfo = payResult.getResultStatus();
                    // Only result status "9000" counts as success; any other status shows the memo
                    // in an alert.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 支付完成,跳转成功页面
                        onPaySuccess();
                    } else {
                        PLToast.showAlert(mContext,"支付失败\n" + payResult.getMemo());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // Failures of either step end here. The dismiss matters for step 1, whose loading
                // dialog is still showing.
                PLDialogLoadTxt.dismiss(mContext);
                PLToast.showAlert(mContext, HttpUtils.getFailureDesc(state, result));
            }
        });
    }

    /**
     * Stores the bought commodity's effective time and VIP type through UserPreferences.setNiuBi,
     * then sends event 120 and a socket notice. It then shows a success dialog, and dismissing it
     * reloads page 1. currentBeanCommodity must be set before this runs.
     */
    public void onPaySuccess() {
        UserPreferences.setNiuBi(DefaultPreferences.getUserId(), currentBeanCommodity.getEffectiveTime(), currentBeanCommodity.getVipType());
        DataSynEvent.send(120);
        SocketManagerOnce.getInstance().setOpenVip().send();
        // The preference update and notifications happen even when there is no context for the
        // dialog.
        if (mContext == null){
            return;
        }
        DialogSucc dialogSuccess = new DialogSucc(mContext, "会员开通成功", "有效期至：" + currentBeanCommodity.getEffectiveTime_str2());
        dialogSuccess.setOnDismissListener(dialog -> {
            pageNum = 1;
            getDatas();
        });
        dialogSuccess.show();
    }

}
