/*
 * Bottom sheet holding one switch that reads and writes the live-room low-message preference
 * through LivePreferences.
 */
package com.jk.module.base.module.live.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jk.module.base.R;
import com.jk.module.base.storage.LivePreferences;

public class LiveSettingDialog extends BottomSheetDialog {

    private final SwitchCompat live_setting_msg_low;

    public LiveSettingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.live_setting_dialog);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Looked up in the constructor right after setContentView, so the field can be final and
        // is ready before onCreate.
        live_setting_msg_low = findViewById(R.id.live_setting_msg_low);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write back; after that, each toggle is saved at once.
        live_setting_msg_low.setChecked(LivePreferences.isLowMsg());
        live_setting_msg_low.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LivePreferences.setLowMsg(isChecked);
        });
    }
}
