package cn.com.prinofen.android.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.prinofen.android.interfaces.PortraitListener;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Portrait;
import cn.com.prinofen.javacore.v11.models.UserProperties;

/**
 * The portraits of contacts and clusters: kept once loaded, asked of the core when missing, and
 * handed to the listeners that asked when they arrive. A list tells the loader how it scrolls and
 * how many rows it shows, so that the rows to come are asked for first.
 *
 * Event 10: the user's own portrait arrived (args: it).
 */
public class PortraitLogic extends BaseManager implements DataEventListener {

	public static final int EVENT_PORTRAIT = 10;

	private static final int DATA_PORTRAIT = 12;
	private static final int DATA_USER_PROPERTIES = 9;

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Map<String, List<PortraitListener>> waiting = new HashMap<String, List<PortraitListener>>();
	private boolean scrollingDown = true;
	private int preloadCount;
	private boolean registered;

	/**
	 * The portrait of the key when it is loaded already; else null, and the core is asked for it:
	 * the listener gets it when it arrives.
	 */
	public Bitmap loadPortrait(Object item, String key, PortraitListener listener) {
		if (key == null) {
			return null;
		}
		synchronized (cache) {
			Bitmap bitmap = cache.get(key);
			if (bitmap != null) {
				return bitmap;
			}
			BaseDataElement stored = Core.agent().getData(key, DATA_PORTRAIT);
			if (stored instanceof Portrait && (bitmap = decode((Portrait) stored)) != null) {
				cache.put(key, bitmap);
				return bitmap;
			}
			List<PortraitListener> listeners = waiting.get(key);
			boolean asked = listeners != null;
			if (listeners == null) {
				listeners = new ArrayList<PortraitListener>();
				waiting.put(key, listeners);
			}
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
			if (!asked) {
				register();
				Core.request(Constants.REQ_GET_PORTRAIT, "uri", key);
			}
		}
		return null;
	}

	/** The portrait of a cluster, loaded as a contact's is */
	public Bitmap loadClusterPortrait(Object item, String uri, PortraitListener listener) {
		return loadPortrait(item, uri, listener);
	}

	public Bitmap loadPortrait(Object item, String key) {
		return loadPortrait(item, key, null);
	}

	private void register() {
		if (!registered) {
			registered = true;
			Core.agent().addDataEventListener(this, DATA_PORTRAIT);
		}
	}

	private static Bitmap decode(Portrait portrait) {
		byte[] data = portrait.getData();
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** A portrait came from the core: kept, and handed to those that asked for it. */
	public void handleDataEvent(BaseDataElement e, int type, int action) {
		if (type != DATA_PORTRAIT || !(e instanceof Portrait)) {
			return;
		}
		Bitmap bitmap = decode((Portrait) e);
		List<PortraitListener> listeners;
		synchronized (cache) {
			if (bitmap != null) {
				cache.put(e.getId(), bitmap);
			}
			listeners = waiting.remove(e.getId());
		}
		if (listeners != null) {
			for (PortraitListener l : listeners) {
				l.onPortraitRefreshed(e.getId(), bitmap);
			}
		}
		if (bitmap != null && e.getId().equals(ownUri())) {
			notifyListeners(EVENT_PORTRAIT, bitmap);
		}
	}

	public void handleDataEvent(BaseDataElement[] e, int type, int action) {
		if (e != null) {
			for (BaseDataElement one : e) {
				handleDataEvent(one, type, action);
			}
		}
	}

	/** The uri of the user, null before the core has the user's properties */
	private static String ownUri() {
		BaseDataElement[] own = Core.agent().getData(DATA_USER_PROPERTIES);
		return own == null || own.length == 0 ? null : ((UserProperties) own[0]).getUri();
	}

	/** Forgets the loaded portraits. */
	public void clear() {
		synchronized (cache) {
			cache.clear();
			waiting.clear();
		}
	}

	public void setScrollingDown(boolean down) {
		scrollingDown = down;
	}

	public void setDirection(boolean down) {
		setScrollingDown(down);
	}

	public void setScrollDirection(boolean down) {
		setScrollingDown(down);
	}

	public void setPreloadCount(int count) {
		preloadCount = count;
	}

	public void setVisibleCount(int count) {
		setPreloadCount(count);
	}
}
