/*
 * Value object describing one catalog entry: its id, name, level and type, parent id, share count
 * and flag, create and update times as strings, and an ETag operation type. It carries no logic,
 * and each field maps to one getter and one setter.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class CatalogInfo {
    /**
     * catalogID defaults to "root" and catalogLevel to 0, so a fresh instance names the root
     * catalog at level 0 until the setters change them.
     */
    private String catalogID = "root";
    private int catalogLevel = 0;
    private String catalogName;
    private int openType;
    private int shareDoneeCount;
    private int catalogType;
    private String parentCatalogId;
    /**
     * Times are kept as plain strings; nothing here parses them or checks their format.
     */
    private String createTime;
    private String updateTime;
    /**
     * The boolean is read through isShared and written through setShared, following the bean
     * naming for boolean properties.
     */
    private boolean isShared;
    /**
     * The field name starts with capitals, but its accessors are getETagOprType and
     * setETagOprType, and the setter parameter is eTagOprType.
     */
    private int ETagOprType;

    public String getCatalogID() {
        return catalogID;
    }

    public int getCatalogLevel() {
        return catalogLevel;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public int getCatalogType() {
        return catalogType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getETagOprType() {
        return ETagOprType;
    }

    public int getOpenType() {
        return openType;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public int getShareDoneeCount() {
        return shareDoneeCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public void setCatalogLevel(int catalogLevel) {
        this.catalogLevel = catalogLevel;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setCatalogType(int catalogType) {
        this.catalogType = catalogType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setETagOprType(int eTagOprType) {
        this.ETagOprType = eTagOprType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    public void setShareDoneeCount(int shareDoneeCount) {
        this.shareDoneeCount = shareDoneeCount;
    }

    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
