/*
 * Start screen for the simulated exam: it shows the user's name and a title that depends on the
 * subject setting. Confirm either opens ExamSimulationActivity or, for users without the required
 * status, shows a pay dialog that leads to OpenVipActivity.
 */
package jk.together.module.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jk.module.library.common.view.BaseActivity;

import jk.together.App;
import jk.together.R;
import jk.together.module.member.OpenVipActivity;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

/**
 * @description: 仿真考试
 */
public class ExamSimulationReadyActivity extends BaseActivity {
    /**
     * Passed to OpenVipActivity.start as the caller tag.
     */
    private final String TAG = "ExamSimulationReadyActivity";

    public static void start() {
        Intent intent = new Intent(App.getContext(), ExamSimulationReadyActivity.class);
        // The launch goes through the application context rather than an Activity, and Android
        // needs FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_simulation_ready_activity);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        UserPreferences.showName((TextView) findViewById(R.id.trueExam_bg1_text3));
        TextView title = findViewById(R.id.trueExam_title);

        // A km type of 4 gets the 科目四 title, and every other value falls back to the 科目一 title.
        if (LearnPreferences.getLearnKMType() == 4) {
            title.setText("驾驶人科目四考试系统");
        } else {
            title.setText("驾驶人科目一考试系统");
        }

        findViewById(R.id.trueExam_back).setOnClickListener(v -> finish());
        findViewById(R.id.trueExam_confirm).setOnClickListener(v -> {
            // When UserPreferences.isNiuBi() returns false, the pay dialog opens. Its button
            // starts OpenVipActivity and finishes this screen, so returning from there does not
            // land back here.
            if (UserPreferences.isNiuBi()) { // VIP会员
                ExamSimulationActivity.start();
            } else {
                //拉起支付弹框
                new ExamSimulationDialogPay(mContext, v1 -> {
                    OpenVipActivity.start(TAG);
                    finish();
                }).show();
            }
        });
    }
}
