/*
 * Shows a modal dialog with a generated four-character numeric captcha image, a text field and two
 * buttons, and runs the caller's confirm action only when the typed text matches the captcha code.
 * The constructor builds the views and the captcha; the chained setters then label the buttons and
 * attach handlers, each returning the dialog so calls can be chained before show(). Touches
 * outside do not close it.
 */
package com.jk.module.library.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;
import com.welrotro.pldialog.PLToast;

import java.util.Locale;

/**
 * 验证码输入框的提示dialog
 */
public class PLDialogInputCaptcha extends Dialog {

    private final AppCompatEditText edit_captcha;
    private final AppCompatImageView img_captcha;
    private final AppCompatTextView tv_title;
    private final AppCompatButton btn_confirm;
    private final AppCompatButton btn_cancel;
    private final Captcha mCaptcha;

    public PLDialogInputCaptcha(Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.pl_dialog_input_captcha);
        setCanceledOnTouchOutside(false);
        img_captcha = findViewById(R.id.img_captcha);
        edit_captcha = findViewById(R.id.edit_captcha);
        tv_title = findViewById(R.id.tv_title);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);

        // Configured once per dialog; the same instance renders every image and supplies the code
        // checked on confirm.
        mCaptcha = Captcha.getInstance().setType(Captcha.TYPE.NUMBER)
                        .setSize(200, 80)
                        .setBackgroundColor(Color.WHITE)
                        .setLength(4)
                        .setLineNumber(8)
                        .setFontSize(50)
                        .setFontPadding(20, 20, 45, 15);
        img_captcha.setImageBitmap(mCaptcha.create());
        // Tapping the image redraws it with create() on the same captcha instance.
        img_captcha.setOnClickListener(v -> img_captcha.setImageBitmap(mCaptcha.create()));
    }

    public PLDialogInputCaptcha setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    public PLDialogInputCaptcha setBtnConfirm(String btnConfirmTxt, View.OnClickListener listener) {
        btn_confirm.setText(btnConfirmTxt);
        btn_confirm.setOnClickListener(v -> {
            Editable text = edit_captcha.getText();
            if (text == null) {
                PLToast.showErr(getContext(), "请输入");
                Common.shakeView(edit_captcha);
                return;
            }
            // Input is trimmed and lower-cased before comparison, e.g. " AB12 " becomes "ab12"; a
            // mismatch only shows an error toast and leaves the dialog open for another attempt.
            final String capText = text.toString().trim().toLowerCase(Locale.ROOT);
            boolean equals = TextUtils.equals(mCaptcha.getCode(), capText);
            if (equals) {
                // The caller's listener runs before dismiss(), so it still sees the dialog
                // showing.
                listener.onClick(v);  //验证成功
                dismiss();
            } else {
                PLToast.showErr(getContext(), "验证码不一致");
            }

        });
        return this;
    }

    public PLDialogInputCaptcha setBtnCancel(String btnCancelTxt) {
        setBtnCancel(btnCancelTxt, null);
        return this;
    }

    public PLDialogInputCaptcha setBtnCancel(String btnCancelTxt, View.OnClickListener listener) {
        btn_cancel.setText(btnCancelTxt);
        // Without a listener the button just closes the dialog; a supplied listener replaces that
        // behaviour, so it must call dismiss() itself if the dialog should close.
        if (listener == null)
            btn_cancel.setOnClickListener(v -> dismiss());
        else
            btn_cancel.setOnClickListener(listener);
        return this;
    }

}
