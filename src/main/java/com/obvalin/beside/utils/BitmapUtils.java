package com.obvalin.beside.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Picture helpers of the beside module: reading pictures at a size fit to send, squeezing them
 * under 200 KB, and saving them to the phone's pictures.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /** A picture to send is squeezed under this many bytes. */
    private static final int MAX_BYTES = 200 * 1024;

    /** Pictures are read at most this many pixels on their longer side. */
    private static final int MAX_SIDE = 1280;

    /** Attachment type of a gif. */
    private static final int TYPE_GIF = 4;

    /**
     * True when the path or url names a gif.
     */
    public static boolean isGIF(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        int q = lower.indexOf('?');
        if (q >= 0) {
            lower = lower.substring(0, q);
        }
        return lower.endsWith(".gif");
    }

    /**
     * Reads the picture at path, scaled down so its longer side is at most MAX_SIDE.
     */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, MAX_SIDE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The power of two that brings the longer side down to at most max. */
    static int sampleSize(int width, int height, int max) {
        int sample = 1;
        int longer = Math.max(width, height);
        while (longer / sample > max) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Writes a copy of the picture no bigger than 200 KB.
     */
    public static boolean compressImageTo200KBThum(File source, File target) {
        return compressImageTo200KBThum(source, target, true);
    }

    /**
     * Writes a copy of the picture no bigger than 200 KB; a picture already that small is copied
     * as it is unless forceCompress is set.
     */
    public static boolean compressImageTo200KBThum(File source, File target, boolean forceCompress) {
        if (!forceCompress && source.length() <= MAX_BYTES) {
            return copy(source, target);
        }
        Bitmap bitmap = getimage(source.getAbsolutePath());
        return bitmap != null && postCompress(source, bitmap, target);
    }

    /**
     * Writes the bitmap as a jpeg, lowering the quality until it is under 200 KB.
     */
    public static boolean postCompress(File source, Bitmap bitmap, File target) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return write(out.toByteArray(), target);
    }

    /**
     * Writes the bitmap into the file in the format given (jpeg when null) at the quality given.
     */
    public static boolean writeBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format != null ? format : Bitmap.CompressFormat.JPEG, quality, out);
        return write(out.toByteArray(), file);
    }

    /**
     * Saves the bitmap in the beside folder of the storage under the name and the time; returns
     * the path, or null when it could not be written.
     */
    public static String saveImage(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), BesideInitUtil.SUBDIRNAME);
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        return writeBitmapToFile(bitmap, Bitmap.CompressFormat.JPEG, 90, file) ? file.getAbsolutePath() : null;
    }

    /**
     * The path of the picture a picker returned, or null.
     */
    public static String getImagePathByIntent(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads a picture given as a content uri or a path.
     */
    public Bitmap getImageDataByUri(Context context, String uri) {
        if (uri == null) {
            return null;
        }
        if (uri.startsWith("content:") || uri.startsWith("file:")) {
            try {
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                LogSystem.e(TAG, "getImageDataByUri " + e);
                return null;
            }
        }
        return getimage(uri);
    }

    /**
     * Downloads the picture at the url; null when it can't be had.
     */
    public Bitmap returnBitMap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogSystem.e(TAG, "returnBitMap " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * True when the picture was already saved to the phone's pictures.
     *
     * @param key the picture's url (isHashCodeKey) or its file name
     */
    public static boolean isExistInSystemImageFile(String key, int type, boolean isHashCodeKey) {
        return systemImageFile(key, type, isHashCodeKey).exists();
    }

    /**
     * Copies a loaded picture from the cache to the phone's pictures and lets the gallery know.
     *
     * @param key the picture's url (isHashCodeKey), whose cache file is named by its hash code, or
     *            the name or path of a local file
     */
    public static boolean saveToSystemImageDir(String key, Context context, int type, boolean isHashCodeKey) {
        File source;
        if (isHashCodeKey) {
            String cacheKey = String.valueOf(key.hashCode());
            source = type == TYPE_GIF ? ImageFetcher.getExternalGifCacheFile(context, cacheKey)
                    : ImageFetcher.getExternalCacheFile(context, cacheKey);
        } else {
            source = key.startsWith("/") ? new File(key) : ImageFetcher.getExternalCacheFile(context, key);
        }
        File target = systemImageFile(key, type, isHashCodeKey);
        if (!source.exists() || !copy(source, target)) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return true;
    }

    private static File systemImageFile(String key, int type, boolean isHashCodeKey) {
        String name = isHashCodeKey ? String.valueOf(key.hashCode()) : new File(key).getName();
        if (type == TYPE_GIF) {
            name = name.toLowerCase(Locale.US).endsWith(".gif") ? name : name + ".gif";
        } else if (!name.contains(".")) {
            name = name + ".jpg";
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                BesideInitUtil.SUBDIRNAME);
        return new File(dir, name);
    }

    private static boolean copy(File source, File target) {
        try {
            InputStream in = new FileInputStream(source);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return write(out.toByteArray(), target);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogSystem.e(TAG, "copy " + e);
            return false;
        }
    }

    private static boolean write(byte[] bytes, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            LogSystem.e(TAG, "write " + e);
            return false;
        }
    }
}
