/*
 * Puts bitmaps into views from a shared memory cache and hands misses to ImageLoader2 for loading.
 * Before any work, each display call records the view's hashCode with its uri in
 * BitmapMemoryCache's key map. It removes that entry when the picture is settled on the spot: no
 * uri, or a cached bitmap shown with options.animate. Default resource bitmaps are decoded once
 * and kept in the same cache under "R.drawable." plus the id. Loads go straight to startLoad, or
 * through the main-thread handler after a delay when options.loadingResId is above zero, so a view
 * rebound within that delay loads only its latest uri.
 */
package cn.com.prinofen.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.com.prinofen.text.Md5Util;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ImageDisplayer {

    /**
     * Runs on the main looper and unpacks the array postLoad builds, whose order is uri, view
     * reference, options, context, then starts the load. Changing the order on one side without
     * the other breaks the casts.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            startLoad((Context) objs[3], (String) objs[0], (WeakReference<View>) objs[1], (ImageDisplayOptions) objs[2]);
        }
    };

    /**
     * 设置图片或背景
     * 
     * @param context
     * @param imageView
     * @param thumbPath
     * @param defaultRes
     * @param isBackground
     */
    public static void showImageOrBackground(Context context, View imageView, String thumbPath, int defaultRes, boolean isBackground) {
        // The entry put here is removed again before the method returns normally, so it exists
        // only while this call runs.
        Map<Integer, String> keyMap = BitmapMemoryCache.getInstance().getKeyMap();
        keyMap.put(imageView.hashCode(), "");
        MemoryCacheAware cache = BitmapMemoryCache.getInstance().getMemoryCache();
        // Default bitmaps share the cache with loaded images; for example, id 17 is stored as
        // "R.drawable.17". A miss decodes the resource once and caches its bitmap.
        Bitmap defaultBitmap = (Bitmap) cache.get("R.drawable." + defaultRes);
        if (defaultBitmap == null) {
            defaultBitmap = ((BitmapDrawable) context.getResources().getDrawable(defaultRes)).getBitmap();
            cache.put("R.drawable." + defaultRes, defaultBitmap);
        }
        // Here thumbPath itself is the cache key, whereas displayImage looks up options.url plus
        // "_" plus options.tag.
        Bitmap bitmap = (Bitmap) cache.get(thumbPath);
        if (bitmap == null) {
            bitmap = defaultBitmap;
        }
        if (isBackground) {
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            // A view that is not an ImageView fails the cast; the exception is printed and the
            // view keeps its old image.
            try {
                ((ImageView) imageView).setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        keyMap.remove(imageView.hashCode());
    }

    /**
     * 获取缓存图片
     * 
     * @param path
     * @return
     */
    public static Bitmap getCachedBitmap(String path) {
        // Returns null when path has no entry in the memory cache; nothing is loaded.
        return BitmapMemoryCache.getInstance().getMemoryCache().get(path);
    }

    /**
     * 加载资源图片
     * 
     * @param context
     * @param defaultRes
     * @return
     */
    public static Bitmap loadResourceBitmap(Context context, int defaultRes) {
        // Same lookup-or-decode as showImageOrBackground; a resource whose drawable is not a
        // BitmapDrawable fails the cast.
        MemoryCacheAware cache = BitmapMemoryCache.getInstance().getMemoryCache();
        Bitmap defaultBitmap = (Bitmap) cache.get("R.drawable." + defaultRes);
        if (defaultBitmap == null) {
            defaultBitmap = ((BitmapDrawable) context.getResources().getDrawable(defaultRes)).getBitmap();
            cache.put("R.drawable." + defaultRes, defaultBitmap);
        }
        return defaultBitmap;
    }

    /**
     * 移除加载任务
     * 
     * @param imageView
     */
    public static void removeLoadingTask(Integer imageView) {
        // Takes a view's hashCode, the same key the display methods put into the key map.
        BitmapMemoryCache.getInstance().getKeyMap().remove(imageView);
    }

    public static void displayImage(Context context, String imageUri, View imageView, ImageDisplayOptions options, int defaultRes) {
        // options is dereferenced on every path except a null or empty uri with defaultRes at most
        // zero.
        MemoryCacheAware cache = BitmapMemoryCache.getInstance().getMemoryCache();
        Map<Integer, String> keyMap = BitmapMemoryCache.getInstance().getKeyMap();
        // A null uri is stored as an empty string.
        keyMap.put(imageView.hashCode(), imageUri == null ? "" : imageUri);
        Bitmap defaultBitmap = null;
        if (defaultRes > 0) {
            defaultBitmap = (Bitmap) cache.get("R.drawable." + defaultRes);
            if (defaultBitmap == null) {
                defaultBitmap = ((BitmapDrawable) context.getResources().getDrawable(defaultRes)).getBitmap();
                cache.put("R.drawable." + defaultRes, defaultBitmap);
            }
        }
        // Null or empty uri: nothing is loaded and the key entry is dropped; with defaultRes at
        // most zero the view keeps whatever it showed.
        if (TextUtils.isEmpty(imageUri)) {
            keyMap.remove(imageView.hashCode());
            if (defaultRes > 0) {
                options.display(imageView, defaultBitmap);
            }
            return;
        }

        if (options.listener != null) {
            options.listener.onLoadingStarted(imageUri, imageView);
        }

        // The memory key is options.url plus "_" plus options.tag, not imageUri. ImageLoader2 stores
        // under cacheKey plus "_" plus the version ("null_null" for a load with neither), so a
        // caller without url looks nothing up: it would find another picture.
        Bitmap value = TextUtils.isEmpty(options.url) ? null : (Bitmap) cache.get(options.url + "_" + options.tag);
        // Only a cache hit with animate set counts as finished here; a hit without animate is
        // shown and then still loaded again below.
        if (value != null && options.animate) {
            keyMap.remove(imageView.hashCode());
            if (options.listener != null) {
                options.listener.onLoadingComplete(imageUri, imageView, value);
            }
            options.display(imageView, value);
        } else {
            if (value != null) {
                options.display(imageView, value);
            } else if (defaultRes > 0) {
                options.display(imageView, defaultBitmap);
            }
            // loadingResId is used as the delay in milliseconds for postLoad; at zero or below,
            // startLoad is called directly.
            if (options.loadingResId > 0) {
                postLoad(context, imageUri, new WeakReference<View>(imageView), options);
            } else {
                startLoad(context, imageUri, new WeakReference<View>(imageView), options);
            }

        }
    }

    /**
     * Shows the image at imageUri in the view, as displayImage does.
     */
    public static void display(Context context, String imageUri, View imageView, ImageDisplayOptions options, int defaultRes) {
        displayImage(context, imageUri, imageView, options, defaultRes);
    }

    /**
     * Shows an image that is part of a message: a file already on disk is shown at once,
     * anything else loads as displayImage does.
     */
    public static void displayInnerImage(Context context, String imageUri, View imageView, ImageDisplayOptions options, int defaultRes) {
        // Both fields are set on the caller's options object and are not reset here, so they stay
        // set for later uses of that object.
        options.inner = true;
        if (!TextUtils.isEmpty(imageUri) && new java.io.File(imageUri).isFile()) {
            options.localPath = imageUri;
        }
        displayImage(context, imageUri, imageView, options, defaultRes);
    }

    public static void postLoad(final Context context, final String imageUri, final WeakReference<View> imageView, final ImageDisplayOptions options) {
        // With no reference or a collected view the message id is 0, so such posts replace one
        // another.
        int key = 0;
        View value = null;
        if (imageView != null && (value = imageView.get()) != null) {
            key = value.hashCode();
        }
        // Drops any load still waiting for this view, so only the latest call within the delay
        // runs. For example, with a 300 ms delay, two calls 100 ms apart start only the second
        // uri's load.
        mainHandler.removeMessages(key);
        Message msg = new Message();
        msg.what = key;
        msg.obj = new Object[] { imageUri, imageView, options, context };
        mainHandler.sendMessageDelayed(msg, options.loadingResId);
    }

    public static void startLoad(Context context, String imageUri, WeakReference<View> imageView, ImageDisplayOptions options) {
        // The view travels only as a WeakReference, so this class never keeps the view alive while
        // a load waits.
        ImageLoader2.getInstance().displayImage(context, imageUri, imageView, options);
    }

    /**
     * 获取图片缓存路径
     * 
     * @param cachePath 路径
     * @param imageUri 图片网络地址
     * @return 字符串
     */
    public static String getCachePath(String cachePath, String imageUri) {
        // Hashes imageUri exactly as given, with no URL normalization before the MD5, while
        // ImageDownloader2 names its cache files from the normalized URL.
        return cachePath + "/" + Md5Util.computeStringMd5(imageUri);
    }
    
    /**
     * 设置图片或背景，默认图片以ScaleType.CENTER显示
     * 
     * @param context
     * @param imageUri
     * @param imageView
     * @param options
     * @param defaultImageId
     */
    public static void displayImageWithScale(Context context, String imageUri, View imageView, ImageDisplayOptions options, int defaultImageId)
    {
        // Works like displayImage, but the default bitmap is shown with ScaleType.CENTER and
        // cached bitmaps go through displayWithHelper with the context. The view must be an
        // ImageView whenever a default is shown, or the cast throws.
        MemoryCacheAware cache = BitmapMemoryCache.getInstance().getMemoryCache(); 
        Map<Integer, String> keyMap = BitmapMemoryCache.getInstance().getKeyMap();
        keyMap.put(imageView.hashCode(), imageUri == null ? "" : imageUri);
        Bitmap defaultBitmap = null;
        if (defaultImageId > 0) {
            defaultBitmap = (Bitmap) cache.get("R.drawable." + defaultImageId);
            if (defaultBitmap == null) {
                defaultBitmap = ((BitmapDrawable) context.getResources().getDrawable(defaultImageId)).getBitmap();
                cache.put("R.drawable." + defaultImageId, defaultBitmap);
            }
        }
        if (TextUtils.isEmpty(imageUri)) {
            keyMap.remove(imageView.hashCode());
            if (defaultImageId > 0) {
                ((ImageView)imageView).setScaleType(ScaleType.CENTER);
                options.display(imageView, defaultBitmap);
            }
            return;
        }

        if (options.listener != null) {
            options.listener.onLoadingStarted(imageUri, imageView);
        }

        Bitmap value = TextUtils.isEmpty(options.url) ? null : (Bitmap) cache.get(options.url + "_" + options.tag);
        if (value != null && options.animate) {
            keyMap.remove(imageView.hashCode());
            if (options.listener != null) {
                options.listener.onLoadingComplete(imageUri, imageView, value);
            }
            //设置图片
            options.displayWithHelper(imageView, value,context);
        } else {
            // The CENTER scale type is set only before the default; a cached bitmap is handed to
            // displayWithHelper without changing it here.
            if (value != null) {
                options.displayWithHelper(imageView, value,context);
            } else if (defaultImageId > 0) {
                ((ImageView)imageView).setScaleType(ScaleType.CENTER);
                options.display(imageView, defaultBitmap);
            }
            if (options.loadingResId > 0) {
                postLoad(context, imageUri, new WeakReference<View>(imageView), options);
            } else {
                startLoad(context, imageUri, new WeakReference<View>(imageView), options);
            }

        }
    }
}
