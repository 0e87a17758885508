/*
 * One media item: its kind as text, absolute path, small and medium thumbnail uris, and the
 * thumbnail file path.
 */
package com.obvalin.beside.model;

/**
 * 媒体资源数据
 */
public class DateSourceData {
    /**
     * 类型,video,image,voices
     */
    public String type;
    /**
     * 绝对路径
     */
    public String datauri;
    /**
     * 缩略图
     */
    public String thumburi_s;
    public String thumburi_m;
    /**
     * 缩略图文件路径
     */
    public String thumbsrc;
}
