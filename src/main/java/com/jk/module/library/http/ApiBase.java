/*
 * Synchronous wrappers around the base endpoint script, covering app updates, user info and login,
 * third-party and phone binding, commodities and coupons, feedback and refunds, help content, and
 * syncing of error and collected questions. Most methods start an HttpParam with the current user
 * id and post it under the "jkBase." namespace, returning a typed response. getCommodity and
 * getCoupon share state through ACache. getCommodity stores a successful, non-empty commodity list
 * under the URL plus method key, and getCoupon reads that entry back to attach a fee type.
 * Overloads fill defaults such as release type 0, the stored user id, or newApi false.
 */
package com.jk.module.library.http;

import android.text.TextUtils;

import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestV2;
import com.jk.module.library.http.response.BaseResponse;
import com.jk.module.library.http.response.DataLongResponse;
import com.jk.module.library.http.response.DataStringResponse;
import com.jk.module.library.http.response.GetCommodityResponse;
import com.jk.module.library.http.response.GetCouponResponse;
import com.jk.module.library.http.response.GetFeedbackListResponse;
import com.jk.module.library.http.response.GetFeedbackRefundResponse;
import com.jk.module.library.http.response.GetHelpListResponse;
import com.jk.module.library.http.response.ThirdUserInfoResponse;
import com.jk.module.library.http.response.UserAdvertisingResponse;
import com.jk.module.library.http.response.UserInfoResponse;
import com.jk.module.library.http.response.VersionResponse;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanWXUser;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.storage.BaseUserPreferences;

import java.util.List;

public class ApiBase {

    public static final String _METHOD_ = "jkBase.";
    public static final String _URL_ = "apiBase.php";

    public static final String METHOD_GET_OPTION = "jkBase.getOption";
    /**
     * The full action name, joined with _URL_ to form the ACache key
     * "apiBase.phpjkBase.getCommodity" that getCommodity writes and getCoupon reads.
     */
    public static final String METHOD_GET_COMMODITY = "jkBase.getCommodity";

