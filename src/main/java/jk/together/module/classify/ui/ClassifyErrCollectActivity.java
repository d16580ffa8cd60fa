/*
 * Hosts the error-question list and the collection list as two tabs of a view pager. Position 0
 * builds ClassifyErrorFragment and any other position builds ClassifyCollectFragment, with the
 * titles "错题集" and "收藏夹" in that order.
 */
package jk.together.module.classify.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.ui.ViewActionBarTab;

import jk.together.App;
import jk.together.R;

/**
 * 错题集 / 收藏夹
 *
 *
 */
public class ClassifyErrCollectActivity extends BaseActivity {

    /**
     * Starts from the application context rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required for startActivity to be accepted.
     */
    public static void start() {
        Intent intent = new Intent();
        intent.setClass(App.getContext(), ClassifyErrCollectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_viewpager_tab);

        ViewActionBarTab mViewActionBarTab = findViewById(R.id.mViewActionBarTab);
        mViewActionBarTab.setTabLayout(this, findViewById(R.id.mViewPager), "错题集", "收藏夹", position -> {
            if (position == 0) {
                return ClassifyErrorFragment.newInstance();
            } else {
                return ClassifyCollectFragment.newInstance();
            }
        });
    }
}
