/*
 * Hands out one shared RecommendTagSource, a SharedPrefRecommendTagSource created when the class
 * loads.
 */
package cn.com.prinofen.util.category;

public abstract class RecommendTagSourceHolder {

	private static RecommendTagSource instance = new SharedPrefRecommendTagSource();
	
	public static RecommendTagSource getInstance(){
		return instance;
	}
}
