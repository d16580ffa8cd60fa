/*
 * Wraps the jkBase remote calls: update checks, system options, device and user info, commodity
 * data, and phone or WeChat login and binding. Each method builds an HttpParam, adds fields and
 * posts through the shared HttpRequestXmlrpc, returning the typed response or throwing
 * HttpException. Many calls attach the current user id with addParamsUserId. getOption and
 * getCommodity also touch local storage: the first saves a token and caches options, the second
 * reads and fills a one-day cache, so their results depend on earlier calls.
 */
package jk.together.http;

import android.os.Build;
import android.text.TextUtils;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestXmlrpc;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.DataStringResponse;

import jk.together.http.response.GetCommodityResponse;
import jk.together.http.response.GetOptionResponse;
import jk.together.http.response.ThirdUserInfoResponse;
import jk.together.http.response.UserInfoResponse;
import jk.together.http.response.VersionResponse;
import jk.together.http.response.uploadDeviceResponse;
import jk.together.model.BeanWXUser;
import jk.together.storage.DefaultPreferences;

/**
 * 常用接口
 *
 */
public class ApiBase {

    public static final String TAG = "ApiBase";
    /**
     * Joined to each method name to form the remote call, e.g. "jkBase." + "getUserInfo" gives
     * "jkBase.getUserInfo".
     */
    private static final String _METHOD_ = "jkBase.";

