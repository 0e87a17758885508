/*
 * Holds one page of messages under a parent catalog: the catalog list, its ETag, the message
 * array, and node and unread counts. All fields have plain getters and setters, and nothing here
 * checks that nodeCount or unreadMsgSum agree with the length of messageInfo.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

/**
 * 消息集合Bean
 */
@ValueObject
public class MessageSet {
    private CatalogInfo catalogIDList; // 内容目录列表
    private String ETag_Catalog; // Etag值
    /**
     * The annotation uses messageInfo both for the array wrapper and for each element, the same
     * name as the field.
     */
    @ArrayDesc(arrName = "messageInfo", eleName = "messageInfo")
    private MessageInfo[] messageInfo; // 消息列表
    private int nodeCount; // 节点个数
    private String parentcatalogID; // 父目录ID
    private int unreadMsgSum; // 未读消息个数

    public CatalogInfo getCatalogIDList() {
        return catalogIDList;
    }

    public String getETag_Catalog() {
        return ETag_Catalog;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this bean.
     */
    public MessageInfo[] getMessageInfo() {
        return messageInfo;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public String getParentcatalogID() {
        return parentcatalogID;
    }

    public int getUnreadMsgSum() {
        return unreadMsgSum;
    }

    public void setCatalogIDList(CatalogInfo catalogIDList) {
        this.catalogIDList = catalogIDList;
    }

    public void setETag_Catalog(String eTag_Catalog) {
        ETag_Catalog = eTag_Catalog;
    }

    public void setMessageInfo(MessageInfo[] messageInfo) {
        this.messageInfo = messageInfo;
    }

    public void setNodeCount(int nodeCount) {
        this.nodeCount = nodeCount;
    }

    public void setParentcatalogID(String parentcatalogID) {
        this.parentcatalogID = parentcatalogID;
    }

    public void setUnreadMsgSum(int unreadMsgSum) {
        this.unreadMsgSum = unreadMsgSum;
    }
}
