/*
 * Home screen that shows a city/car-type header above either a tabbed pager of subject pages or a
 * single HomeManfenFragment. Which one appears depends on the learning type stored in
 * LearnPreferences, where type 12 selects the single-page mode. onViewCreated reads the course
 * flag once and builds the header and the page set; after that, EventBus events 101, 102 and 103
 * update the header and move between the two modes or between pager tabs. Pager swipes write the
 * new type back to LearnPreferences and broadcast event 103, so the stored type, the visible tab
 * and the header stay in step. Tab labels are custom TextViews, restyled bold or normal as the
 * selection changes.
 */
package jk.together.main;

import android.graphics.Color;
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
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.ui.BaseViewPagerAdapter;

import jk.together.R;
import jk.together.databinding.FragmentHomeBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public final static String TAG = "HomeFragment";
    private FragmentHomeBinding binding;
    /**
     * Read once in onViewCreated. It decides between four subject tabs (types 1 to 4) and two tabs
     * (types 1 and 4) for the life of this view.
     */
    private boolean isEnableKm23;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(Color.WHITE);
            //设置状态栏字体颜色
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        binding.tvCityName.setOnClickListener(this);
        binding.mViewAvatar.setOnClickListener(this);
        binding.btnJumpKf.setOnClickListener(this);
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isEnableKm23 = BeanStaticParam.isEnableKm23();
        showTopCity();
        switchFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration starts on resume and is only undone in onDestroy, so events are still
        // handled while the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding.mViewAvatar.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds the header as prefix/car type. Type 12 uses the 满分学习 prefix, an empty stored city
     * uses 全国题库, and otherwise the stored city is used; for example city "A" and car type "B" give
     * "A/B".
     */
    private void showTopCity() {
        String leanrClassName = LearnPreferences.getLearnCarTypeToString();
        int learnKMType = LearnPreferences.getLearnKMType();
        if (learnKMType == 12) {
            binding.tvCityName.setText("满分学习/" + leanrClassName);
        } else {
            String cityChoose = LearnPreferences.getCityChoose();
            if (TextUtils.isEmpty(cityChoose)) {
                binding.tvCityName.setText("全国题库/" + leanrClassName);
            } else {
                binding.tvCityName.setText(cityChoose + "/" + leanrClassName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_city_name) {
            //选择城市
            InitPickActivity.start(InitPickActivity.TYPE_CHOOSE);
        } else if (id == R.id.mViewAvatar) {
            //个人中心
            if (UserPreferences.isUnLogin()) {
                // Users who are not logged in get the login dialog; everyone else opens the user
                // info screen.
                LoginWeixinDialog.start();
            } else {
                CommLayoutActivityBase.start(EnumLayoutType.USER_INFO, "个人中心");
            }
        } else if (id == R.id.btn_jump_kf) {
            //帮助与反馈
            CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_LIST, "帮助、反馈及咨询");
        }
    }

    //EventBus
    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent dataSynEvent) {
        // Returns only when the fragment is neither visible nor added. A fragment that is not
        // added cannot be visible, so in effect events are skipped while it is detached from its
        // activity.
        if (!isVisible() && !isAdded()) return;
        NLog.d(TAG, "[" + getClass().getSimpleName() + "][EventBUS]--->" + dataSynEvent.getEventId());
        switch (dataSynEvent.getEventId()) {
            case 101://考试城市变更
                if (LearnPreferences.getLearnKMType() != 12) {
                    // Takes the city name carried in the event rather than re-reading preferences,
                    // and leaves the header alone in type 12.
                    String cityName = (String) dataSynEvent.getSubData();
                    String leanrClassName = LearnPreferences.getLearnCarTypeToString();
                    binding.tvCityName.setText(cityName + "/" + leanrClassName);
                }
                break;
            case 102:
                showTopCity();
                break;
            case 103://科目1-4列表切换时
                //fromData=fromType、subData=toType
                int fromData = (int) dataSynEvent.getData();
                int toData = (int) dataSynEvent.getSubData();
                //当前类型不是满分、切换的是满分
                if (fromData != 12 && toData == 12) {
                    switchFragmentMF();
                }//当前科目是满分、切换的是其他科目
                else if (fromData == 12 && toData != 12) {
                    switchFragmentKm();
                }
                // After a switch to type 12 the pager is hidden, so the handler returns here
                // before syncing tabs or refreshing the header.
                if (binding.mViewPager.getVisibility() != View.VISIBLE) return;

                // Maps the type to a tab index. With four tabs, type n goes to index n-1, so type
                // 3 goes to index 2. With two tabs, type 1 goes to 0 and type 4 to 1, while types
                // 2 and 3 leave the current tab unchanged.
                if (isEnableKm23) {
                    if (toData == 1) {
                        binding.mViewPager.setCurrentItem(0);
                    } else if (toData == 2) {
                        binding.mViewPager.setCurrentItem(1);
                    } else if (toData == 3) {
                        binding.mViewPager.setCurrentItem(2);
                    } else if (toData == 4) {
                        binding.mViewPager.setCurrentItem(3);
                    }

                } else {
                    if (toData == 1) {
                        binding.mViewPager.setCurrentItem(0);
                    } else if (toData == 4) {
                        binding.mViewPager.setCurrentItem(1);
                    }
                }

                showTopCity();
                break;
        }
    }

    private void switchFragment() {
        if (isDetached()) return;
        if (LearnPreferences.getLearnKMType() == 12) {
            switchFragmentMF();
        } else {
            switchFragmentKm();
        }
    }

    /**
     * 切换满分学习Fragment
     */
    private void switchFragmentMF() {
        //隐藏TabLayout和ViewPager
        binding.tabLine.setVisibility(View.GONE);
        binding.mTabLayout.setVisibility(View.GONE);
        binding.mViewPager.setVisibility(View.GONE);

        // The tag lookup keeps an existing HomeManfenFragment instead of replacing it each time
        // this mode is re-entered.
        if (getChildFragmentManager().findFragmentByTag(HomeManfenFragment.TAG) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.container, new HomeManfenFragment(), HomeManfenFragment.TAG).commitAllowingStateLoss();
        }
        binding.container.setVisibility(View.VISIBLE);
    }

    /**
     * 切换科目1-4其中一个Fragment
     */
    private void switchFragmentKm() {

        // Builds a new adapter and new subject fragments on every call: HomeKm14Fragment for types
        // 1 and 4, and HomeKm23Fragment for types 2 and 3.
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getChildFragmentManager());
        String[] mTitles;
        if (isEnableKm23) {
            mTitles = new String[]{"科一", "科二", "科三", "科四"};
            adapter.addFragment(HomeKm14Fragment.newInstance(1), mTitles[0]);
            adapter.addFragment(HomeKm23Fragment.newInstance(2), mTitles[1]);
            adapter.addFragment(HomeKm23Fragment.newInstance(3), mTitles[2]);
            adapter.addFragment(HomeKm14Fragment.newInstance(4), mTitles[3]);
        } else {
            mTitles = new String[]{"科一", "科四"};
            adapter.addFragment(HomeKm14Fragment.newInstance(1), mTitles[0]);
            adapter.addFragment(HomeKm14Fragment.newInstance(4), mTitles[1]);
        }
        // This method runs again each time type 12 is left, so old listeners are cleared first;
        // otherwise the page and tab callbacks would fire more than once. setupWithViewPager then
        // re-adds the TabLayout's own links to the pager.
        binding.mViewPager.clearOnPageChangeListeners();
        binding.mTabLayout.clearOnTabSelectedListeners();
        binding.mViewPager.setAdapter(adapter);
        binding.mTabLayout.setupWithViewPager(binding.mViewPager);

        binding.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int toData;
                if (isEnableKm23) {
                    // Converts the page index back to a type, the inverse of the tab mapping. With
                    // four tabs index 2 gives type 3; with two tabs index 1 gives type 4.
                    toData = position + 1;
                } else {
                    toData = position == 1 ? 4 : 1;
                }

                // The type is saved before event 103 is broadcast, so anything that reads
                // LearnPreferences on receipt sees the new value.
                LearnPreferences.setLearnKMType(toData);
                DataSynEvent.send(103, 0, toData);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Selection changes restyle the custom tab views. Because this listener is attached before
        // setCurrentItem below, moving to the stored tab also goes through it.
        binding.mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabLayoutText((TextView) tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabLayoutText((TextView) tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (isEnableKm23) {
            // The stored type minus one is the tab index, so only the current type's tab starts
            // bold; for example type 4 makes index 3 bold and selected.
            int leaneKmType = LearnPreferences.getLearnKMType() - 1;
            for (int i = 0; i < mTitles.length; i++) {
                TabLayout.Tab tab = binding.mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(createTextView(mTitles[i], leaneKmType == i));
                }
            }
            binding.mViewPager.setCurrentItem(leaneKmType);
        } else {
            int leaneKmType = LearnPreferences.getLearnKMType();
            // With two tabs only types 1 and 4 are valid, so any other stored type is reset to 1
            // and saved.
            if (leaneKmType != 1 && leaneKmType != 4) {
                leaneKmType = 1;
                LearnPreferences.setLearnKMType(1);
            }
            TabLayout.Tab tab1 = binding.mTabLayout.getTabAt(0);
            TabLayout.Tab tab2 = binding.mTabLayout.getTabAt(1);
            if (tab1 != null) {
                tab1.setCustomView(createTextView(mTitles[0], leaneKmType == 1));
            }
            if (tab2 != null) {
                tab2.setCustomView(createTextView(mTitles[1], leaneKmType == 4));
            }
            binding.mViewPager.setCurrentItem(leaneKmType == 4 ? 1 : 0);
        }

        //显示TabLayout和ViewPager、隐藏Fragment
        binding.container.setVisibility(View.GONE);
        binding.tabLine.setVisibility(View.VISIBLE);
        binding.mTabLayout.setVisibility(View.VISIBLE);
        binding.mViewPager.setVisibility(View.VISIBLE);
    }

    /**
     * 设置Tab文本样式
     *
     * @param tabView Tab文本
     * @param bool    是否选中
     */
    private void setTabLayoutText(TextView tabView, boolean bool) {
        // Selected tabs use bold 16dp text in text_333, and the others use normal 13dp text in
        // text_aaa. A null view, such as a tab without a custom view, is skipped.
        if (tabView == null) return;
        if (bool) {
            // 设置字体为粗体
            tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // 选中选项的文字颜色
            tabView.setTextColor(getResources().getColor(R.color.text_333, null));
        } else {
            // 设置字体为普通
            tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // 没选中选项的文字颜色
            tabView.setTextColor(getResources().getColor(R.color.text_aaa, null));
        }
    }

    private TextView createTextView(String title, boolean bool) {
        // Creates a centred tab label, styled to match its starting selection state, using the
        // mContext inherited from BaseFragment.
        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        setTabLayoutText(textView, bool);
        return textView;
    }
}
