/*
 * Two public static string keys that name the first and second coupon entries.
 */
package jk.together.storage;

public class ACacheKey {

    public static String COUPON_BEAN_1 = "coupon_bean_1";//优惠券一
    public static String COUPON_BEAN_2 = "coupon_bean_2";//优惠券二
}
