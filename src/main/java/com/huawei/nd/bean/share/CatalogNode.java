/*
 * Value object forming a catalog tree. Each node has an id, a name and a childNodeList array of
 * further CatalogNode objects, so a whole subtree nests through that one field.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class CatalogNode {
    private String catalogID = "root";
    private String catalogName;
    /**
     * Null until setChildNodeList runs. Each element is tagged catalogNode inside childNodeList.
     */
    @ArrayDesc(arrName = "childNodeList", eleName = "catalogNode")
    private CatalogNode[] childNodeList;

    public String getCatalogID() {
        return catalogID;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public CatalogNode[] getChildNodeList() {
        return childNodeList;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setChildNodeList(CatalogNode[] childNodeList) {
        this.childNodeList = childNodeList;
    }

}