    /**
     * Sends the running app's version code from Common.thisVersionCode() along with the given type
     * as releaseType.
     */
    public static VersionResponse checkAppUpdate(int type) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParams("versionCode", Common.thisVersionCode());
        params.addParams("releaseType", type);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "checkAppUpdate", params, VersionResponse.class);
    }

    /**
     * Defaults releaseType to 0.
     */
    public static VersionResponse checkAppUpdate() throws HttpException {
        return checkAppUpdate(0);
    }

    // 领优惠券，带上缓存商品的费用类型
    public static GetCouponResponse getCoupon(boolean kfSend) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        // The boolean goes out as 1 or 0.
        params.addParams("kfSend", kfSend ? 1 : 0);
        // Only the first cached commodity's fee type is sent. If nothing is cached yet, or the
        // cached list is empty, feeType is left out, so calling getCommodity first changes this
        // request.
        GetCommodityResponse data = (GetCommodityResponse) ACache.getInstance().getAsObject(_URL_ + METHOD_GET_COMMODITY);
        if(data != null){
            List<BeanCommodity> commodityList = data.getData();
            if(commodityList != null && commodityList.size() > 0){
                int type = commodityList.get(0).getFee_type_();
                params.addParams("feeType", type);
            }
        }
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getCoupon", params, GetCouponResponse.class);
    }

    public static BaseResponse uploadDeviceOaid(String oaid) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("oaid", oaid);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "uploadDeviceOaid", params, BaseResponse.class);
    }

    public static UserInfoResponse getUserInfo() throws HttpException {
        return getUserInfo(null);
    }

    /**
     * A null or empty userId falls back to the current user through addParamsUserId; any other
     * value is sent as "userId".
     */
    public static UserInfoResponse getUserInfo(String userId) throws HttpException {
        HttpParam params = new HttpParam();
        if(TextUtils.isEmpty(userId)) {
            params.addParamsUserId();
        }else {
            params.addParams("userId", userId);
        }
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getUserInfo", params, UserInfoResponse.class);
    }

    /**
     * key becomes the raw parameter name, so updateUser(k, v) posts k=v next to the user id and
     * the caller decides which field changes.
     */
    public static BaseResponse updateUser(String key, String value) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams(key, value);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "updateUser", params, BaseResponse.class);
    }

    public static UserAdvertisingResponse getUserAdvertising() throws HttpException {
        // Takes the id from BaseDefaultPreferences rather than addParamsUserId. The overload below
        // sends whatever it receives, with no empty check.
        return getUserAdvertising(BaseDefaultPreferences.getUserId());
    }

    public static UserAdvertisingResponse getUserAdvertising(String userId) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParams("userId", userId);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getUserAdvertising", params, UserAdvertisingResponse.class);
    }

    public static GetCommodityResponse getCommodity() throws HttpException {
        HttpParam p = new HttpParam();
        p.addParamsUserId();
        // Sends the stored account creation time in seconds as userCreateTime.
        p.addParams("userCreateTime", BaseUserPreferences.getCreateTimeSec());
        GetCommodityResponse resp = HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getCommodity", p, GetCommodityResponse.class);
        // Only a successful reply with at least one commodity is cached, stamped with the local
        // fetch time in milliseconds, so a failed or empty reply never overwrites the last good
        // list.
        if(resp.isSucc() && resp.getData() != null && resp.getData().size() > 0) {
            resp.setLocTime(System.currentTimeMillis());
            ACache.getInstance().put(_URL_ + METHOD_GET_COMMODITY, resp);
        }
        return resp;
    }

    // 验证码登录
    public static DataStringResponse verifyMsgLogin(String phone, String code) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("phone", phone);
        params.addParams("code", code);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "verifyMsgLogin", params, DataStringResponse.class);
    }

    // 绑定微信
    public static DataStringResponse bindWeixin(BeanWXUser bean) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("unionid", bean.getUnionid());
        params.addParams("openid", bean.getOpenid());
        params.addParams("nickname", bean.getNickname());
        // The WeChat head image URL is sent under the server's portraitUri field.
        params.addParams("portraitUri", bean.getHeadimgurl());
        params.addParams("gender", bean.getGender());
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "bindWeixin", params, DataStringResponse.class);
    }

    // 获取第三方账号绑定情况
    public static ThirdUserInfoResponse queryThirdUserInfo() throws HttpException {
        // Passing null makes the overload use the current user's id.
        return queryThirdUserInfo(null);
    }
    public static ThirdUserInfoResponse queryThirdUserInfo(String userId) throws HttpException {
        HttpParam params = new HttpParam();
        if(TextUtils.isEmpty(userId)){
            params.addParamsUserId();
        }else {
            params.addParams("userId", userId);
        }
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "queryThirdUserInfo", params, ThirdUserInfoResponse.class);
    }

    // 绑定手机号
    public static BaseResponse bindPhone(String phone, String code) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("phone", phone);
        params.addParams("code", code);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "bindPhone", params, BaseResponse.class);
    }

    /**
     * A non-reply entry takes a category and remark, and parentid links it to an existing thread.
     */
    public static BaseResponse addFeedback(int parentid, String category, String message, String pics, String remark) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("parentId", parentid);
        params.addParams("type", category);
        params.addParams("message", message);
        params.addParams("pics", pics);
        params.addParams("remark", remark);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "addFeedback", params, BaseResponse.class);
    }

    public static BaseResponse replyFeedback(int parentid, String content, String pics) throws HttpException {
        // A reply is a feedback entry under parentid with an empty type and remark.
        return addFeedback(parentid, "", content, pics, "");
    }

    public static GetFeedbackListResponse getFeedback(int parentid) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("parentId", parentid);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getFeedback", params, GetFeedbackListResponse.class);
    }

    public static BaseResponse setFeedbackUnNew(int id) throws HttpException {
        HttpParam params = new HttpParam();
        // Identifies the feedback only by id_, with no user id added.
        params.addParams("id_", id);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "setFeedbackUnNew", params, BaseResponse.class);
    }

    public static GetHelpListResponse getCommonHelp(boolean isNoFans, String flavor) throws HttpException {
        // Defaults newApi to false, so no coachId is sent.
        return getCommonHelp(isNoFans, flavor, false);
    }

    public static GetHelpListResponse getCommonHelp(boolean isNoFans, String flavor, boolean newApi) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        // isNoFans is sent as isNiubi, 1 or 0.
        params.addParams("isNiubi", isNoFans ? 1 : 0);
        params.addParams("flavor", flavor);
        // Only newApi requests carry coachId. When no coach id is stored and both
        // BaseApp.isJKSKL() and JKUtils.isJumpToV2Activity() hold, the fixed id "77777" is sent
        // instead.
        if(newApi){
            String sId = BaseUserPreferences.getCoachId();
            if(TextUtils.isEmpty(sId) && BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity()){
                sId = "77777";
            }
            params.addParams("coachId", sId);
        }
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getCommonHelp", params, GetHelpListResponse.class);
    }

    public static DataLongResponse getFeedbackUnread() throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getFeedbackUnread", params, DataLongResponse.class);
    }

    public static BaseResponse addFeedbackRefund(String name, String phone, String card, String pics1, String pics2, String orderNum) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("name", name);
        params.addParams("phone", phone);
        params.addParams("idcard", card);
        // The picture and order values pass through Common.doNullStr before sending, and orderNum
        // travels under the pic3 key.
        params.addParams("pic1", Common.doNullStr(pics1));
        params.addParams("pic2", Common.doNullStr(pics2));
        params.addParams("pic3", Common.doNullStr(orderNum));
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "addFeedbackRefund", params, BaseResponse.class);
    }

    public static GetFeedbackRefundResponse getFeedbackRefund() throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getFeedbackRefund", params, GetFeedbackRefundResponse.class);
    }

    public static BaseResponse saveUserEssence(int questionId, String text) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("questionId", questionId);
        params.addParams("content", text);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "saveUserEssence", params, BaseResponse.class);
    }

    public static BaseResponse saveCollect(int questionId) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("type", 1);// 1收藏 0错题
        // For example, car type 1, subject 1 and question 305 give "1,1,305,0". Collections and
        // errors share the saveErrorCollect action and differ only in type.
        String data = BaseLearnPreferences.getLearnCarTypeReal() + "," + BaseLearnPreferences.getLearnKMType() + "," + questionId + "," + 0;
        params.addParams("data", data);// 车型+","+科目+","+试题id+","+0
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "saveErrorCollect", params, BaseResponse.class);
    }

    /**
     * Unlike saveCollect, the data string is sent exactly as the caller built it.
     */
    public static BaseResponse saveError(String data) throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        params.addParams("type", 0);// 1收藏 0错题
        params.addParams("data", data);
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "saveErrorCollect", params, BaseResponse.class);
    }

    public static BaseResponse logoutUser() throws HttpException {
        HttpParam params = new HttpParam();
        params.addParamsUserId();
        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "logoutUser", params, BaseResponse.class);
    }
}
