package cn.com.prinofen.model;

/**
 * A folder of pictures or videos on the phone, as the album screens list it: the folder's name,
 * how many items it holds, the path of the item shown on top and when the folder last changed.
 */
public class ImageBean {

    private String folderName;
    private int imageCounts;
    private String topImagePath;
    private long lastModify;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }
}
