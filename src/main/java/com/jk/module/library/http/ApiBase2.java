/*
 * Builds form parameters for three calls to the apiBase2.php endpoint and posts each through the
 * shared HttpRequestV2 singleton, returning the parsed response object. getOption is the only one
 * with side effects. On a successful reply that carries options, it stores an MD5 digest of the
 * token in default preferences, caches the options in ACache and installs them as the app-wide
 * static parameters, so later code reading BaseApp's static parameters sees them. The other two
 * calls return the response unchanged and leave handling to the caller.
 */
package com.jk.module.library.http;

import android.os.Build;
import android.text.TextUtils;

import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestV2;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.GetOption2Response;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.BeanWXUser;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.storage.BaseUserPreferences;

/**
 * 公共接口
 */
public class ApiBase2 {

    /**
     * Relative endpoint path shared by all three calls; getOption also uses it as the start of its
     * ACache key.
     */
    public static final String _URL_ = "apiBase2.php";

    public static GetOption2Response getOption(String userId, boolean xbssl, int learnTypeRight, int learnTypeError) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParams("userId", userId);
        // Sends 0 when preferences report no login, 1 otherwise.
        param.addParams("is_login_", BaseUserPreferences.isUnLogin() ? 0 : 1);
        param.addParams("xbssl", xbssl ? 1 : 0);
        param.addParams("km_type_", BaseLearnPreferences.getLearnKMType());
        param.addParams("car_type_", BaseLearnPreferences.getLearnCarTypeReal());
        param.addParams("learn_right_", learnTypeRight);
        param.addParams("learn_error_", learnTypeError);
        // Operating-system code sent with the device details; it is fixed at 1 here.
        param.addParams("os", 1);
        param.addParams("model", Build.MODEL);
        param.addParams("system", Build.VERSION.RELEASE);
        param.addParams("brand", Build.BRAND);
        param.addParams("device", Build.DEVICE);
        param.addParams("flavor", Common.getUmengChannel());
        param.addParams("mac", Common.getMac());
        param.addParams("androidId", Common.getAndroidID());
        param.addParams("versionCode", Common.thisVersionCode());
        param.addParams("versionName", Common.thisVersionName());

        // Unlike the other two calls, this one passes a trailing 10 to post; what that argument
        // controls is decided inside HttpRequestV2.
        GetOption2Response res = HttpRequestV2.getInstance().post(_URL_, "e37f0136aa3ffaf1", param, GetOption2Response.class, 10);
        if (res.isSucc()) {
            GetOption2Response.BeanResult data = res.getData();
            // Each level is null-checked, so a successful reply without data or options leaves the
            // token, cache and static parameters untouched.
            if (null != data) {
                BeanStaticParam options = data.getOptions();
                if (null != options) {
                    String token = options.getTokenKey();
                    if (!TextUtils.isEmpty(token)) {
                        // Only the MD5 of the token is stored, not the raw value; an empty token
                        // keeps whatever token was stored before.
                        BaseDefaultPreferences.setToken(HttpUtils.getStringMD5(token));
                    }

                    //当成功时,缓存一下
                    ACache.getInstance().put(_URL_ + "jkBase.getOption", options);

                    //更新全局静态参数对象
                    BaseApp.setStaticParam(options);
                }
            }

        }

        // Returned whether or not the call succeeded; callers check isSucc themselves.
        return res;
    }

    public static GetOption2Response loginByWeixin(BeanWXUser user) throws HttpException {
        HttpParam param = new HttpParam();
        // The user id comes from HttpParam's own helper here, whereas getOption takes it as an
        // argument.
        param.addParamsUserId();
        param.addParams("unionid", user.getUnionid());
        param.addParams("openid", user.getOpenid());
        param.addParams("nickname", user.getNickname());
        param.addParams("portraitUri", user.getHeadimgurl());
        param.addParams("gender", user.getGender());

        // Nothing from the reply is stored here; saving any login state is left to the caller.
        return HttpRequestV2.getInstance().post(_URL_, "ae86f95d93d7d51b", param, GetOption2Response.class);
    }

    public static BaseResponse updateNickName(String name) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParamsUserId();
        param.addParams("nick_name_", name);
        // The flavor is read from BaseApp here, while getOption reads its channel from Common.
        param.addParams("flavor", BaseApp.getFlavor());

        return HttpRequestV2.getInstance().post(_URL_, "b5922f1add5dacf3", param, BaseResponse.class);
    }

}
