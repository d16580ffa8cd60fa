/*
 * Generic container activity that shows one screen, chosen by an EnumLayoutType passed as an
 * intent extra. The static start methods build the intent and choose the dialog-styled subclass on
 * pad-sized screens. onCreate reads the extras back and picks a normal or full-screen layout. It
 * sizes the window when running as a dialog, sets either the action bar title or a transparent
 * status bar, and places the matching fragment in the container.
 */
package jk.together.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.ui.ViewActionBar;

import jk.together.R;
import jk.together.main.dev.DevPrefMainFragment;

/**
 * 通用Fragment显示容器
 */
public class CommLayoutActivity extends BaseActivity {
    /**
     * Stays null for full-screen types, because their layouts are never searched for an action
     * bar.
     */
    private ViewActionBar mViewActionBar;

    public static void start(EnumLayoutType showType) {
        start(showType, null, null);
    }

    public static void start(EnumLayoutType showType, String title) {
        start(showType, title, null);
    }

    public static void start(EnumLayoutType showType, String title, Bundle mMoreExtra) {
        Intent intent = new Intent();
        if (Common.isPadBySize()) {
            intent.setClass(BaseApp.getContext(), CommLayoutActivityDialog.class);
        } else {
            intent.setClass(BaseApp.getContext(), CommLayoutActivity.class);
        }
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("moreExtra", mMoreExtra);
        intent.putExtra("showType", showType);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnumLayoutType showType = (EnumLayoutType) getIntent().getSerializableExtra("showType");
        // Without a layout type there is nothing to show, so the activity closes at once.
        if (showType == null) {
            finish();
            return;
        }

        // The dialog subclass shares all of this logic; only this instanceof test tells the two
        // apart.
        if (this instanceof CommLayoutActivityDialog) {
            setContentView(showType.isFull() ? R.layout.activity_comm_layout_full_dialog : R.layout.activity_comm_layout_dialog);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            int hdp72 = Common.getPixels(72);
            int wd480 = Common.getPixels(480);
            // The dialog window's height is the screen height minus the value Common.getPixels
            // gives for 72, and its width is fixed at the value for 480. For example, a result of
            // 216 on a 2000-pixel-high display gives a height of 1784.
            lp.height = getResources().getDisplayMetrics().heightPixels - hdp72;
            lp.width = wd480;
            getWindow().setAttributes(lp);

            //设置背景
            getWindow().setBackgroundDrawableResource(R.drawable.bg_r6_white);

        } else {
            setContentView(showType.isFull() ? R.layout.activity_comm_layout_full : R.layout.activity_comm_layout);
            getWindow().setNavigationBarColor(getResources().getColor(R.color.default_div, null));
        }

        String title = getIntent().getStringExtra("title");
        Bundle mMoreExtra = getIntent().getBundleExtra("moreExtra");

        if (showType.isFull()) {
            //设置状态栏
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            mViewActionBar = findViewById(R.id.mViewActionBar);
            mViewActionBar.setTitle(title);
        }


        Fragment fragment = null;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only DEV_SETTING and ABOUT are mapped here; any other type leaves the container empty.
        switch (showType) {
            case DEV_SETTING:
                fragment = new DevPrefMainFragment();
                break;
            case ABOUT:
                fragment = new AboutFragment();
                break;
        }

        if (fragment != null) {
            fragmentTransaction.replace(R.id.container, fragment).commit();
        }

    }

    @Override
    public ViewActionBar getViewActionBar() {
        return mViewActionBar;
    }
}
