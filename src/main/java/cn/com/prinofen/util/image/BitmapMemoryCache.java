/*
 * Keeps one process-wide LRU bitmap cache, a synchronized map from integer ids to cache keys, and
 * one ReentrantLock per key for callers that need to serialize work on that key.
 */
package cn.com.prinofen.util.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class BitmapMemoryCache {

	private static BitmapMemoryCache instance;
	private final MemoryCacheAware<String, Bitmap> memoryCache;// 缓存
	private final Map<Integer, String> idToKey;// id到缓存key的映射
	private final Map<String, ReentrantLock> keyLocks;// 按key分配的锁，弱引用键
														
	private BitmapMemoryCache(int memoryCacheSize) {
		memoryCache = new LruMemoryCache(memoryCacheSize);
		idToKey = Collections.synchronizedMap(new HashMap<Integer, String>());
		// With weak keys, an entry disappears once its stored key string is no longer strongly
		// referenced, and a later getLock for that key creates a new lock.
		keyLocks = new WeakHashMap<String, ReentrantLock>();
	}

	public static void init(Context context){
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		int memoryClass = am.getMemoryClass();
		// One tenth of the memory class in whole megabytes, with a floor of 5 MB. A class of 64
		// gives 6 MB; a class of 32 gives 3 MB, which is raised to 5 MB.
		int memoryCacheSize = Math.max(5 * 1024 * 1024, 10 * memoryClass / 100 * 1024 * 1024);
		
		// An instance that getInstance already created keeps its fixed 5 MB size, so init must run
		// first for the computed size to apply.
		if(instance == null){
			instance = new BitmapMemoryCache(memoryCacheSize);
		}
	}
	
	public static BitmapMemoryCache getInstance(){
		if(null == instance){
			int memoryCacheSize =  5 * 1024 * 1024;
			instance = new BitmapMemoryCache(memoryCacheSize);
		}
		return instance;
	}
	
	public MemoryCacheAware<String, Bitmap> getMemoryCache() {
		return memoryCache;
	}

	public Map<Integer, String> getKeyMap() {
		return idToKey;
	}

	public ReentrantLock getLock(String key){
		// WeakHashMap is not synchronized, so the lookup and the insert share this block.
		synchronized (keyLocks) {
			ReentrantLock lock = keyLocks.get(key);
			if(lock == null){
				lock = new ReentrantLock();
				keyLocks.put(key, lock);
			}
			return lock;
		}
	}
	
	/**
	 * Per-key locks are left in place; only the id mappings and cached bitmaps are dropped.
	 */
	public void clear(){
		idToKey.clear();
		memoryCache.clear();
	}
	
}
