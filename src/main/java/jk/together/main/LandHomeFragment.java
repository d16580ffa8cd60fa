/*
 * Builds the landscape home screen: a top label showing the city or the mode plus the car type, an
 * avatar, a help button, and a five-page ViewPager linked to a TabLayout whose tabs use custom
 * TextViews. Selecting a page writes a subject number and a home-tab type to LearnPreferences, and
 * the starting page is worked out from the stored subject number and the isHomeTabLearn_* checks.
 * EventBus events refresh the label or switch pages. Some page changes also send event 103, which
 * this fragment's own handler also processes. Registration happens in onResume and is undone in
 * onDestroy.
 */
package jk.together.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.main.InitPickActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.ui.BaseViewPagerAdapter;
import com.jk.module.library.ui.ViewAvatar;

import jk.together.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>功能描述：首页 选学习类型 三力测试、 综科目一/四 、学法减分</p>
 */

public class LandHomeFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "LandHomeFragment";

	private TabLayout mTabLayout;
	private ViewPager mViewPager;


	private ViewAvatar mViewAvatar;
	private AppCompatTextView tv_city_name;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Views are found here; initTabLayout runs later in onViewCreated and relies on mTabLayout
		// and mViewPager already being set.
		View mRootView = inflater.inflate(R.layout.land_fragment_home, container, false);
		mViewAvatar = (ViewAvatar) mRootView.findViewById(R.id.mViewAvatar);

		tv_city_name = (AppCompatTextView) mRootView.findViewById(R.id.tv_city_name);
		tv_city_name.setOnClickListener(this);
		// tv_city_name has to be assigned before this call, because showTopCity writes into it.
		showTopCity();

		mViewAvatar.setOnClickListener(this);
		mRootView.findViewById(R.id.btn_jump_kf).setOnClickListener(this);

		mTabLayout = (TabLayout) mRootView.findViewById(R.id.mTabLayout);
		mViewPager = (ViewPager) mRootView.findViewById(R.id.mViewPager);

		return mRootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTabLayout();
	}


	private void initTabLayout() {
		// The title order must match the addFragment order and the positions used in
		// onPageSelected, in the start-page choice and in the 103 handler.
		String[] titles = new String[]{"三力测试", "科目一", "科目四", "扣满12分", "学法减分"};
		BaseViewPagerAdapter mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager());
		mViewPagerAdapter.addFragment(HomeSanliFragment.newInstance(), titles[0]);
		mViewPagerAdapter.addFragment(LandHomeKmFragment.newInstance(1), titles[1]);
		mViewPagerAdapter.addFragment(LandHomeKmFragment.newInstance(4), titles[2]);
		mViewPagerAdapter.addFragment(HomeManfenFragment.newInstance(), titles[3]);
		mViewPagerAdapter.addFragment(HomeXfjfFragment.newInstance(), titles[4]);
		mViewPager.setAdapter(mViewPagerAdapter);
		// setupWithViewPager creates one tab per adapter page with its title; the custom TextViews
		// are attached to those tabs further down.
		mTabLayout.setupWithViewPager(mViewPager);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Pages map to subject numbers: pages 0 and 1 to 1, page 2 to 4, and pages 3 and 4
				// to 12. Event 103 carrying that number is sent only for pages 1, 2 and 3.
				if (position == 0 || position == 1) {
					LearnPreferences.setLearnKMType(1);
					if (position == 1) {
						DataSynEvent.send(103, 0, 1);
					}
				} else if (position == 2) {
					LearnPreferences.setLearnKMType(4);
					DataSynEvent.send(103, 0, 4);
				} else if (position == 3 || position == 4) {
					LearnPreferences.setLearnKMType(12);
					if (position == 3) {
						DataSynEvent.send(103, 0, 12);
					}
				}

				// The home-tab type is 1 for page 4, 2 for page 0 and 0 for pages 1 to 3.
				if (position == 4) {
					LearnPreferences.setHomeTabLearnType(1);
				} else if (position == 0) {
					LearnPreferences.setHomeTabLearnType(2);
				} else
					LearnPreferences.setHomeTabLearnType(0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// getCustomView is null for a tab until the loop below attaches a TextView, and
				// setTabLayoutText ignores a null view.
				TextView tabView = (TextView) tab.getCustomView();
				setTabLayoutText(tabView, true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				TextView tabView = (TextView) tab.getCustomView();
				setTabLayoutText(tabView, false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});


		// The start page comes from the stored subject number. 12 picks page 4 when
		// isHomeTabLearn_xfjf holds and page 3 otherwise. 4 picks page 2. Any other value picks
		// page 0 when isHomeTabLearn_sanli holds and page 1 otherwise. For example, subject 12
		// with that flag false gives page 3.
		int kmType = LearnPreferences.getLearnKMType();
		int defaultPostion = 0;
		if (kmType == 12) {
			if (LearnPreferences.isHomeTabLearn_xfjf()) {
				defaultPostion = 4;
			} else {
				defaultPostion = 3;
			}
		} else if (kmType == 4) {
			defaultPostion = 2;
		} else {
			if (LearnPreferences.isHomeTabLearn_sanli()) {
				defaultPostion = 0;
			} else {
				defaultPostion = 1;
			}
		}

		// The bound of 5 matches the title count. Each tab gets a centred TextView styled as
		// selected only if it is the start page, so the tabs look right before any selection
		// callback runs.
		for (int i = 0; i < 5; i++) {
			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			if (null != tab) {
				TextView tabView = new TextView(mContext);
				tabView.setText(titles[i]);
				tabView.setGravity(Gravity.CENTER);
				setTabLayoutText(tabView, defaultPostion == i);
				tab.setCustomView(tabView);
			}
		}
		// The pager moves to the start page only after the custom views exist, so the tab-selected
		// listener finds a TextView to restyle.
		mViewPager.setCurrentItem(defaultPostion);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The guard is needed because onResume repeats every time the fragment returns, while
		// unregistering waits until onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mViewAvatar.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}


	/**
	 * The label has the form "prefix/carType". For subject 12 the prefix is fixed; otherwise it is
	 * the chosen city, or a default prefix when the city is empty. For example, city X with car
	 * type Y shows "X/Y".
	 */
	private void showTopCity() {
		String carType = LearnPreferences.getLearnCarTypeToString();
		if (LearnPreferences.getLearnKMType() == 12) {
			tv_city_name.setText("满分学习" + "/" + carType);
		} else {
			String city = LearnPreferences.getCityChoose();
			if (TextUtils.isEmpty(city)) {
				tv_city_name.setText("全国题库" + "/" + carType);
			} else {
				tv_city_name.setText(city + "/" + carType);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMessageEventPosting(BaseDataSynEvent mEvent) {
		if (!isVisible() && !isAdded()) {
			return;
		}

		NLog.d(TAG, "[" + getClass().getSimpleName() + "][EventBUS]--->" + mEvent.getEventId());
		switch (mEvent.getEventId()) {
			case 101: //切换区域
				// For subject 12 the label keeps its fixed prefix, so an area change is ignored;
				// otherwise the area string from the event replaces the city part.
				if (LearnPreferences.getLearnKMType() != 12) {
					String area = (String) mEvent.getSubData();
					tv_city_name.setText(area + "/" + LearnPreferences.getLearnCarTypeToString());
				}

				break;
			case 102:
				showTopCity();

				break;
			case 103: //切换科目
				// Subjects 1, 4 and 12 select pages 1, 2 and 3; any other value leaves the page
				// unchanged but still refreshes the label.
				int km_type = (int) mEvent.getSubData();
				if (km_type == 1)
					mViewPager.setCurrentItem(1);
				else if (km_type == 4)
					mViewPager.setCurrentItem(2);
				else if (km_type == 12)
					mViewPager.setCurrentItem(3);

				showTopCity();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The three click targets are told apart by view id; a click from any other view falls
		// through and does nothing.
		int i = v.getId();
		if (i == R.id.tv_city_name) {
			InitPickActivity.start(InitPickActivity.TYPE_CHOOSE);

		} else if (i == R.id.mViewAvatar) {
			// Users who are not logged in get LoginWeixinDialog; logged-in users get the user-info
			// layout.
			if (UserPreferences.isUnLogin()) {
				LoginWeixinDialog.start();
			} else {
				CommLayoutActivityBase.start(EnumLayoutType.USER_INFO, "个人中心");
			}


		} else if (i == R.id.btn_jump_kf) {
			CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_LIST, "帮助、反馈及咨询");

		}
	}


	/**
	 * A selected tab gets bold 19sp text in text_333, and an unselected one gets normal 15sp text
	 * in text_aaa. A null view, as from a tab without a custom view, is skipped.
	 */
	private void setTabLayoutText(TextView tabView, boolean isBold) {
		if (null == tabView) {
			return;
		}
		if (isBold) {
			tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			tabView.setTextColor(getResources().getColor(R.color.text_333, null));
		} else {
			tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tabView.setTextColor(getResources().getColor(R.color.text_aaa, null));
		}
	}


}
