/*
 * An activity shown as a dialog that offers WeChat login, a switch to SMS login, and links to the
 * protocol pages. Agreement lives in the isCheckProtocol boolean; the button alpha only shows it.
 * For WeChat, onClick registers a listener on the WeixinBindController singleton and calls
 * authorizeWeChat. Event 1082 then passes a code to getUserInfoByAuthCode, and event 1083 reports
 * failure. When the listener returns a user id, request(API_USER_INFO) fetches and stores the
 * profile as the SMS fragment does, then closes the dialog.
 */
package jk.together.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.UserInfoResponse;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.BeanWXUser;
import com.welrotro.pldialog.PLDialogLoadTxt;

import jk.together.App;
import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.controller.WeixinBindController;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.module.web.WebActivity;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录弹出框，微信授权登录
 */
public class LoginWeixinDialog extends BaseActivity implements View.OnClickListener {
    /**
     * Request id shared by doInBackground and onSuccess.
     */
    private final int API_USER_INFO = 180;
    private String _param_userId;
    private View btn_login_wx, tv_check_tips, layout_protocol;
    private ImageView img_check_protocol;
    /**
     * True also when the protocol row is hidden, so the WeChat button then needs no agreement.
     */
    boolean isCheckProtocol;

    /**
     * Uses a default title and hides the close button.
     */
    public static void start() {
        start("查看全部技巧讲解", true);
    }

