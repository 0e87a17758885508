package cn.com.prinofen.text;

import android.text.InputFilter;

/**
 * The input filter of the group name and info fields: the text may hold at most the given
 * number of characters; typing beyond it is cut off.
 */
public class BaseFilter extends InputFilter.LengthFilter {

    public BaseFilter(int max) {
        super(max);
    }
}