    /**
     * 检查更新
     *
     * @param releaseType 发布类型
     * @return {@link VersionResponse}
     */
    public static VersionResponse checkAppUpdate(int releaseType) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        // uploadDevice sends the same fixed versionCode, so the two must change together.
        params.addParams("versionCode", 103161);
        params.addParams("releaseType", releaseType);
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "checkAppUpdate", params, VersionResponse.class);
    }

    /**
     * 检查更新
     *
     * @return {@link VersionResponse}
     */
    public static VersionResponse checkAppUpdate() throws HttpException {
        // Uses release type 0.
        return checkAppUpdate(0);
    }

    /**
     * Public, and doubles as a cache key: after TAG it becomes "ApiBasejkBase.getOption".
     */
    public static final String METHOD_GET_OPTION = _METHOD_ + "getOption";

    /**
     * 获取系统参数并缓存
     */
    public static void getOption() throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        GetOptionResponse response = HttpRequestXmlrpc.getInstance().post(METHOD_GET_OPTION, params, GetOptionResponse.class);
        // On a failed response or missing data nothing is saved, and no error is raised beyond
        // what post throws.
        if (response.isSucc() && response.getData() != null) {
            // 可以获取到的token
            String tokenKey = response.getData().getTokenKey();
            if (!TextUtils.isEmpty(tokenKey)) {
                // The stored token is the MD5 digest of tokenKey, not the key itself; an empty key
                // leaves the previous token in place.
                DefaultPreferences.setToken(HttpUtils.getStringMD5(tokenKey));// 使用当前的tokenkey
            }
            // Cached under "ApiBasejkBase.getOption"; any reader must use the same key.
            ACache.getInstance().put(TAG + METHOD_GET_OPTION, response.getData());
        }
    }

    /**
     * 上传设备信息
     */
    public static uploadDeviceResponse uploadDevice() throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        // os and flavor are fixed strings; the other fields come from Build and from device
        // identifiers read by Common.
        params.addParams("os", "1");
        params.addParams("model", Build.MODEL);
        params.addParams("system", Build.VERSION.RELEASE);
        params.addParams("brand", Build.BRAND);
        params.addParams("device", Build.DEVICE);
        params.addParams("flavor", "yyb");
        params.addParams("imei", Common.getIMEI());
        params.addParams("mac", Common.getMac());
        params.addParams("androidId", Common.getAndroidID());
        params.addParams("versionCode", 103161);
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "uploadDevice", params, uploadDeviceResponse.class);
    }

    /**
     * 上传当前设备的oaid
     * @param oaid 当前设备的唯一ID
     */
    public static BaseResponse uploadDeviceOaid(String oaid) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        params.addParamsUserId();
        params.addParams("oaid", oaid);
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "uploadDeviceOaid", params, BaseResponse.class);
    }

    /**
     * 获取用户信息
     *
     * @return {@link UserInfoResponse}
     */
    public static UserInfoResponse getUserInfo() throws HttpException {
        // Delegates with null, which falls back to the current user's id.
        return getUserInfo(null);
    }

    public static UserInfoResponse getUserInfo(String uid) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        // A null or empty uid queries the current user; any other value is sent as userId to query
        // that user.
        if (TextUtils.isEmpty(uid)) {
            params.addParamsUserId();
        } else {
            params.addParams("userId", uid);
        }
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "getUserInfo", params, UserInfoResponse.class);
    }

    /**
     * 更新用户信息
     *
     * @return {@link BaseResponse}
     */
    public static BaseResponse updateUser(String key, String value) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        params.addParamsUserId();
        // key becomes the parameter name, so each call changes one field chosen by the caller;
        // neither key nor value is checked here.
        params.addParams(key, value);
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "updateUser", params, BaseResponse.class);
    }

    /**
     * 获取商品信息，成功结果缓存一天
     *
     * @return {@link GetCommodityResponse}
     */
    public static GetCommodityResponse getCommodity() throws HttpException {
        final String idKey = TAG + _METHOD_ + "getCommodity";
        // A cached copy, if present and not expired, is returned without any request.
        GetCommodityResponse result = (GetCommodityResponse) ACache.getInstance().getAsObject(idKey);
        if (result != null) {
            return result;
        }
        HttpParam params = new HttpParam("jkTogether");
        GetCommodityResponse response = HttpRequestXmlrpc.getInstance().post(_METHOD_ + "getCommodity", params,
                GetCommodityResponse.class);
        if (response.isSucc()) {
            // Only successful responses are cached, for 24 * 60 * 60 = 86400 seconds; a failed one
            // is returned but not stored, so the next call asks the server again.
            ACache.getInstance().put(idKey, response, 24 * 60 * 60);
        }
        return response;
    }

    /**
     * 验证码检测
     * @param phone 手机号
     * @param verify 验证码
     */
    public static DataStringResponse verifyMsgLogin(String phone, String verify) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        params.addParamsUserId();
        params.addParams("phone", phone);
        // The code goes under the name "code", along with the phone and the current user id.
        params.addParams("code", verify);
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "verifyMsgLogin", params, DataStringResponse.class);
    }

    /**
     * 用微信登录
     * @param beanWXUser 微信对象
     */
    public static DataStringResponse loginByWeixin(BeanWXUser beanWXUser) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        params.addParamsUserId();
        // Sends the same five WeChat fields as bindWeixin; only the remote method name differs.
        params.addParams("unionid", beanWXUser.getUnionid());
        params.addParams("openid", beanWXUser.getOpenid());
        params.addParams("nickname", beanWXUser.getNickname());
        params.addParams("portraitUri", beanWXUser.getPortraitUri());
        params.addParams("gender", beanWXUser.getGender());
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "loginByWeixin", params, DataStringResponse.class);
    }

    /**
     * 绑定微信
     * @param beanWXUser 微信对象
     */
    public static DataStringResponse bindWeixin(BeanWXUser beanWXUser) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        params.addParamsUserId();
        params.addParams("unionid", beanWXUser.getUnionid());
        params.addParams("openid", beanWXUser.getOpenid());
        params.addParams("nickname", beanWXUser.getNickname());
        params.addParams("portraitUri", beanWXUser.getPortraitUri());
        params.addParams("gender", beanWXUser.getGender());
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "bindWeixin", params, DataStringResponse.class);
    }

    /**
     * 查询当前用户绑定的第三方用户信息
     */
    public static ThirdUserInfoResponse queryThirdUserInfo() throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        // Only the current user id is sent; no other input is needed.
        params.addParamsUserId();
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "queryThirdUserInfo", params, ThirdUserInfoResponse.class);
    }

    /**
     * 绑定手机号
     * @param phone 手机号
     * @param verify 验证码
     */
    public static BaseResponse bindPhone(String phone, String verify) throws HttpException {
        HttpParam params = new HttpParam("jkTogether");
        params.addParamsUserId();
        params.addParams("phone", phone);
        // Sends the same phone and code fields as verifyMsgLogin but returns only a BaseResponse.
        params.addParams("code", verify);
        return HttpRequestXmlrpc.getInstance().post(_METHOD_ + "bindPhone", params, BaseResponse.class);
    }
}
