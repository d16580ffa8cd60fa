/*
 * Shows a modal consent dialog for the user agreement and privacy policy, with a confirm and a
 * cancel button. Callers register optional confirm and cancel listeners, then call show(boolean)
 * to choose the short or the full text. That call rebuilds the message with two tappable titles
 * that open the hosted agreement pages in WebActivity, then displays the dialog. Either button
 * runs its listener, if set, and then dismisses the dialog.
 */
package jk.together.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.library.common.utils.SpannableWrap;
import com.jk.module.library.http.BaseAction;

import jk.together.R;
import jk.together.module.web.WebActivity;

public class ProtocolDialog extends Dialog {

    private final String appName;
    private final TextView tvContent;
    private final AppCompatButton btnCancel;
    private View.OnClickListener onClickCancel;
    private View.OnClickListener onClickConfirm;
    /**
     * Both link listeners build their URL from BaseAction.getOSSPath() plus a fixed relative path,
     * so the pages follow whatever base path that call returns.
     */
    private final View.OnClickListener onClickPrivacy = view -> WebActivity.start(BaseAction.getOSSPath() + "jk/html/privacy.html", false);
    private final View.OnClickListener onClickProtocol = view -> WebActivity.start(BaseAction.getOSSPath() + "jk/html/protocol.html", false);

    private boolean isShowSimple;

    public ProtocolDialog(Activity context) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.login_protocol_dialog);
        // Only outside taps are blocked here, since setCancelable is not called, and a dismissal
        // that does not come from a button does not run onClickCancel.
        setCanceledOnTouchOutside(false);
        appName = getContext().getString(R.string.app_name);

        tvContent = findViewById(R.id.tv_content);
        // Lets the full-length policy text scroll inside its TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(view -> {
            // The listener receives null rather than the clicked view, so registered callbacks
            // must not use their argument.
            if (onClickCancel != null) onClickCancel.onClick(null);
            dismiss();
        });
        findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            if (onClickConfirm != null) onClickConfirm.onClick(null);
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
     * Stores the variant for isShowSimple(), sets the cancel label and the message for that
     * variant, then shows the dialog. It can be called again to switch variants, because the text
     * and the label are replaced each time.
     */
    public void show(boolean isShowSimple) {
        this.isShowSimple = isShowSimple;
        if (isShowSimple) {
            btnCancel.setText("不同意并退出");
            SpannableWrap.setText("您需要同意")
                         .append("《用户协议》")
                         .onclick(onClickProtocol, true)
                         .textColor(getContext().getResources().getColor(R.color.colorPrimary))
                         .append("与")
                         .append("《隐私政策》")
                         .onclick(onClickPrivacy, true)
                         .textColor(getContext().getResources().getColor(R.color.colorPrimary))
                         .append("，才能继续使用我们的产品及服务。")
                         .into(tvContent);
        } else {
            btnCancel.setText("不同意");
            SpannableWrap.setText("亲爱的用户，感谢您信任并使用" + appName + "我们依据相关法律制定了")
                         .append("《用户协议》")
                         .onclick(onClickProtocol, true)
                         .textColor(getContext().getResources().getColor(R.color.colorPrimary))
                         .append("和")
                         .append("《隐私政策》")
                         .onclick(onClickPrivacy, true)
                         .textColor(getContext().getResources().getColor(R.color.colorPrimary))
                         .append("，请您在点击同意之前仔细阅读并充分理解相关条款。\n" +
                                 "本政策将帮助您了解以下内容：\n" +
                                 "一、个人信息的定义及范围；\n" +
                                 "二、个人信息的保护和安全措施；\n" +
                                 "三、个人信息的使用和对外提供；\n" +
                                 "四、个人信息的管理；\n" +
                                 "五、个人信息保护政策的修改；\n" +
                                 "六、第三方SDK明示；\n" +
                                 "七、敏感权限的使用明示；\n" +
                                 "八、如何联系我们。")
                         .into(tvContent);
        }
        show();
    }

}
