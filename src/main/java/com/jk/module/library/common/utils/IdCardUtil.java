/*
 * Checks the form of an ID card number string: a 15-character number only needs to be all digits,
 * while an 18-character one must also carry a plausible birth date and a matching check character.
 */
package com.jk.module.library.common.utils;

import android.text.TextUtils;

/**
 * 身份证号校验
 */
public class IdCardUtil {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 18位：前17位数字、出生日期合法、最后一位校验码正确；15位：全数字
     */
    public static boolean isValidCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) return false;
        // Upper-casing lets a trailing lowercase x pass.
        String card = idCard.trim().toUpperCase();
        if (card.length() == 15) {
            return card.matches("\\d{15}");
        }
        if (!card.matches("\\d{17}[0-9X]")) return false;
        // Characters 7 to 14 hold the date as yyyyMMdd, with a year from 1900 to 2099.
        if (!card.substring(6, 14).matches("(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHT[i];
        }
        // Example: if the weighted sum of the first 17 digits is 100, then 100 % 11 = 1 and the
        // last character must be CHECK_CODE[1], which is '0'.
        return CHECK_CODE[sum % 11] == card.charAt(17);
    }
}
