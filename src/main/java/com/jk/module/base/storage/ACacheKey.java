/*
 * Holds shared string keys for cached coupon beans and poster entries; the question-header
 * classify key ends with an underscore, so it serves as a prefix.
 */
package com.jk.module.base.storage;

public class ACacheKey {
    //支付优惠券
    public static String COUPON_BEAN_1 = "coupon_bean_1";
    //优惠券使用
    public static String COUPON_BEAN_2 = "coupon_bean_2";

    //0--个人海报链接，1--本地个人海报，2--代理海报图片
    public static String PROXY_POSTER_0 = "proxy_poster_0";
    public static String PROXY_POSTER_1 = "proxy_poster_1";
    public static String PROXY_POSTER_2 = "proxy_poster_2";

    public static String ALL_QUESTION_HEADER_CLASSIFY_ID = "all_question_header_classify_id_";
}
