/*
 * Public entry point for the query package. It forwards search, sort-order and sort-key requests
 * to the shared strategy objects in SortStrategies and logs the results.
 */
package cn.com.prinofen.common.biz.query;

import android.content.ContentValues;

import cn.com.prinofen.PrinofenLog;

import java.util.Arrays;

public class SearchSortUtil {
	
    /**
     * 获取搜索表达式,用于对某个字段进行某个关键词的搜索
     */
    public static String buildSearchCondition(String keyword,SearchOptions options , String... sortColumnName) {
    	// keyword must be non-null. Single quotes are removed because the keyword is placed inside
    	// single-quoted SQL literals.
    	keyword = keyword.replace("'", "");
    	String searchCondition = SortStrategies.getSearchBase().buildCondition(keyword,options, sortColumnName);
    	PrinofenLog.debug("SearchSortUtil","getSearchCondition() keyword:" + keyword + "  sortColumnName:"+ Arrays.toString(sortColumnName) + "  searchCondition:" + searchCondition);
    	return searchCondition;
    }
    
    /**
     * 获取排序条件表达式
     */
    public static String buildSortCondition(int match) {
        String sortCondition = SortStrategies.getSortBase().getSortCondition(match);
        PrinofenLog.debug("SearchSortUtil","getSortCondition() match:" + match + "  sortCondition:" + sortCondition);
        return sortCondition;
    }
    
    public static String toOrderBy(OrderByBuilder ordeBuilder){
    	// A null builder yields null.
    	return ordeBuilder == null ? null : ordeBuilder.build();
    }

    /**
     * 对values中的sort_key和special_characters排序字段进行赋值操作
     */
    public static void resetSortKeys(ContentValues values, String... sortKeyNames) {
    	SortStrategies.getSortBase().resetSortKeys(values, sortKeyNames);
    }

}
