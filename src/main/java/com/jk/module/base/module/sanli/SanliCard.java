/*
 * Custom layout that inflates sanli_card into itself and wires three buttons. The first opens the
 * SANLI_HOME screen without any check. The other two open SanliLearnActivity in normal-all or exam
 * mode, but only for a logged-in user; otherwise they open the WeChat login dialog.
 */
package com.jk.module.base.module.sanli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.UserPreferences;

public class SanliCard extends ConstraintLayout {

    public SanliCard(Context context) {
        // Each shorter constructor delegates down the chain with null attributes and zero style
        // values, so inflation and wiring happen in one place.
        this(context, null);
    }

    public SanliCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SanliCard(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SanliCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflates with this as the root, so the button ids are found on this view afterwards.
        View.inflate(getContext(), R.layout.sanli_card, this);

        findViewById(R.id.btn_1).setOnClickListener(v -> {
            CommLayoutActivityBase.start(EnumLayoutType.SANLI_HOME);
        });
        findViewById(R.id.btn_2).setOnClickListener(v -> {
            // The login state is read at click time, not at construction, so a login made after
            // the card appears is picked up.
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else {
                SanliLearnActivity.start(EnumLearnType.TYPE_NORMAL_ALL);
            }
        });
        findViewById(R.id.btn_3).setOnClickListener(v -> {
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else {
                SanliLearnActivity.start(EnumLearnType.TYPE_EXAM);
            }
        });
    }
}
