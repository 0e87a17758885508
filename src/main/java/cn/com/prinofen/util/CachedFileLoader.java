/*
 * Fetches a file by URL into a local cache directory, reusing the cached copy when one exists, and
 * reports the result on the main thread. Each load wraps the work in a FutureTask run on a
 * one-thread executor; the file name is the MD5 of the URL plus the URL's extension. pendingTasks
 * holds the URL from submission until done() finishes, so a second load for the same URL is
 * ignored meanwhile. A shared one-element array carries the HTTP status, or 101 for an I/O error,
 * from the worker to done(), which picks loadFailure or loadComplete.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.net.HttpClient2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.text.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载器
 */
public class CachedFileLoader {
	
	/**
	 * Synchronized because load adds entries on the caller's thread while done() removes them on
	 * the worker thread.
	 */
	private Map<String, Future<?>> pendingTasks;		//待处理任务 
	private ThreadPoolExecutor executor;			//执行对象
	/**下载线程最大数量**/
	private final int maxPoolSize = 1;
	/**下载线程名称**/
	private final String threadName = "DownLoadEngine";
	

	private HttpClient2 httpClient;
	private Handler mainHandler;
	
	public CachedFileLoader() {
		initialize();
	}

	private void initialize() {
		pendingTasks = Collections.synchronizedMap(new LinkedHashMap<String, Future<?>>());
		// Core size 0, maximum 1 and an unbounded queue let at most one worker run downloads one
		// after another; it exits after 1 second idle.
		executor = new ThreadPoolExecutor(0, maxPoolSize, 1, TimeUnit.SECONDS, 
				new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(threadName, 10));
		mainHandler = new Handler(Looper.getMainLooper());
		httpClient = new HttpClient2();
		// Read timeout of 5000 ms.
		httpClient.setReadTimeout(5 * 1000);
	}

	/** 加载文件*/
	public void load(String localDir, String fileUrl, final Context context, final DownloadListener2 listener){
		// A URL already in flight is ignored, and its listener is never called.
		if(pendingTasks.containsKey(fileUrl))
			return;
		// Lets the worker record the status code for done() to read.
		final int[] status = new int[1];
		FutureTask<String> task = new FutureTask<String>(new Callable<String>(){
			// localDir is joined without a separator, so it must already end with one.
			String localPath = localDir + Md5Util.computeStringMd5(fileUrl)+FileUtils2.getFileExtension(fileUrl.substring(fileUrl.lastIndexOf("/")+1));//组装本地路径
			@Override
			public String call() throws Exception {				
				return loadFile();
			}			
			
			public String loadFile(){
				String key = null;			
				File file = new File(localPath);
				// A cached file is returned without any request, and the status stays 0.
				if(file.exists()){
					key = localPath;
				}else{
					HttpRequest2 httpRequest = new HttpRequest2(fileUrl, HttpRequest2.GET_METHOD);
					HttpResponse2 httpResponse = null;
					try {
						httpResponse = httpClient.executeWithProxy(httpRequest, isCmwapNetwork(context));
					} catch (IOException e) {
						e.printStackTrace();
						// 101 marks an I/O error instead of an HTTP status.
						status[0] = 101;
					}
					if(httpResponse != null){
		    			status[0] = httpResponse.getStatusCode();//获取状态
		    			// Only a 200 response is written to disk; any other code leaves the result
		    			// null.
		    			if(200 == status[0]){
		    				byte[] datas = httpResponse.getBody();//获取消息体
		    				//写入文件
		    				FileUtils2.write(new File(localPath), datas);
		    				key = localPath;
		    			}
		    		}
				}
				return key;
			}
		}){
			@Override
			protected void done() {
				super.done();
				try {
					String result = get();
					final int code = status[0];
					// Null result with a non-200 code is a failure; a cached file or a 200
					// download counts as complete.
					if(result==null&&code!=200){
						mainHandler.post(new Runnable() {
							@Override
							public void run() {		
								if(listener!=null) listener.loadFailure(code);								
							}
						});
					}else{
						mainHandler.post(new Runnable() {
							@Override
							public void run() {		
								if(listener!=null) listener.loadComplete(result);								
							}
						});
					}					
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					// An exception thrown inside loadFile, such as a failed file write, is
					// reported as code 101.
					e.printStackTrace();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {		
							if(listener!=null) listener.loadFailure(101);								
						}
					});
				}finally{
					// Removing the URL lets a later load for it run again.
					if(pendingTasks!=null) pendingTasks.remove(fileUrl);	    			
				}				
			}   		
    	};
    	// Added before execute so that done() always finds the entry to remove.
    	if(pendingTasks!=null) pendingTasks.put(fileUrl, task);
    	if(executor!=null) executor.execute(task);
		
	}
	
	private boolean isCmwapNetwork(Context context) {
		boolean isWap = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Uses the proxy only when a connected mobile network's extra info contains "cmwap",
		// compared in lowercase.
		if (null != info && info.isConnected() && null != info.getExtraInfo()
				&& info.getExtraInfo().toLowerCase().contains("cmwap")) 
			isWap = true;
		return isWap;
	}
	
	public interface DownloadListener2{
		/**
		 * 下载失败回调
		 * @param errorCode
		 */
		public void loadFailure(int errorCode);
		
		/**
		 * 下载成功回调
		 * @param filePath 下载后的文件路径
		 */
		public void loadComplete(String filePath);
	}	

}
