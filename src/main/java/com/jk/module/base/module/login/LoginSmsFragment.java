/*
 * Runs a phone-number-and-SMS-code login screen that can only log in after the user ticks the
 * terms box, then saves the logged-in user and closes the host activity. Tapping send validates
 * the number, requests a code, and on success starts a chronometer countdown that blocks resending
 * until it reaches zero. Tapping login validates phone and code, then chains two background calls:
 * a code login that returns a user id, then a user-info fetch that fills the preferences and posts
 * one of two sync events. The integer codes given to request() are the same ones doInBackground,
 * onSuccess and onFailure branch on. The inputs travel between them through the _param_ fields.
 */
package com.jk.module.base.module.login;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.ClearWriteEditText;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetVerifyMsgResponse;
import com.jk.module.library.http.response.UserInfoResponse;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.EnumFlavor;
import com.jk.module.library.ui.web.WebActivity;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLToast;

public class LoginSmsFragment extends BaseFragment implements View.OnClickListener {

    private ClearWriteEditText et_input_phone;
    private AppCompatButton btn_login, btn_send;
    private AppCompatEditText et_input_code;
    private Chronometer mDownTime;
    private View tv_check_tips, progress;
    private ImageView img_check_protocol;
    /**
     * Request codes for the three calls; each must be distinct and match across request(),
     * doInBackground, onSuccess and onFailure.
     */
    private final int API_GET_SMS_CODE = 18;
    private final int API_LOGIN_SMS_CODE = 28;
    private final int API_USER_INFO = 38;

    /**
     * doInBackground takes no user input, so these must be filled before each request(): phone and
     * code from the click handler, user id from the login response.
     */
    private String _param_phone, _param_sms_code, _param_userId;
    /**
     * Seconds left before a new code may be requested; reset to 60 on each successful send and
     * lowered by one per chronometer tick.
     */
    private int downTimeSec = 60;

    public LoginSmsFragment() {
    }

    public static LoginSmsFragment newInstance() {
        LoginSmsFragment fragment = new LoginSmsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_sms_fragment, container, false);

        et_input_phone = (ClearWriteEditText) view.findViewById(R.id.et_input_phone);
        et_input_code = (AppCompatEditText) view.findViewById(R.id.et_input_code);
        btn_send = (AppCompatButton) view.findViewById(R.id.btn_send);
        btn_login = (AppCompatButton) view.findViewById(R.id.btn_login);
        progress = view.findViewById(R.id.progress);
        img_check_protocol = (ImageView) view.findViewById(R.id.img_check_protocol);
        mDownTime = (Chronometer) view.findViewById(R.id.mDownTime);
        tv_check_tips = view.findViewById(R.id.tv_check_tips);

        et_input_phone.setFocusable(true);
        et_input_phone.requestFocus();

        btn_login.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        view.findViewById(R.id.btn_protocol).setOnClickListener(this);
        view.findViewById(R.id.btn_private).setOnClickListener(this);
        view.findViewById(R.id.layout_protocol).setOnClickListener(this);
        tv_check_tips.setOnClickListener(this);

