/*
 * A home-screen panel with two tappable areas: one opens the exam-ready layout and the other
 * ExamSimulationReadyActivity. Its text is filled only when a caller invokes showProgress, which
 * reads the stored exam records through ModuleDBUtils and shows their average score, or a prompt
 * when no record counts.
 */
package jk.together.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.module.exam.ExamSimulationReadyActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;

import java.util.List;

import jk.together.R;

public class ViewHomeBtnExamMF extends ConstraintLayout {
    private final AppCompatTextView tv_exam_normal_desc;

    public ViewHomeBtnExamMF(@NonNull Context context) {
        this(context, null);
    }

    public ViewHomeBtnExamMF(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeBtnExamMF(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, passing null attrs and zero style values.
     */
    public ViewHomeBtnExamMF(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout is attached to this view, so the findViewById calls below find its children.
        inflate(context, R.layout.view_home_btn_exam_mf, this);
        tv_exam_normal_desc = findViewById(R.id.tv_exam_normal_desc);
        findViewById(R.id.bg_exam_normal).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.EXAM_READY, "模拟考试"));
        findViewById(R.id.bg_exam_simulation).setOnClickListener(v -> ExamSimulationReadyActivity.start());
    }

    public void showProgress() {
        List<EntityExam> recordList = ModuleDBUtils.getInstance(getContext()).getExamRecord(false, false);
        int sum = 0, count = 0;//只统计高于10分的记录
        // Scores of 10 or less are skipped. For scores 95, 88 and 8, only the first two count, so
        // sum is 183 and count is 2.
        for (EntityExam exam : recordList) {
            if (exam.getScore() > 10) {
                sum += exam.getScore();
                count++;
            }
        }
        // The zero check keeps sum / count from dividing by zero. Integer division drops the
        // fraction, so 183 / 2 shows 91.
        if (count == 0) {
            tv_exam_normal_desc.setText("点我去模考");
        } else tv_exam_normal_desc.setText("平均" + sum / count + "分");
    }
}
