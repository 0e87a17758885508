/*
 * Gives a BaseManager for cached media files: each getCache method returns null, and the download
 * methods and destory have empty bodies. DownloadListener declares a progress callback that takes
 * the current and total length.
 */
package com.obvalin.beside.manager;

import java.io.File;

/**
 * 文件获取管理
 */
public class FileManager extends BaseManager {

    /**
     * 当返回文件为null时
     * 应当调用 downloadImage 尝试下载
     * @return	缓存图片的File
     */
    public File getCacheImage(String imageUrl) {
        // Always returns null, so callers following the comment above will try downloadImage for
        // every URL.
        return null;
    }

    public File getCacheGif(String gifUrl) {
        return null;
    }

    public File getCacheVedio(String vedioUrl) {
        return null;
    }

    public File getCacheAudio(String audioUrl) {
        return null;
    }

    /**
     * The body is empty, so the listener's progress is never called and no file is fetched.
     */
    public void downloadImage(String imageUrl, DownloadListener listener) {

    }

    public void downloadGif(String gifUrl,  DownloadListener listener) {
    }

    public void downloadVedio(String vedioUrl, DownloadListener listener) {
    }

    public void downloadAudio(String audioUrl, DownloadListener listener) {
    }

    /**
     * 下载监听器
     */
    public interface DownloadListener {
        /**
         * 进度回调
         * @param currentLength 当前下载的量
         * @param totalLength 文件总量
         */
        public void progress(long currentLength, long totalLength);
    }

    /**
     * Has nothing to release, since the class holds no state.
     */
    @Override
    public void destory() {

    }
}
