/*
 * Sets the JPush alias once and records whether it took effect. setAlias checks a saved flag in
 * DefaultPreferences and, if it is unset, schedules JPushInterface.setAlias with sequence 0 and
 * the MD5 of the alias eight seconds later on the main thread. onAliasOperatorResult, fed by the
 * push receiver, writes that flag for sequence 0 results, so a success stops later attempts and a
 * failure allows a retry. The other result handlers only log.
 */
package com.jk.module.base.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.network.HttpUtils;

/**
 * helper 类，用于设置别名以及处理 tag alias 的操作结果的回调
 */
public class TagAliasOperatorHelper {

    private final static String TAG = "jpush-TagAliasHelper";
    private static volatile TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    /**
     * Double-checked locking on the volatile field yields one shared instance.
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

    // 设置别名
    public void setAlias(Context context, String alias) {
        // The flag is written only by onAliasOperatorResult, so several setAlias calls made before
        // the first result arrives each schedule their own request.
        if (DefaultPreferences.isSettingJPushAlias()) {
            // 已经注册过，不再注册
            return;
        }
    	//延时8秒设置别名
    	new Handler(Looper.getMainLooper())
        	.postDelayed(() -> JPushInterface.setAlias(context, 0, HttpUtils.getStringMD5(alias)), 8000);
    }

    public void onTagOperatorResult(JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        NLog.i(TAG, "action - onTagOperatorResult, sequence:" + sequence + ",tags:" + jPushMessage.getTags());
        NLog.i(TAG, "tags size:" + jPushMessage.getTags().size());
        // Error code 0 is taken as success; 6018 gets its own log line because the tag limit was
        // reached.
        if (jPushMessage.getErrorCode() == 0) {
            NLog.i(TAG, "action - modify tag Success,sequence:" + sequence);
        } else {
            if (jPushMessage.getErrorCode() == 6018) {
                //tag数量超过限制,需要先清除一部分再add
                NLog.e(TAG, "Failed to modify tags, tags is exceed limit need to clean, errorCode:" + jPushMessage.getErrorCode());
            } else {
                NLog.e(TAG, "Failed to modify tags, errorCode:" + jPushMessage.getErrorCode());
            }
        }
    }

    public void onCheckTagOperatorResult(JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        NLog.i(TAG, "action - onCheckTagOperatorResult, sequence:" + sequence + ",checktag:" + jPushMessage.getCheckTag());
        if (jPushMessage.getErrorCode() == 0) {
            NLog.i(TAG, "modify tag " + jPushMessage.getCheckTag() + " bind state success,state:" + jPushMessage.getTagCheckStateResult());
        } else {
            NLog.e(TAG, "Failed to modify tags, errorCode:" + jPushMessage.getErrorCode());
        }
    }

    public void onAliasOperatorResult(JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        NLog.i(TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());
        if (jPushMessage.getErrorCode() == 0) {
        	// Only sequence 0, the value setAlias uses, updates the flag; results for other
        	// sequences are logged and otherwise ignored.
        	if (sequence == 0) {
        		DefaultPreferences.setJPushAliasStatus(true);
            	NLog.e(TAG, "设置别名成功，别名：" + jPushMessage.getAlias());
        	}
        } else if (sequence == 0) {
    		// Clearing the flag on failure lets the next setAlias call try again.
    		DefaultPreferences.setJPushAliasStatus(false);
    		NLog.e(TAG, "设置别名失败，错误码：" + jPushMessage.getErrorCode());
        }
    }

    public void onMobileNumberOperatorResult(JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        NLog.i(TAG, "action - onMobileNumberOperatorResult, sequence:" + sequence + ",mobileNumber:" + jPushMessage.getMobileNumber());
        // Mobile number results, like tag results, are only logged; nothing is stored.
        if (jPushMessage.getErrorCode() == 0) {
            NLog.i(TAG, "action - set mobile number Success,sequence:" + sequence);
        } else {
            NLog.e(TAG, "Failed to set mobile number, errorCode:" + jPushMessage.getErrorCode());
        }
    }

}
