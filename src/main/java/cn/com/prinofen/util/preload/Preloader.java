/*
 * preload hands a PreloadTask, which keeps the given Context, to a static cached thread pool and
 * returns without waiting for it.
 */
package cn.com.prinofen.util.preload;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 预加载处理器
 * 
 */
public class Preloader {

    private static Map<String, Object> cache = new HashMap<String, Object>();
    /**
     * A cached pool starts a thread when none is idle and reuses idle ones, so preload does not
     * block the caller.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    
    public static final void preload(Context context){
        executor.execute(new PreloadTask(context));
    }
    
    private static class PreloadTask implements Runnable{

        Context context;
        
        public PreloadTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
        }
        
    }
    
}
