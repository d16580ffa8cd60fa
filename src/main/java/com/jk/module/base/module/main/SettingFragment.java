/*
 * The settings page inflates its layout, then onViewCreated wires its buttons. Push, privacy and
 * about open the shared layout activity with a title. Clear cache empties the app's cache
 * directory. Logout clears the stored user, posts event 1000 and closes the activity. The logout
 * button shows only when UserPreferences reports a logged-in user.
 */
package com.jk.module.base.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.view.BaseFragment;
import com.welrotro.pldialog.PLToast;

import java.io.File;

/**
 * 设置：推送设置、隐私设置、清除缓存、关于我们，登录后可退出登录
 */
public class SettingFragment extends BaseFragment {

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_setting_push).setOnClickListener(v -> CommLayoutActivity.start(EnumLayoutType.SETTING_PUSH, "推送设置"));
        view.findViewById(R.id.btn_setting_privacy).setOnClickListener(v -> CommLayoutActivity.start(EnumLayoutType.SETTING_PRIVACY, "隐私设置"));
        view.findViewById(R.id.btn_clear_cache).setOnClickListener(v -> {
            // Removes the contents of the cache directory but keeps the directory itself. The
            // toast appears whether or not every deletion succeeded.
            deleteChildren(requireContext().getCacheDir());
            PLToast.show(getContext(), "缓存已清除");
        });
        view.findViewById(R.id.btn_about).setOnClickListener(v -> CommLayoutActivity.start(EnumLayoutType.ABOUT, "关于我们"));

        View btnLogout = view.findViewById(R.id.btn_logout);
        // Only a logged-in user has something to log out of.
        btnLogout.setVisibility(UserPreferences.isUnLogin() ? View.GONE : View.VISIBLE);
        btnLogout.setOnClickListener(v -> {
            // The same as logging out from the user info page: clear the user, tell the listeners.
            UserPreferences.clear();
            DataSynEvent.send(1000);
            requireActivity().finish();
        });
    }

    /**
     * Works depth-first: a subdirectory's children are removed before the subdirectory, because
     * File.delete fails on a non-empty directory. A null directory, or one that listFiles cannot
     * read, ends the call with nothing deleted.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteChildren(file);
            file.delete();
        }
    }
}
