/*
 * Value object for a catalog listing: the parent catalog id, a CatalogInfo array, a ContentInfo
 * array and a node count. Both arrays use @ArrayDesc to name their wrapper and element tags, and
 * both stay null until set.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class GetDiskResult {
    private String parentCatalogID;
    @ArrayDesc(arrName = "catalogList", eleName = "catalogInfo")
    private CatalogInfo[] catalogList;
    /**
     * nodeCount is set on its own and is not derived from the lengths of the two arrays.
     */
    private int nodeCount;
    @ArrayDesc(arrName = "contentList", eleName = "contentInfo")
    private ContentInfo[] contentList;

    public CatalogInfo[] getCatalogList() {
        return catalogList;
    }

    public ContentInfo[] getContentList() {
        return contentList;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public String getParentCatalogID() {
        return parentCatalogID;
    }

    public void setCatalogList(CatalogInfo[] catalogList) {
        this.catalogList = catalogList;
    }

    public void setContentList(ContentInfo[] contentList) {
        this.contentList = contentList;
    }

    public void setNodeCount(int nodeCount) {
        this.nodeCount = nodeCount;
    }

    public void setParentCatalogID(String parentCatalogID) {
        this.parentCatalogID = parentCatalogID;
    }
}
