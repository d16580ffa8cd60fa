/*
 * Hosts two tabs over a ViewPager, where the first tab builds a SignsFragment and the second a
 * LegalFragment.
 */
package jk.together.module.signs;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.ui.ViewActionBarTab;

import jk.together.App;
import jk.together.R;

public class SignsActivity extends BaseActivity {
    /**
     * Starts from the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK
     * is needed for the launch to succeed.
     */
    public static void start() {
        Intent intent = new Intent();
        intent.setClass(App.getContext(), SignsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_viewpager_tab);
        ViewActionBarTab mViewActionBarTab = findViewById(R.id.mViewActionBarTab);
        ViewPager mViewPager = findViewById(R.id.mViewPager);
        mViewActionBarTab.setTabLayout(this, mViewPager,
                "图标速记",
                "相法法规",

                position -> {
                    // Maps position 0 to SignsFragment and every other position to LegalFragment,
                    // so any extra tab title would also get the legal list.
                    if (position == 0) {
                        return SignsFragment.newInstance();
                    } else {
                        return LegalFragment.newInstance();
                    }
                });
    }
}
