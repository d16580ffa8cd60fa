/*
 * Start screen for the simulated exam: it shows the user's name and a title chosen from the
 * current subject. Confirm opens ExamSimulationActivity when UserPreferences.isNiuBi() is true,
 * and otherwise shows a pay dialog.
 */
package com.jk.module.base.module.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.view.BaseActivity;

public class ExamSimulationReadyActivity extends BaseActivity {
    private final String TAG = "ExamSimulationReadyActivity";

    /**
     * Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, because there is no
     * calling activity.
     */
    public static void start() {
        Intent intent = new Intent(BaseApp.getContext(), ExamSimulationReadyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_simulation_ready_activity);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        TextView trueExam_bg1_text3 = findViewById(R.id.trueExam_bg1_text3);
        UserPreferences.showName(trueExam_bg1_text3);

        AppCompatTextView tv_title = findViewById(R.id.trueExam_title);

        // Any subject other than 4 gets the subject-one title.
        if (LearnPreferences.getLearnKMType() == 4) {
            tv_title.setText("驾驶人科目四考试系统");
        } else {
            tv_title.setText("驾驶人科目一考试系统");
        }


        findViewById(R.id.trueExam_back).setOnClickListener(v -> finish());
        findViewById(R.id.trueExam_confirm).setOnClickListener(v -> {
            if (UserPreferences.isNiuBi()){
                ExamSimulationActivity.start();
            }else {
                // The pay button opens OpenVipActivity and finishes this screen.
                new ExamSimulationDialogPay(mContext, v1 -> {
                    OpenVipActivity.start(TAG);
                    finish();
                }).show();
            }

        });
    }

}
