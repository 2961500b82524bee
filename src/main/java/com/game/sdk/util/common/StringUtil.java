/*
 * Small string helpers: a blank check, masking of phone numbers, and a signed-integer syntax
 * check.
 */
package com.game.sdk.util.common;

public class StringUtil {

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 手机号中间四位打码：13812345678 -> 138****5678
     */
    public static String phoneToSc(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Longer input keeps everything from index 7, e.g. 123456789012 gives 123****89012.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 可带正负号的整数
     */
    public static boolean isInteger(String str) {
        // Only the syntax is checked, so digits beyond the int range still match.
        return str != null && str.matches("[+-]?\\d+");
    }
}
