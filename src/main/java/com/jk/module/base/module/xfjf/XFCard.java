/*
 * Inflates a card with three buttons and wires each one to a screen. The first opens the shared
 * layout activity with the XFJF_HOME layout type. The second shows the login dialog while the user
 * is not logged in and otherwise starts XFExamActivity. The third opens the help page in
 * WebActivity, with its address built on BaseAction.getOSSPath().
 */
package com.jk.module.base.module.xfjf;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.ui.web.WebActivity;

/**
 * “消防”题库/答题相关CardView
 */
public class XFCard extends ConstraintLayout {

    public XFCard(@NonNull Context context) {
        this(context, null);
    }

    public XFCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XFCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here with null or zero defaults, so inflating the layout
     * and wiring the buttons happens once, whichever constructor is called.
     */
    public XFCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflating with this view as the root attaches the layout's children to the card itself,
        // so the findViewById calls below can find the buttons; it must come before them.
        inflate(getContext(), R.layout.xfjf_card, this);

        findViewById(R.id.btn_1).setOnClickListener(view -> CommLayoutActivityBase.start(EnumLayoutType.XFJF_HOME));

        findViewById(R.id.btn_2).setOnClickListener(view -> {
            // Gates the exam on login: a logged-out user gets only the login dialog, and the exam
            // is not opened.
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            }else {
                XFExamActivity.start();
            }
        });

        findViewById(R.id.btn_3).setOnClickListener(view -> {
            WebActivity.start(BaseAction.getOSSPath() + "jk/html/help/help_xfjf.html");
        });
    }

}
