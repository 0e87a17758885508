package cn.com.prinofen.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.com.prinofen.util.ImageSizeHelper;

import java.util.Map;

/**
 * Display image options
 */
public class ImageDisplayOptions {

	public String key;
	public String url;
	public String path;
	public ImageLoadingListener2 listener;
	public String tag;
	public Map<String, String> headers;
	public boolean animate = true;
	public int maxWidth = 320;
	public int maxHeight = 640;
	public int loadingResId = 0;
	public boolean asBackground = false;
	public boolean enabled = true;
	public boolean useCache = true;
	public boolean autoRecycle = false;
	public String defaultPath = null;
	public PathCallback pathCallback;

	/** Folder of the disk cache; the file name is the MD5 of url, or of cacheKey without url. */
	public String cacheDir;
	/** Key of the image in the memory and disk caches when it has no url. */
	public String cacheKey;
	/** Version (crc) of the image; a cached file of another version is fetched again, "caiyun" marks cloud files. */
	public String version;
	/** Told the path of the file once a download is complete. */
	public DownloadCallback downloadCallback;
	/** Path of the image on disk; found or set by the loader. */
	public String localPath;
	/** Shows the bitmap through displayWithHelper, sized for the screen. */
	public boolean displayWithContext = false;
	/** Size the decoded bitmap is sampled down to; neither may be 0. */
	public int targetWidth = 320;
	public int targetHeight = 640;
	/** Looks in the disk cache before the network. */
	public boolean loadFromCache = true;
	/** Fetches from the network even when a local file is known. */
	public boolean forceNetwork = false;

	// Settings that the callers hand to the loader under their own names.
	public int quality = 100;
	public Map<String, String> extras;
	public Map<String, String> params;
	public PathCallback callback;
	public boolean inner;
	public String fileName;
	public String suffix;
	public String uri;
	public String crc;
	public String localDir;
	public String cachePath;
	public String cacheDirPath;
	public String diskCachePath;
	public String dirPath;
	public String saveDir;
	public String saveDirectory;
	public String savePath;
	public String preferenceName;
	public String srcUrl;
	public String srcPath;
	public boolean cacheOnDisk;
	public boolean cacheToDisk;
	public boolean saveToDisk;
	public boolean cacheInMemory;
	public boolean cacheEnabled;
	public boolean persistent;
	public boolean checkLocal;
	public boolean isPortrait;
	public boolean isEmotion;
	public boolean isPackageIcon;
	public boolean nameFromUrl;
	public boolean needHeaders;
	public boolean roundCorner;
	public boolean circular;
	public boolean isRound;
	public boolean cropAsCircle;
	public boolean autoRollbackToDefUrlWhenFailed;
	public int maxSize;
	public int size;
	public int imageSize;
	public int portraitSize;
	public int targetSize;
	public int compressHeight;
	public int imageType;
	public long delayMillis;

	/**
	 * Told the path of a downloaded image.
	 */
	public interface DownloadCallback {
		void onDownloaded(String path);
	}

	/**
	 * Draws the bitmap with rounded corners into a new bitmap and recycles the source.
	 */
	public BitmapProcessor2 processor = new BitmapProcessor2() {

		@Override
		public Bitmap doProcess(Bitmap bitmap) {
			int hh = bitmap.getHeight();
			int ww = bitmap.getWidth();
			Bitmap output = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);

			float roundPx = 3;
			// Both sides must be under 75 for the small radius. A 60x80 bitmap still gets 15.
			if (hh < 75 && ww < 75) {
				roundPx = 3;
			} else {
				roundPx = 15;
			}

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps bitmap pixels only where the rounded rect was already drawn, so the
			// corners stay transparent. The rect must be drawn before this step.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			// The input bitmap is recycled here, so callers must not touch the bitmap they passed
			// in after doProcess returns.
			bitmap.recycle();
			return output;
		}
	};

	/**
	 * Does nothing while enabled is false. A view that is not an ImageView makes the cast throw,
	 * which is logged and leaves the view unchanged.
	 */
	public void display(View view, Bitmap bitmap) {
		if (enabled) {
			if (asBackground) {
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				try {
					((ImageView) view).setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void displayWithHelper(View view, Bitmap bitmap, Context context) {
		if (enabled) {
			if (asBackground) {
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				try {
					ImageView imageView = (ImageView) view;
					ImageSizeHelper.getInstance(context).applyBitmapSize(bitmap, imageView);
					// FIT_XY stretches the bitmap to the size the helper just applied.
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
