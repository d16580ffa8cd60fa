/*
 * Receives JPush events, reacts to a few of them and logs the rest. Tapping a notification opens
 * the splash screen with the notification title and content as extras. A new registration id and
 * any vendor channel token are stored in DefaultPreferences. Tag, alias, check-tag and mobile
 * number results are passed to the TagAliasOperatorHelper singleton and then to the superclass
 * handler.
 */
package com.jk.module.base.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.NLog;

/**
 * 自定义JPush message 接收器,包括操作tag/alias的结果返回(仅仅包含tag/alias新接口部分)
 */
public class JPushMsgReceiver extends JPushMessageReceiver {
    private static final String TAG = "jpush-MessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        NLog.i(TAG, "[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        NLog.i(TAG, "[onNotifyMessageOpened] " + message.toString());
        //打开自定义的Activity
        try {
            // The intent starts from JKUtils.getSplashIntent and gets the title under
            // EXTRA_NOTIFICATION_TITLE and the content under EXTRA_ALERT, the JPushInterface keys
            // a receiving screen can read.
            Intent i = JKUtils.getSplashIntent();
	        Bundle bundle = new Bundle();
	        bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, message.notificationTitle);
	        bundle.putString(JPushInterface.EXTRA_ALERT, message.notificationContent);
	        i.putExtras(bundle);
	        // FLAG_ACTIVITY_NEW_TASK is required because a receiver context is not an Activity;
	        // CLEAR_TOP removes activities above an existing instance of the target.
	        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Any failure while building or starting the intent is caught and logged, so the tap
	        // is ignored instead of crashing the receiver.
	        context.startActivity(i);
        } catch (Throwable throwable) {
            NLog.e(TAG, "[onNotifyMessageOpened] startActivity failed: " + throwable);
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        NLog.i(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The click data comes from the intent's data URI when present, otherwise from the
        // JMessageExtra string extra, and stays null when neither exists.
        String data = null;
        if (null != intent.getData()) {
            data = intent.getData().toString();
        }
        Bundle bundle = intent.getExtras();
        if (TextUtils.isEmpty(data) && bundle != null) {
            data = bundle.getString("JMessageExtra");
        }
        NLog.i(TAG, "[onMultiActionClicked] data内容：" + data);
        // 取得自定义按钮的 Action 的内容
        String nData = bundle != null ? bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA") : null;
        // A missing bundle or a missing action extra ends here, so the switch never sees null.
        if (null == nData) {
            NLog.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each recognized action value, and the default for any other, only writes a log line; no
        // screen is opened.
        switch (nData) {
            case "my_extra1":
                NLog.i(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
                break;
            case "my_extra2":
                NLog.i(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
                break;
            case "my_extra3":
                NLog.i(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
                break;
            default:
                NLog.i(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
                break;
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        NLog.i(TAG, "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        NLog.i(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        NLog.i(TAG, "[onRegister] " + registrationId);
        // Stores the registration id so other code can read it later from DefaultPreferences.
        DefaultPreferences.setJPushRegistrationId(registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        NLog.i(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        NLog.i(TAG, "[onCommandResult] " + cmdMessage);
        // 厂商通道token
        if (cmdMessage != null && cmdMessage.cmd == 0x2710 && cmdMessage.extra != null) {
            // Runs only for a non-null message whose cmd matches the tested code and which carries
            // extras. The token may be null and is passed through Common.doNullStr before being
            // saved.
            final String token = cmdMessage.extra.getString("token");
            final int platform = cmdMessage.extra.getInt("platform");
            String platformStr;
            // The platform number only chooses a label for the log. Value 7 and any unlisted
            // number log as unkown, and the token is saved whatever the platform.
            switch (platform) {
                case 1:
                    platformStr = "小米";
                    break;
                case 2:
                    platformStr = "华为";
                    break;
                case 3:
                    platformStr = "魅族";
                    break;
                case 4:
                    platformStr = "OPPO";
                    break;
                case 5:
                    platformStr = "VIVO";
                    break;
                case 6:
                    platformStr = "ASUS";
                    break;
                case 8:
                    platformStr = "FCM";
                    break;
                default:
                    platformStr = "unkown";
            }
            NLog.i(TAG, "获取到 " + platformStr + " 的token:" + token);
            DefaultPreferences.setJPushThirdToken(Common.doNullStr(token));
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper handles the result first, then the superclass default runs; the other three
        // result callbacks below keep the same order.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Unlike the result callbacks, this calls the superclass before logging.
        super.onNotificationSettingsCheck(context, isOn, source);
        NLog.i(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
