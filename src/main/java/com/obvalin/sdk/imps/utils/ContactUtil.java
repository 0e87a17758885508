/*
 * Cleans up phone numbers. clearMoblieNumberPrefix strips one known leading prefix and then
 * removes non-digit characters. formatMobileNumber runs that cleanup and keeps the result only if
 * it matches a mobile pattern. checkPhone tests a raw string against its own, narrower pattern.
 */
package com.obvalin.sdk.imps.utils;

import android.text.TextUtils;

import com.obvalin.sdk.common.util.MatcherUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtil {
	 private static String PRINOFEN_SMS_NUMBER_PREFIXS = "12520";
	 private static String MOBILE_NUMBER_PREFIXS_86 = "+86";
	  /**
	   * Only the first prefix in this order that matches is removed, so "+8612520..." loses just
	   * "+86".
	   */
	  private static String[] MOBILE_NUMBER_PREFIXS = { MOBILE_NUMBER_PREFIXS_86,
			  PRINOFEN_SMS_NUMBER_PREFIXS, "12593", "17951" };
	/**
     * 去处需要的格式
     *
     * @param Prefixs
     * @return
     */
    public static String formatMobileNumber(String Prefixs) {
        Prefixs = clearMoblieNumberPrefix(Prefixs);
        // "1", one or more digits 3–8, then nine digits; e.g. "+86 138-1234-5678" cleans to
        // "13812345678", which matches and is returned.
        String regxForMobile = "^[1][3-8]+\\d{9}$";
        if (MatcherUtil.isMatches(regxForMobile, Prefixs)) {
            return Prefixs;
        }
        return null;
    }
    
    /**
     * 清除号码前缀
     *
     * @param number 号码
     * @return 清除号码前缀后的号码
     */
    public static String clearMoblieNumberPrefix(String number) {
        if (!TextUtils.isEmpty(number)) {
            StringBuffer buffer = new StringBuffer(number);

            for (int i = 0; i < MOBILE_NUMBER_PREFIXS.length; i++) {
                if (number.startsWith(MOBILE_NUMBER_PREFIXS[i])) {
                    buffer.delete(0, MOBILE_NUMBER_PREFIXS[i].length());
                    break;
                }
            }
            if (buffer.length() > 0) {
                for (int i = 0, length = (buffer.length() - 1); i < length; i++) {
                    if (!Character.isDigit(buffer.charAt(i))) {
                        // Deleting shifts the next character into index i, so i is stepped back
                        // and the bound recomputed to test that character.
                        buffer.deleteCharAt(i);
                        length = (buffer.length() - 1);
                        i--;
                    }
                }
                return buffer.toString();
            }
        }
        return null;
    }
    
    /**
     * 清除号码前缀86
     *
     * @param number 号码
     * @return 清除号码前缀后的号码
     */
    public static String clearMoblieNumberPrefixWith86(String number) {
        if (!TextUtils.isEmpty(number)) {
            StringBuffer buffer = new StringBuffer(number);

            // A number that is exactly "+86" leaves an empty buffer, so null is returned.
            if (number.startsWith(MOBILE_NUMBER_PREFIXS_86)) {
                buffer.delete(0, MOBILE_NUMBER_PREFIXS_86.length());
            }
            if (buffer.length() > 0) {
                return buffer.toString();
            }
        }
        return null;
    }
    
    /**
     * 根据正则表达式去验证手机号
     * @param phoneNM
     * @return
     */
    public static boolean checkPhone(String phoneNM) {
        // Accepts 11 digits beginning 134–139, 147, 150–152, 157–159, 178, 182–184, 187 or 188.
        String str = "^1(3[4-9]|5[012789]|47|78|8[23478])\\d{8}$";
        Pattern phone = Pattern.compile(str);// 把正则表达式转为对象
        // 利用正则表达式对象创建匹配器,同时传入需要验证的手机号
        Matcher matcher = phone.matcher(phoneNM);
        if (matcher.matches()) {// 验证输入的手机号码是否匹配上
            return true;
        } else {
            return false;
        }

    }
}
