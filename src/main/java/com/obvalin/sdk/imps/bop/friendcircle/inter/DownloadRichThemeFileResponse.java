/*
 * Plain mutable holder for the result of a rich file download: the theme id, the file id and the
 * path the file was saved to. It has no parcel support and no logic beyond getters, setters and a
 * toString that prints all three, so any unset field reads as 0 or null.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

/**
 * 下载图文信息的 响应结果
 */
public class DownloadRichThemeFileResponse {
    
    /**
     * 标识动态信息
     */
    private long theme;
    
    /**
     * 文件ID 
     */
    private String fileId;
    
    /**
     * 文件保存路径
     */
    private String fileSavePath;

    @Override
    public String toString() {
        return "DownloadRichThemeFileResponse [theme=" + theme + ", fileId="
                + fileId + ", fileSavePath=" + fileSavePath + "]";
    }

    public long getTheme() {
        return theme;
    }

    public void setTheme(long theme) {
        this.theme = theme;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

}
