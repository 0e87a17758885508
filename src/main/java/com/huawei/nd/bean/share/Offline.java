/*
 * Describes one offline download task: its download address and parsed address, URL hash,
 * priority, byte counts, state, timestamps, and its content and catalog. The @Order string names
 * all thirteen fields in an order that differs from the declaration order, starting with contentID
 * and ending with catalogID. Eight fields are marked hide = true; only contentID, dlUrl,
 * decodeUrl, urlHash and priority are not. Times are kept as strings and byte counts as longs.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.ValueObject;

/**
 * 离线任务
 */
@ValueObject
@Order(sort = "contentID,ctnName,dlUrl,decodeUrl,urlHash,state,totalSize,revSize,priority,createTime,startTime,endTime,catalogID")
public class Offline {
    /**
     * 文件目录标识
     */
    @FieldProp(hide = true)
    private String catalogID;
    /**
     * 文件内容标识
     */
    private String contentID;
    /**
     * 文件内容名字
     */
    @FieldProp(hide = true)
    private String ctnName;
    /**
     * 下载地址
     */
    private String dlUrl;
    /**
     * 解析地址
     */
    private String decodeUrl;
    /**
     * url标识
     */
    private String urlHash;
    /**
     * 优先级
     */
    private int priority;
    /**
     * 总字节
     */
    @FieldProp(hide = true)
    private long totalSize;
    /**
     * 接收字节
     */
    @FieldProp(hide = true)
    private long revSize;

    /**
     * Task state is a bare int, and the shown code defines no named values for it and no range
     * check.
     */
    @FieldProp(hide = true)
    private int state;
    /**
     * 开始时间
     */
    @FieldProp(hide = true)
    private String startTime;
    /**
     * 结束时间
     */
    @FieldProp(hide = true)
    private String endTime;
    /**
     * 创建时间
     */
    @FieldProp(hide = true)
    private String createTime;

    public String getCatalogID(){
      return catalogID;
    }
    public String getContentID(){
      return contentID;
    }
    public String getCreateTime(){
      return createTime;
    }
    public String getCtnName(){
      return ctnName;
    }
    public String getDecodeUrl(){
      return decodeUrl;
    }
    public String getDlUrl(){
      return dlUrl;
    }
    public String getEndTime(){
      return endTime;
    }
    public int getPriority(){
      return priority;
    }
    /**
     * revSize and totalSize are independent longs, and nothing here keeps revSize at or below
     * totalSize. A ratio of 512 received out of 2048 total gives 0.25, while a total of 0 would
     * divide by zero.
     */
    public long getRevSize(){
      return revSize;
    }
    public String getStartTime(){
      return startTime;
    }
    public int getState(){
      return state;
    }
    public long getTotalSize(){
      return totalSize;
    }
    public String getUrlHash(){
      return urlHash;
    }

    /**
     * Setters store values unchanged, with no null or range checks, for hidden and non-hidden
     * fields alike.
     */
    public void setCatalogID(String catalogID){
      this.catalogID = catalogID;
    }
    public void setContentID(String contentID){
      this.contentID = contentID;
    }
    public void setCreateTime(String createTime){
      this.createTime = createTime;
    }
    public void setCtnName(String ctnName){
      this.ctnName = ctnName;
    }
    public void setDecodeUrl(String decodeUrl){
      this.decodeUrl = decodeUrl;
    }
    public void setDlUrl(String dlUrl){
      this.dlUrl = dlUrl;
    }
    public void setEndTime(String endTime){
      this.endTime = endTime;
    }
    public void setPriority(int priority){
      this.priority = priority;
    }
    public void setRevSize(long revSize){
      this.revSize = revSize;
    }
    public void setStartTime(String startTime){
      this.startTime = startTime;
    }
    public void setState(int state){
      this.state = state;
    }
    public void setTotalSize(long totalSize){
      this.totalSize = totalSize;
    }
    public void setUrlHash(String urlHash){
      this.urlHash = urlHash;
    }
}
