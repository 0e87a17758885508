package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ValueObject;

/**
 * 上传内容信息
 *
 */
@ValueObject
public class UploadContentInfo {
    /**
     * 组合内容ID
     */
    private String comlexCID;
    
    /**
     * 是否为组合内容
     */
    private int comlexFlag;
    
    /**
     * 内容描述
     */
    private String contentDesc;
    
    /**
     * 内容名称
     */
    private String contentName;
    
    /**
     * 内容大小
     */
    private int contentSize;
    
    /**
     * 内容标签列表
     */
    @ArrayDesc(arrName = "contentTAGList", eleName = "tag")
    private String[] contentTAGList;
    
    /**
     * 上传文件路径
     */
    @FieldProp(hide = true)
    private String filePath;
    
    /**
     * 组合资源ID列表
     */
    @ArrayDesc(arrName = "resCID", eleName = "ID")
    private String[] resCID;
    
    /**
     * @return comlexCID
     */
    public String getComlexCID() {
        return comlexCID;
    }
    
    /**
     * @return comlexFlag
     */
    public int getComlexFlag() {
        // comlexFlag is an int, not a boolean, and the setter enforces no range of values.
        return comlexFlag;
    }
    
    /**
     * @return contentDesc
     */
    public String getContentDesc() {
        return contentDesc;
    }
    
    /**
     * @return contentName
     */
    public String getContentName() {
        return contentName;
    }
    
    /**
     * @return contentSize
     */
    public int getContentSize() {
        // contentSize is an int, so only values up to 2147483647 fit. Larger sizes must not be
        // narrowed into it.
        return contentSize;
    }
    
    /**
     * @return contentTAGList
     */
    public String[] getContentTAGList() {
        // Array getters here return the stored arrays, not copies, so caller edits show in this
        // object.
        return contentTAGList;
    }
    
    /**
     * @return filePath
     */
    public String getFilePath() {
        // filePath is marked hide, unlike every other field in this class.
        return filePath;
    }
    
    /**
     * @return resCID
     */
    public String[] getResCID() {
        return resCID;
    }
    
    /**
     * @param comlexCID 要设置的 comlexCID
     */
    public void setComlexCID(String comlexCID) {
        this.comlexCID = comlexCID;
    }
    
    /**
     * @param comlexFlag 要设置的 comlexFlag
     */
    public void setComlexFlag(int comlexFlag) {
        this.comlexFlag = comlexFlag;
    }
    
    /**
     * @param contentDesc 要设置的 contentDesc
     */
    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }
    
    /**
     * @param contentName 要设置的 contentName
     */
    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
    
    /**
     * @param contentSize 要设置的 contentSize
     */
    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }
    
    /**
     * @param contentTAGList 要设置的 contentTAGList
     */
    public void setContentTAGList(String[] contentTAGList) {
        this.contentTAGList = contentTAGList;
    }
    
    /**
     * @param filePath 要设置的 filePath
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    /**
     * @param resCID 要设置的 resCID
     */
    public void setResCID(String[] resCID) {
        this.resCID = resCID;
    }
}
