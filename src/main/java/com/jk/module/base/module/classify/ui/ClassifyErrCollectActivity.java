/*
 * Hosts the wrong-question list and the favourites list as two tabs of one view pager: the first
 * tab shows ClassifyErrorFragment and the second shows ClassifyCollectFragment.
 */
package com.jk.module.base.module.classify.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.jk.module.base.R;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.ui.ViewActionBarTab;

/**
 * 错题集与收藏夹
 */
public class ClassifyErrCollectActivity extends BaseActivity {

    /**
     * Starts the activity from the application context. That is why FLAG_ACTIVITY_NEW_TASK is
     * added: Android requires a new task when an activity is launched from a context that is not
     * an activity.
     */
    public static void start() {
        Intent intent = new Intent();
        intent.setClass(BaseApp.getContext(), ClassifyErrCollectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_viewpager_tab);

        ViewActionBarTab viewActionBarTab = findViewById(R.id.mViewActionBarTab);
        ViewPager viewPager = findViewById(R.id.mViewPager);
        // Position 0 creates the wrong-question fragment; every other position creates the
        // favourites fragment.
        viewActionBarTab.setTabLayout(this, viewPager, "错题集", "收藏夹", position -> {
            if (position == 0) {
                return ClassifyErrorFragment.newInstance();
            } else {
                return ClassifyCollectFragment.newInstance();
            }
        });
    }

}
