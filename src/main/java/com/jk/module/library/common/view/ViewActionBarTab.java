/*
 * Action bar with a finish button, an optional image button and a two-tab strip bound to a
 * ViewPager. setTabLayout inflates two custom tab views sized to the wider title and installs a
 * two-page adapter. That adapter asks the caller's FragmentItem for each page. Page selection
 * restyles the titles so the current tab is dark and larger, while the other is light and smaller.
 */
package com.jk.module.library.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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

public class ViewActionBarTab extends ConstraintLayout {
    private TabLayout mTabLayout;
    private AppCompatImageButton btn_option;

    private TextView tvTab1, tvTab2;

    private FragmentItem mFragmentItem;

    public ViewActionBarTab(Context context) {
        super(context);
        init(null);
    }

    public ViewActionBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewActionBarTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The finish button has no override hook; it only finishes the host when the context is an
     * Activity.
     */
    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_actionbar_tab, this);
        mTabLayout = findViewById(R.id.tabs);
        btn_option = findViewById(R.id.btn_option);

        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ViewActionbar);
        attr.recycle();
        findViewById(R.id.btn_finish).setOnClickListener((v) -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public AppCompatImageButton getOptionImageButton() {
        return btn_option;
    }

    /**
     * The option button is made visible only here, when an image is set.
     */
    public void setOptionBtnImageResource(int res) {
        btn_option.setImageResource(res);
        btn_option.setVisibility(VISIBLE);
    }

    public void setOptionBtnOnClickListener(OnClickListener listener) {
        btn_option.setOnClickListener(listener);
    }

    /**
     * Precondition: item must supply fragments for positions 0 and 1. This method assigns tvTab1
     * and tvTab2, which the private styling methods and the page listener rely on.
     */
    public void setTabLayout(FragmentActivity context, ViewPager viewPager, String title1, String title2, FragmentItem item) {
        mFragmentItem = item;
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_tag_left, null);
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.tablayout_tag_right, null);

        // Both tabs share one width: the wider title plus twice Common.getPixels(24). For example,
        // widths 40.2 and 60.7 truncate to 60, and if getPixels(24) returned 72 the tab would be
        // 204.
        float textWidth1 = Common.getTextWidth(getResources().getDimension(R.dimen.text_size_16), title1);
        float textWidth2 = Common.getTextWidth(getResources().getDimension(R.dimen.text_size_16), title2);
        int tabWidth = (int)Math.max(textWidth1, textWidth2) + Common.getPixels(24) * 2;

        tvTab1 = view1.findViewById(R.id.title);
        tvTab1.setText(title1);
        tvTab1.getLayoutParams().width = tabWidth;
        tvTab2 = view2.findViewById(R.id.title);
        tvTab2.setText(title2);
        tvTab2.getLayoutParams().width = tabWidth;
        // Marks the first tab as selected before any paging, matching the pager's starting page 0.
        setTabLayoutShowTab1();
        // The adapter must be set before setupWithViewPager, because TabLayout builds its tabs
        // from the adapter's pages.
        viewPager.setAdapter(new SectionsPagerAdapter(context.getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {

            }

            public void onPageSelected(int i) {
                // Any position other than 0 counts as the second tab, since the adapter only has
                // two pages.
                if (i == 0) {
                    setTabLayoutShowTab1();
                } else {
                    setTabLayoutShowTab2();
                }
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
        mTabLayout.setupWithViewPager(viewPager);
        // Custom views are attached only after setupWithViewPager, which recreates the tabs;
        // before it, getTabAt would find no tabs.
        mTabLayout.getTabAt(0).setCustomView(view1);
        mTabLayout.getTabAt(1).setCustomView(view2);
    }

    /**
     * Selected tab uses text_333 at 16dp and the other uses text_aaa at 13dp; setTabLayoutShowTab2
     * is the mirror image.
     */
    private void setTabLayoutShowTab1() {
        tvTab1.setTextColor(getResources().getColor(R.color.text_333));
        tvTab1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTab2.setTextColor(getResources().getColor(R.color.text_aaa));
        tvTab2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    }

    private void setTabLayoutShowTab2() {
        tvTab2.setTextColor(getResources().getColor(R.color.text_333));
        tvTab2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTab1.setTextColor(getResources().getColor(R.color.text_aaa));
        tvTab1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    }

    /**
     * Fixed two-page adapter; mFragmentItem is read at each getItem call, so it must be set before
     * the pager requests pages.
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
     * Callback through which the host supplies each page's fragment by position.
     */
    public interface FragmentItem {
        Fragment getItem(int position);
    }
}
