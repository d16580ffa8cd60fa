/*
 * Application for this build. On start it opens the records' store, loads the SQLCipher native
 * libraries before the question bank is checked, and runs the analytics setup. initUmeng has two
 * stages: preInit always runs, while full setup of analytics, push and ads runs only when
 * isPreInit is false. onCreate passes false only once the privacy agreement has been accepted.
 */
package jk.together;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.jk.module.base.controller.TTAdManagerHolder;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.library.BaseApp;
import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.Common;
import com.umeng.commonsdk.UMConfigure;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Application（非 jkskl 版本）
 */
public class App extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // 学习记录、考试记录等（ObjectBox）
        ObjectBoxLearn.init(this);
        // 题库（SQLCipher）：首次启动或题库版本有变时从 assets 复制
        SQLiteDatabase.loadLibs(this);
        // Must come after loadLibs so the native library is in place before the bank is touched.
        DBBankManager.getInstance(this).checkDBFile();
        // 未同意隐私协议前只做预初始化；已同意过的，启动时直接正式初始化
        initUmeng(this, !DefaultPreferences.isAgreeProtocol());
    }

    /**
     * 友盟、极光推送、穿山甲初始化
     *
     * @param isPreInit true 仅预初始化（未同意隐私协议时），false 用户已同意，正式初始化
     */
    public static void initUmeng(Context context, boolean isPreInit) {
        // appkey 与渠道为 null 时，友盟读取 AndroidManifest 中的 UMENG_APPKEY、UMENG_CHANNEL
        UMConfigure.preInit(context, null, null);
        if (isPreInit) {
            return;
        }
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        // 极光推送
        JPushInterface.setDebugMode(BuildConfig.Dev);
        JPushInterface.init(context);
        // 穿山甲广告
        TTAdManagerHolder.init(context, Common.getMetaValue("csj_app_id"));
    }

    @Override
    protected String appId() {
        // The base app's id is simply the package name.
        return getPackageName();
    }

    @Override
    protected String appFlavor() {
        return Common.getUmengChannel();
    }

    @Override
    protected boolean appJKSKL() {
        return false;
    }
}
