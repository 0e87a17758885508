/*
 * Keeps process-wide photo picker state in one lazily created instance: gallery images, the folder
 * each image belongs to, which images are selected, and a key-to-value image mapping. getAllImage
 * fills the gallery maps from the media store and then re-marks the images already in
 * gSelectImage, so selections survive a reload. putSelectImage and removeSelectImage keep
 * gSelectImage and gAllCurrentImage in step. The compress methods send a source path, a target
 * file in the external cache and the caller's position to an image service through an explicit
 * intent. allClear resets the gallery and selection maps but leaves gImageMapping and gCameraImage
 * as they are.
 */
package com.obvalin.beside.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageSingleton
{
    
    /**
     * This is the cap on photos per pick; getImageMax subtracts the camera images already taken
     * from it.
     */
    private static final int MAX_PHOTOS = 9;
    
    /**
     * These are intent extra keys shared with the image service for the source path, target path,
     * HD flag and list position. IMAGE_SUCCESS is neither read nor written in this class.
     */
    public static final String IMAGE_URI = "path";
    
    public static final String IMAGE_COMPRESS_URI = "compress";
    
    public static final String IMAGE_HD = "hd";
    
    public static final String IMAGE_POSITION = "image_position";
    
    public static final String IMAGE_SUCCESS = "success";
    
    /** 保存已经选择的图片列表 */
    public LinkedHashMap<String, Boolean> gSelectImage = new LinkedHashMap<String, Boolean>();
    
    /** 相册文件夹名称 */
    public LinkedHashMap<String, String> gAllImageFolder = new LinkedHashMap<String, String>();
    
    /** 所有相册图片 */
    public LinkedHashMap<String, Boolean> gAllCurrentImage = new LinkedHashMap<String, Boolean>();
    
    /**
     * Written only through putItemSelectImage. Entries are removed one at a time by
     * removeItemSelectImage or all at once by clearImageMapping; allClear does not touch this map.
     */
    public LinkedHashMap<String, String> gImageMapping = new LinkedHashMap<String, String>();
    
    /**
     * Each image held here lowers the count that getImageMax reports.
     */
    public ArrayList<Attachment> gCameraImage = new ArrayList<Attachment>();
    
    public ArrayList<Boolean> gSelect = new ArrayList<Boolean>();
    
    private static ImageSingleton instance = null;
    
    /**
     * Creates the instance on the first call. The method is synchronized so that two threads
     * calling at once cannot each build their own instance.
     */
    public synchronized static ImageSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new ImageSingleton();
        }
        return instance;
    }
    
    /**
     * 
     * [取得所有的图片]
     * 
     * @param c
     */
    public void getAllImage(Context c)
    {
        // Paths and folder names are collected in two parallel lists, so index i in one list
        // matches index i in the other, including after the reversal below.
        ArrayList<String> alldir = new ArrayList<String>();
        ArrayList<String> folder = new ArrayList<String>();
        String str[] = {android.provider.MediaStore.Images.ImageColumns._ID,
                android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                android.provider.MediaStore.Images.ImageColumns.DATA};
        Cursor cursor =
                c.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, str, "", null, "");
        cursor.moveToFirst();
        // Walks the rows by count with moveToNext. Rows whose file no longer exists on disk are
        // skipped, so files the media store still lists but that were deleted never reach the
        // maps.
        for (int i = 0; i < cursor.getCount(); i++)
        {
            
            int namen = cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int index = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA);
            
            String filespath = cursor.getString(index);
            
            File file = new File(filespath);
            if (file.exists())
            {
                alldir.add(cursor.getString(index));
                folder.add(cursor.getString(namen));
            }
            
            cursor.moveToNext();
        }
        cursor.close();
        // Reversing both lists together flips the cursor order while keeping each path paired with
        // its folder. For example, cursor paths A, B, C are inserted into the maps as C, B, A.
        Collections.reverse(alldir);
        Collections.reverse(folder);
        // The maps are overwritten, not cleared first. A path seen in an earlier call keeps its
        // original LinkedHashMap position, and every listed image is reset to unselected here.
        for (int i = 0; i < alldir.size(); i++)
        {
            gAllCurrentImage.put(alldir.get(i), false);
            gAllImageFolder.put(alldir.get(i), folder.get(i));
        }
        // Restores the selection flags after the reset above. A selected path that this scan did
        // not find is still added to gAllCurrentImage, at the end.
        if (!gSelectImage.isEmpty())
        {
            Iterator<Map.Entry<String, Boolean>> iterator = gSelectImage.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, Boolean> entry = iterator.next();
                String key = entry.getKey().toString();
                boolean item = entry.getValue();
                gAllCurrentImage.put(key, item);
            }
        }
    }
    
    /**
     * 
     * [刷新相册]
     * 
     */
    public void allScan(Context c)
    {
        // Broadcasting ACTION_MEDIA_MOUNTED (or, from Android 4.4, ACTION_MEDIA_SCANNER_SCAN_FILE)
        // for the external storage root asks the media scanner to rescan it.
        final Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
        final String action =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                        : Intent.ACTION_MEDIA_MOUNTED;
        c.sendBroadcast(new Intent(action, uri));
    }
    
    /**
     * For example, with 3 camera images the picker may add 9 - 3 = 6 more.
     */
    public int getImageMax()
    {
        return MAX_PHOTOS - gCameraImage.size();
    }
    
    /**
     * 
     * [all clear 数据]
     * 
     */
    public void allClear()
    {
        gSelectImage.clear();
        gAllImageFolder.clear();
        gAllCurrentImage.clear();
    }
    
    /**
     * 
     * [压缩图片]
     * 
     * @param context
     * @param path
     * @param url
     * @param position
     */
    public void compressImage(Context context, String path, String url, int position)
    {
        Intent imageService = getImageServiceIntent();
        File cache = ImageCache.getExternalCacheDir(context);
        // The file name carries the current time in milliseconds, so successive compressions
        // normally get distinct files in the external cache directory.
        File fileName = new File(cache, "compress" + "_" + System.currentTimeMillis() + ".jpg");
        String absolutePath = fileName.getAbsolutePath();
        imageService.putExtra(IMAGE_URI, path);
        imageService.putExtra(IMAGE_COMPRESS_URI, absolutePath);
        imageService.putExtra(IMAGE_POSITION, position);
        LogSystem.d("compress", "start i = " + position);
        // Only the request is sent here; no result comes back through this method.
        context.startService(imageService);
    }
    
    public void compressHDImage(Context context, String path, int position)
    {
        Intent imageService = getImageServiceIntent();
        File cache = ImageCache.getExternalCacheDir(context);
        File fileName = new File(cache, "compress_hd" + "_" + System.currentTimeMillis() + ".jpg");
        imageService.putExtra(IMAGE_URI, path);
        // Builds the same request as compressImage, but with IMAGE_HD set to true and a
        // compress_hd file prefix.
        imageService.putExtra(IMAGE_HD, true);
        imageService.putExtra(IMAGE_COMPRESS_URI, fileName.getAbsolutePath());
        imageService.putExtra(IMAGE_POSITION, position);
        context.startService(imageService);
    }
    
    public Intent getImageServiceIntent()
    {
        Intent intent = new Intent();
        // The service is addressed by package and class name rather than by an action, so renaming
        // either one stops these requests from reaching it.
        ComponentName componentName =
                new ComponentName("cn.com.prinofen", "com.obvalin.beside.service.ImageService");
        intent.setComponent(componentName);
        return intent;
    }
    
    /**
     * 
     * [根据值得到key]
     * 
     * @param map
     * @param value
     * @return
     */
    @SuppressWarnings("unchecked")
    public String getKey(Map map, Object value)
    {
        String key = null;
        // Scans the entries in the map's iteration order and returns the first key whose value
        // equals the argument, as a string. Returns null when no value matches.
        for (Object obj : map.entrySet())
        {
            if (((Map.Entry)obj).getValue().equals(value))
            {
                key = ((Map.Entry)obj).getKey().toString();
                break;
            }
        }
        return key;
    }
    
    public void removeSelectImage(String uri)
    {
        gSelectImage.remove(uri);
        // Puts false rather than removing the entry, so the path stays listed in the gallery as
        // unselected. A path not yet in gAllCurrentImage is added.
        gAllCurrentImage.put(uri, false);
    }
    
    public void putSelectImage(String uri)
    {
        // Updates both maps together so the gallery flags and the selection list agree.
        // Re-selecting a path already present keeps its original position in gSelectImage.
        gSelectImage.put(uri, true);
        gAllCurrentImage.put(uri, true);
    }
    
    public void putItemSelectImage(String key, String value)
    {
        gImageMapping.put(key, value);
    }
    
    public void removeItemSelectImage(String uri)
    {
        // Drops the mapping first, then deselects the same key through removeSelectImage.
        gImageMapping.remove(uri);
        removeSelectImage(uri);
    }
    
    public void clearImageMapping()
    {
        gImageMapping.clear();
    }
    
}
