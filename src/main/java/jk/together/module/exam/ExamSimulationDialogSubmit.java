/*
 * Confirmation dialog shown before handing in an exam, reporting answered, marked and remaining
 * counts. Its two buttons call back through OnSubmitListener, which the caller should set before
 * use.
 */
package jk.together.module.exam;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jk.together.R;

public class ExamSimulationDialogSubmit extends Dialog {
    private final TextView tv_title, tv_content;

    private OnSubmitListener mOnSubmitListener;

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.mOnSubmitListener = listener;
    }

    public ExamSimulationDialogSubmit(Context context) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.exam_simulation_dialog_submit);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        // Continue calls cancel() and always closes the dialog, even when no listener is set.
        findViewById(R.id.btn_continue).setOnClickListener(v -> {
            if (mOnSubmitListener != null) {
                mOnSubmitListener.cancel();
            }
            dismiss();
        });
        // Submit calls submit() but does not dismiss, so closing the dialog is left to the
        // listener's owner. With no listener, the button does nothing.
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            if (mOnSubmitListener != null) {
                mOnSubmitListener.submit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置状态栏颜色为透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
    }

    /**
     * The remaining count is total minus answered minus marked; for example, total 100, done 80
     * and marked 5 shows 15.
     */
    public void setData(String title, int total, int doneCount, int markCount) {
        tv_title.setText(title);
        tv_content.setText(getContext().getString(R.string.simulation_tips_submit,
                doneCount, markCount, total - doneCount - markCount));
    }

    public interface OnSubmitListener {
        void cancel();

        void submit();
    }
}
