/*
 * A title bar with a close button, an optional image button and two tab segments that drive a
 * two-page ViewPager. setTabLayout wires everything: it builds the custom tab views, sets the
 * adapter, links the TabLayout and restyles the segments when the page changes. A caller-supplied
 * FragmentItem creates the fragment for each position, and the tab text views are created only in
 * setTabLayout.
 */
package com.jk.module.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;

/**
 * 自定义ActionBar
 * 内部包含自定义xml，主要用于代替ActionBar
 */
public class ViewActionBarTab extends ConstraintLayout {
    private TabLayout mTabLayout;
    private FragmentItem mFragmentItem;
    private TextView tvTab1, tvTab2;

    public ViewActionBarTab(Context context) {
        super(context);
        init(null);
    }

    public ViewActionBarTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewActionBarTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private AppCompatImageButton btn_option;

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_actionbar_tab, this);
        mTabLayout = findViewById(R.id.tabs);
        btn_option = findViewById(R.id.btn_option);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ViewActionbar);
        arr.recycle();

        // Closes the screen if the view sits directly in an Activity; otherwise tapping does
        // nothing.
        findViewById(R.id.btn_finish).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public AppCompatImageButton getOptionImageButton() {
        return btn_option;
    }

    /**
     * The option button only becomes visible once an image is set.
     */
    public void setOptionBtnImageResource(@DrawableRes int imgRes) {
        btn_option.setImageResource(imgRes);
        btn_option.setVisibility(VISIBLE);
    }

    public void setOptionBtnOnClickListener(OnClickListener onClickListener) {
        btn_option.setOnClickListener(onClickListener);
    }

    /**
     * Call once per ViewPager; fragmentItem must return fragments for positions 0 and 1.
     */
    public void setTabLayout(FragmentActivity activity, ViewPager viewPager, String tab1, String tab2, FragmentItem fragmentItem) {
        mFragmentItem = fragmentItem;

        View tabLeft = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_tag_left, null);
        View tabRight = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_tag_right, null);
        tvTab1 = tabLeft.findViewById(R.id.title);
        tvTab2 = tabRight.findViewById(R.id.title);
        tvTab1.setText(tab1);
        tvTab2.setText(tab2);

        // 两个标签取相同的宽度
        int tab1Width = (int) (Common.getTextWidth(getResources().getDimensionPixelSize(R.dimen.qb_px_14), tab1) + getResources().getDimension(R.dimen.qb_px_16) * 2);
        int tab2Width = (int) (Common.getTextWidth(getResources().getDimensionPixelSize(R.dimen.qb_px_14), tab2) + getResources().getDimension(R.dimen.qb_px_16) * 2);
        int tabMaxWidth = Math.max(tab1Width, tab2Width);
        tvTab1.getLayoutParams().width = tabMaxWidth;
        tvTab2.getLayoutParams().width = tabMaxWidth;

        // Styles the first segment as selected, matching the page the ViewPager starts on.
        setTabLayoutShowTab1();
        viewPager.setAdapter(new SectionsPagerAdapter(activity.getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    setTabLayoutShowTab1();
                } else {
                    setTabLayoutShowTab2();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so the adapter must be set first
        // and the custom views must be attached after it.
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.getTabAt(0).setCustomView(tabLeft);
        mTabLayout.getTabAt(1).setCustomView(tabRight);
    }

    /**
     * Selected segment: white text at qb_px_13 on the checked background; the other segment gets
     * text_666 at qb_px_12.
     */
    private void setTabLayoutShowTab1() {
        tvTab1.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qb_px_13));
        tvTab1.setBackgroundResource(R.drawable.bg_segment_left_check);

        tvTab2.setTextColor(getResources().getColor(R.color.text_666));
        tvTab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qb_px_12));
        tvTab2.setBackgroundResource(R.drawable.bg_segment_right_nor);
    }

    private void setTabLayoutShowTab2() {
        tvTab2.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qb_px_13));
        tvTab2.setBackgroundResource(R.drawable.bg_segment_right_check);

        tvTab1.setTextColor(getResources().getColor(R.color.text_666));
        tvTab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.qb_px_12));
        tvTab1.setBackgroundResource(R.drawable.bg_segment_left_nor);
    }

    /**
     * A fixed two-page adapter that asks mFragmentItem for each page's fragment, so it only works
     * after setTabLayout has stored it.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentItem.getItem(position);
        }


        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Implemented by the caller to create the fragment for tab position 0 or 1.
     */
    public interface FragmentItem {
        Fragment getItem(int position);
    }
}
