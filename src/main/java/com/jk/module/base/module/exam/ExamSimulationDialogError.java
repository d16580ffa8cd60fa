/*
 * Shows, in a dialog, one wrongly answered question with its correct and chosen answers and an
 * optional image. The dialog closes after a nine-second countdown or when the close button is
 * tapped. show() starts the countdown on a Handler, and detaching from the window cancels it.
 * setData fills views found in the constructor.
 */
package com.jk.module.base.module.exam;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanLearn;
import com.welrotro.pldialog.PLDialogPhotoPreview;

public class ExamSimulationDialogError extends Dialog {
    private final TextView tv_content, tv_answer, tv_over_time;
    private final AppCompatImageView img_content;
    private final Handler handler = new Handler();
    /**
     * Seconds left: the runnable shows 9 down to 1, then dismisses on the following tick, about
     * nine seconds after show.
     */
    private int time = 9;
    private final Runnable timer = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (time <= 0) {
                // 时间到了，自动关闭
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

    public ExamSimulationDialogError(@NonNull Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.exam_simulation_dialog_error);
        // Outside taps do not close it, which leaves the close button and the countdown.
        setCanceledOnTouchOutside(false);

        tv_content = findViewById(R.id.tv_content);
        tv_answer = findViewById(R.id.tv_answer);
        img_content = findViewById(R.id.img_content);
        tv_over_time = findViewById(R.id.tv_over_time);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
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
        // Cancels pending ticks so the runnable does not update views or dismiss after the window
        // is gone.
        handler.removeCallbacks(timer);
        super.onDetachedFromWindow();
    }

    @SuppressLint("SetTextI18n")
    public void setData(BeanLearn data, int index) {
        if (data.isTrueOrFalse()) {
            // 判断题
            tv_content.setText((index + 1) + "." + data.getQuestion());
            // 正确答案：✔，你的答案：X
            tv_answer.setText("正确答案：" + (data.getAnswer() == 16 ? "✔" : "X") + "，你的答案：" + (data.getAnswer() == 16 ? "X" : "✔"));
        } else {
            // 四选一
            tv_content.setText((index + 1) + "." + data.getQuestion() + "\n\nA." + data.getOptionA() + "\nB." + data.getOptionB() + "\nC." + data.getOptionC() + "\nD." + data.getOptionD());
            // 正确答案：B，你的答案：C
            tv_answer.setText("正确答案：" + data.getAnswerReal() + "，你的答案：" + data.getTmp1());
        }
        // 默认内边距，有图片时右侧留出图片的位置
        int defaultPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_12);
        int contentPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_132);
        // 设置题目图片
        String imagePath = data.getMediaUrl();
        // Without an image the text gets equal padding; with one, the larger right padding keeps
        // the text clear of the image.
        if (TextUtils.isEmpty(imagePath)) {
            img_content.setVisibility(View.GONE);
            tv_content.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        } else {
            img_content.setVisibility(View.VISIBLE);
            tv_content.setPadding(defaultPadding, defaultPadding, contentPadding, defaultPadding);
            // The thumbnail and the tap preview both build the URL by prefixing
            // BaseAction.getOSSPath() to the media path.
            GlideUtil.show(img_content, BaseAction.getOSSPath() + imagePath, R.mipmap.default_img);
            img_content.setOnClickListener(v -> new PLDialogPhotoPreview(getContext(), BaseAction.getOSSPath() + imagePath).show());
        }
    }

}
