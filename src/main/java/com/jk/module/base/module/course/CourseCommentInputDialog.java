/*
 * Shows a bottom input dialog where the user types a comment for one course and sends it to the
 * server. The send button turns active while the trimmed text is non-empty, and a click with empty
 * text shakes the field instead of sending. sendApi posts the comment in the background. On
 * success it hands the caller either a locally built comment carrying the returned id or null,
 * then hides the keyboard and closes. show() opens the soft keyboard after a short delay.
 */
package com.jk.module.base.module.course;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.jk.module.base.R;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.http.ApiCourse;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.DataLongResponse;
import com.jk.module.library.model.BeanCourseComment;
import com.welrotro.pldialog.PLToast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 评论课程输入框
 */
public class CourseCommentInputDialog extends Dialog {

    /**
     * Course the comment is attached to; it is sent with the request and copied into the locally
     * built comment.
     */
    private final long _param_courseId;
    /**
     * Receives the result after a successful post; may be null, in which case the dialog just
     * closes.
     */
    private final OnCommentSuccListener mListener;
    /**
     * 请求服务后是否需要获取评论Id
     */
    private final boolean isNeedGetId;
    private AppCompatEditText editInput;
    private AppCompatButton btnSend;

    public CourseCommentInputDialog(Context context, long param_courseId, boolean isNeedGetId, OnCommentSuccListener listener) {
        super(context, R.style.PLAppDialog_TransBg_PushInOut);
        _param_courseId = param_courseId;
        this.isNeedGetId = isNeedGetId;
        mListener = listener;
        // The layout is set in the constructor so the views exist by the time onCreate looks them
        // up.
        setContentView(R.layout.course_comment_input_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        findViewById(R.id.btn_close).setOnClickListener(view -> {
            // The keyboard is hidden before dismissing so it does not stay open over the screen
            // underneath.
            Common.hideSoftInputFromWindow(editInput);
            dismiss();
        });
        editInput = findViewById(R.id.et_input);
        btnSend = findViewById(R.id.btn_send);

        editInput.setFocusable(true);
        // Focus is put on the input so the keyboard toggled from show() types into it.
        editInput.requestFocus();

        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // The text is trimmed, so whitespace-only input such as "   " keeps the button
                // grey and inactive.
                String input = editInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    btnSend.setTextColor(getContext().getResources().getColor(R.color.white_to_press, null));
                    btnSend.setBackgroundResource(R.drawable.btn_r4_weixin);
                } else {
                    btnSend.setTextColor(getContext().getResources().getColor(R.color.colorGray, null));
                    btnSend.setBackgroundResource(R.drawable.btn_r4_grey);
                }
            }
        });

        btnSend.setOnClickListener(view -> {
            String content = editInput.getText().toString().trim();
            // The same trimmed check guards sending, so empty input never reaches the server; the
            // field shakes and a toast asks for input.
            if (TextUtils.isEmpty(content)) {
                Common.shakeView(editInput);
                PLToast.show(getContext(), "请输入再提交");
                return;
            }
            sendApi(content);
        });
    }

    private void sendApi(String content) {
        // Request code 1 is not checked by the listener; this anonymous listener handles only this
        // one post.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                // The isNeedGetId flag is forwarded to the API; when it is true, the response data
                // is read below as the new comment's id.
                return ApiCourse.addComment(_param_courseId, content, isNeedGetId);
            }

            @Override
            public void onSuccess(int requestCode, Object parameter) {
                DataLongResponse response = (DataLongResponse) parameter;
                if (response.isSucc()) {
                    if (mListener != null) {
                        // With an id, a comment is built locally from the sent text, the stored
                        // user id, name and avatar, and the current time. It starts unliked with
                        // zero praise, so the list can show it without reloading.
                        if (isNeedGetId) {
                            long id = response.getData();
                            BeanCourseComment beanCourseComment = new BeanCourseComment();
                            beanCourseComment.setId_(id);
                            beanCourseComment.setContent_(content);
                            beanCourseComment.setUser_id_(DefaultPreferences.getUserId());
                            beanCourseComment.setCourse_id_(_param_courseId);
                            beanCourseComment.setLike(false);
                            beanCourseComment.setCreate_time_(UtilTime.now("yyyy-MM-dd HH:mm:ss"));
                            beanCourseComment.setNick_name_(UserPreferences.getName());
                            beanCourseComment.setHead_img_url_(UserPreferences.getHeadUrl());
                            beanCourseComment.setPraise_(0);
                            mListener.callBack(beanCourseComment);
                        } else {
                            // Without an id the listener gets null, so listeners must handle a
                            // null comment.
                            mListener.callBack(null);
                        }
                    }
                    // The dialog closes only on success; on a server error it stays open with the
                    // text kept, and a toast shows the error info.
                    Common.hideSoftInputFromWindow(editInput);
                    CourseCommentInputDialog.this.dismiss();
                } else {
                    PLToast.showSimple(getContext(), response.getErrInfo());
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object parameter) {
                // Network or HTTP failure shows a description built from the state and parameter;
                // the dialog stays open.
                PLToast.showSimple(getContext(), HttpUtils.getFailureDesc(state, parameter));
            }
        });
    }

    @Override
    public void show() {
        // A one-shot timer toggles the keyboard 300 ms later. super.show() runs onCreate on the
        // first show, so editInput has been assigned before the timer fires.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Cancelling inside run stops the timer after its single task, so its thread does
                // not linger.
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) editInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 300);
        super.show();
    }

    /**
     * Callback for a successful post; the argument is a built comment when isNeedGetId is true and
     * null otherwise.
     */
    public interface OnCommentSuccListener {

        void callBack(BeanCourseComment beanCourseComment);
    }
}
