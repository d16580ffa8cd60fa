/*
 * Dialog that shows one wrongly answered question with its correct answer and the user's answer,
 * plus an optional tappable image. The caller fills it with setData before show. show() starts a
 * countdown handled by timer and handler, which updates a label every second and dismisses the
 * dialog after about nine seconds. Tapping outside does not close it.
 */
package jk.together.module.exam;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanLearn;
import com.welrotro.pldialog.PLDialogPhotoPreview;

import jk.together.R;

public class ExamSimulationDialogError extends Dialog {
    private final TextView tv_over_time, tv_content, tv_answer;
    private final AppCompatImageView img_content;

    public ExamSimulationDialogError(Context context) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.exam_simulation_dialog_error);
        setCanceledOnTouchOutside(false);

        tv_content = findViewById(R.id.tv_content);
        tv_answer = findViewById(R.id.tv_answer);
        img_content = findViewById(R.id.img_content);
        tv_over_time = findViewById(R.id.tv_over_time);

        findViewById(R.id.btn_close).setOnClickListener((View v) -> dismiss());
    }

    /**
     * Gives the window a transparent background and transparent status and navigation bars, lets
     * the layout extend behind them, and sets the panel window type.
     */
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
     * new Handler() binds to the looper of the thread that builds the dialog, so timer runs on
     * that thread.
     */
    private final Handler handler = new Handler();
    private int time = 9;
    /**
     * The label shows 9, 8 and so on down to 1, one second apart. The run that finds time at 0
     * dismisses, about nine seconds after show. removeCallbacks before postDelayed keeps at most
     * one pending run.
     */
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (time <= 0) {
                dismiss();
            } else {
                tv_over_time.setText(getContext().getResources()
                        .getString(R.string.simulation_tips_time_close, time));
                time--;
                handler.removeCallbacks(timer);
                handler.postDelayed(timer, 1000);
            }
        }
    };

    @Override
    public void show() {
        super.show();

        // Resetting to 9 makes every show restart the full countdown.
        time = 9;
        handler.post(timer);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the pending tick so timer does not run after the window is gone.
        handler.removeCallbacks(timer);

        super.onDetachedFromWindow();
    }

    public void setData(BeanLearn learn, int position) {
        // For true/false questions, a getAnswer() of 0x10 shows the correct answer as ✔ and the
        // user's as X, and any other value swaps them. The user's answer is displayed as the
        // opposite of the correct one rather than read from the bean.
        if (learn.isTrueOrFalse()) {
            tv_content.setText((position + 1) + "." + learn.getQuestion());
            tv_answer.setText("正确答案："
                    + (learn.getAnswer() == 0x10 ? "✔" : "X")
                    + "，你的答案："
                    + (learn.getAnswer() == 0x10 ? "X" : "✔"));
        } else {
            tv_content.setText((position + 1) + "." + learn.getQuestion()
                    + "\n\nA." + learn.getOptionA()
                    + "\nB." + learn.getOptionB()
                    + "\nC." + learn.getOptionC()
                    + "\nD." + learn.getOptionD());
            // For choice questions, the user's answer text comes from getRemark().
            tv_answer.setText("正确答案：" + learn.getAnswerReal() + "，你的答案：" + learn.getRemark());
        }

        // Only the right padding changes. The larger 132 offset keeps the text clear of the image
        // when one is shown.
        int padding12 = getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_12);
        int padding132 = getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_132);

        String imgUrl = learn.getMediaUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            img_content.setVisibility(View.GONE);
            tv_content.setPadding(padding12, padding12, padding12, padding12);
        } else {
            img_content.setVisibility(View.VISIBLE);
            tv_content.setPadding(padding12, padding12, padding132, padding12);
            // The relative media path is prefixed with BaseAction.getOSSPath(), and the same full
            // URL opens in the photo preview on tap.
            GlideUtil.show(img_content, BaseAction.getOSSPath() + imgUrl, R.mipmap.default_img);
            img_content.setOnClickListener(v -> new PLDialogPhotoPreview(getContext(), BaseAction.getOSSPath() + imgUrl).show());
        }
    }
}
