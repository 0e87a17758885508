/*
 * Registry of one object per Class key in a static HashMap. getInstance builds an instance through
 * the no-argument constructor on first request. setInstance stores its object under t.getClass().
 */
package cn.com.prinofen.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来替代单件对象
 */

public class Singlton {
	
	private static Map<Object,Object> all = new HashMap<Object, Object>(12);
	
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> cls){
		Object singlton = all.get(cls);
		if(singlton == null){
			try {
				singlton = cls.newInstance();
				all.put(cls, singlton);
			} catch (Exception e) {
				// When creation fails, null is returned and nothing is cached, so the next call
				// tries again.
				e.printStackTrace();
			}
		}
		return (T)singlton;
	}
	
	public static <T> void setInstance(T t){
		assert(t != null);
		all.put(t.getClass(), t);
	}
	
	public static <T> void removeInstance(Class<T> cls){
		all.remove(cls);
	}
	
	

}
