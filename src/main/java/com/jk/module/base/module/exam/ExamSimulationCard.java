/*
 * Inflates a card layout into itself, picks its background image from the stored learn type, and
 * opens the exam-ready screen when that image is tapped.
 */
package com.jk.module.base.module.exam;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;

public class ExamSimulationCard extends ConstraintLayout {
    /**
     * Every constructor funnels into the four-argument one, so the inflation and setup run once
     * for code or XML creation.
     */
    public ExamSimulationCard(@NonNull Context context) {
        this(context, null);
    }

    public ExamSimulationCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamSimulationCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExamSimulationCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(getContext(), R.layout.exam_simulation_card, this);

        AppCompatImageView image = findViewById(R.id.image);
        // Type 4 selects the bg4 image; every other type falls back to bg1.
        image.setImageResource(LearnPreferences.getLearnKMType() == 4 ? R.mipmap.exam_simulation_card_bg4 : R.mipmap.exam_simulation_card_bg1);
        image.setOnClickListener(v -> {
            ExamSimulationReadyActivity.start();
        });
    }
}
