/*
 * Upload details of a file: id, name, size, chunk size and a server list that starts empty.
 */
package cn.com.prinofen.cloudfile.bean;

import java.util.ArrayList;
import java.util.List;

public class UploadFileInfo {
    public String fileId;
    public String fileName;
    public long fileSize;
    public int chunkSize;
    public List<ServerAddr> serverAddrs = new ArrayList<>();
}
