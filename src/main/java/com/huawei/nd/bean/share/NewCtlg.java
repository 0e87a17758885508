package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ValueObject;

/**
 * 新目录名称列表<br>
 */
@ValueObject
public class NewCtlg {
    /**
     * 新目录名称列表,xml格式里面是个数组
     */
    @ArrayDesc(arrName = "childCtlgNmLst", eleName = "item")
    private String[] childCtlgNmLst;
    /**
     * 父目录ID
     */
    private String prtCtlgID;
    /**
     * @return the childCtlgNmLst
     */
    public String[] getChildCtlgNmLst() {
        // Returns the array as stored. Its wrapper is childCtlgNmLst, with one item element per
        // name.
        return childCtlgNmLst;
    }
    /**
     * @return the prtCtlgID
     */
    public String getPrtCtlgID() {
        return prtCtlgID;
    }
    /**
     * @param childCtlgNmLst the childCtlgNmLst to set
     */
    public void setChildCtlgNmLst(String[] childCtlgNmLst) {
        this.childCtlgNmLst = childCtlgNmLst;
    }
    /**
     * @param prtCtlgID the prtCtlgID to set
     */
    public void setPrtCtlgID(String prtCtlgID) {
        this.prtCtlgID = prtCtlgID;
    }
}
