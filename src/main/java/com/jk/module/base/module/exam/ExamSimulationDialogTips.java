/*
 * Shows a titled notice in a dialog that counts down from nine seconds and then closes itself. It
 * tells an optional listener whether it closed by timeout (true) or by the close button (false).
 * show() starts the countdown on a Handler, and detaching from the window cancels it.
 */
package com.jk.module.base.module.exam;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jk.module.base.R;

public class ExamSimulationDialogTips extends Dialog {
    private final TextView tv_title, tv_content, tv_over_time;
    private final Handler handler = new Handler();
    private OnTipsCloseListener mOnTipsCloseListener;
    /**
     * Seconds left: 9 to 1 are shown, then the next tick reports a timeout and dismisses.
     */
    private int time = 9;
    private final Runnable timer = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (time <= 0) {
                // 时间到了，自动关闭
                if (mOnTipsCloseListener != null) mOnTipsCloseListener.close(true);
                dismiss();
                return;
            }
            // 显示剩余时间
            tv_over_time.setText(getContext().getResources().getString(R.string.simulation_tips_time_close, time));
            time--;
            // Removing before reposting keeps at most one pending tick.
            handler.removeCallbacks(timer);
            handler.postDelayed(timer, 1000);
        }
    };

    public void setOnTipsCloseListener(OnTipsCloseListener mOnTipsCloseListener) {
        this.mOnTipsCloseListener = mOnTipsCloseListener;
    }

    public ExamSimulationDialogTips(@NonNull Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.exam_simulation_dialog_tips);
        // Outside taps do not close it, which leaves the close button and the countdown.
        setCanceledOnTouchOutside(false);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_over_time = findViewById(R.id.tv_over_time);
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            if (mOnTipsCloseListener != null) mOnTipsCloseListener.close(false);
            dismiss();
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

    @Override
    public void show() {
        super.show();
        // The first tick runs right after showing, so 9 appears at once.
        handler.post(timer);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels pending ticks so close(true) cannot fire after the window is detached.
        handler.removeCallbacks(timer);
        super.onDetachedFromWindow();
    }

    public void setData(String title, String content) {
        tv_title.setText(title);
        tv_content.setText(content);
    }

    public interface OnTipsCloseListener {
        void close(boolean timeOut);
    }

}
