package com.obvalin.beside.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

/**
 * Loads the beside module's pictures into views through the universal image loader, with a disc
 * cache in the external cache folder. A cached picture's file is named by the hash code of its
 * url, so {@link #getExternalCacheFile(Context, String)} with {@link #filteKey(String)} finds it.
 * Local files may first go through a {@link LocalFileImageLoader}, e.g. to be made smaller.
 */
public class ImageFetcher {

    /**
     * Changes a local picture's path before it is loaded, e.g. to a smaller copy.
     */
    public interface LocalFileImageLoader {
        String compressBeforeLoade(String imageUri, Object obj);
    }

    private static final String GIF_DIR = "gif";

    private static ImageFetcher sInstance;

    private final Context mContext;
    private final ImageLoader mImageLoader;
    private DisplayImageOptions mDefaultOptions;
    private LocalFileImageLoader mLocalFileImageLoader;

    private ImageFetcher(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mImageLoader = ImageLoader.getInstance();
        if (!mImageLoader.isInited()) {
            File cacheDir = getExternalCacheDir(mContext);
            cacheDir.mkdirs();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .discCache(new UnlimitedDiscCache(cacheDir, new HashCodeFileNameGenerator()))
                    .build();
            mImageLoader.init(config);
        }
        mDefaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static synchronized ImageFetcher getFetcherInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageFetcher(context);
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public DisplayImageOptions getDefaultOptions() {
        return mDefaultOptions;
    }

    public void setDefaultOptioins(DisplayImageOptions options) {
        mDefaultOptions = options;
    }

    public void setLocalFileImageLoader(LocalFileImageLoader loader) {
        mLocalFileImageLoader = loader;
    }

    public void clearLocalFileImageLoader() {
        mLocalFileImageLoader = null;
    }

    /**
     * Options that show the given picture while loading, for an empty url and on failure, and
     * round the corners.
     */
    public DisplayImageOptions getRoundedOptions(int defaultResId) {
        return roundedOptions(defaultResId, 8);
    }

    public DisplayImageOptions getHelpRoundedOptions(int defaultResId) {
        return roundedOptions(defaultResId, 4);
    }

    public DisplayImageOptions getChatRoomRoundedOptions(int defaultResId) {
        return roundedOptions(defaultResId, 100);
    }

    private DisplayImageOptions roundedOptions(int defaultResId, int radiusDp) {
        int radius = (int) (radiusDp * mContext.getResources().getDisplayMetrics().density);
        return new DisplayImageOptions.Builder().showStubImage(defaultResId)
                .showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /**
     * Shows the picture at url in the view, with defaultResId while loading and when it fails.
     */
    public void loadImage(String url, ImageView imageView, int defaultResId) {
        loadImage(url, imageView, defaultResId, null);
    }

    public void loadImage(String url, ImageView imageView, int defaultResId, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(defaultResId)
                .showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
        loadImage(url, imageView, options, listener);
    }

    public void loadImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        mImageLoader.displayImage(toLoadUri(url), imageView, options != null ? options : mDefaultOptions, listener);
    }

    /**
     * A plain path is a local file: it may be changed by the local file loader and gets the file
     * scheme; urls stay as they are.
     */
    private String toLoadUri(String url) {
        if (url == null || url.length() == 0 || !url.startsWith("/")) {
            return url;
        }
        String path = url;
        if (mLocalFileImageLoader != null) {
            path = mLocalFileImageLoader.compressBeforeLoade(url, null);
        }
        return ImageDownloader.Scheme.FILE.wrap(path);
    }

    /**
     * The url without its query or fragment, as a key for saving the picture.
     */
    public static String filteKey(String url) {
        int cut = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            cut = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return url.substring(0, cut);
    }

    public static File getExternalCacheDir(Context context) {
        return ImageCache.getExternalCacheDir(context);
    }

    public static File getExternalCacheFile(Context context, String key) {
        return new File(getExternalCacheDir(context), key);
    }

    /**
     * Gifs are kept apart, in a gif folder of the cache, since the loader would store only their
     * first frame.
     */
    public static File getExternalGifCacheFile(Context context, String key) {
        File dir = new File(getExternalCacheDir(context), GIF_DIR);
        dir.mkdirs();
        return new File(dir, key);
    }
}
