/*
 * Shows a consent dialog for the user agreement and privacy policy, with one of two texts chosen
 * by start(). The constructor wires both buttons so that each runs an optional caller listener
 * with a null view and then closes the dialog. Linked titles inside the text open the matching
 * policy page in a web screen. Touching outside is disabled and the back key is swallowed, so the
 * two buttons are the only way out.
 */
package com.jk.module.base.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.SpannableWrap;
import com.jk.module.library.ui.web.WebActivity;

/**
 * isShowSimple == false  不同意 完整对话框
 * isShowSimple == true   拒绝并退出
 */
public class ProtocolDialog extends Dialog {
    /**
     * Optional caller callbacks. When one is null, its button only dismisses; when set, it
     * receives null instead of the clicked view.
     */
    private View.OnClickListener onClickConfirm;
    private View.OnClickListener onClickCancel;
    private final AppCompatButton btnCancel;
    private final TextView tvContent;
    private final String appName;
    /**
     * Holds the variant chosen by the last start() call, which isShowSimple() reports.
     */
    private boolean isShowSimple;

    public ProtocolDialog(Activity activity) {
        super(activity, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.login_protocol_dialog);
        // Together with the empty onBackPressed below, this leaves the two buttons as the only way
        // to close the dialog.
        setCanceledOnTouchOutside(false);
        // The app name is spliced into the sentences of both variants.
        appName = getContext().getString(R.string.app_name);
        tvContent = findViewById(R.id.tv_content);
        // Lets the long full-variant text scroll inside the TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnCancel = findViewById(R.id.btn_cancel);
        // The listener runs before dismiss(), so it sees the dialog still showing.
        btnCancel.setOnClickListener(view -> {
            if (onClickCancel != null)
                onClickCancel.onClick(null);
            dismiss();
        });
        findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            if (onClickConfirm != null)
                onClickConfirm.onClick(null);
            dismiss();
        });
    }

    public void setOnClickConfirm(View.OnClickListener onClickConfirm) {
        this.onClickConfirm = onClickConfirm;
    }

    public void setOnClickCancel(View.OnClickListener onClickCancel) {
        this.onClickCancel = onClickCancel;
    }

    public boolean isShowSimple() {
        return isShowSimple;
    }

    /**
     * Relabels the cancel button, builds the body text for the chosen variant, then shows the
     * dialog. Because each call sets the label and text again, one instance can show the full text
     * first and the short text on a later call.
     */
    public void start(boolean isShowSimple) {
        this.isShowSimple = isShowSimple;
        if (isShowSimple) {
            btnCancel.setText("拒绝并退出");
            // Short variant: each policy title gets its own click handler and the primary colour;
            // the same pattern repeats in the full text below.
            SpannableWrap.setText("您需要同意")
                    .append("《用户协议》").onclick(onClickProtocol, true).textColor(getContext().getResources().getColor(R.color.colorPrimary, null))
                    .append("与").append("《隐私政策》").onclick(onClickPrivacy, true).textColor(getContext().getResources().getColor(R.color.colorPrimary, null))
                    .append("后才能继续使用" + appName + "。如不同意，很遗憾，我们将无法为您提供服务。")
                    .into(tvContent);
        } else {
            btnCancel.setText("不同意");
            // Full variant: both policies are linked twice, once in the opening sentence and once
            // in the closing one.
            SpannableWrap.setText("欢迎您使用" + appName + "！\n")
                    .append("我们依据监管要求，更新了" + appName + "的").append("《隐私政策》").onclick(onClickPrivacy, true).textColor(getContext().getResources().getColor(R.color.colorPrimary, null))
                    .append("和").append("《用户协议》").onclick(onClickProtocol, true).textColor(getContext().getResources().getColor(R.color.colorPrimary, null))
                    .append("，特向您说明如下：\n")
                    .append("1、为向您提供交易相关基本功能，我们会收集、使用必要的信息；\n")
                    .append("2、基于您的授权，我们可能会获取您的设备等信息，您有权拒绝或取消授权；\n")
                    .append("3、我们会采取业界先进的安全措施保护您的信息安全；\n")
                    .append("4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；\n")
                    .append("5、您可以查询、更正，删除你的个人信息；\n")
                    .append("如您不同意上述政策的任何内容，应当立即停止使用" + appName + "。如您同意").append("《隐私政策》").onclick(onClickPrivacy, true).textColor(getContext().getResources().getColor(R.color.colorPrimary, null))
                    .append("和").append("《用户协议》").onclick(onClickProtocol, true).textColor(getContext().getResources().getColor(R.color.colorPrimary, null))
                    .append("，请点击“同意”开始使用我们的产品和服务，我们将按照法律法规要求，采取严格的安全保护措施，尽全力保护您的个人信息安全。")
                    .into(tvContent);
        }
        // Shown last, so the dialog appears with its label and text already in place.
        show();
    }

    /**
     * 设置禁止返回键
     */
    @Override
    public void onBackPressed() {

    }

    //打开网页
    private final View.OnClickListener onClickPrivacy = view -> WebActivity.start(JKUtils.getUrlPrivacy());
    /**
     * Field initializers run before the constructor body, so both link listeners exist by the time
     * start() attaches them. The URLs are fetched only when a link is clicked.
     */
    private final View.OnClickListener onClickProtocol = view -> WebActivity.start(JKUtils.getUrlProtocol());
}
