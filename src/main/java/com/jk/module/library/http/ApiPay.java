/*
 * Requests a payment action from pay/apiPay.php, with the response type chosen by the caller
 * through cls. The object overload derives the coupon id and payable amount from a commodity and
 * an optional coupon. It then delegates to the flat overload, which assembles and posts the
 * parameters.
 */
package com.jk.module.library.http;

import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.HttpParam;
import com.jk.module.library.http.network.HttpRequestV2;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;
import com.jk.module.library.storage.BaseDefaultPreferences;

public class ApiPay {
    public static final String _URL_ = "pay/apiPay.php";
    public static final String _METHOD_ = "jkPay.";

    @SuppressWarnings("SameParameterValue")
    public static <T> T getPayAction(int type, int commodityId, String commodityMoney, String commodityName, String toUserId, String section, int couponId, Class<T> cls) throws HttpException {
        HttpParam param = new HttpParam();
        param.addParams("versionCode", Common.thisVersionCode());
        // The user id is read straight from default preferences instead of through
        // addParamsUserId.
        param.addParams("userId", BaseDefaultPreferences.getUserId());
        param.addParams("type", type);
        param.addParams("commodityId", commodityId);
        param.addParams("commodityName", commodityName);
        param.addParams("commodityMoney", commodityMoney);
        param.addParams("toUserId", toUserId);
        // The section argument is sent as payJoin after passing through Common.doNullStr.
        param.addParams("payJoin", Common.doNullStr(section));
        // A couponId of -1 means no coupon, and the couponId field is then left out entirely.
        if (couponId != -1) {
            param.addParams("couponId", couponId);
        }
        // Only builds with BuildConfig.Dev set send the selected server type.
        if (BuildConfig.Dev) {
            param.addParams("serverType", BaseDefaultPreferences.getServerType());
        }

        return HttpRequestV2.getInstance().post(_URL_, _METHOD_ + "getPayAction", param, cls);
    }

    public static <T> T getPayAction(int type, BeanCommodity beanCommodity, String toUserId, String payJoin, BeanCoupon beanCoupon, Class<T> cls) throws HttpException {
        // Defaults for the no-coupon case: coupon id -1 and the full commodity price.
        int couponId = -1;
        String commodityMoney = Common.double2Money(beanCommodity.getMoney_());
        // With a coupon, the amount is price minus coupon value, formatted by double2Money; e.g.
        // 58.0 minus 10.0 gives 48.0 before formatting.
        if (null != beanCoupon) {
            //有优惠券的
            couponId = beanCoupon.getId_();
            //计算扣除优惠券金额后的实际支付价格
            commodityMoney = Common.double2Money(beanCommodity.getMoney_() - beanCoupon.getMoney_());
        }

        return getPayAction(
                type,
                beanCommodity.getId_(),
                commodityMoney,
                beanCommodity.getName_(),
                toUserId,
                payJoin,
                couponId, cls);
    }

}