    /**
     * Started from the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is needed; onCreate reads the two extras.
     */
    public static void start(String title, boolean isHideClose) {
        Intent intent = new Intent(App.getContext(), LoginWeixinDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("desc", title);
        intent.putExtra("isHideClose", isHideClose);
        App.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_weixin_dialog);

        // A transparent window background lets only the layout's content show over the screen
        // beneath.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        String desc = getIntent().getStringExtra("desc");
        TextView tvDesc = findViewById(R.id.tv_title_tips);
        tvDesc.setText(desc);

        // A missing extra defaults to true, which hides the close button.
        boolean isHideClose = getIntent().getBooleanExtra("isHideClose", true);

        layout_protocol = findViewById(R.id.layout_protocol);
        btn_login_wx = findViewById(R.id.btn_login_wx);
        img_check_protocol = findViewById(R.id.img_check_protocol);
        tv_check_tips = findViewById(R.id.tv_check_tips);

        btn_login_wx.setOnClickListener(this);
        findViewById(R.id.btn_login_sms).setOnClickListener(this);
        findViewById(R.id.btn_protocol).setOnClickListener(this);
        findViewById(R.id.btn_private).setOnClickListener(this);
        layout_protocol.setOnClickListener(this);
        tv_check_tips.setOnClickListener(this);
        AppCompatImageButton ivClose = findViewById(R.id.btn_close);
        ivClose.setOnClickListener(this);
        ivClose.setVisibility(isHideClose ? View.GONE : View.VISIBLE);
        // A hidden protocol row counts as agreed; otherwise the agreement state comes from
        // BeanStaticParam.isProtocolCheck, with alpha 0.65 marking not agreed.
        if (BeanStaticParam.isProtocolHide()) {
            isCheckProtocol = true;
            layout_protocol.setVisibility(View.GONE);
        } else {
            if (BeanStaticParam.isProtocolCheck()) {
                isCheckProtocol = true;
                img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
                btn_login_wx.setAlpha(1f);
            } else {
                isCheckProtocol = false;
                img_check_protocol.setImageResource(R.mipmap.ic_answer_empty);
                btn_login_wx.setAlpha(0.65f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hands over to the SMS login screen in CommLayoutActivity and closes this dialog.
        if (v.getId() == R.id.btn_login_sms) {
            CommLayoutActivity.start(EnumLayoutType.LOGIN_SMS, "");
            finish();
        } else if (v.getId() == R.id.btn_login_wx) {
            // Blocks login only when not agreed and the row is visible; the tip hides again after
            // 2000 ms through a handler on the current looper.
            if (!isCheckProtocol && layout_protocol.getVisibility() == View.VISIBLE) {
                Common.shakeView(img_check_protocol);
                tv_check_tips.setVisibility(View.VISIBLE);
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(() -> tv_check_tips.setVisibility(View.GONE), 2000);
                return;
            }

            // Dismissed by the error callbacks, by event 1083, or by the user-info response.
            PLDialogLoadTxt.show(mContext);

            // The singleton's opt type and listener are set before authorizeWeChat so they are in
            // place when authorization starts.
            WeixinBindController.getInstance().setOptType(1);
            WeixinBindController.getInstance().setWeixinBindListener(new WeixinBindController.IWeixinBindChangeListener() {
                @Override
                public void onError(String msg) {
                    // UI work is posted with runOnUiThread so the callback can arrive on any
                    // thread.
                    runOnUiThread(() -> {
                        PLDialogLoadTxt.dismiss(mContext);
                        UtilToast.showAlert(msg);
                    });
                }

                @Override
                public void onCallBack(BeanWXUser beanWXUser, String result, String errInfo) {
                    // A non-empty errInfo means failure; otherwise result is taken as the user id.
                    if (!TextUtils.isEmpty(errInfo)) {
                        runOnUiThread(() -> {
                            PLDialogLoadTxt.dismiss(mContext);
                            UtilToast.showAlert(errInfo);
                        });
                    } else {
                        _param_userId = result;
                        request(API_USER_INFO);
                    }
                }
            });
            WeixinBindController.getInstance().authorizeWeChat();
        } else if (v.getId() == R.id.layout_protocol) {
            // Toggles the flag, the icon and the alpha together.
            if (isCheckProtocol) {
                img_check_protocol.setImageResource(R.mipmap.ic_answer_empty);
                btn_login_wx.setAlpha(0.65f);
                isCheckProtocol = false;
            } else {
                img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
                btn_login_wx.setAlpha(1f);
                isCheckProtocol = true;
            }
        } else if (v.getId() == R.id.btn_protocol) {
            // Opening either protocol page counts as agreement.
            WebActivity.start(BaseAction.getOSSPath() + "jk/html/protocol.html", false);

            isCheckProtocol = true;
            img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
            btn_login_wx.setAlpha(1f);
        } else if (v.getId() == R.id.btn_private) {
            WebActivity.start(BaseAction.getOSSPath() + "jk/html/privacy.html", false);

            isCheckProtocol = true;
            img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
            btn_login_wx.setAlpha(1f);
        } else if (v.getId() == R.id.tv_check_tips) {
            isCheckProtocol = true;
            img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
            btn_login_wx.setAlpha(1f);
        } else if (v.getId() == R.id.btn_close) {

            //记录关闭时间
            UserPreferences.setLoginCloseTime();

            finish();
        }
    }

    @Override
    public Object doInBackground(int what, String action) throws HttpException {
        // Only the user-info request is handled here; other ids go to the base class.
        if (what == API_USER_INFO)
            return ApiBase.getUserInfo(_param_userId);
        return super.doInBackground(what, action);
    }

    @Override
    public void onSuccess(int method, Object obj) {
        // Stores the same preferences and posts the same events as the SMS fragment, then finishes
        // this dialog instead of a host activity.
        if (method == API_USER_INFO) {
            UserInfoResponse getResponse = (UserInfoResponse) obj;

            if (getResponse.isSucc()) {
                BeanUserInfo userInfo = getResponse.getData().getUserInfo();
                DefaultPreferences.setUserId(userInfo.getId_());
                UserPreferences.setNiuBi(userInfo.getId_(), getResponse.getData().getUserNiubi());
                UserPreferences.setUserInfo(userInfo);

                PLDialogLoadTxt.dismiss(mContext);
                UtilToast.showSucc("登录成功");

                if (UserPreferences.isNiuBi()) {
                    EventBus.getDefault().post(new DataSynEvent(131));
                } else {
                    EventBus.getDefault().post(new DataSynEvent(132));
                }

                finish();
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                UtilToast.showErr(getResponse.getErrInfo());
            }
        }
        super.onSuccess(method, obj);
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        super.onMessageEventPosting(event);
        if (event.getEventId() == 1083) {
            runOnUiThread(() -> PLDialogLoadTxt.dismiss(mContext));
            UtilToast.showErr("微信授权失败：" + event.getData());
        } else if (event.getEventId() == 1082) {
            String code = (String) event.getData();
            WeixinBindController.getInstance().getUserInfoByAuthCode(code);
        }
    }
}
