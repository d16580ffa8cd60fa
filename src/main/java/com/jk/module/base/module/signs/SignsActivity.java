/*
 * Hosts two tabs in a ViewPager under ViewActionBarTab: the sign list from SignsFragment and the
 * legal list from LegalFragment.
 */
package com.jk.module.base.module.signs;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.jk.module.base.R;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.ui.ViewActionBarTab;

public class SignsActivity extends BaseActivity {
  /**
   * The activity is started from the application context, not from an Activity. Android requires
   * FLAG_ACTIVITY_NEW_TASK in that case.
   */
  public static void start() {
    Intent intent = new Intent();
    intent.setClass(BaseApp.getContext(), SignsActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    BaseApp.getContext().startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_viewpager_tab);

    ViewActionBarTab mViewActionBarTab = findViewById(R.id.mViewActionBarTab);
    ViewPager viewPager = findViewById(R.id.mViewPager);
    // Tab 0 builds SignsFragment, and every other position falls through to LegalFragment.
    mViewActionBarTab.setTabLayout(this, viewPager, "图标速记", "相法法规",position -> {
      if (position == 0) {
        return SignsFragment.newInstance();
      } else {
        return LegalFragment.newInstance();
      }
    });
  }
}
