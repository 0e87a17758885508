package cn.com.prinofen.text;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.prinofen.PrinofenLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Decoding, scaling and compressing of the pictures that are sent and shown. Pictures that are
 * sent are JPEG, at most MAX_SIDE pixels on their longer side. Failures are logged and reported
 * as false or null. Several members are other names of one helper, as callers name them.
 */
public final class ImageUtil {

    private static final String TAG = "ImageUtil";

    /** The longer side of a picture that is sent. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;
    /** Size of one piece of a photo sent in pieces. */
    private static final int CLIP_SIZE = 32 * 1024;

    private ImageUtil() {
    }

    /** The largest power of two that keeps the decoded picture at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** The picture, decoded at most MAX_SIDE on its longer side, or null. */
    public static Bitmap loadBitmap(File file) {
        return scale(decodeFile(file, MAX_SIDE), MAX_SIDE);
    }

    private static Bitmap decodeFile(File file, int maxSide) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            PrinofenLog.error(TAG, "decodeFile " + file + ": " + e);
            return null;
        }
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static Bitmap decodeContextResource(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    public static Bitmap decodeBitmapFromBytes(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** A picture whose longer side is above MAX_SIDE, scaled down to it; others unchanged. */
    public static Bitmap compressBitmapToLimit(Bitmap bitmap) {
        return scale(bitmap, MAX_SIDE);
    }

    private static Bitmap scale(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float ratio = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    private static boolean save(Bitmap bitmap, File dest) {
        if (bitmap == null || dest == null) {
            return false;
        }
        FileUtils2.ensureDirs(dest);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            PrinofenLog.warn(TAG, "save " + dest + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    PrinofenLog.warn(TAG, "close: " + e);
                }
            }
        }
    }

    /** Writes the picture as a JPEG of at most MAX_SIDE pixels. */
    public static boolean compressImageFile(File source, File dest) {
        return save(loadBitmap(source), dest);
    }

    public static boolean compressImage(File source, File dest) {
        return compressImageFile(source, dest);
    }

    public static boolean scaleImageFile(File source, File dest) {
        return compressImageFile(source, dest);
    }

    public static boolean scaleImageFileBySize(File source, File dest) {
        return compressImageFile(source, dest);
    }

    /** Writes the picture as a JPEG whose longer side is at most size pixels. */
    public static boolean createThumbnail(File source, File dest, int size) {
        return save(scale(decodeFile(source, size), size), dest);
    }

    public static boolean saveScaledImage(File source, File dest, int size) {
        return createThumbnail(source, dest, size);
    }

    /** Writes the middle square of the picture, size x size pixels. */
    public static boolean saveSquareThumbnail(File source, File dest, int size) {
        Bitmap bitmap = decodeFile(source, size);
        if (bitmap == null || size <= 0) {
            return false;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        return save(Bitmap.createScaledBitmap(square, size, size, true), dest);
    }

    /** The picture in the bytes as JPEG bytes of at most MAX_SIDE pixels; the input if it is none. */
    public static byte[] compressBytes(byte[] bytes) {
        Bitmap bitmap = scale(decodeBitmapFromBytes(bytes), MAX_SIDE);
        if (bitmap == null) {
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /** The picture file as JPEG bytes of at most MAX_SIDE pixels, or null. */
    public static byte[] compressFileToBytes(File file) {
        Bitmap bitmap = loadBitmap(file);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /** The bytes in pieces of CLIP_SIZE, the last one shorter. */
    public static Vector<byte[]> splitBytes(byte[] bytes) {
        Vector<byte[]> clips = new Vector<byte[]>();
        if (bytes == null) {
            return clips;
        }
        for (int offset = 0; offset < bytes.length; offset += CLIP_SIZE) {
            int length = Math.min(CLIP_SIZE, bytes.length - offset);
            byte[] clip = new byte[length];
            System.arraycopy(bytes, offset, clip, 0, length);
            clips.add(clip);
        }
        return clips;
    }

    public static boolean isPng(String path) {
        byte[] head = readHead(path, 4);
        return head != null && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
    }

    public static boolean isJpeg(String path) {
        byte[] head = readHead(path, 2);
        return head != null && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8;
    }

    private static byte[] readHead(String path, int n) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[n];
            return in.read(head) == n ? head : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    PrinofenLog.warn(TAG, "close: " + e);
                }
            }
        }
    }

    /** The file path of the picture that a picker returned: a file: URI or a media row. */
    public static String getPathFromIntent(Context context, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            PrinofenLog.warn(TAG, "getPathFromIntent " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
