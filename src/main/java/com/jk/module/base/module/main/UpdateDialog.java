/*
 * Builds the app-update dialog from a BeanVersion. Size and change notes fill a scrolling text,
 * and one button either downloads the file in the background or opens an app-market intent. The
 * isBackground flag picks the path, and a missing market intent forces the background one. Both
 * paths dismiss the dialog after acting.
 */
package com.jk.module.base.module.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.DownloadUtils;
import com.jk.module.library.common.utils.SpannableWrap;
import com.jk.module.library.model.BeanVersion;
import com.welrotro.pldialog.PLToast;

//App 更新提醒
public class UpdateDialog extends Dialog {
    public UpdateDialog(final Context context, final BeanVersion dto, boolean isBackground) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.dialog_update_app);
        TextView tv_content = findViewById(R.id.tv_content);
        // Lets long update notes scroll inside the text view.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.finish_close).setOnClickListener(v -> dismiss());
        AppCompatButton btn_fixed = findViewById(R.id.btn_fixed);
        Intent intent;
        if (isBackground) {
            btn_fixed.setText("后台更新");
            intent = null;
        } else {
            intent = dto.getJumpToMarketIntent();
            // With no market intent available, this falls back to background download so the
            // button still does something.
            if (intent == null) {
                btn_fixed.setText("后台更新");
                isBackground = true;
            } else {
                btn_fixed.setText("去应用市场一键更新");
            }
        }
        // The click lambda needs effectively final copies of the values chosen above.
        Intent finalIntent = intent;
        boolean finalIsBackground = isBackground;
        btn_fixed.setOnClickListener(v -> {
            if (finalIsBackground) {
                // Downloads from the version's file path and shows a toast so the user knows it
                // started.
                DownloadUtils downloadUtils = new DownloadUtils(context);
                downloadUtils.setRemoteUrl(dto.getFile_path_());
                downloadUtils.start();
                PLToast.show(getContext(), "后台下载中");
            } else {
                context.startActivity(finalIntent);
            }
            dismiss();
        });
        // The size goes through Common.convertSize. A line break is added after each full-width
        // semicolon in the notes, so the items show one per line.
        SpannableWrap.setText("软件大小：").textColor(getContext().getResources().getColor(R.color.colorPrimary, null)).bold().append(Common.convertSize(dto.getFile_size_())).append("\n更新内容：").textColor(getContext().getResources().getColor(R.color.colorPrimary, null)).bold().append("\n").append(dto.getContent_().replace("；", "；\n")).into(tv_content);
    }
}
