/*
 * Binds a phone number to the account through an SMS code. A click on btn_send validates the
 * number, stores it in _param_phone and issues request code API_GET_SMS_CODE. A click on btn_bind
 * validates number and code and issues API_BIND_PHONE. doInBackground maps each code to its API
 * call using those fields, and onSuccess and onFailure update the UI for the same code. A sent
 * code starts a 60-step Chronometer countdown that hides btn_send, and a successful bind saves the
 * number, broadcasts it through DataSynEvent and finishes the activity.
 */
package com.jk.module.base.module.login;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Chronometer;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.ClearWriteEditText;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetVerifyMsgResponse;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

/**
 * 绑定手机号码
 */

public class LoginBindPhoneDialog extends BaseActivity implements View.OnClickListener {

    private ClearWriteEditText et_input_phone;
    private AppCompatEditText et_input_code;
    private AppCompatButton btn_send;
    private View progress;
    private String _param_phone;
    private String _param_sms_code;

    /**
     * Request codes that tell the two calls apart in doInBackground, onSuccess and onFailure.
     */
    private final int API_GET_SMS_CODE = 18;
    private final int API_BIND_PHONE = 28;
    private Chronometer mDownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_phone_dialog);
        // Replaces the window's default background with a transparent one, so only the layout's
        // own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        et_input_phone = findViewById(R.id.et_input_phone);
        et_input_code = findViewById(R.id.et_input_code);
        btn_send = findViewById(R.id.btn_send);
        progress = findViewById(R.id.progress);
        mDownTime = findViewById(R.id.mDownTime);

        et_input_phone.setFocusable(true);
        et_input_phone.requestFocus();

        findViewById(R.id.btn_bind).setOnClickListener(this);
        btn_send.setOnClickListener(this);

        // Autofill is switched off for both inputs and their children from API 26, the level that
        // has setImportantForAutofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            et_input_phone.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            et_input_code.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Turns the send text green once 11 or more characters are typed; this is a colour
                // hint only, and the click handler still validates with isMobileNO.
                if (s.length() >= 11) {
                    btn_send.setTextColor(getResources().getColor(R.color.colorGreen, null));
                } else {
                    btn_send.setTextColor(getResources().getColor(R.color.text_aaa, null));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Each tick lowers downTimeSec and shows it in place of btn_send; once it is 0, the next
        // tick stops the timer and brings the button back as 重新获取. Starting from 60, the label
        // runs from 59 down to 0 before the button returns.
        mDownTime.setOnChronometerTickListener(chronometer -> {
            if (downTimeSec == 0) {
                chronometer.stop();
                btn_send.setEnabled(true);
                btn_send.setText("重新获取");
                btn_send.setTextColor(getResources().getColor(R.color.colorGreen, null));
                btn_send.setVisibility(View.VISIBLE);
                mDownTime.setVisibility(View.GONE);
            } else {
                downTimeSec--;
                btn_send.setVisibility(View.INVISIBLE);
                chronometer.setText("请等候(" + downTimeSec + ")");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_send) {
            Editable phone = et_input_phone.getText();
            if (phone == null || TextUtils.isEmpty(phone.toString().trim())) {
                Common.shakeView(et_input_phone);
                PLToast.showAlert(mContext, "请输入手机号码");
                return;
            }

            if (!Common.isMobileNO(phone.toString().trim())) {
                Common.shakeView(et_input_phone);
                PLToast.showAlert(mContext, "无效的手机号码");
                return;
            }
            // The button is disabled and blanked while the progress view shows, so it cannot be
            // pressed again until onSuccess or onFailure re-enables it.
            progress.setVisibility(View.VISIBLE);
            btn_send.setEnabled(false);
            btn_send.setText("");
            btn_send.setTextColor(getResources().getColor(R.color.text_aaa, null));

            // The phone must be stored before request, because doInBackground reads this field and
            // not the input view.
            _param_phone = phone.toString().trim();
            request(API_GET_SMS_CODE);
        } else if (i == R.id.btn_bind) {
            Editable e = et_input_phone.getText();
            if (e == null || TextUtils.isEmpty(e.toString().trim())) {
                Common.shakeView(et_input_phone);
                PLToast.showAlert(mContext, "请输入手机号码");
                return;
            }
            if (!Common.isMobileNO(e.toString().trim())) {
                Common.shakeView(et_input_phone);
                PLToast.showAlert(mContext, "无效的手机号码");
                return;
            }

            Editable code = et_input_code.getText();
            if (code == null || TextUtils.isEmpty(code.toString().trim())) {
                PLToast.showAlert(mContext, "请输入短信验证码");
                return;
            }
            // Only an upper bound of 6 characters is checked; shorter non-empty codes are sent to
            // the server as they are.
            if (code.toString().trim().length() > 6) {
                PLToast.showAlert(mContext, "无效的短信验证码");
                return;
            }
            _param_phone = e.toString().trim();
            _param_sms_code = code.toString().trim();
            // This loading dialog is dismissed in onSuccess when the bind result arrives.
            PLDialogLoadTxt.show(mContext, "请稍候...", false);
            request(API_BIND_PHONE);
        }
    }

    /**
     * Runs the API call for the given request code with the values captured in onClick; any other
     * code falls through to the base implementation.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == API_GET_SMS_CODE)
            return ApiAliyun.sendVerifyMsg(_param_phone, 1);
        if (requestCode == API_BIND_PHONE)
            return ApiBase.bindPhone(_param_phone, _param_sms_code);
        return super.doInBackground(requestCode, id);
    }

    /**
     * Countdown remaining, shared by onSuccess, which resets it to 60, and the Chronometer tick
     * listener, which decrements it.
     */
    private int downTimeSec = 60;

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == API_GET_SMS_CODE) {
            progress.setVisibility(View.GONE);
            GetVerifyMsgResponse res = (GetVerifyMsgResponse) result;
            if (res.isSucc()) {
                // Reset before start so that a resend after a finished countdown runs the full 60
                // steps again; the old code is then cleared and the code field focused for the new
                // one.
                downTimeSec = 60;
                mDownTime.setVisibility(View.VISIBLE);
                mDownTime.start();
                _param_sms_code = "";
                et_input_code.setText("");
                et_input_code.setFocusable(true);
                et_input_code.requestFocus();
                // Only builds with BuildConfig.Dev show the server's message text.
                if (BuildConfig.Dev) PLToast.showSucc(mContext, res.getData().getMessage());
            } else {
                // When the send is rejected, the button is re-enabled as 重新获取 and the error is
                // shown; no countdown starts.
                btn_send.setEnabled(true);
                btn_send.setText("重新获取");
                btn_send.setTextColor(getResources().getColor(R.color.colorGreen, null));
                PLToast.showErr(mContext, res.getErrInfo());
            }
        } else if (requestCode == API_BIND_PHONE) {
            PLDialogLoadTxt.dismiss(mContext);
            BaseResponse res = (BaseResponse) result;
            if (res.isSucc()) {
                // The number is saved locally and sent with event code 133 before the activity
                // finishes.
                UserPreferences.setPhone(_param_phone);
                // 通知手机号已绑定
                DataSynEvent.send(133, _param_phone);
                finish();
            } else {
                PLToast.showAlert(mContext, res.getErrInfo());
            }
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int code, Object result) {
        // Only the SMS request restores its button here; every failure is also passed on to the
        // base class.
        if (requestCode == API_GET_SMS_CODE) {
            progress.setVisibility(View.GONE);
            btn_send.setEnabled(true);
            btn_send.setText("重新获取");
            btn_send.setTextColor(getResources().getColor(R.color.colorGreen, null));
        }
        super.onFailure(requestCode, code, result);
    }
}
