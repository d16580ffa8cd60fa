/*
 * Handles JPush SDK callbacks for the app. Most callbacks only log. A tapped notification
 * relaunches SplashActivity with the notification title and content. The registration ID and any
 * vendor push token are saved through DefaultPreferences. Tag, tag-check, alias and mobile-number
 * results are passed to the TagAliasOperatorHelper singleton, which runs before the superclass
 * handler. The receiver holds no state of its own, so anything that must outlive a callback goes
 * into DefaultPreferences.
 */
package jk.together.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;

import jk.together.module.main.SplashActivity;
import jk.together.storage.DefaultPreferences;

public class JPushMsgReceiver extends JPushMessageReceiver {

    private static final String TAG = "jpush-MessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Custom (pass-through) messages are only logged; nothing is shown or stored.
        NLog.e(TAG, "[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // A tap always opens SplashActivity, whatever the notification carried, and passes only
        // its title and content along.
        NLog.e(TAG, "[onNotifyMessageOpened] " + message.toString());
        // Any failure to start the activity is caught and logged with its cause.
        try {
            //此处只打开主页（SplashActivity）
            Intent mainIntent = new Intent(context, SplashActivity.class);
            // The title and alert text are stored under JPush-style extra keys, so whatever reads
            // this intent must look them up by exactly these strings.
            Bundle mBundle = new Bundle();
            mBundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            mBundle.putString("cn.jpush.android.ALERT", message.notificationContent);
            mainIntent.putExtras(mBundle);
            // NEW_TASK is required because the context here is a receiver's, not an Activity, and
            // Android refuses to start an activity from a non-Activity context without it.
            // CLEAR_TOP removes any activities stacked above an existing SplashActivity in that
            // task.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        } catch (Throwable throwable) {
            // A Throwable is caught, not just Exception, so no launch error escapes the callback;
            // the tap is then silently lost apart from this log.
            NLog.e(TAG, "[onNotifyMessageOpened] startActivity failed: " + throwable);
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        NLog.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The payload comes from the intent's data URI first; the JMessageExtra extra is used only
        // when that URI is missing or converts to an empty string.
        String data = null;
        if (intent.getData() != null) {
            data = intent.getData().toString();
        }
        if (TextUtils.isEmpty(data) && intent.getExtras() != null) {
            data = intent.getExtras().getString("JMessageExtra");
        }
        NLog.e(TAG, "[onMultiActionClicked] data内容：" + data);

        // The key spelling is kept as it stands; it must match the extra the SDK actually puts in
        // the intent.
        String myAction = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        // A button click with no action extra ends here after a debug log.
        if (myAction == null) {
            NLog.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Three action IDs are recognised and any other value falls to the undefined branch; every
        // branch only logs, so no button triggers real work yet.
        if (myAction.equals("my_extra1")) {
            NLog.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (myAction.equals("my_extra2")) {
            NLog.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (myAction.equals("my_extra3")) {
            NLog.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            NLog.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        NLog.e(TAG, "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        NLog.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        // Each callback overwrites the stored registration ID with the latest value.
        NLog.e(TAG, "[onRegister] " + registrationId);
        //通过此回调获取RegistrationId并保存
        DefaultPreferences.setJPushRegistrationId(registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        NLog.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        NLog.e(TAG, "[onCommandResult] " + cmdMessage);
        // Only command 10000 is handled, and only when it carries an extra Bundle; every other
        // command is just logged above.
        if (null != cmdMessage && cmdMessage.cmd == 10000) {

            if (null != cmdMessage.extra) {
                String token = cmdMessage.extra.getString("token");
                // Bundle.getInt returns 0 when the key is absent, which the switch below maps to
                // "unkown".
                int pm = cmdMessage.extra.getInt("platform");
                String pmStr;
                // Codes 1 to 6 and 8 map to vendor labels; 0, 7 and any other value become
                // "unkown". The label is used only in the log line.
                switch (pm) {
                    case 1:
                        pmStr = "小米";
                        break;
                    case 2:
                        pmStr = "华为";
                        break;
                    case 3:
                        pmStr = "魅族";
                        break;
                    case 4:
                        pmStr = "OPPO";
                        break;
                    case 5:
                        pmStr = "VIVO";
                        break;
                    case 6:
                        pmStr = "ASUS";
                        break;
                    case 8:
                        pmStr = "FCM";
                        break;
                    default:
                        pmStr = "unkown";
                        break;

                }
                NLog.e(TAG, "获取到 " + pmStr + " 的token:" + token);

                // The token is saved whatever the platform code was, so a token from an
                // unrecognised platform is still stored; it is passed through Common.doNullStr
                // first.
                DefaultPreferences.setJPushThirdToken(Common.doNullStr(token));
            }
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //tag增删查改的操作会在此方法中回调结果。
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        // The helper runs before the superclass, so its logging, toasts and stored alias status
        // happen first.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //查询某个tag与当前用户的绑定状态的操作会在此方法中回调结果。
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //alias相关的操作会在此方法中回调结果。
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //设置手机号码会在此方法中回调结果。
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Here the superclass runs first, then the settings state and its source code are logged.
        super.onNotificationSettingsCheck(context, isOn, source);
        NLog.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);

    }
}
