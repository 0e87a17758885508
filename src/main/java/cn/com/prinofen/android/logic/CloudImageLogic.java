package cn.com.prinofen.android.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.nd.bean.file.GetFilesByTypeReq;
import com.huawei.nd.bean.file.GetFilesByTypeResp;
import com.huawei.nd.bean.share.ContentInfo;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import cn.com.prinofen.android.core.AgentWraper;

/**
 * The pictures of the user's network disk: listed a page at a time, their thumbnails and full
 * pictures fetched on a thread of their own and kept once fetched.
 *
 * Events: 1 a page of the list came (args: whether it came, the whole list so far), 2 a picture came
 * (args: whether it came).
 */
public class CloudImageLogic extends BaseManager {

	public static final int EVENT_LIST = 1;
	public static final int EVENT_IMAGE = 2;

	/** The network disk's content type of pictures, and how many come in a page */
	private static final int CONTENT_TYPE_IMAGE = 1;
	private static final int PAGE_SIZE = 20;

	private static final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private static final Set<String> loading = new HashSet<String>();

	private final List<ContentInfo> list = new ArrayList<ContentInfo>();
	private int total = -1;
	private int generation;
	private boolean pending;

	/** Lists the first page of pictures afresh. */
	public void loadImageList() {
		list.clear();
		total = -1;
		generation++;
		loadPage(1);
	}

	public void loadMore() {
		if (pending) {
			return;
		}
		loadPage(list.size() + 1);
	}

	/** Whether the disk holds pictures not listed yet */
	public boolean hasMore() {
		return total < 0 || list.size() < total;
	}

	private void loadPage(int start) {
		pending = true;
		final int gen = generation;
		GetFilesByTypeReq req = new GetFilesByTypeReq();
		req.setContentType(CONTENT_TYPE_IMAGE);
		req.setStartNumber(start);
		req.setEndNumber(start + PAGE_SIZE - 1);
		req.setMSISDN(AgentWraper.getUserProperties() == null ? null
				: AgentWraper.getUserProperties().getMobileNumber());
		final NDResponse response = new NDResponse(GetFilesByTypeResp.class);
		response.addObserver(new Observer() {
			public void update(Observable o, Object error) {
				if (gen != generation) {
					return;
				}
				pending = false;
				GetFilesByTypeResp resp = (GetFilesByTypeResp) response.getResponse();
				boolean ok = error == null && resp.getGetDiskResult() != null;
				if (ok) {
					ContentInfo[] contents = resp.getGetDiskResult().getContentList();
					if (contents != null) {
						list.addAll(Arrays.asList(contents));
					}
					total = resp.getGetDiskResult().getNodeCount();
				}
				notifyListeners(EVENT_LIST, Boolean.valueOf(ok), new ArrayList<ContentInfo>(list));
			}
		});
		HttpHandler handler = new HttpHandler();
		handler.setResponse(response);
		handler.sendRequest(new NDRequest(req));
	}

	/** The full picture fitted into the size when it has been fetched; else null, and it is fetched. */
	public static Bitmap getBigImage(ContentInfo content, int width, int height) {
		return image(content.getBigthumbnailURL(), width, height);
	}

	/** The picture's thumbnail fitted into the size, fetched when it hasn't been */
	public Bitmap getScaledImage(ContentInfo content, int width, int height) {
		return image(content.getThumbnailURL(), width, height);
	}

	public Bitmap loadThumbnail(ContentInfo content, int width, int height) {
		return getScaledImage(content, width, height);
	}

	private static Bitmap image(final String url, int width, int height) {
		if (url == null) {
			return null;
		}
		synchronized (images) {
			Bitmap bitmap = images.get(url);
			if (bitmap != null) {
				float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(),
						(float) height / bitmap.getHeight()));
				return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			if (!loading.add(url)) {
				return null;
			}
		}
		new Thread("CloudImage") {
			@Override
			public void run() {
				Bitmap bitmap = fetch(url);
				synchronized (images) {
					loading.remove(url);
					if (bitmap != null) {
						images.put(url, bitmap);
					}
				}
				PortraitManager.getCloudImageLogic().notifyListeners(EVENT_IMAGE, Boolean.valueOf(bitmap != null));
			}
		}.start();
		return null;
	}

	static Bitmap fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				byte[] data = out.toByteArray();
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			return null;
		}
	}
}
