package cn.com.prinofen.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import cn.com.prinofen.R;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.model.ContactItem;

/**
 * Portraits and state icons of contacts: portraits with rounded corners, the icon of a contact's
 * presence, and pictures read from a path or fetched from a url once.
 */
public class AvatarUtils {

	/** Presence states up to this one are offline */
	private static final int STATE_OFFLINE = 1;
	/** The relation of a buddy that the user has blocked */
	private static final int RELATION_BLOCKED = 2;
	/** The urls whose pictures are being fetched now */
	private static final Set<String> PENDING = new HashSet<String>();

	/**
	 * A copy of the picture with corners rounded by the radius, inside a transparent margin of the
	 * given width, both in pixels.
	 */
	public static Bitmap createRoundedBitmap(Bitmap source, int radius, int margin) {
		if (source == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(source.getWidth() + 2 * margin, source.getHeight() + 2 * margin,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF target = new RectF(margin, margin, margin + source.getWidth(), margin + source.getHeight());
		canvas.drawRoundRect(target, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), target, paint);
		return output;
	}

	public static Bitmap getRoundBitmap(Bitmap source, int radius, int margin) {
		return createRoundedBitmap(source, radius, margin);
	}

	public static Bitmap toRoundedBitmap(Bitmap source, int radius, int margin) {
		return createRoundedBitmap(source, radius, margin);
	}

	/**
	 * The icon of a contact's presence: blocked for a blocked buddy, offline up to state 1, online
	 * above it.
	 */
	public static Bitmap createStatusIcon(int status, int userType, int deviceType, int relation,
			int serviceStatus, int carrierType, Context context) {
		int resId;
		if (relation == RELATION_BLOCKED) {
			resId = R.drawable.contact_info_status_black;
		} else if (status <= STATE_OFFLINE) {
			resId = R.drawable.icon_state_offline;
		} else {
			resId = R.drawable.icon_state_online;
		}
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap getStatusIcon(ContactItem item, Context context) {
		return createStatusIcon(item.getStatus(), item.getUserType(), item.getDeviceType(),
				item.isBlocked() ? RELATION_BLOCKED : item.getRelationStatus(), item.getServiceStatus(),
				item.getCarrierType(), context);
	}

	public static Bitmap getStateBitmap(ContactItem item, Context context) {
		return getStatusIcon(item, context);
	}

	/** The contact's portrait when it is loaded, else the default one (and it is asked for) */
	public static Bitmap getAvatar(ContactItem item, Context context) {
		Bitmap portrait = PortraitManager.getPortraitLogic().loadPortrait(item, item.getUri());
		return portrait != null ? portrait
				: BitmapFactory.decodeResource(context.getResources(), R.drawable.default_contact_prinofen);
	}

	/**
	 * The picture of the path: a file read at once, or a url whose picture was fetched before; a
	 * url not fetched yet gives null and is fetched for the next time.
	 */
	public static Bitmap loadBitmap(String path, Context context) {
		if (path == null || path.length() == 0) {
			return null;
		}
		if (!path.startsWith("http")) {
			return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
		}
		final File cached = new File(FileUtil.getRootDir(), "avatar_" + Integer.toHexString(path.hashCode()));
		if (cached.exists()) {
			return BitmapFactory.decodeFile(cached.getPath());
		}
		final String url = path;
		synchronized (PENDING) {
			if (!PENDING.add(url)) {
				return null;
			}
		}
		new Thread("AvatarLoader") {
			@Override
			public void run() {
				try {
					fetch(url, cached);
				} finally {
					synchronized (PENDING) {
						PENDING.remove(url);
					}
				}
			}
		}.start();
		return null;
	}

	public static Bitmap loadAvatar(String path, Context context) {
		return loadBitmap(path, context);
	}

	static void fetch(String url, File target) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			File part = new File(target.getPath() + ".part");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(part);
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				connection.disconnect();
			}
			part.renameTo(target);
		} catch (java.io.IOException e) {
			// not fetched: the next call tries again
		}
	}
}
