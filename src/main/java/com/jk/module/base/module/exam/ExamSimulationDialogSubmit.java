/*
 * Asks whether to hand in a simulated exam and shows a title with counts of answered, marked and
 * unanswered questions. Continue reports cancel to the listener and closes the dialog. Submit only
 * reports submit, so dismissal is left to the listener.
 */
package com.jk.module.base.module.exam;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jk.module.base.R;

public class ExamSimulationDialogSubmit extends Dialog {
    private final TextView tv_title, tv_content;
    /**
     * May stay null; both buttons check it before calling.
     */
    private OnSubmitListener mOnSubmitListener;

    public void setOnSubmitListener(OnSubmitListener mOnSubmitListener) {
        this.mOnSubmitListener = mOnSubmitListener;
    }

    public ExamSimulationDialogSubmit(@NonNull Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.exam_simulation_dialog_submit);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        findViewById(R.id.btn_continue).setOnClickListener(v -> {
            if (mOnSubmitListener != null) mOnSubmitListener.cancel();
            dismiss();
        });
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            if (mOnSubmitListener != null) mOnSubmitListener.submit();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window transparent and laid out behind the status and navigation bars, as an
        // application panel window.
        Window window = getWindow();
        View decor = window.getDecorView();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0x00000000);
        window.setNavigationBarColor(0x00000000);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
    }

    public void setData(String title, int allSize, int doneSize, int markSize) {
        tv_title.setText(title);
        // Unanswered is allSize minus doneSize minus markSize; for example, 100, 90 and 4 give 6.
        // This assumes marked questions are not also counted as done.
        tv_content.setText(getContext().getString(R.string.simulation_tips_submit, doneSize, markSize, (allSize - doneSize - markSize)));
    }

    public interface OnSubmitListener {
        void cancel();

        void submit();
    }

}
