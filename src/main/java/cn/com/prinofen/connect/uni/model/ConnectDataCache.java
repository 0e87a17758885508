package cn.com.prinofen.connect.uni.model;

import android.graphics.Bitmap;
import android.util.LruCache;

import cn.com.prinofen.connect.uni.service.ResourceManager;

/**
 * A memory cache of the decoded images of a list, bounded in bytes, in front of the resource
 * manager that holds the files.
 */
public class ConnectDataCache {

	private final LruCache bitmaps;

	private final ResourceManager source;

	public ConnectDataCache(int capacity, ResourceManager source) {
		this.source = source;
		this.bitmaps = new LruCache(Math.max(capacity, 1)) {
			@Override
			protected int sizeOf(Object key, Object value) {
				return ((Bitmap) value).getByteCount();
			}
		};
	}

	/** The image of the resource from memory, or from its file; null while it is not there. */
	public Bitmap getBitmap(ConnectResource resource) {
		Bitmap bitmap = (Bitmap) bitmaps.get(resource);
		if (bitmap == null && source != null && source.isCached(resource)) {
			bitmap = source.loadBitmap(resource);
			if (bitmap != null) {
				bitmaps.put(resource, bitmap);
			}
		}
		return bitmap;
	}

	/** The image of the resource if it is in memory; neither its file nor the network is tried. */
	public Bitmap getCachedBitmap(ConnectResource resource) {
		return (Bitmap) bitmaps.get(resource);
	}

	/** Like getBitmap, and when the file is missing too its download is started. */
	public Bitmap loadBitmap(ConnectResource resource) {
		Bitmap bitmap = getBitmap(resource);
		if (bitmap == null && source != null && resource.getState() != 1) {
			try {
				source.load(resource);
			} catch (java.net.URISyntaxException e) {
				resource.setState((byte) 0);
			}
		}
		return bitmap;
	}

	public void clear() {
		bitmaps.evictAll();
	}
}
