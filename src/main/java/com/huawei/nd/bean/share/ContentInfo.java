/*
 * Value object describing one content item: its id, name and suffix, description, size and type,
 * parent catalog and parent content ids, three URL strings, a tag list, counters, several int
 * states and string timestamps. It holds data only. Every field has one getter and one setter that
 * store or return the value as given, with no copying or checks.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class ContentInfo {
    /**
     * contentID defaults to "root" and contentLevel to 0, the same defaults as CatalogInfo, so an
     * unset item reads as the root at level 0.
     */
    private String contentID = "root";
    private int contentLevel = 0;
    private String contentName;
    private String contentSuffix;
    private String contentDesc;
    /**
     * openType and shareDoneeCount match the same-named int fields in CatalogInfo, and like every
     * int here they start at 0.
     */
    private int openType;
    private int shareDoneeCount;
    private int commentCount;
    /**
     * Declared with C-style array syntax, which Java treats the same as String[]. The getter
     * returns the stored array itself, so a caller's changes to its elements show up in this
     * object.
     */
    private String contentTAGList[];
    /**
     * Held as an int, so the largest size it can store is Integer.MAX_VALUE (2147483647).
     */
    private int contentSize;
    private int contentType;
    private int contentOrigin;
    /**
     * This is an int, not a boolean, so its accessors are getIsFocusContent and setIsFocusContent
     * rather than the isX form used for isShared.
     */
    private int isFocusContent;
    private String parentCatalogId;
    /**
     * The three URL fields are stored as plain strings with no validation.
     */
    private String presentURL;
    private String bigthumbnailURL;
    private String thumbnailURL;
    /**
     * channel, digest and geoLocFlag are free strings, and geoLocFlag is held as a String rather
     * than a boolean or int.
     */
    private String channel;
    private String digest;
    private String geoLocFlag;
    /**
     * createTime, updateTime and updateShareTime are strings; nothing here parses them or enforces
     * any order between them.
     */
    private String createTime;
    private String updateTime;
    private String updateShareTime;
    private String parentContentId;
    /**
     * auditResult, transferstate and safestate are plain ints with no range checks, so whatever
     * the setters receive is kept.
     */
    private int auditResult;
    private int transferstate;
    private int safestate;
    /**
     * Read through isShared and written through setShared, like the same flag in CatalogInfo.
     */
    private boolean isShared;
    /**
     * The field name is capitalised, but its accessors are getETagOprType and setETagOprType,
     * matching CatalogInfo.
     */
    private int ETagOprType;

    public int getAuditResult() {
        return auditResult;
    }

    public String getBigthumbnailURL() {
        return bigthumbnailURL;
    }

    public String getChannel() {
        return channel;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public String getContentID() {
        return contentID;
    }

    public int getContentLevel() {
        return contentLevel;
    }

    public String getContentName() {
        return contentName;
    }

    public int getContentOrigin() {
        return contentOrigin;
    }

    public int getContentSize() {
        return contentSize;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public String[] getContentTAGList() {
        return contentTAGList;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDigest() {
        return digest;
    }

    public int getETagOprType() {
        return ETagOprType;
    }

    public String getGeoLocFlag() {
        return geoLocFlag;
    }

    public int getIsFocusContent() {
        return isFocusContent;
    }

    public int getOpenType() {
        return openType;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public String getParentContentId() {
        return parentContentId;
    }

    public String getPresentURL() {
        return presentURL;
    }

    public int getSafestate() {
        return safestate;
    }

    public int getShareDoneeCount() {
        return shareDoneeCount;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public int getTransferstate() {
        return transferstate;
    }

    public String getUpdateShareTime() {
        return updateShareTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setAuditResult(int auditResult) {
        this.auditResult = auditResult;
    }

    public void setBigthumbnailURL(String bigthumbnailURL) {
        this.bigthumbnailURL = bigthumbnailURL;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setContentLevel(int contentLevel) {
        this.contentLevel = contentLevel;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentOrigin(int contentOrigin) {
        this.contentOrigin = contentOrigin;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    /**
     * Stores the caller's array reference directly; passing null clears the list.
     */
    public void setContentTAGList(String[] contentTAGList) {
        this.contentTAGList = contentTAGList;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setETagOprType(int eTagOprType) {
        this.ETagOprType = eTagOprType;
    }

    public void setGeoLocFlag(String geoLocFlag) {
        this.geoLocFlag = geoLocFlag;
    }

    public void setIsFocusContent(int isFocusContent) {
        this.isFocusContent = isFocusContent;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    public void setParentContentId(String parentContentId) {
        this.parentContentId = parentContentId;
    }

    public void setPresentURL(String presentURL) {
        this.presentURL = presentURL;
    }

    public void setSafestate(int safestate) {
        this.safestate = safestate;
    }

    public void setShareDoneeCount(int shareDoneeCount) {
        this.shareDoneeCount = shareDoneeCount;
    }

    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setTransferstate(int transferstate) {
        this.transferstate = transferstate;
    }

    public void setUpdateShareTime(String updateShareTime) {
        this.updateShareTime = updateShareTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
