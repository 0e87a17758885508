/*
 * Shortens text to a maximum length, appending an ellipsis; null or empty input becomes an empty
 * string.
 */
package cn.com.prinofen.util.message;

import android.text.TextUtils;

/**
 * 简单的文本省略工具
 */
public class TextEllipsisUtil {
    public static String ellipsize(String text, int maxLength) {
        final String ELLIPSIS_STRING = "...";
        if(!TextUtils.isEmpty(text)) {
        	// Text of exactly maxLength is still cut: ellipsize("abcde", 5) returns "abcde...".
        	if(text.length() >= maxLength) {
                return text.substring(0, maxLength) + ELLIPSIS_STRING;
            }	
        }
        else{
        	text="";
        }
        return text;
    }
}
