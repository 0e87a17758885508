package cn.com.prinofen.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a part of a text.
 */
public final class HighlightUtils {

    private HighlightUtils() {
    }

    /** The text with every occurrence of part in the colour; the text as it is without one. */
    public static CharSequence highlight(String text, String part, int color) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (part == null || part.length() == 0) {
            return span;
        }
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
