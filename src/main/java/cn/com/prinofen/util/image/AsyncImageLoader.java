/*
 * Downloads text-egg images or emoticon files on one background worker, saves them under app
 * directories, and reports the saved path to a listener on the main thread. loadImage records each
 * URL in pendingTasks and queues a FutureTask. The task's Callable reuses a file already on disk
 * or fetches the URL over HTTP. done() then posts a BitmapLoadedRunnable to the main handler and
 * removes the URL. The ListenerHolder is read only when that runnable runs, so whatever listener
 * it holds at that moment is the one called.
 */
package cn.com.prinofen.util.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.expression.shop.AudioExpressionDataParser;
import cn.com.prinofen.net.HttpClient2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NamedThreadFactory;
import cn.com.prinofen.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {

	private final String logTag = "AsyncImageLoader";

	/**
	 * With a core size of zero and an unbounded queue, the executor runs at most one worker, so
	 * downloads run one at a time in submission order; an idle worker ends after one second.
	 */
	private final int maxConcurrency = 1;
	private final Handler mainHandler;
	private final HttpClient2  httpClient;

	/**
	 * In-flight tasks keyed by URL. An entry exists from submission until done() finishes.
	 */
	private final Map<String, Future<?>> pendingTasks = Collections.synchronizedMap(new LinkedHashMap<String, Future<?>>());
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0,maxConcurrency, 
			1, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(), 
			new NamedThreadFactory("AsyncImageLoader", 10));

	public AsyncImageLoader() {
		mainHandler = new Handler(Looper.getMainLooper());
		httpClient = new HttpClient2();
		httpClient.setReadTimeout(5000);
	}

	public void loadImage(String path,String imageUrl,Context context,ListenerHolder listener,HashMap<String, String> header,boolean isimage) {
		// An empty URL, or one already pending, is ignored, so a second call for the same URL
		// during its download keeps only the first listener.
		if (!TextUtils.isEmpty(imageUrl) && !pendingTasks.containsKey(imageUrl)) {
			if(isimage){
				final String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
				FutureTask<String> task = new FutureTask<String>(new GetTextEggImages(fileName,imageUrl,context)){
					@Override
					protected void done() {
						super.done();
						String filePath = null;
						try {
							filePath = get();
							PrinofenLog.debug(logTag, "done() =单个彩蛋图片下载完成=> imageName ===>>>  "+fileName+"---->>>>> filePath =文件下载的存储路径===== "+filePath);
							// Posted to the main looper so the listener runs on the UI thread. A
							// failed task is only printed, and the listener is not called.
							mainHandler.post(new BitmapLoadedRunnable(imageUrl, filePath,listener));
						}catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}finally{
							// Removed in finally so a failed download can be requested again with
							// the same URL.
							pendingTasks.remove(imageUrl);
						}
					}
				};
				pendingTasks.put(imageUrl, task);
				executor.execute(task);
			}else{
				// The id is the text after the last "id=", e.g. "...?id=42" gives "42".
				final String emoticonId = imageUrl.substring(imageUrl.lastIndexOf("id=") + 3, imageUrl.length());
				FutureTask<String> task = new FutureTask<String>(new GetEmoticonJob(emoticonId,imageUrl,header,context)){
					@Override
					protected void done() {
						super.done();
						String filePath = null;
						try {
							filePath = get();
							PrinofenLog.debug(logTag, "done() =单个表情下载完成=> srcName ===>>>  "+emoticonId+"---->>>>> filePath =文件下载的存储路径===== "+filePath);
							mainHandler.post(new BitmapLoadedRunnable(imageUrl, filePath,listener));
						}catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}finally{
							pendingTasks.remove(imageUrl);
						}
					}
				};
				pendingTasks.put(imageUrl, task);
				executor.execute(task);
			}
		} 
	}

	/**
	 * Runs on the main thread and calls the listener only when one is set and the path is
	 * non-empty, so a null or "" result makes no callback.
	 */
	private final class BitmapLoadedRunnable implements Runnable {
		private final String imageUrl;
		private final String path;
		private final ListenerHolder holder;

		private BitmapLoadedRunnable(String imageUrl,String path,ListenerHolder holder) {
			this.imageUrl = imageUrl;
			this.path = path;
			this.holder = holder;
		}

		public void run() {
			if (holder.box.listener != null && !TextUtils.isEmpty(path)) {
				holder.box.listener.loadComplete(imageUrl, path);
			}
		}
	}


	/**
	 * Keeps the listener in a box so callers can set or replace it after loadImage; the one
	 * present when the posted runnable runs is used.
	 */
	public static class ListenerHolder {

		private final ListenerBox box = new ListenerBox();

		public void setLoadListener(LoadCompleteListener listener) {
			this.box.listener = listener;
		}

		private class ListenerBox {
			private LoadCompleteListener listener;
		}
	}

	public interface LoadCompleteListener {
		void loadComplete(String imageUrl, String path);
	}

	/**
	 * Returns the path of "TextEggs_" plus the file name in the root public dir, and downloads
	 * only when that file does not exist yet.
	 */
	class GetTextEggImages implements Callable<String>{
		private String fileName;
		private String imageUrl;
		private Context context;
		public GetTextEggImages(String fileName,String imageUrl,Context context) {
			this.fileName = fileName;
			this.imageUrl = imageUrl;
			this.context = context;
		}

		@Override
		public String call() throws Exception {
			PrinofenLog.debug(logTag, "call() 单个图片开始下载=> imageName ===>>>  "+fileName);
			File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName), "TextEggs_"+ fileName);
			if(file !=null || !file.exists()){
				file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName), "TextEggs_"+ fileName);
			}
			if(!file.exists()){
				file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName), "TextEggs_"+ fileName);
			}
			String filePath = null;
			if(file != null && file.exists()){
				filePath = file.getAbsolutePath();
				PrinofenLog.debug(logTag, "文件已经存在 =====>>> "+filePath);
			} else{
				File imageFile = null;
				try {
					HttpRequest2 request = new HttpRequest2(imageUrl, HttpRequest2.GET_METHOD);
					HttpResponse2 response = httpClient.executeWithProxy(request,NetworkUtil.getProxy(context));
					// Only a 200 response is written. Any other status, a failed file creation or
					// an exception leaves the result null.
					if(response != null && HttpURLConnection.HTTP_OK == response.getResponseCode()){
						byte[] data = response.getBody();
						imageFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName), "TextEggs_"+ fileName);
						if(FileUtils2.createFile(imageFile)) {
							FileUtils2.writeFile(imageFile, data);
							filePath = imageFile.getAbsolutePath();
							PrinofenLog.debug(logTag, "download complete ------- " + " path=" + filePath);
							return filePath;
						}
					}
				}  catch (Exception e){
					// A partly written file is deleted so a later attempt does not find it and
					// skip the download.
					if(imageFile!=null&&imageFile.exists()){
						imageFile.delete();
					}
					e.printStackTrace();
				}
			}
			return filePath;
		}
	}

	/**
	 * Before downloading, looks for an existing emoticon file ending in .fae, then .fse, then
	 * .aem. It returns the file path or null, and returns an empty string for an existing .aem
	 * file.
	 */
	class GetEmoticonJob implements Callable<String>{
		private String srcName;
		private String imageUrl;
		private HashMap<String, String> header;
		private Context context;
		public GetEmoticonJob(String srcName,String imageUrl,HashMap<String, String> header,Context context) {
			this.srcName = srcName;
			this.imageUrl = imageUrl;
			this.header = header;
			this.context = context;
		}

		@Override
		public String call() throws Exception {
			PrinofenLog.debug(logTag, "call() =单个表情开始下载=> srcName ===>>>  "+srcName);
			File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_"+ srcName+ ".fae");
			// Returns null for a source name whose file would not sit directly in the emotion dir,
			// e.g. "a/b", which would put it in a subfolder.
			if(!isInEmotionDir(file)){
				return null;
			}
			if(file !=null && !file.exists()){
				file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_"+ srcName+ ".fse");
			}
			if(!file.exists()){
				file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_" + srcName+ ".aem");
			}
			String filePath = null;
			if(file != null && file.exists()){
				filePath = file.getAbsolutePath();
				PrinofenLog.debug(logTag, "文件已经存在 =====>>> "+filePath);
				// An existing .aem file yields "", so BitmapLoadedRunnable makes no callback for
				// it.
				if(filePath.endsWith(".aem")){
					filePath = "";
				}
			} else{
				File imageFile = null;
				try {
					HttpRequest2 request = new HttpRequest2(imageUrl, HttpRequest2.GET_METHOD);
					if(header != null){
						for(Map.Entry<String, String> entry : header.entrySet()){
							request.addHeader(entry.getKey(), entry.getValue());
						}
					}
					HttpResponse2 response = httpClient.executeWithProxy(request,NetworkUtil.getProxy(context));
					if(response != null && HttpURLConnection.HTTP_OK == response.getResponseCode()){
						byte[] data = response.getBody();
						// The leading bytes choose the extension: GIF data is saved as .fae, data
						// starting with "AE" as .aem, and anything else as .fse.
						String suffix = detectImageType(data);
						PrinofenLog.debug(logTag, "解析图片头信息类型 suffix ==> "+suffix);
						if (!TextUtils.isEmpty(suffix)) {
							if (suffix.equals("GIF")) {
								imageFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_"+ srcName+ ".fae");
							} else if (suffix.equals("AEM")) {
								imageFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_"+ srcName+ ".aem");
								if (FileUtils2.createFile(imageFile) && FileUtils2.writeFile(imageFile, data)) {
									// Audio data is parsed right after it is written. If parsing
									// fails, the file is deleted and null is returned, so a later
									// call does not reuse that file.
									boolean isSucess = new AudioExpressionDataParser().parserEmAudio(imageFile.getAbsolutePath(), 0, srcName);
									if(!isSucess && imageFile!=null&&imageFile.exists()){
										imageFile.delete();
										return null;
									}
									filePath = imageFile.getAbsolutePath();
									return filePath;
								}
							} else {
								imageFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_"+ srcName+ ".fse");
							}
							if(FileUtils2.createFile(imageFile)) {
								FileUtils2.writeFile(imageFile, data);
								filePath = imageFile.getAbsolutePath();
								return filePath;
							}
						}
					}
				}catch (Exception e){
					if(imageFile!=null&&imageFile.exists()){
						imageFile.delete();
					}
					e.printStackTrace();
				}
			}
			return filePath;
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so the check compares real locations.
	 */
	private static boolean isInEmotionDir(File file) throws IOException {
		File dir = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "").getCanonicalFile();
		return dir.equals(file.getCanonicalFile().getParentFile());
	}

	/**
	 * Reads the first six bytes as characters. Null data, or data shorter than six bytes, throws
	 * inside the try, so the result is null and nothing is saved.
	 */
	private String detectImageType(byte[] data) {
		String bef = "";
		try {
			for (int i = 0; i < 6; i++) {
				bef += (char) data[i];
			}
			PrinofenLog.debug(logTag, "解析图片头信息  ==> " + bef);

			if (bef.startsWith("GIF")) {
				return "GIF";
			} else if (bef.startsWith("AE")) {
				return "AEM";
			} else {
				return "PNG";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
