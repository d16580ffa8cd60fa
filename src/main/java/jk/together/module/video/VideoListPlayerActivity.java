/*
 * Shows short videos as a vertically swiped list and sells a membership from inside that list.
 * getDatas loads a page through ApiVideo.getShortVideo. readData then either replaces or extends
 * the player view's list, giving each video a random id keyed by its list position. A pay tap or
 * an EventBus event stores the chosen commodity in currentBeanCommodity before startPayWx or
 * startPayAli asks for an order, and onPaySuccess then records the membership and reloads page 1.
 * Network watchdog and refresh callbacks reach the activity only through weak references.
 */
package jk.together.module.video;

import android.graphics.Color;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.alipay.sdk.app.PayTask;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilToast;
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
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTipsSucc;
import com.welrotro.pldialog.PLToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import jk.together.App;
import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.common.view.ViewGuideLottie;
import jk.together.module.video.utils.NetWatchdog;
import jk.together.module.video.view.AliyunListPlayerView;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.GuidePreferences;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListPlayerActivity extends AppCompatActivity {
    private final String TAG = VideoListPlayerActivity.class.getSimpleName();

    /**
     * Starting with no list makes onCreate fetch page 1 from the network itself.
     */
    public static void start() {
        start(null);
    }

    /**
     * The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to launch
     * from it. A null or empty list is not put in the intent, which sends onCreate down the
     * network-load path.
     */
    public static void start(ArrayList<BeanVideoShort> data) {
        Intent intent = new Intent(App.getContext(), VideoListPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data != null && data.size() > 0) {
            intent.putExtra("data", data);
        }
        App.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_list_player);
        // From API 23, content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        mContext = this;
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initListener attaches listeners to views that initView looks up, so this order is
        // required.
        initView();
        initListener();

        // A list passed in is shown as page 1 with no request, so the next load-more asks for page
        // 2.
        ArrayList<BeanVideoShort> data = (ArrayList<BeanVideoShort>) getIntent().getSerializableExtra("data");
        if (data != null && data.size() > 0) {
            pageNum = 1;
            readData(data);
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
     * One-based page number read by getDatas. Refresh and event 131 reset it to 1, load-more
     * increments it, and a failed later page rolls it back.
     */
    private int pageNum = 1;

    /**
     * Request code 1. The second API argument is true exactly when UserPreferences.isNiuBi() is
     * false, the same flag readData passes to setData.
     */
    private void getDatas() {
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String taskCode) throws HttpException {
                return ApiVideo.getShortVideo(pageNum, !UserPreferences.isNiuBi());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                readData((ArrayList<BeanVideoShort>) result);
                mListPlayerView.hideRefresh();
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                PLToast.show(VideoListPlayerActivity.this, HttpUtils.getFailureDesc(state, result));
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again; page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Called on both outcomes so the refresh or load indicator always stops.
                mListPlayerView.hideRefresh();
            }
        });
    }

    private void initListener() {
        //1.初始化网络监听器
        mNetWatchDog = new NetWatchdog(this);
        mNetWatchDog.setNetChangeListener(new MyNetChangeListener(this));
        mNetWatchDog.setNetConnectedListener(new MyNetConnectedListener(this));
        mListPlayerView.setOnRefreshDataListener(new MyOnRefreshListener(this));

        // The commodity is kept in a field because both pay paths and onPaySuccess read
        // currentBeanCommodity rather than a parameter.
        mListPlayerView.setOnPayListener((isWxPay, commodity, coupon) -> {
            PLDialogLoadTxt.show(this);
            currentBeanCommodity = commodity;

            if (isWxPay) {
                startPayWx(coupon);
            } else {
                // Request code 1 starts the first Alipay step, the order request.
                startPayAli(1, null, coupon);
            }
        });
        mBackImageView.setOnClickListener(v -> finish());
    }

    private Activity mContext;
    private BeanCommodity currentBeanCommodity;
    private boolean mHasNextPage;
    /**
     * Example: page 1 with 10 videos starts an empty table of size 0 and maps positions 0 to 9.
     * Page 2 with 10 more takes the view's existing table (size 10) and maps positions 10 to 19.
     * The ids given to addUrl thus line up with list positions.
     */
    private void readData(ArrayList<BeanVideoShort> data) {
        if (data != null && data.size() > 0) {
            // A full page of 10 means more may follow. If the total is an exact multiple of 10,
            // the following load returns empty and the else branch clears the flag.
            mHasNextPage = data.size() == 10;
            SparseArray<String> mCorrelationTable = new SparseArray<>();

            // Page 1 replaces the list, and the fresh table drops every earlier id.
            if (pageNum == 1) {
                mListPlayerView.setData(data, !UserPreferences.isNiuBi());
                showGuide();
            } else {
                mCorrelationTable = mListPlayerView.getCorrelationTable();
                mListPlayerView.addMoreData(data);
            }
            int size = mCorrelationTable.size();
            for (int i = 0; i < data.size(); i++) {
                String vid = UUID.randomUUID().toString();
                mListPlayerView.addUrl(data.get(i).getFullUrl(), vid);
                mCorrelationTable.put(size + i, vid);
            }
            mListPlayerView.setCorrelationTable(mCorrelationTable);
        } else {
            mHasNextPage = false;
            // An empty later page just ends paging silently; only an empty first page shows a
            // toast.
            if (pageNum == 1) {
                PLToast.show(this, "没有短视频哟~");
            }
        }
    }

    private ViewGuideLottie mViewGuideLottie;

    /**
     * Runs only while the guide preference is set. removeGuide clears it, so once dismissed the
     * guide does not return.
     */
    private void showGuide() {
        if (!GuidePreferences.isVideoShortSwipeTips()) return;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewGuideLottie = new ViewGuideLottie(this);
        layoutMain.addView(mViewGuideLottie, lp);
        mViewGuideLottie.setTips("上下滑动，看更多视频");
        mViewGuideLottie.setAnimation("guide_vertical_slide.json");
        mViewGuideLottie.setRepeatCount(-1);
        mViewGuideLottie.playAnimation();
        // The guide goes away on its own callback, on a tap, or through onBackPressed.
        mViewGuideLottie.setOnGuideListener(this::removeGuide);
        mViewGuideLottie.setOnClickListener(v -> removeGuide());
    }

    /**
     * Clears the field so onBackPressed stops treating back as a guide dismissal.
     */
    private void removeGuide() {
        layoutMain.removeView(mViewGuideLottie);
        mViewGuideLottie = null;
        GuidePreferences.unVideoShortSwipeTips();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only onStart clears the background flag, while both onPause and onStop set it. The
        // watchdog runs only between onStart and onStop.
        mListPlayerView.setOnBackground(false);
        if (mNetWatchDog != null) {
            mNetWatchDog.startWatch();
        }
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
        if (mNetWatchDog != null) {
            mNetWatchDog.stopWatch();
        }
    }

    @Override
    public void onBackPressed() {
        // With the guide showing, back closes the guide instead of the activity.
        if (mViewGuideLottie != null) {
            removeGuide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The player view is destroyed after super.onDestroy, last of all.
        super.onDestroy();
        mListPlayerView.destroy();
    }

    /**
     * Reached through MyNetChangeListener when the connection moves from Wi-Fi to mobile data.
     */
    private void onWifiTo4G() {
        PLToast.show(this, getString(R.string.alivc_operator_play));
    }

    private void on4GToWifi() {
    }

    private void onNetUnConnected() {
        PLToast.show(this, getString(R.string.alivc_player_net_unconnect));
    }

    private void onReNetConnected(boolean isReconnect) {
    }

    private void onNetDisconnected() {
    }

    /**
     * POSTING mode runs this on the posting thread. 1000 finishes the activity and 131 reloads
     * page 1 with a greeting. 132 retries payment with the adapter's current commodity, coupon and
     * pay choice. 1080 runs onPaySuccess, and 1081 alerts only when the data is the Integer -2.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        if (event.getEventId() == 1000) {
            finish();
        } else if (event.getEventId() == 131) {
            PLToast.showSimple(mContext, "尊敬的会员，欢迎您回来~");
            pageNum = 1;
            getDatas();
        } else if (event.getEventId() == 132) {
            // With no selected commodity, event 132 does nothing.
            if (mListPlayerView.getAdapter().getCurrentCommodity() != null) {
                currentBeanCommodity = mListPlayerView.getAdapter().getCurrentCommodity();
                if (mListPlayerView.getAdapter().isUseWxPay()) {
                    startPayWx(mListPlayerView.getAdapter().getCurrentCoupon());
                } else {
                    startPayAli(1, null, mListPlayerView.getAdapter().getCurrentCoupon());
                }
            }
        } else if (event.getEventId() == 1080) {
            onPaySuccess();
        } else if (event.getEventId() == 1081) {
            // -2: the user cancelled the WeChat payment
            if (event.getData() instanceof Integer && (Integer) event.getData() == -2) {
                UtilToast.showAlert("已取消支付");
            }
        }
    }
    
    /**
     * The weak reference keeps the watchdog from holding a finished activity. Once it is
     * collected, callbacks are dropped.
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
     * Refresh always reloads page 1. Load-more sends no request once mHasNextPage is false, so
     * paging stops after the last page.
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
            if (activity != null && activity.mHasNextPage) {
                activity.pageNum++;
                activity.getDatas();
            }
        }
    }

    private NetWatchdog mNetWatchDog;
    private AliyunListPlayerView mListPlayerView;
    private AppCompatImageButton mBackImageView;
    private FrameLayout layoutMain;

    /**
     * With the test-pay preference on, a successful order counts as paid and WeChat is never
     * called. If WeChat is absent or its supported API level is below the threshold, the same
     * coupon goes to Alipay. The loading dialog is shown again there because it was just
     * dismissed.
     */
    private void startPayWx(BeanCoupon coupon) {
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String taskCode) throws HttpException {
                return ApiPay.getPayAction(1, currentBeanCommodity, "", TAG, coupon, WXPayResponse.class);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                PLDialogLoadTxt.dismiss(mContext);
                WXPayResponse wxPayResponse = (WXPayResponse) result;
                if (wxPayResponse.isSucc()) {
                    if (BaseDefaultPreferences.isTestPay()) {
                        onPaySuccess();
                    } else {
                        if (wxPayResponse.getData().isDataEffective()) {
                            // The order time is stored only when WeChat will actually be called,
                            // after the data check.
                            UserPreferences.setOrderPreTime();

                            final BeanWXPayAction beanWXPayAction = wxPayResponse.getData();
                            IWXAPI api = WXAPIFactory.createWXAPI(App.getContext(), beanWXPayAction.getAppid());
                            api.registerApp(beanWXPayAction.getAppid());
                            // 判断是否安装微信
                            if (!api.isWXAppInstalled()) {
                                PLDialogLoadTxt.show(mContext);
                                startPayAli(1, null, coupon);
                                return;
                            }
                            // 调起支付 发送请求 判断支持微信支付
                            if (api.getWXAppSupportAPI() < 570425345) {
                                PLDialogLoadTxt.show(mContext);
                                startPayAli(1, null, coupon);
                                return;
                            }

                            PayReq req = new PayReq();
                            req.appId = beanWXPayAction.getAppid();
                            req.partnerId = beanWXPayAction.getPartnerid();// 商户号
                            req.prepayId = beanWXPayAction.getPrepayid();// 预支付交易会话ID
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = beanWXPayAction.getNoncestr();// 随机字符串
                            req.timeStamp = beanWXPayAction.getTimestamp();// 时间戳
                            req.sign = beanWXPayAction.getSign();
                            // sendReq only hands the request to WeChat; this method never sees the
                            // payment outcome.
                            api.sendReq(req);    // 微信开始支付
                        } else {
                            UtilToast.showErr("下单失败，请咨询客服");
                        }
                    }
                } else {
                    UtilToast.showAlert(wxPayResponse.getErrInfo());
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    /**
     * payAction is also the request code. Code 1 fetches an order string (pay type 2), and code 2
     * runs Alipay's blocking payV2 with that string in doInBackground. The coupon matters only in
     * step 1, since the order string already includes it.
     */
    private void startPayAli(final int payAction, final String mAliPayInfo, BeanCoupon coupon) {
        AsyncTaskManager.getInstance(mContext).request(payAction, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String taskCode) throws HttpException {
                if (requestCode == 1) {
                    return ApiPay.getPayAction(2, currentBeanCommodity, "", TAG, coupon, DataStringResponse.class);
                } else if (requestCode == 2) {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(mContext);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(mAliPayInfo, true);
                    NLog.i("msp", result.toString());
                    return result;
                }
                // Any other request code yields a null result.
                return null;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int requestCode, Object result) {
                if (requestCode == 1) {
                    PLDialogLoadTxt.dismiss(mContext);
                    DataStringResponse aliPayInfo = (DataStringResponse) result;
                    if (aliPayInfo.isSucc()) {
                        if (BaseDefaultPreferences.isTestPay()) {
                            onPaySuccess();
                        } else {
                            UserPreferences.setOrderPreTime();
                            // Second step: runs this method again with code 2 and the server's
                            // order string.
                            startPayAli(2, aliPayInfo.getData(), null);
                        }
                    } else {
                        UtilToast.showAlert(aliPayInfo.getErrInfo());
                    }
                } else if (requestCode == 2) {
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) result);

                    String resultInfo = aliPayResult.getResultStatus();
                    // 判断resultInfo 是否为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        onPaySuccess();
                    } else {
                        // Any other status shows the SDK memo after the failure text.
                        UtilToast.showAlert("支付失败\n" + aliPayResult.getMemo());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    /**
     * Needs currentBeanCommodity set by a pay path or event 132, since it is read first.
     * Membership is saved and DataSynEvent 120 is posted before the mContext check. Closing the
     * dialog reloads page 1, and setData then gets the new isNiuBi value.
     */
    public void onPaySuccess() {
        UserPreferences.setNiuBi(DefaultPreferences.getUserId(),
                currentBeanCommodity.getEffectiveTime(),
                currentBeanCommodity.getVipType());
        EventBus.getDefault().post(new DataSynEvent(120));

        if (mContext == null) return;
        PLDialogTipsSucc pldts = new PLDialogTipsSucc(mContext, "会员开通成功", "有效期至：" + currentBeanCommodity.getEffectiveTime_str2());
        pldts.setOnDismissListener(dialog -> {
            pageNum = 1;
            getDatas();
        });
        pldts.show();
    }

}
