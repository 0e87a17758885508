/*
 * Plain holder for one file allocation's details: id, name, sizes, creation and expiry fields and
 * a server address. Callers set the public fields directly, and toString formats them for logging.
 */
package cn.com.prinofen.cloudfile.bean;

public class AllocateFileInfo {
    public String fileId;
    public String fileName;
    public long fileSize;
    public long chunkSize;
    public String createTime;
    public String isExpirationValid;
    public String expireTime;
    public String serverAddr;

    @Override
    public String toString() {
        // The label reads CFPAllocateFileInfo and lists name before id, which is not the field
        // order.
        return "CFPAllocateFileInfo{" +
                "name='" + fileName + '\'' +
                ", id='" + fileId + '\'' +
                ", size=" + fileSize +
                ", chunkSize=" + chunkSize +
                ", createTime='" + createTime + '\'' +
                ", isExpirationValid='" + isExpirationValid + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", serverAddr='" + serverAddr + '\'' +
                '}';
    }
}
