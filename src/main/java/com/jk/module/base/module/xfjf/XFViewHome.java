/*
 * Inflates the home-section layout and wires its "more" button to open the help page in
 * WebActivity, with the address built on BaseAction.getOSSPath().
 */
package com.jk.module.base.module.xfjf;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.ui.web.WebActivity;

public class XFViewHome extends ConstraintLayout {

    public XFViewHome(@NonNull Context context) {
        this(context, null);
    }

    public XFViewHome(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XFViewHome(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors chain here with null or zero defaults, so the layout is inflated
     * and the button wired once, whichever constructor creates the view.
     */
    public XFViewHome(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(getContext(), R.layout.xfjf_view_home, this);

        findViewById(R.id.btn_more).setOnClickListener(view -> {
            WebActivity.start(BaseAction.getOSSPath() + "jk/html/help/help_xfjf.html");
        });
    }
}
