/*
 * Stores recommend-tag XML as a string in the private "recommend_tag" preferences and serves
 * parsed views of it. It caches the parsed group list and an id-to-value map built from that list.
 * Saving writes the new XML and then drops both caches, so the next read parses again. Both caches
 * are built lazily with double-checked locking on one shared lock and are cleared together, so
 * they never describe different XML.
 */
package cn.com.prinofen.util.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.prinofen.parse.xml.GroupCategory;
import cn.com.prinofen.parse.xml.RecommendTagParser;
import cn.com.prinofen.parse.xml.SubCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SharedPrefRecommendTagSource extends RecommendTagSource {

	/**
	 * Guards building and clearing both caches. getValueMap holds it while loadValueMap calls
	 * getGroupCategories, which takes it again; this works because Java monitors are reentrant.
	 */
	private Object lock = new Object();
	/**
	 * Volatile so the unlocked null checks see a fully published list.
	 */
	private volatile ArrayList<GroupCategory> groupCategories;
	private volatile Map<String, String> valueById;
	
	@Override
	public void saveRecommendTags(Context context, byte[] bytes) {
		SharedPreferences sp = context.getSharedPreferences("recommend_tag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("recommend_tag", new String(bytes));
		// commit writes synchronously before the caches are cleared, so a reader that rebuilds
		// right after the clear already sees the new XML.
		editor.commit();
		clearCache();
	}
	
	public void clearCache(){
        synchronized (lock) {
            groupCategories = null;
            valueById = null;
        }
    }
	
	@Override
	protected ArrayList<GroupCategory> getGroupCategories(Context context){
		if(groupCategories == null){
			synchronized (lock) {
				if(groupCategories == null){
					RecommendTagParser groupParser = new RecommendTagParser();
					SharedPreferences sp = context.getSharedPreferences("recommend_tag", Context.MODE_PRIVATE);
					String xml = sp.getString("recommend_tag", null);
					// With nothing saved this returns null without caching anything, so each later
					// call reads the preferences again until XML is stored.
					if(xml == null){
						return null;
					}
					groupParser.parserXml(xml);
					groupCategories = groupParser.getArrayCategory();
				}
			}
		}
		return groupCategories;
	}

	@Override
	public ArrayList<SubCategory> getSubCategories(Context context) {
		ArrayList<GroupCategory> groupCategories = getGroupCategories(context);
		if(groupCategories == null){
			return null;
		}
		
		ArrayList<SubCategory> subCategories = new ArrayList<SubCategory>(groupCategories.size());
		for(GroupCategory groupCategory : groupCategories){
			SubCategory subCategory = new SubCategory();
			subCategory.setId(groupCategory.getSecid());
			subCategory.setValue(groupCategory.getValue());
			subCategories.add(subCategory);
		}
		return subCategories;
	}

	@Override
	public Map<String, SubCategory> getSubCategoryMap(Context context) {
		ArrayList<GroupCategory> groupCategories = getGroupCategories(context);
		if(groupCategories == null){
			return null;
		}
		
		Map<String, SubCategory> subCategories = new HashMap<String, SubCategory>();
		for(GroupCategory groupCategory : groupCategories){
			SubCategory subCategory = new SubCategory();
			subCategory.setId(groupCategory.getSecid());
			subCategory.setValue(groupCategory.getValue());
			// Keyed by group value, not id, so when two groups share a value only the later one is
			// kept.
			subCategories.put(groupCategory.getValue(), subCategory);
		}
		return subCategories;
	}

	@Override
	public String getValue(Context context, String id) {
		Map<String, String> valueMap = getValueMap(context);
		// getValueMap returns a map whenever it returns, so an unknown id, or no saved XML, yields
		// null here rather than an exception.
		return valueMap.get(id);
	}
	
	private Map<String, String> getValueMap(Context context){
		// The volatile field is read once into a local, so the map returned is the one that was
		// checked even if clearCache nulls the field meanwhile.
		Map<String, String> map = valueById;
		if(map == null){
			synchronized (lock) {
				if(valueById == null){
					loadValueMap(context);
				}
				map = valueById;
			}
		}
		return map; 
	}
	
	private void loadValueMap(Context context){
		Map<String, String> valueById = new HashMap<String, String>();
		ArrayList<GroupCategory> groupCategories = getGroupCategories(context);
		if(groupCategories == null){
			// An empty map is cached when no XML is saved, so lookups return null until clearCache
			// runs.
			this.valueById = valueById;
			return;
		}
		
		for(GroupCategory groupCategory : groupCategories){
			// Each group maps its own id, then every numeric id in its comma-separated secidlist,
			// to the group value; a later group overwrites an earlier group's entry for the same
			// id.
			valueById.put(groupCategory.getId(), groupCategory.getValue());
			String secidlist = groupCategory.getSecidlist();
			String[] ids = secidlist.split(",");
			for(String id : ids){
				if(id.contains("-")){
					// A range such as "3-5" expands to the ids "3", "4" and "5". A pair with a
					// non-digit side is skipped, and a left bound greater than the right adds
					// nothing.
					String[] bounds = id.split("-");
					String leftId = bounds[0];
					String rightId = bounds[1];
					if(!TextUtils.isDigitsOnly(leftId) || !TextUtils.isDigitsOnly(rightId)){
						continue;
					}
					int left = Integer.parseInt(leftId);
					int right = Integer.parseInt(rightId);
					for(int i = left; i <= right; i++){
						valueById.put(i + "", groupCategory.getValue());
					}
				}else{
					if(TextUtils.isDigitsOnly(id)){
						valueById.put(id, groupCategory.getValue());
					}
				}
			}
		}
		this.valueById = valueById;
	}

	@Override
	public ArrayList<String> getRandomSubValues(Context context, String topTagValue) {
		ArrayList<String> subValues = new ArrayList<String>();
		// An empty or null top value, or no saved XML, gives an empty list, never null.
		if(TextUtils.isEmpty(topTagValue)){
			return subValues;
		}
		ArrayList<GroupCategory> groupCategories = getGroupCategories(context);
		if(groupCategories == null){
			return subValues;
		}
		for(GroupCategory groupCategory : groupCategories){
			if(groupCategory == null || groupCategory.getSubCategory() == null){
				continue;
			}
			// Only the first matching group that has a sub-category list supplies candidates, and
			// empty sub values are dropped.
			if(topTagValue.equals(groupCategory.getValue())){
				for(SubCategory subCategory : groupCategory.getSubCategory()){
					String subValue = subCategory.getValue();
					if(!TextUtils.isEmpty(subValue)){
						subValues.add(subValue);
					}
				}
				break;
			}
		}
		int size = subValues.size();
		if(size <= 4){
			return subValues;
		}
		Random random = new Random();
		// Values are removed at random until four remain, and the survivors keep their original
		// order; with seven values, three random indexes are removed in turn.
		while((size = subValues.size()) > 4){
			subValues.remove(random.nextInt(size));
		}
		return subValues;
	}

}
