/*
 * Shows a dialog-styled login activity whose main path is WeChat sign-in, with an SMS button that
 * is hidden in the JKSKL layout until the title is long-pressed. The WeChat button does nothing
 * until the terms box is ticked, tracked in isCheckProtocol. After that, a tap registers a
 * listener on the shared WeixinBindController and starts authorization. The result comes back as
 * sync events: one carries an auth code, which is passed back to the controller, and the other
 * reports failure. The controller's listener then saves the user, posts one of two sync events and
 * closes the activity.
 */
package com.jk.module.base.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.controller.WeixinBindController;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.BeanUserNiubi;
import com.jk.module.library.model.BeanWXUser;
import com.jk.module.library.model.EnumFlavor;
import com.jk.module.library.ui.web.WebActivity;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;

public class LoginWeixinDialog extends BaseActivity implements View.OnClickListener {
    private View btn_login_wx;
    private ImageView img_check_protocol;
    private View tv_check_tips;
    /**
     * Starts false on every launch. The terms-area tap toggles it, and the terms, privacy and tip
     * taps only set it to true.
     */
    boolean isCheckProtocol = false;

    /**
     * Default launch: fixed description text with the close button hidden.
     */
    public static void start() {
        start("查看全部技巧讲解", true);
    }

    /**
     * Started from the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required.
     */
    public static void start(String content, boolean isHideClose) {
        Intent intent = new Intent(BaseApp.getContext(), LoginWeixinDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("desc", content);
        intent.putExtra("isHideClose", isHideClose);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The JKSKL layout is pinned to the bottom of the screen at full screen width; the other
        // layout keeps the window's default size.
        boolean isJKSKL = BaseApp.isJKSKL();
        if (isJKSKL) {
            setContentView(R.layout.login_weixin_dialog_jkskl);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            //宽度为屏幕宽度
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
        } else {
            setContentView(R.layout.login_weixin_dialog);
        }

        // A transparent window background lets the layout's own shape show as the dialog.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        String desc = getIntent().getStringExtra("desc");
        ((TextView) findViewById(R.id.tv_title_tips)).setText(desc);
        // With no extra, the close button is treated as hidden.
        boolean isHideClose = getIntent().getBooleanExtra("isHideClose", true);

        btn_login_wx = findViewById(R.id.btn_login_wx);
        img_check_protocol = (ImageView) findViewById(R.id.img_check_protocol);
        tv_check_tips = findViewById(R.id.tv_check_tips);
        View btn_login_sms = findViewById(R.id.btn_login_sms);
        if (BaseApp.isJKSKL()) {
            findViewById(R.id.line).setVisibility(View.INVISIBLE);
            // isJKSKL is always true inside this branch, so the SMS button becomes INVISIBLE.
            btn_login_sms.setVisibility(isJKSKL ? View.INVISIBLE : View.GONE);
        } else {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            btn_login_sms.setVisibility(View.VISIBLE);
        }
        btn_login_wx.setOnClickListener(this);
        btn_login_sms.setOnClickListener(this);
        findViewById(R.id.btn_protocol).setOnClickListener(this);
        findViewById(R.id.btn_private).setOnClickListener(this);
        findViewById(R.id.layout_protocol).setOnClickListener(this);
        tv_check_tips.setOnClickListener(this);


        AppCompatImageButton btn_close = ((AppCompatImageButton) findViewById(R.id.btn_close));
        btn_close.setOnClickListener(this);
        // The close button is hidden only when isHideClose is set and the layout is not JKSKL, so
        // the JKSKL layout always shows it.
        btn_close.setVisibility(isHideClose && !isJKSKL ? View.GONE : View.VISIBLE);

        // When the SMS entry starts hidden, a long press on the title reveals it; returning false
        // leaves the long click unconsumed.
        if (btn_login_sms.getVisibility() != View.VISIBLE) {
            findViewById(R.id.tv_title).setOnLongClickListener(v -> {
                findViewById(R.id.line).setVisibility(View.VISIBLE);
                btn_login_sms.setVisibility(View.VISIBLE);
                return false;
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login_sms) {
            CommLayoutActivityBase.start(EnumLayoutType.LOGIN_SMS, "");
            // The dialog closes once the SMS login screen is opened.
            finish();
        } else if (v.getId() == R.id.btn_login_wx) {
            // Without the terms box ticked, the box shakes, the phone vibrates and the tip shows
            // for 2 seconds, then turns GONE.
            if (isCheckProtocol == false) {
                Common.shakeView(img_check_protocol);
                Common.vibrate(50L);
                tv_check_tips.setVisibility(View.VISIBLE);
                new Handler(Looper.myLooper()).postDelayed(() ->
                        tv_check_tips.setVisibility(View.GONE), 2000);

                return;
            }
            PLDialogLoadTxt.show(mContext);
            // The controller is a singleton, so each tap replaces its listener with one tied to
            // this activity before authorization starts.
            WeixinBindController controller = WeixinBindController.getInstance();
            controller.setOptType(1);
            controller.setWeixinBindListener(new WeixinBindController.IWeixinBindChangeListener() {
                @Override
                public void onError(String errMsg) {
                    // The UI work is wrapped in runOnUiThread, so the callback may arrive on a
                    // worker thread.
                    runOnUiThread(() -> {
                        PLDialogLoadTxt.dismiss(mContext);
                        PLToast.showAlert(mContext, errMsg);
                    });
                }

                @Override
                public void onCallBack(BeanWXUser beanWXUser, BeanUserInfo beanUserInfo
                        , ArrayList<BeanUserNiubi> arrUserNiubi, String toastMessage) {
                    // A non-empty toast message means no login happened: the dialog is dismissed
                    // and nothing is stored.
                    if (!TextUtils.isEmpty(toastMessage)) {
                        runOnUiThread(() -> {
                            PLDialogLoadTxt.dismiss(mContext);
                            PLToast.showAlert(mContext, toastMessage);
                        });
                        return;
                    }
                    // The user data is stored before isNiuBi() is read, so the choice of event id
                    // reflects this login.
                    DefaultPreferences.setUserId(beanUserInfo.getId_());
                    UserPreferences.setNiuBi(beanUserInfo.getId_(), arrUserNiubi);
                    UserPreferences.setUserInfo(beanUserInfo);
                    DefaultPreferences.setVoluntarilyLogout(false);

                    PLDialogLoadTxt.dismiss(mContext);
                    PLToast.showSucc(mContext, "登录成功");
                    if(UserPreferences.isNiuBi()) {
                        DataSynEvent.send(131, beanWXUser);
                    }else {
                        DataSynEvent.send(132, beanWXUser);
                    }
                    finish();
                }
            });
            // Authorization finishes asynchronously; its outcome arrives as the events handled in
            // onMessageEventPosting.
            controller.authorizeWeChat();

        } else if (v.getId() == R.id.layout_protocol) {
            if (isCheckProtocol) {
                img_check_protocol.setImageResource(R.mipmap.ic_answer_empty);
                // Alpha 0.65 only shows the button as inactive; isCheckProtocol, not the alpha, is
                // what the login tap checks.
                btn_login_wx.setAlpha(0.65F);
                isCheckProtocol = false;
            } else {
                img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
                btn_login_wx.setAlpha(1.0F);
                isCheckProtocol = true;
            }
        } else if (v.getId() == R.id.btn_protocol) {
            WebActivity.start(JKUtils.getUrlProtocol());
            if (!EnumFlavor.isHuawei()) {
                isCheckProtocol = true;
                img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
                btn_login_wx.setAlpha(1.0F);
            }
        } else if (v.getId() == R.id.btn_private) {
            WebActivity.start(JKUtils.getUrlPrivacy());
            if (!EnumFlavor.isHuawei()) {
                isCheckProtocol = true;
                img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
                btn_login_wx.setAlpha(1.0F);
            }
        } else if (v.getId() == R.id.tv_check_tips) {
            isCheckProtocol = true;
            img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
            btn_login_wx.setAlpha(1.0F);
        } else if (v.getId() == R.id.btn_close) {
            // The close time is recorded before finishing.
            UserPreferences.setLoginCloseTime();
            finish();
        }
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent baseEvent) {
        super.onMessageEventPosting(baseEvent);
        // Event 1083 ends the attempt with an error toast. Event 1082 carries the auth code as a
        // String, which the controller exchanges, and that triggers the listener set in onClick.
        if (baseEvent.getEventId() == 1083) {
            PLDialogLoadTxt.dismiss(mContext);
            PLToast.showErr(mContext, "微信授权失败");
        } else if (baseEvent.getEventId() == 1082) {
            String code = (String) baseEvent.getData();
            WeixinBindController.getInstance().getUserInfoByAuthCode(code);
        }
    }

}
