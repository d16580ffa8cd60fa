/*
 * Runs a two-step phone login: it checks the number and requests an SMS code, then submits the
 * phone and code, and on success fetches and stores the user profile before closing the host
 * activity. Click handlers copy the inputs into the _param_ fields and call request with an id.
 * doInBackground, onSuccess and onFailure each branch on that same id. The login button's alpha
 * doubles as the protocol-agreement flag, where 0.5 means not agreed, and every protocol handler
 * reads or flips it. After a code is sent, a Chronometer counts downTimeSec down and keeps the
 * send button hidden until it reaches zero.
 */
package jk.together.module.login;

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

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.ClearWriteEditText;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetVerifyMsgResponse;
import com.jk.module.library.http.response.UserInfoResponse;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.BeanUserInfo;
import com.welrotro.pldialog.PLDialogLoadTxt;

import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.web.WebActivity;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机验证登录
 */
public class LoginSmsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request ids passed to request; each picks one branch in doInBackground, onSuccess and
     * onFailure, and an id matching none falls through to the base class.
     */
    private final int API_GET_SMS_CODE = 18,
            API_LOGIN_SMS_CODE = 28,
            API_USER_INFO = 38;
    private ClearWriteEditText et_input_phone;
    private Chronometer mDownTime;
    private AppCompatEditText et_input_code;
    private AppCompatButton btn_send, btn_login;
    /**
     * Seconds left before a resend is allowed; reset to 60 on each successful send and decremented
     * once per chronometer tick.
     */
    private int downTimeSec = 60;
    private View progress, tv_check_tips;
    private ImageView img_check_protocol;

    /**
     * Request parameters copied from the views on the click path before request is called;
     * doInBackground reads these fields, not the views.
     */
    private String _param_phone;
    private String _param_sms_code;
    /**
     * Filled from the login response's data and sent with the user-info request.
     */
    private String _param_userId;

    /**
     * The arguments bundle is empty; nothing is passed in.
     */
    public static LoginSmsFragment newInstance() {
        LoginSmsFragment fragment = new LoginSmsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View contentView = inflater.inflate(R.layout.login_sms_fragment, container, false);
        et_input_phone = contentView.findViewById(R.id.et_input_phone);
        et_input_code = contentView.findViewById(R.id.et_input_code);
        btn_send = contentView.findViewById(R.id.btn_send);
        btn_login = contentView.findViewById(R.id.btn_login);
        progress = contentView.findViewById(R.id.progress);
        img_check_protocol = contentView.findViewById(R.id.img_check_protocol);
        mDownTime = contentView.findViewById(R.id.mDownTime);
        tv_check_tips = contentView.findViewById(R.id.tv_check_tips);

        et_input_phone.setFocusable(true);
        et_input_phone.requestFocus();

        btn_login.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        contentView.findViewById(R.id.btn_protocol).setOnClickListener(this);
        contentView.findViewById(R.id.btn_private).setOnClickListener(this);
        contentView.findViewById(R.id.layout_protocol).setOnClickListener(this);
        tv_check_tips.setOnClickListener(this);

        // The autofill API exists only from Android O (API 26); on those versions both inputs and
        // their descendants are excluded from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            et_input_phone.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            et_input_code.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The close icon replaces the back icon only under CommLayoutActivity; other hosts keep
        // their own bar.
        if(getActivity() instanceof CommLayoutActivity){
            CommLayoutActivity activity = (CommLayoutActivity) requireActivity();
            activity.getViewActionBar().setBackIconRes(R.drawable.ic_close_grey);
        }

        // Initial agreement state; alpha 1 means agreed and 0.5 means not, and onClick later
        // compares the alpha against 0.5 to decide.
        if (BeanStaticParam.isProtocolCheck()) {
            img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
            btn_login.setAlpha(1f);
        } else {
            img_check_protocol.setImageResource(R.mipmap.ic_answer_empty);
            btn_login.setAlpha(0.5f);
        }

        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the colour reacts to length 11 or more; the send click still validates the
                // number with Common.isMobileNO.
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

        // Each tick either decrements and shows the remaining seconds, or at zero stops and
        // restores the retry button. Example: starting at 60, the first tick shows 59, the
        // sixtieth shows 0, and the sixty-first restores the button.
        mDownTime.setOnChronometerTickListener(chronometer -> {
            if(downTimeSec == 0){
                chronometer.stop();
                btn_send.setEnabled(true);
                btn_send.setText("重新获取");
                btn_send.setTextColor(getResources().getColor(R.color.colorGreen));
                btn_send.setVisibility(View.VISIBLE);
                mDownTime.setVisibility(View.GONE);
            }else{
                downTimeSec --;
                btn_send.setVisibility(View.INVISIBLE);
                chronometer.setText("请等候(" + downTimeSec + ")");
            }
        });
    }

    /**
     * Maps each request id to its blocking API call built from the _param_ fields; an
     * HttpException is passed up, not caught here.
     */
    @Override
    public Object doInBackground(int what, String action) throws HttpException {
        if (what == API_GET_SMS_CODE) {
            return ApiAliyun.sendVerifyMsg(_param_phone, 0);
        } else if (what == API_LOGIN_SMS_CODE) {
            return ApiBase.verifyMsgLogin(_param_phone, _param_sms_code);
        }else if(what == API_USER_INFO){
            return ApiBase.getUserInfo(_param_userId);
        }
        return super.doInBackground(what, action);
    }

    @Override
    public void onSuccess(int method, Object obj) {
        if (method == API_GET_SMS_CODE) {
            // The spinner goes away whatever the outcome.
            progress.setVisibility(View.GONE);
            GetVerifyMsgResponse response = (GetVerifyMsgResponse) obj;
            if (response.isSucc()) {
                // The countdown is reset before start so a repeated send begins again at 60;
                // btn_send stays disabled until the tick handler re-enables it at zero.
                downTimeSec = 60;
                mDownTime.setVisibility(View.VISIBLE);
                mDownTime.start();

                // Any old code is cleared and focus moves to the code field for the new one.
                _param_sms_code="";
                et_input_code.setText("");
                et_input_code.setFocusable(true);
                et_input_code.requestFocus();
            } else {
                // A refused send re-enables the button at once, since no countdown was started.
                btn_send.setEnabled(true);
                btn_send.setText("重新获取");
                btn_send.setTextColor(getResources().getColor(R.color.colorGreen));
                UtilToast.showErr(response.getErrInfo());
            }
        } else if (method == API_LOGIN_SMS_CODE) {
            DataStringResponse dataResponse = (DataStringResponse) obj;
            if (dataResponse.isSucc()) {
                // The login response's data is taken as the user id; the loading dialog stays open
                // until the user-info request returns.
                _param_userId = dataResponse.getData();
                request(API_USER_INFO);
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                UtilToast.showErr(dataResponse.getErrInfo());
            }
        } else if(method == API_USER_INFO){
            UserInfoResponse getResponse = (UserInfoResponse) obj;

            if (getResponse.isSucc()) {
                // The id, the NiuBi value keyed by that id and the full user info are stored
                // before the event is posted, so a subscriber reading preferences sees the new
                // user.
                BeanUserInfo userInfo = getResponse.getData().getUserInfo();
                DefaultPreferences.setUserId(userInfo.getId_());
                UserPreferences.setNiuBi(userInfo.getId_(), getResponse.getData().getUserNiubi());
                UserPreferences.setUserInfo(userInfo);

                PLDialogLoadTxt.dismiss(mContext);
                UtilToast.showSucc("登录成功");

                // The event id depends on UserPreferences.isNiuBi as just stored; the host
                // activity then finishes.
                if (UserPreferences.isNiuBi()) {
                    EventBus.getDefault().post(new DataSynEvent(131));
                } else {
                    EventBus.getDefault().post(new DataSynEvent(132));
                }
                requireActivity().finish();
            } else {
                PLDialogLoadTxt.dismiss(mContext);
                UtilToast.showErr(getResponse.getErrInfo());
            }
        }
        super.onSuccess(method, obj);
    }

    @Override
    public void onFailure(int method, int state, Object obj) {
        if (method == API_GET_SMS_CODE) {
            progress.setVisibility(View.GONE);
            btn_send.setEnabled(true);
            btn_send.setText("重新获取");
            btn_send.setTextColor(getResources().getColor(R.color.colorGreen));
        }
        super.onFailure(method, state, obj);
    }

    @Override
    public void onClick(View v) {
        // Send path: an empty field prompts for a number, and a value failing Common.isMobileNO is
        // rejected. Either way the field shakes and no request is made.
        if (v.getId() == R.id.btn_send) {
            if (et_input_phone.getText() == null || TextUtils.isEmpty(et_input_phone.getText().toString())) {
                Common.shakeView(et_input_phone);
                UtilToast.showAlert("请输入手机号码");
                return;
            } else {
                _param_phone=et_input_phone.getText().toString();
                if (!Common.isMobileNO(_param_phone)) {
                    Common.shakeView(et_input_phone);
                    UtilToast.showAlert("无效的手机号码");
                    return;
                }
            }

            // The button is disabled and blanked while sending so it can't be pressed twice;
            // onSuccess or onFailure re-enables it.
            progress.setVisibility(View.VISIBLE);
            btn_send.setEnabled(false);
            btn_send.setText("");
            btn_send.setTextColor(getResources().getColor(R.color.text_aaa));
            request(API_GET_SMS_CODE);
        } else if (v.getId() == R.id.btn_login) {
            // Alpha 0.5 means the protocol is not agreed: the checkbox shakes and the tip shows
            // for 2000 ms instead of logging in.
            if (btn_login.getAlpha() == 0.5d) {
                Common.shakeView(img_check_protocol);
                tv_check_tips.setVisibility(View.VISIBLE);
                postDelayed(() -> tv_check_tips.setVisibility(View.INVISIBLE), 2000);
                return;
            }

            if (et_input_phone.getText() == null || TextUtils.isEmpty(et_input_phone.getText().toString())) {
                Common.shakeView(et_input_phone);
                UtilToast.showAlert("请输入手机号码");
                return;
            } else if (!Common.isMobileNO(et_input_phone.getText().toString())) {
                Common.shakeView(et_input_phone);
                UtilToast.showAlert("无效的手机号码");
                return;
            }

            if (et_input_code.getText() == null || TextUtils.isEmpty(et_input_code.getText().toString())) {
                UtilToast.showAlert("请输入短信验证码");
                return;
            }
            _param_sms_code = et_input_code.getText().toString();
            // Codes longer than 6 characters are rejected locally; any shorter non-empty code is
            // left for the server to judge.
            if (_param_sms_code.length() > 6) {
                UtilToast.showAlert("无效的短信验证码");
                return;
            }

            // The phone is read again at login time, so the number sent is whatever the field
            // holds now, even if the code went to another number.
            _param_phone = et_input_phone.getText().toString();

            // Not cancellable; the login or user-info response dismisses it.
            PLDialogLoadTxt.show(mContext, "登录中...", false);
            request(API_LOGIN_SMS_CODE);
        } else if (v.getId() == R.id.layout_protocol) {
            // Tapping the protocol row toggles agreement by swapping the icon and the alpha
            // together.
            if (btn_login.getAlpha() == 0.5d) {
                img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
                btn_login.setAlpha(1f);
            } else {
                img_check_protocol.setImageResource(R.mipmap.ic_answer_empty);
                btn_login.setAlpha(0.5f);
            }
        } else if (v.getId() == R.id.btn_protocol) {
            // Opening the protocol page counts as agreement; it only sets it and never clears it.
            WebActivity.start(BaseAction.getOSSPath() + "jk/html/protocol.html", false);

            if (btn_login.getAlpha() == 0.5d) {
                img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
                btn_login.setAlpha(1f);
            }
        } else if (v.getId() == R.id.btn_private) {
            WebActivity.start(BaseAction.getOSSPath() + "jk/html/privacy.html", false);

            if (btn_login.getAlpha() == 0.5d) {
                img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
                btn_login.setAlpha(1f);
            }
        } else if (v.getId() == R.id.tv_check_tips) {
            // Tapping the tip marks the protocol as agreed.
            img_check_protocol.setImageResource(R.mipmap.ic_answer_right);
            btn_login.setAlpha(1f);
        }
    }
}
