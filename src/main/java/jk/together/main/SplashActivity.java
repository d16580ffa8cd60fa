/*
 * Chooses which screen follows the splash: either the one-time city pick screen or the main
 * screen. On pad-sized devices the main screen is the landscape variant.
 */
package jk.together.main;

import android.content.Intent;
import android.text.TextUtils;

import com.jk.module.base.module.main.BaseSplashActivity;
import com.jk.module.base.module.main.InitPickActivity;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanUserInfo;

import jk.together.App;

/**
 * 启动开屏
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    public void jumpToMain(boolean isInitUmeng, BeanUserInfo userInfo) {
        // Stops here if the activity is already finishing, so no further screen is started.
        if (isFinishing()) {
            return;
        }

        if (isInitUmeng) {
            App.initUmeng(this, false);
        }

        boolean isPad = Common.isPadBySize();
        // The pick screen opens only when no city is stored and the first-init flag is still set.
        // The flag is cleared before the pick screen starts, so later launches without a city go
        // straight to the main screen.
        if (TextUtils.isEmpty(LearnPreferences.getCityChoose())) {
            if (DefaultPreferences.isFirstInitChooseCity()) {
                DefaultPreferences.setFirstInitChooseCity(false);
                InitPickActivity.start(InitPickActivity.TYPE_INIT);
            } else {
                startActivity(new Intent(this, isPad ? LandMainActivity.class : MainActivity.class));
            }
        } else {
            startActivity(new Intent(this, isPad ? LandMainActivity.class : MainActivity.class));
        }
        // Removes the splash once the next screen has been started.
        finish();
    }

}
