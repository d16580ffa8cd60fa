/*
 * Dialog announcing a new version. The constructor chooses how the single button updates the app,
 * either by a background download of the version's file or by the app-market intent, labels it,
 * and fills a scrollable text with the size and release notes. blBg true forces a background
 * download; otherwise the market intent is used when one exists, with background download as the
 * fallback.
 */
package jk.together.module.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.DownloadUtils;
import com.jk.module.library.common.utils.SpannableWrap;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.model.BeanVersion;

import jk.together.R;

/**
 * 发现新版本弹窗
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, BeanVersion verBean, boolean blBg) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.dialog_update_app);
        final TextView textView = findViewById(R.id.tv_content);
        // Scrolling lets long release notes fit inside the fixed dialog layout.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(R.id.finish_close).setOnClickListener(v -> dismiss());
        final AppCompatButton btn = findViewById(R.id.btn_fixed);
        Intent intent;
        if (blBg) {
            btn.setText("后台更新");
            intent = null;
        } else {
            intent = verBean.getJumpToMarketIntent();
            if (null == intent) {
                btn.setText("后台更新");
                // Without a market intent, the dialog falls back to a background download even
                // though one was not asked for.
                blBg = true;
            } else {
                btn.setText("去应用市场一键更新");
            }
        }
        // Copies made because the lambda below can capture only effectively final values.
        final boolean finalBgUpdate = blBg;
        final Intent finalIntent = intent;
        // A background download fetches file_path_ through DownloadUtils and shows a toast;
        // otherwise the market intent starts; the dialog closes either way.
        btn.setOnClickListener(v -> {
            if (finalBgUpdate) {
                DownloadUtils utils = new DownloadUtils(context);
                utils.setRemoteUrl(verBean.getFile_path_());
                utils.start();
                UtilToast.show("后台下载中");
            } else context.startActivity(finalIntent);
            dismiss();
        });

        // Labels are bold in the primary color; each full-width semicolon in the notes gets a line
        // break after it, so "a；b" shows as "a；" then "b" on the next line.
        SpannableWrap.setText("软件大小：").textColor(getContext().getResources().getColor(R.color.colorPrimary)).bold()
                .append(Common.convertSize(verBean.getFile_size_())).append("\n更新内容：")
                .textColor(getContext().getResources().getColor(R.color.colorPrimary)).bold()
                .append("\n").append(verBean.getContent_().replace("；", "；\n")).into(textView);
    }
}
