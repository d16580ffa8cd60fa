/*
 * An activity that binds a phone number by sending an SMS code and then submitting phone and code.
 * Clicks validate the input, store phone and smsCode in fields, and call request with one of two
 * ids. doInBackground, onSuccess and onFailure each branch on the same ids. A successful send
 * starts a chronometer countdown that keeps the send button hidden until it ends. A successful
 * bind saves the phone, returns it to the caller with RESULT_OK and finishes.
 */
package jk.together.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Chronometer;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.ClearWriteEditText;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetVerifyMsgResponse;
import com.welrotro.pldialog.PLDialogLoadTxt;

import jk.together.R;
import jk.together.storage.UserPreferences;

public class LoginBindPhoneDialog extends BaseActivity implements View.OnClickListener {
    private ClearWriteEditText et_input_phone;
    private AppCompatEditText et_input_code;
    private AppCompatButton btn_send;

    private Chronometer mDownTime;

    private View progress;

    /**
     * Both are written in onClick just before request and read by doInBackground, so they must be
     * set before the request starts.
     */
    private String phone;
    private String smsCode;

    /**
     * These ids pick the branches in doInBackground, onSuccess and onFailure; any other id falls
     * through to the superclass.
     */
    private final int API_GET_SMS_CODE = 18;
    private final int API_BIND_PHONE = 28;
    /**
     * Reset to 60 on each successful send and lowered by one on each chronometer tick.
     */
    private int downTimeSec = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_bind_phone_dialog);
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

        // The autofill setting exists only from API 26, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            et_input_phone.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            et_input_code.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching 11 characters only recolours the send button as a hint; real validation
                // happens on click.
                if (s.length() >= 11) {
                    btn_send.setTextColor(getResources().getColor(R.color.colorGreen));
                } else {
                    btn_send.setTextColor(getResources().getColor(R.color.text_aaa));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each tick lowers the counter and shows it, so the text counts down to 0; the tick after
        // that stops the chronometer and brings the send button back.
        mDownTime.setOnChronometerTickListener(chronometer -> {
            if (downTimeSec == 0) {
                chronometer.stop();

                btn_send.setEnabled(true);
                btn_send.setText("重新获取");
                btn_send.setTextColor(getResources().getColor(R.color.colorGreen));
                btn_send.setVisibility(View.VISIBLE);
                mDownTime.setVisibility(View.GONE);
            } else {
                downTimeSec--;
                // INVISIBLE keeps the button's space in the layout while the countdown text is
                // shown.
                btn_send.setVisibility(View.INVISIBLE);
                chronometer.setText("请等候(" + downTimeSec + ")");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int nId = v.getId();

        if (nId == R.id.btn_send) {
            phone = et_input_phone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Common.shakeView(et_input_phone);
                UtilToast.showAlert("请输入手机号码");
                return;
            }

            if (!Common.isMobileNO(phone)) {
                Common.shakeView(et_input_phone);
                UtilToast.showAlert("无效的手机号码");
                return;
            }

            // While the request runs, the button is disabled and blank; the failure paths
            // re-enable it, and on success the countdown does.
            progress.setVisibility(View.VISIBLE);
            btn_send.setEnabled(false);
            btn_send.setText("");
            btn_send.setTextColor(getResources().getColor(R.color.text_aaa));

            request(API_GET_SMS_CODE);
        } else if (nId == R.id.btn_bind) {
            // The phone is checked again here because the field can be edited after the code was
            // sent.
            if (TextUtils.isEmpty(et_input_phone.getText().toString())) {
                Common.shakeView(et_input_phone);
                UtilToast.showAlert("请输入手机号码");
                return;
            }

            if (!Common.isMobileNO(et_input_phone.getText().toString())) {
                Common.shakeView(et_input_phone);
                UtilToast.showAlert("无效的手机号码");
                return;
            }

            smsCode = et_input_code.getText().toString();

            if (TextUtils.isEmpty(smsCode)) {
                UtilToast.showAlert("请输入短信验证码");
                return;
            }

            // Only an upper length of 6 is enforced; shorter non-empty codes go to the server.
            if (smsCode.length() > 6) {
                UtilToast.showAlert("无效的短信验证码");
                return;
            }

            // The phone is re-read at bind time, so doInBackground binds whatever number is in the
            // field now.
            phone = et_input_phone.getText().toString();

            // This loading dialog is dismissed in the bind branch of onSuccess.
            PLDialogLoadTxt.show(mContext, "请稍候...", false);
            request(API_BIND_PHONE);
        }
    }

    @Override
    public Object doInBackground(int apiId, String param) throws HttpException {
        if (apiId == API_GET_SMS_CODE) {
            return ApiAliyun.sendVerifyMsg(phone, 1);
        } else if (apiId == API_BIND_PHONE) {
            return ApiBase.bindPhone(phone, smsCode);
        }

        return super.doInBackground(apiId, param);
    }

    @Override
    public void onSuccess(int apiId, Object obj) {
        if (apiId == API_GET_SMS_CODE) {
            progress.setVisibility(View.GONE);

            GetVerifyMsgResponse res = (GetVerifyMsgResponse) obj;
            if (res.isSucc()) {
                // Resetting before start gives every resend a full countdown; the old code is
                // cleared and focus moves to the code field.
                downTimeSec = 60;
                mDownTime.setVisibility(View.VISIBLE);
                mDownTime.start();

                smsCode = "";
                et_input_code.setText("");
                et_input_code.setFocusable(true);
                et_input_code.requestFocus();
            } else {
                // If the server rejects the send, the button is restored for a retry and the
                // server's error is shown.
                btn_send.setEnabled(true);
                btn_send.setText("重新获取");
                btn_send.setTextColor(getResources().getColor(R.color.colorGreen));

                UtilToast.showErr(res.getErrInfo());
            }
        } else if (apiId == API_BIND_PHONE) {
            PLDialogLoadTxt.dismiss(mContext);

            BaseResponse res = (BaseResponse) obj;
            if (res.isSucc()) {
                // The phone is saved locally and also returned to the caller under the extra
                // "phone".
                UserPreferences.setPhone(phone);

                Intent intent = new Intent();
                intent.putExtra("phone", phone);

                setResult(Activity.RESULT_OK, intent);

                finish();
            } else {
                UtilToast.showAlert(res.getErrInfo());
            }
        }
        // The superclass is called after local handling, for every id.
        super.onSuccess(apiId, obj);
    }

    @Override
    public void onFailure(int apiId, int errCode, Object err) {
        // Only the send request has local failure handling; a failed bind is left to the
        // superclass.
        if (apiId == API_GET_SMS_CODE) {
            progress.setVisibility(View.GONE);

            btn_send.setEnabled(true);
            btn_send.setText("重新获取");
            btn_send.setTextColor(getResources().getColor(R.color.colorGreen));
        }

        super.onFailure(apiId, errCode, err);
    }
}
