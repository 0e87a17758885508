/*
 * Plain bean holding a status code and a list of group file entries. It does not implement
 * Parcelable, so it is filled and read only through its setters and getters.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import java.util.List;

public class GetGroupFileListResponseArgs
{
    private int statusCode;
    private List<GroupFileInfo> fileList;
    @Override
    public String toString()
    {
        return "GetGroupFileListResponseArgs [statusCode=" + statusCode + ", fileList=" + fileList + "]";
    }
    public int getStatusCode()
    {
        return statusCode;
    }
    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }
    public List<GroupFileInfo> getFileList()
    {
        return fileList;
    }
    public void setFileList(List<GroupFileInfo> fileList)
    {
        this.fileList = fileList;
    }

}
