/*
 * Returns the shared ImageDownloader2 for a name built from this class's name, resetting its cache
 * path to PrinofenConfig's public image directory on every call.
 */
package cn.com.prinofen.util.image;

import cn.com.prinofen.store.PrinofenConfig;

import java.io.File;

public class ImageDownloaderHolder {
    /** 命名 */
    private static final String className = ImageDownloaderHolder.class.getName();
    /** 对话背景 */
    private static final String backgroundKey = className.concat("IMAGE_DOWNLOAD_CONVERSATION_BACKGROUND_NAME");

    public static final ImageDownloader2 getDownloader()
    {
        File file = PrinofenConfig.getPublicDir(PrinofenConfig.imageDir);
        String cachePath = file.getAbsolutePath();
        return ImageDownloader2.getInstance(backgroundKey, cachePath);
    }
}