        // Autofill flags exist only from API 26, hence the version check; both inputs and their
        // children are kept out of autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            et_input_phone.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            et_input_code.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof CommLayoutActivityBase) {
            ((CommLayoutActivityBase) requireActivity()).setViewActionBarBackIconRes(R.drawable.ic_close_grey);
        }

        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Colour is only a hint that 11 or more characters were typed; the send button
                // stays clickable, and the real check runs in onClick.
                if (sequence.length() >= 11) {
                    btn_send.setTextColor(getResources().getColor(R.color.colorGreen, null));
                } else {
                    btn_send.setTextColor(getResources().getColor(R.color.text_aaa, null));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each tick lowers downTimeSec and shows the wait label, so from 60 the label reads 59, 58
        // … 0 over 60 ticks; on the 61st tick the count is already 0, so the chronometer stops and
        // the send button comes back enabled.
        mDownTime.setOnChronometerTickListener(chronometer -> {
            if (downTimeSec == 0) {
                //倒计时结束
                chronometer.stop();
                btn_send.setEnabled(true);
                btn_send.setText("重新获取");
                btn_send.setTextColor(getResources().getColor(R.color.colorGreen, null));

                btn_send.setVisibility(View.VISIBLE);
                mDownTime.setVisibility(View.GONE);
            } else {
                downTimeSec = downTimeSec - 1;
                // INVISIBLE rather than GONE keeps the button's space so the countdown label shows
                // in its place.
                btn_send.setVisibility(View.INVISIBLE);
                chronometer.setText("请等候(" + downTimeSec + ")");
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == API_GET_SMS_CODE) {
            return ApiAliyun.sendVerifyMsg(_param_phone, 0);
        } else if (requestCode == API_LOGIN_SMS_CODE) {
            return ApiBase.verifyMsgLogin(_param_phone, _param_sms_code);
        } else if (requestCode == API_USER_INFO) {
            return ApiBase.getUserInfo(_param_userId);
        }
        // Codes not handled here go to the base class.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // Send result: the progress spinner shown in onClick is hidden in both branches.
        if (requestCode == API_GET_SMS_CODE) {
            progress.setVisibility(View.GONE);
            GetVerifyMsgResponse response = (GetVerifyMsgResponse) data;
            if (response.isSucc()) {
                // On success the send button is left disabled; only the countdown's final tick
                // enables it again. The old code is cleared so a stale one is not reused.
                downTimeSec = 60;
                mDownTime.setVisibility(View.VISIBLE);
                mDownTime.start();

                _param_sms_code = "";
                et_input_code.setText("");
                et_input_code.setFocusable(true);
                et_input_code.requestFocus();
                PLToast.showSimple(mContext, "已发送");
            } else {
                // A refused send re-enables the button at once with the retry label, with no
                // countdown.
                btn_send.setEnabled(true);
                btn_send.setText("重新获取");
                btn_send.setTextColor(getResources().getColor(R.color.colorGreen, null));
                PLToast.showErr(mContext, response.getErrInfo());
            }
        } else if (requestCode == API_LOGIN_SMS_CODE) {
            // A successful code login returns the user id as its data string; the loading dialog
            // stays up, because the user-info request is fired straight away and dismisses it.
            DataStringResponse response = (DataStringResponse) data;
            if (response.isSucc()) {
                DefaultPreferences.setVoluntarilyLogout(false);
                _param_userId = response.getData();
                request(API_USER_INFO);
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                PLToast.showErr(mContext, response.getErrInfo());
            }


        } else if (requestCode == API_USER_INFO) {
            UserInfoResponse response = (UserInfoResponse) data;
            if (response.isSucc()) {
                // Preferences are written before isNiuBi() is read, so the choice between the two
                // event ids uses the data just saved.
                BeanUserInfo userInfo = response.getData().getUserInfo();
                DefaultPreferences.setUserId(userInfo.getId_());
                UserPreferences.setNiuBi(userInfo.getId_(), response.getData().getUserNiubi());
                UserPreferences.setUserInfo(userInfo);
                PLDialogLoadTxt.dismiss(mContext);
                PLToast.showSucc(mContext, "登录成功");
                if(UserPreferences.isNiuBi()) {
                    DataSynEvent.send(131, userInfo);
                }else {
                    DataSynEvent.send(132, userInfo);
                }
                requireActivity().finish();
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                PLToast.showErr(mContext, response.getErrInfo());
            }
        }
        // The base handler runs after the branch for every code, including the ones handled here.
        super.onSuccess(requestCode, data);
    }

    @Override
    public void onFailure(int requestCode, int state, Object error) {
        // Only the send request restores its own button here; the other codes rely on the base
        // class.
        if (requestCode == API_GET_SMS_CODE) {
            progress.setVisibility(View.GONE);
            btn_send.setEnabled(true);
            btn_send.setText("重新获取");
            btn_send.setTextColor(getResources().getColor(R.color.colorGreen, null));
        }

        super.onFailure(requestCode, state, error);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // getText() may return null, so it is checked before toString().
            if (et_input_phone.getText() == null || TextUtils.isEmpty(et_input_phone.getText().toString())) {
                Common.shakeView(et_input_phone);
                PLToast.showAlert(mContext, "请输入手机号码");
                return;
            }

            _param_phone = et_input_phone.getText().toString();
            if (!Common.isMobileNO(_param_phone)) {
                Common.shakeView(et_input_phone);
                PLToast.showAlert(mContext, "无效的手机号码");
                return;
            }

            // Send stays disabled and blank, with the spinner showing, until onSuccess or
            // onFailure restores it.
            progress.setVisibility(View.VISIBLE);
            btn_send.setEnabled(false);
            btn_send.setText("");
            btn_send.setTextColor(getResources().getColor(R.color.text_aaa, null));
            request(API_GET_SMS_CODE);
        } else if (v.getId() == R.id.btn_login) {
            // The login button's alpha doubles as the terms-accepted flag: exactly 1f means
            // ticked, and checkProtocol is what sets it. Any other value shakes the box and shows
            // the tip for 2 seconds.
            if (btn_login.getAlpha() != 1f) {
                Common.shakeView(img_check_protocol);
                Common.vibrate(50L);
                tv_check_tips.setVisibility(View.VISIBLE);
                postDelayed(() ->
                        tv_check_tips.setVisibility(View.INVISIBLE), 2000L);

                return;
            }

            if (et_input_phone.getText() == null || TextUtils.isEmpty(et_input_phone.getText().toString())) {
                Common.shakeView(et_input_phone);
                PLToast.showAlert(mContext, "请输入手机号码");
                return;
            }

            // The phone is checked again because the field may have changed since the code was
            // sent.
            if (!Common.isMobileNO(et_input_phone.getText().toString())) {
                Common.shakeView(et_input_phone);
                PLToast.showAlert(mContext, "无效的手机号码");
                return;
            }

            if (et_input_code.getText() == null || TextUtils.isEmpty(et_input_code.getText().toString())) {
                PLToast.showAlert(mContext, "请输入短信验证码");
                return;
            }

            _param_sms_code = et_input_code.getText().toString();
            // Only codes longer than 6 characters are refused here; shorter ones go to the server.
            if(_param_sms_code.length()>6){
                PLToast.showAlert(mContext, "无效的短信验证码");
                return;
            }

            // Read again so the login uses the number now in the field, not necessarily the one
            // the code was sent to.
            _param_phone = et_input_phone.getText().toString();
            PLDialogLoadTxt.show(mContext, "登录中...", false);
            request(API_LOGIN_SMS_CODE);
        } else if (v.getId() == R.id.layout_protocol) {
            // Toggles the terms box: ticks it if not ticked, otherwise clears it and drops alpha
            // to 0.7 so login is blocked again.
            if (btn_login.getAlpha() != 1f) {
                checkProtocol();
            } else {
                img_check_protocol.setImageResource(R.mipmap.ic_answer_empty);
                btn_login.setAlpha(0.7f);
            }
        } else if (v.getId() == R.id.btn_protocol) {
            WebActivity.start(JKUtils.getUrlProtocol());
            // Opening the terms or privacy page also ticks the box, except in the Huawei flavor,
            // where the user must tick it by hand.
            if (!EnumFlavor.isHuawei()) {
                checkProtocol();
            }
        } else if (v.getId() == R.id.btn_private) {
            WebActivity.start(JKUtils.getUrlPrivacy());
            if (!EnumFlavor.isHuawei()) {
                checkProtocol();
            }
        } else if (v.getId() == R.id.tv_check_tips) {
            checkProtocol();
        }
    }

    /**
     * Sets the login button's alpha to 1f, the exact value onClick tests before allowing login.
     */
    private void checkProtocol() {
        img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
        btn_login.setAlpha(1f);
    }

}
