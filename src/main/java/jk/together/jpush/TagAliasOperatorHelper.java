/*
 * Sets a JPush alias after a delay, and turns the SDK operation results that JPushMsgReceiver
 * forwards into logs, toasts and a stored alias status. setAlias sends its request with sequence
 * 0, and onAliasOperatorResult records success or failure in DefaultPreferences only for that
 * sequence. The tag, tag-check and mobile-number handlers only report the outcome to the user.
 * Each handler first calls init with its context, so the shared instance keeps the latest
 * application context.
 */
package jk.together.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.http.network.HttpUtils;

import jk.together.storage.DefaultPreferences;

public class TagAliasOperatorHelper {
    private Context context;
    private static final String TAG = "jpush-TagAliasHelper";
    /**
     * Created lazily by getInstance and then shared by every caller for the life of the process.
     */
    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    /**
     * The first check avoids locking once the instance exists; the second, under the class lock,
     * stops two threads racing on the first call from creating two instances.
     */
    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null context leaves the stored one unchanged. Only the application context is kept, so the
     * singleton never holds on to a short-lived Activity.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void setAlias(Context context, String alias) {

        // When DefaultPreferences reports the alias as already set, no request is sent at all.
        if(DefaultPreferences.isSettingJPushAlias()){
            return;
        }

        // The request runs on the main thread 8000 ms after this call, using the context and alias
        // passed in here rather than the stored field.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sequence 0 is what lets onAliasOperatorResult recognise the reply. The alias is
                // sent as the output of HttpUtils.getStringMD5, not as the raw string.
                JPushInterface.setAlias(context, 0, HttpUtils.getStringMD5(alias));
            }
        }, 8000);
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        NLog.i(TAG, "action - onTagOperatorResult, sequence:" + sequence + ",tags:" + jPushMessage.getTags());
        NLog.i(TAG, "tags size:" + jPushMessage.getTags().size());

        init(context);
        int ErrorCode = jPushMessage.getErrorCode();
        // Error code 0 means success and shows a success toast. Any other code shows an alert
        // toast with the code appended.
        if (ErrorCode == 0) {
            NLog.i(TAG, "action - modify tag Success,sequence:" + sequence);
            UtilToast.showSucc("modify success");
        } else {
            // Only 6018 picks the tag-limit wording; for example it yields "Failed to modify tags,
            // tags is exceed limit need to clean, errorCode:6018".
            String logs = ErrorCode == 6018 ? "Failed to modify tags, tags is exceed limit need to clean"
                    : "Failed to modify tags";
            logs = logs + ", errorCode:" + ErrorCode;
            NLog.e(TAG, logs);
            UtilToast.showAlert(logs);
        }
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        NLog.i(TAG, "action - onCheckTagOperatorResult, sequence:" + jPushMessage.getSequence() + ",checktag:" + jPushMessage.getCheckTag());

        init(context);
        int ErrorCode = jPushMessage.getErrorCode();
        if (ErrorCode == 0) {
            // On success the log includes the checked tag and whether it is bound to this device.
            NLog.i(TAG, "modify tag " + jPushMessage.getCheckTag() + " bind state success,state:" + jPushMessage.getTagCheckStateResult());
            UtilToast.showSucc("modify success");
        } else {
            String logs = "Failed to modify tags";
            logs = logs + ", errorCode:" + ErrorCode;
            NLog.e(TAG, logs);
            UtilToast.showAlert(logs);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        NLog.i(TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());

        init(context);
        int ErrorCode = jPushMessage.getErrorCode();
        if (ErrorCode == 0) {
            // Results for any sequence other than 0 are only logged, leaving the stored alias
            // status untouched.
            if (sequence == 0) {
                DefaultPreferences.setJPushAliasStatus(true);
                NLog.e(TAG, "设置别名成功，别名：" + jPushMessage.getAlias());
            }
        } else {
            if (sequence == 0) {
                // A failure explicitly stores false, so a stored status of true can only come from
                // a successful sequence-0 reply.
                DefaultPreferences.setJPushAliasStatus(false);
                NLog.e(TAG, "设置别名失败，错误码：" + ErrorCode);
            }
        }
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        NLog.i(TAG, "action - onMobileNumberOperatorResult, sequence:" + sequence + ",mobileNumber:" + jPushMessage.getMobileNumber());

        init(context);
        int ErrorCode = jPushMessage.getErrorCode();
        // This handler follows the same pattern as the tag handlers: success toast on code 0,
        // otherwise an alert carrying the error code.
        if (ErrorCode == 0) {
            NLog.i(TAG, "action - set mobile number Success,sequence:" + sequence);
            UtilToast.showSucc("modify success");
        } else {
            String logs = "Failed to set mobile number";
            logs = logs + ", errorCode:" + ErrorCode;
            NLog.e(TAG, logs);
            UtilToast.showAlert(logs);
        }
    }
}
