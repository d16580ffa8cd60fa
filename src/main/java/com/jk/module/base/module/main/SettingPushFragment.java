/*
 * Shows a push-notification switch backed by an inverted preference that stores whether push is
 * closed, so the switch starts checked unless push was turned off. Toggling saves the new state
 * and then resumes or stops push through JPushInterface.
 */
package com.jk.module.base.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import cn.jpush.android.api.JPushInterface;

import com.jk.module.base.R;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.view.BaseFragment;

/**
 * 推送设置
 */
public class SettingPushFragment extends BaseFragment {

    public static SettingPushFragment newInstance() {
        SettingPushFragment fragment = new SettingPushFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_push, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwitchCompat switchCompat = view.findViewById(R.id.switch_push);
        // Checked means push is open, the negation of the stored value.
        switchCompat.setChecked(!UserPreferences.isClosePush());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //存储与开关状态相反的值
            UserPreferences.setClosePush(!isChecked);
            if (isChecked) {
                // The application context is passed, so the call does not depend on this
                // fragment's activity.
                JPushInterface.resumePush(BaseApp.getContext());
            } else {
                JPushInterface.stopPush(BaseApp.getContext());
            }
        });
    }
}
