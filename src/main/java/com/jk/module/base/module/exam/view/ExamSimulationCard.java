/*
 * A clickable card that inflates its own layout, picks one of two background images from the
 * stored learning preference, and opens the exam-ready screen when the image is tapped. All four
 * constructors chain into the last one, so every path inflates and wires the image once.
 */
package com.jk.module.base.module.exam.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.exam.ExamSimulationReadyActivity;
import com.jk.module.base.storage.LearnPreferences;

public class ExamSimulationCard extends ConstraintLayout {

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

        // inflate attaches the layout as children of this view, so the findViewById call below
        // searches that layout.
        inflate(getContext(), R.layout.exam_simulation_card, this);
        AppCompatImageView image = findViewById(R.id.image);
        // The preference is read once at construction; a later change to it does not update the
        // image until the view is rebuilt.
        image.setImageResource(
                LearnPreferences.getLearnKMType() == 4
                        ?
                        R.mipmap.exam_simulation_card_bg4
                        :
                        R.mipmap.exam_simulation_card_bg1
        );
        // Only the image gets a click listener; the card itself has none.
        image.setOnClickListener(v -> {
            ExamSimulationReadyActivity.start();
        });
    }
}
