/*
 * Inflates a card with a single button that starts the exam. A logged-out user gets the login
 * dialog instead, and XFExamActivity starts only once logged in.
 */
package com.jk.module.base.module.xfjf;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.storage.UserPreferences;

/**
 * “消防”题库/马上开始考试 相关CardView
 */
public class XFViewStartExam extends ConstraintLayout {

    public XFViewStartExam(@NonNull Context context) {
        this(context, null);
    }

    public XFViewStartExam(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XFViewStartExam(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors chain here with null or zero defaults, so inflation and wiring
     * happen once, whichever constructor creates the view.
     */
    public XFViewStartExam(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(getContext(), R.layout.xfjf_view_start_exam, this);

        findViewById(R.id.btn_start_xfjf).setOnClickListener(view -> {
            // Repeats the login gate used by the card's exam button, so both entry points need a
            // login before the exam starts.
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else {
                XFExamActivity.start();
            }
        });
    }

}
