/*
 * Dialog showing a titled message that closes either through its button or by itself after a
 * nine-step, one-second countdown. OnTipsCloseListener.close reports which way it closed: true for
 * the timeout, false for the button. The caller sets the text with setData and the listener before
 * show.
 */
package jk.together.module.exam;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jk.together.R;

public class ExamSimulationDialogTips extends Dialog {
    private final TextView tv_title, tv_content, tv_over_time;

    private OnTipsCloseListener mOnTipsCloseListener;

    public void setOnTipsCloseListener(OnTipsCloseListener listener) {
        this.mOnTipsCloseListener = listener;
    }

    public ExamSimulationDialogTips(Context context) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.exam_simulation_dialog_tips);
        setCanceledOnTouchOutside(false);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_over_time = findViewById(R.id.tv_over_time);

        // A manual close reports false. The dismissal detaches the window, so the pending timer is
        // removed and close(true) never follows.
        findViewById(R.id.btn_close).setOnClickListener((View v) -> {
            if (mOnTipsCloseListener != null) {
                mOnTipsCloseListener.close(false);
            }
            dismiss();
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
     * Bound to the looper of the constructing thread; timer ticks run there.
     */
    private final Handler handler = new Handler();
    /**
     * Unlike the error dialog, show() does not reset this value, so the countdown starts from
     * whatever value the field holds at that moment.
     */
    private int time = 9;
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            // The timeout path notifies the listener with true before dismissing.
            if (time <= 0) {
                if (mOnTipsCloseListener != null) {
                    mOnTipsCloseListener.close(true);
                }
                dismiss();
            } else {
                tv_over_time.setText(getContext().getResources()
                        .getString(R.string.simulation_tips_time_close, time));

                time--;
                // Removing before posting keeps at most one tick queued.
                handler.removeCallbacks(timer);
                handler.postDelayed(timer, 1000);
            }
        }
    };

    @Override
    public void show() {
        super.show();

        handler.post(timer);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the queued tick so the listener is not called after the dialog is gone.
        handler.removeCallbacks(timer);

        super.onDetachedFromWindow();
    }

    public void setData(String title, String content) {
        tv_title.setText(title);
        tv_content.setText(content);
    }

    public interface OnTipsCloseListener {
        void close(boolean isTimeOver);
    }
}
