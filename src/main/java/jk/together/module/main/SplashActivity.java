/*
 * Launch screen that first settles consent to the privacy protocol, then starts the app. Consent
 * stored earlier, or a stored user id, leads straight to start; otherwise ProtocolDialog is shown.
 * start waits 800 ms, or 3000 ms while a splash ad image is shown, and jumpToMain then opens the
 * city picker or MainActivity and finishes. The consent path loads static parameters, initializes
 * JPush, uploads device info, and reaches jumpToMain whether the upload succeeds or fails.
 */
package jk.together.module.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import cn.jpush.android.api.JPushInterface;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.YqjkUtil;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.uploadDeviceResponse;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.BeanUserAdvertising;
import com.jk.module.library.model.BeanUserInfo;

import jk.together.App;
import jk.together.R;
import jk.together.controller.SendApiController;
import jk.together.jpush.TagAliasOperatorHelper;
import jk.together.module.login.ProtocolDialog;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

/**
 * 启动页面
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        // A user with a stored id is treated as having agreed, and the flag is saved so later
        // launches take the first branch.
        if (DefaultPreferences.isAgreeProtocol()) {
            //同意过政策，初始化数据部分
            start();
        } else if (TextUtils.isEmpty(DefaultPreferences.getUserId())) {
            //没有用户信息，弹出隐私弹窗
            showProtocolDialog(false);
        } else {
            //有用户id，直接开始初始化
            DefaultPreferences.setAgreeProtocol(true);
            start();
        }
    }

    private void start() {
        //静态参数
        SendApiController.getInstance().init();

        //开启启动页面配置
        if (UserPreferences.isNiuBi() || UserPreferences.isCreateTimeWithin12Hour()) {
            //牛逼会员及12小时内的新用户不展示启动广告
            new Handler(Looper.getMainLooper()).postDelayed(this::jumpToMain, 800);
        } else {
            //用户信息有无禁用启动广告
            BeanUserAdvertising advertising = (BeanUserAdvertising) ACache.getInstanceUser().getAsObject("FeedbackReplyExtraBtn" + YqjkUtil.FeedBackExtraBtn.disableAdvertising.getKey());
            if (null != advertising && advertising.isDisableSplash()) {
                NLog.d(TAG, "用户是否禁用广告 >>>> " + advertising);
                new Handler(Looper.getMainLooper()).postDelayed(this::jumpToMain, 800);
                return;
            }
            //开屏广告图地址
            String sUrl = BeanStaticParam.getSplashAdImageUrl();
            // setContentView is called only when an ad URL exists, so the shorter paths never set
            // a layout.
            if (TextUtils.isEmpty(sUrl)) {
                new Handler(Looper.getMainLooper()).postDelayed(this::jumpToMain, 800);
                return;
            }
            setContentView(R.layout.activity_splash);
            GlideUtil.show((AppCompatImageView) findViewById(R.id.splash_container), sUrl, R.mipmap.bg_splash);
            // The longer delay gives the ad image time on screen; the bg_splash image is passed to
            // GlideUtil along with the URL.
            new Handler(Looper.getMainLooper()).postDelayed(this::jumpToMain, 3000);
        }
    }

    /**
     * 初始化后续的主页面，未初始化先选择城市
     */
    private void jumpToMain() {
        // Delayed runnables and the second call on the consent path can arrive after finish, and
        // this check makes them return.
        if (isFinishing()) return;
        // An empty city on the first launch opens the picker and clears the first-launch flag; an
        // empty city later, or any chosen city, opens MainActivity; every path finishes this
        // activity.
        if (TextUtils.isEmpty(LearnPreferences.getCityChoose())) {
            //没有缓存，先初始化选择
            if (DefaultPreferences.isFirstInitChooseCity()) {
                //第一次初始化，跳选择市页面
                DefaultPreferences.setFirstInitChooseCity(false);
                InitPickActivity.start(InitPickActivity.TYPE_INIT);
            } else {
                //非第一次初始化，直接进入主页面
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            //有地区，直接进入主页面
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * 显示声明弹窗
     */
    private void showProtocolDialog(boolean isShowSimple) {
        final ProtocolDialog dialog = new ProtocolDialog(this);
        // The first cancel re-shows the dialog in simple form; a cancel on the simple form closes
        // the app's launch screen.
        dialog.setOnClickCancel(v -> {
            if (dialog.isShowSimple()) finish();
            else showProtocolDialog(true);
        });
        dialog.setOnClickConfirm(v -> {
            // Agreement is saved before initialization so the next launch goes straight to start.
            DefaultPreferences.setAgreeProtocol(true);
            agreeOkAndInit();
        });
        dialog.show(isShowSimple);
    }

    private void agreeOkAndInit() {
        //获取静态参数
        SendApiController.getInstance().getStaticParam();
        //初始化极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // Push delivery is limited to hours 8 to 23.
        JPushInterface.setPushTime(getApplicationContext(), null, 8, 23);//推送时段
        //若有用户id设置极光别名
        String sUserId = DefaultPreferences.getUserId();
        // With a stored id, the alias is set and the app moves on at once; the device upload below
        // still runs, and its later jumpToMain call returns at the isFinishing check.
        if (!TextUtils.isEmpty(sUserId)) {
            TagAliasOperatorHelper.getInstance().setAlias(App.getContext(), sUserId);
            jumpToMain();
        }

        //上传设备信息，获取用户信息
        AsyncTaskManager.getInstance(App.getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int i, String s) throws HttpException {
                return ApiBase.uploadDevice();
            }

            @Override
            public void onSuccess(int i, Object o) {
                uploadDeviceResponse response = (uploadDeviceResponse) o;
                if (response.isSucc()) {
                    BeanUserInfo info = response.getData();
                    DefaultPreferences.setUserId(info.getId_());
                    UserPreferences.setUserInfo(info);
                    //设置别名
                    TagAliasOperatorHelper.getInstance().setAlias(App.getContext(), info.getId_());
                }
                jumpToMain();
            }

            @Override
            public void onFailure(int i, int i1, Object o) {
                jumpToMain();
            }
        });
    }
}
