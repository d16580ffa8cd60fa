/*
 * Shows the competition home by inflating xfjf_home_fragment, whose views hold all the content;
 * newInstance attaches an empty argument bundle.
 */
package com.jk.module.base.module.xfjf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jk.module.base.R;
import com.jk.module.library.common.view.BaseFragment;

/**
 * “消防”竞赛首页：竞赛介绍（XFViewHome）和马上开始考试（XFViewStartExam）
 */
public class XFHomeFragment extends BaseFragment {

    public static XFHomeFragment newInstance() {
        XFHomeFragment fragment = new XFHomeFragment();
        // An empty Bundle is set so getArguments returns a bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xfjf_home_fragment, container, false);
    }
}
