/*
 * Request bean for the delCatalogMsg command. @Order fixes the field sequence as account,
 * catalogIDs, msgIDs, and both arrays carry @ArrayDesc names for their wrapper and element tags.
 */
package com.huawei.nd.bean.msg;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@RequestObject(command = "delCatalogMsg", hwPath = "richlifeApp/devapp/ICatalog")
@Order(sort = "account,catalogIDs,msgIDs")
public class DelMultiMsgReq {
    String account;

    /**
     * Starts as an empty array rather than null.
     */
    @ArrayDesc(arrName = "catalogIDs", eleName = "ID")
    String[] catalogIDs = new String[0];

    /**
     * Has no default, so it is null until setMsgIDs is called.
     */
    @ArrayDesc(arrName = "msgIDs", eleName = "ID")
    String[] msgIDs;

    public String getAccount() {
        return account;
    }

    public String[] getMsgIDs() {
        return msgIDs;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMsgIDs(String[] msgIDs) {
        this.msgIDs = msgIDs;
    }
}
