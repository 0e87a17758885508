/*
 * Abstract store for recommended-tag data. Raw bytes go in through saveRecommendTags, and readers
 * get group categories, sub categories, a map of sub categories, an id-to-value lookup and a
 * random pick of sub values for a top value.
 */
package cn.com.prinofen.util.category;

import android.content.Context;

import cn.com.prinofen.parse.xml.GroupCategory;
import cn.com.prinofen.parse.xml.SubCategory;

import java.util.ArrayList;
import java.util.Map;

public abstract class RecommendTagSource {

	public abstract void saveRecommendTags(Context context, byte[] bytes);
	
	protected abstract ArrayList<GroupCategory> getGroupCategories(Context context);
	
	public abstract ArrayList<SubCategory> getSubCategories(Context context);
	
	public abstract Map<String, SubCategory> getSubCategoryMap(Context context);
	
	public abstract String getValue(Context context, String id);
	
	public abstract ArrayList<String> getRandomSubValues(Context context, String topValue);
	
}
