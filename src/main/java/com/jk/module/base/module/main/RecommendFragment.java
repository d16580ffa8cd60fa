/*
 * Shows a download-recommendation screen. It inflates the layout, gives the share view the host
 * activity, and writes a tip naming the app from its app_name string.
 */
package com.jk.module.base.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.base.R;
import com.jk.module.base.module.main.view.ViewHomeShare;
import com.jk.module.library.common.view.BaseFragment;

/**
 * 推荐下载
 */
public class RecommendFragment extends BaseFragment {
    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Changes the background of the whole host activity window, not only this fragment's view.
        requireActivity().getWindow().setBackgroundDrawableResource(R.color.default_div);
        ((ViewHomeShare) view.findViewById(R.id.mViewHomeShare)).setActivity(requireActivity());
        TextView tv_tips = view.findViewById(R.id.tv_tips);
        // The tip spans two lines, with the app name inserted between 『 and 』.
        tv_tips.setText("扫一扫下载\n或在任一应用商店搜索『" + getString(R.string.app_name) + "』下载");
    }
}
