/*
 * A BaseFilter that also holds an Android Context, given at construction together with the match
 * type handed to BaseFilter.
 */
package cn.com.prinofen.filter;

import android.content.Context;

import cn.com.prinofen.text.BaseFilter;

/**
 * 持有Context对象的Filter
 */
public class ContextFilter extends BaseFilter{
    private Context context;
    public ContextFilter(Context context,int matchType){
        super(matchType);
        this.context=context;
    }
}
