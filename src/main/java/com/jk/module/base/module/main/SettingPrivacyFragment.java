/*
 * Shows one switch for personalised ads. The stored preference records the opposite of the switch
 * (whether personalisation is closed), so the switch starts checked unless the user turned it off.
 * Each toggle saves the new state and pushes it to TTAdSdk through csjUpdateData.
 */
package com.jk.module.base.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jk.module.base.R;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.view.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 隐私设置
 */
public class SettingPrivacyFragment extends BaseFragment {

    public static SettingPrivacyFragment newInstance() {
        SettingPrivacyFragment fragment = new SettingPrivacyFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_privacy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwitchCompat switchCompat = view.findViewById(R.id.switch_ad_personalise);
        // Negated because the preference stores whether personalisation is closed.
        switchCompat.setChecked(!UserPreferences.isCloseAdPersonalise());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //存储与开关状态相反的值
            UserPreferences.setCloseAdPersonalise(!isChecked);
            // A checked switch sends 1 and an unchecked one sends 0.
            if (isChecked) {
                //开启个性化广告
                csjUpdateData(1);
            } else {
                //关闭个性化广告
                csjUpdateData(0);
            }
        });
    }

    /**
     * Builds a JSON array holding one object, name "personal_ads_type" with the value as a string,
     * and applies it as the data of a new TTAdConfig. For example, value 0 gives
     * [{"name":"personal_ads_type","value":"0"}].
     */
    private void csjUpdateData(int value) {
        JSONArray jsonArray = new JSONArray();
        // JSONObject.put declares the checked JSONException, hence the try.
        try {
            JSONObject json0 = new JSONObject();
            json0.put("name", "personal_ads_type");
            json0.put("value", value + "");
            jsonArray.put(json0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(jsonArray.toString()).build());
    }
}
