/*
 * Wraps the list of AddressBookReq entries for an address book upload as the single field at index
 * 1.
 */
package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class UploadAddressBookReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<AddressBookReq> addressBookReqList;

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<AddressBookReq> getAddressBookReqList() {
        return addressBookReqList;
    }

    public void setAddressBookReqList(List<AddressBookReq> addressBookReqList) {
        this.addressBookReqList = addressBookReqList;
    }
}
