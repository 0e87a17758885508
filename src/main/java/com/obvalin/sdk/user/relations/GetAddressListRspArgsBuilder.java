/*
 * Converts a GetAddressListRspArgs between its binary tag stream, a Gson JsonObject and XML,
 * working on the data object held by the Builder base class. Each group in addressList is a nested
 * AddresslistIdDetailCombo, read and written in binary through its own
 * AddresslistIdDetailComboBuilder. Unrecognized binary tags are kept in the data's unknown-field
 * set and written again after the five known fields. writePbTo and getSerializedSize apply the
 * same conditions to each field, and the size is cached in memoizedSerializedSize.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class GetAddressListRspArgsBuilder extends Builder<GetAddressListRspArgs>
{
    public GetAddressListRspArgsBuilder(GetAddressListRspArgs getAddressListRspArgs)
    {
        super(getAddressListRspArgs);
    }

    /**
     * Holds -1 until getSerializedSize first runs, then that result. Nothing here resets it, so
     * changes made to data afterwards are not reflected in later sizes.
     */
    private int memoizedSerializedSize = -1;

    public void parsePbFrom(CodedInputStream input) throws IOException
    {
        while (true)
        {
            // Tags are (field number << 3) | wire type. For example, 8 is retCode as a varint, 24
            // is (3 << 3) | 0 for isEnd, 34 is nextAddresslistId, and 42 is (5 << 3) | 2, one
            // length-delimited group. A tag of 0 ends the loop.
            int tag = input.readTag();
            switch (tag)
            {
                case 0:
                    return;
                case 8:
                {
                    // Marks field 1 as seen in the data object's record of parsed field tags
                    // before the value is stored.
                    data.putSerializationFieldTag(1);
                    int getAddressListRspArgsRetCode = input.readInt32();
                    data.setRetCode(getAddressListRspArgsRetCode);
                    break;
                }
                case 18:
                {
                    data.putSerializationFieldTag(2);
                    String retDesc = input.readString();
                    data.setRetDesc(retDesc);
                    break;
                }
                case 24:
                {
                    data.putSerializationFieldTag(3);
                    data.setEnd(input.readBool());
                    break;
                }
                case 34:
                {
                    data.putSerializationFieldTag(4);
                    String nextAddresslistId = input.readString();
                    data.setNextAddresslistId(nextAddresslistId);
                    break;
                }
                case 42:
                {
                    data.putSerializationFieldTag(5);
                    // Each tag-42 entry is one group. A fresh AddresslistIdDetailCombo is filled
                    // by readMessage through its own builder and then appended. A null list is
                    // replaced first.
                    List<AddresslistIdDetailCombo> addressList_ = data.getAddressList();
                    if (addressList_ == null) {
                        addressList_ = new ArrayList<AddresslistIdDetailCombo>();
                        data.setAddressList(addressList_);
                    }
                    AddresslistIdDetailCombo addressList__obj = new AddresslistIdDetailCombo();
                    input.readMessage(new AddresslistIdDetailComboBuilder(addressList__obj));
                    if (addressList__obj != null) {
                        addressList_.add(addressList__obj);
                    }
                    break;
                }

                default:
                {
                    // Any other tag, including a known field number with a different wire type, is
                    // stored in the unknown-field set so that writePbTo writes it back out.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
                }
            }
        }
    }

    public void writePbTo(CodedOutputStream output) throws IOException
    {
        // isInitialized returns true for this type, so this guard does not throw.
        if (!this.isInitialized())
        {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Fills the size cache before any bytes are written; the returned value is not used here.
        getSerializedSize();
        // retCode is written when it is non-zero or data.hasValue(1) is true, so a plain 0 code is
        // omitted. isEnd is always written, and the two strings only when non-null.
        if (data.getRetCode() != 0 || data.hasValue(1))
            output.writeInt32(1, data.getRetCode());
        if (data.getRetDesc() != null)
        output.writeString(2, data.getRetDesc());
        output.writeBool(3, data.isEnd());
        if (data.getNextAddresslistId() != null)
        output.writeString(4, data.getNextAddresslistId());
        // Each non-null group is written as an embedded field-5 message through a new
        // AddresslistIdDetailComboBuilder. Null entries are dropped.
        if (data.getAddressList() != null) {
            for (AddresslistIdDetailCombo addressList_ : data.getAddressList()) {
                if (addressList_ != null)
                output.writeMessage(5, new AddresslistIdDetailComboBuilder(addressList_));
            }
        }
        // Unknown fields kept by parsePbFrom go out last, after the known fields.
        data.getUnknownFields().writeUnknownField(output);
    }

    public int getSerializedSize()
    {
        int size = memoizedSerializedSize;
        // A cached size is returned as is; -1 means it has not been computed yet.
        if (size != -1)
        {
            return size;
        }
        size = 0;
        // Each term mirrors a write in writePbTo under the same condition, so the sum matches the
        // bytes that method emits, unknown fields included.
        if (data.getRetCode() != 0 || data.hasValue(1))
            size += CodedOutputStream.computeInt32Size(1, data.getRetCode());
        if (data.getRetDesc() != null)
        size += CodedOutputStream.computeStringSize(2, data.getRetDesc());
        size += CodedOutputStream.computeBoolSize(3, data.isEnd());
        if (data.getNextAddresslistId() != null)
        size += CodedOutputStream.computeStringSize(4, data.getNextAddresslistId());
        // Each group's size comes from a new AddresslistIdDetailComboBuilder, the same kind
        // writePbTo uses to write it.
        if (data.getAddressList() != null) {
            for (AddresslistIdDetailCombo addressList_ : data.getAddressList()) {
                if (addressList_ != null)
                size += CodedOutputStream.computeMessageSize(5, new AddresslistIdDetailComboBuilder(addressList_));
            }
        }
        size = size + data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    public JsonObject toJsonObject()
    {
        JsonObject jo = new JsonObject();
        // The JSON form always carries retCode and isEnd. The two strings appear as JSON null when
        // unset.
        jo.addProperty("retCode", data.getRetCode());
        jo.addProperty("retDesc", data.getRetDesc() != null ? data.getRetDesc().toString(): null);
        jo.addProperty("isEnd", data.isEnd());
        jo.addProperty("nextAddresslistId", data.getNextAddresslistId() != null ? data.getNextAddresslistId().toString(): null);
        if (data.getAddressList() != null) {
            JsonArray json_addressList_ = new JsonArray();
            // Nested groups are converted by their own toJsonObject, and null entries are left out
            // of the array. The array is omitted only when the list itself is null.
            for (AddresslistIdDetailCombo addressList_ : data.getAddressList()) {
                if (addressList_ != null)
                json_addressList_.add(addressList_.toJsonObject());
            }
            jo.add("addressList", json_addressList_);
        }
        // Unknown fields become unknownFieldSet.fieldMap, keyed by the field number as a string.
        // Each key holds an array of objects with the value's toString under "t" plus its wire
        // format. A number whose iterator is null gets no entry.
        if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null)
        {
            UnknownFieldSet uf = getData().getUnknownFields();
            Iterator<Integer> its = uf.getNumbers();
            JsonObject fieldMap_ = new JsonObject();
            while (its.hasNext()) {
                JsonArray array = new JsonArray();
                Integer key = its.next();
                Iterator<UnknownField> ufs = uf.getUnknowFields(key);
                if (ufs != null) {
                    while (ufs.hasNext()) {
                        UnknownField item = ufs.next();
                        JsonObject ljo = new JsonObject();
                        ljo.addProperty("t", item.getData().toString());
                        ljo.addProperty("wireFormat", item.getWireFormat());
                        array.add(ljo);
                    }
                    fieldMap_.add(String.valueOf(key), array);
                }
            }
            JsonObject unknownFieldSet_ = new JsonObject();
            unknownFieldSet_.add("fieldMap", fieldMap_);
            jo.add("unknownFieldSet", unknownFieldSet_);
        }
        return jo;
    }

	/**
	 * GetAddressListRspArgs check required
	 * @return check success?true:false;
	 */

    public boolean isInitialized(){
		// No field of this message is checked as required, so the check succeeds for every
		// instance.
		return true;
	}
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // retCode and isEnd always get elements, and the two strings only when set. Unknown fields
        // are not written to XML.
        output.writeStartRoot("GetAddressListRspArgs");
        output.writeStartElement("retCode");
        output.write(data.getRetCode());
        output.writeEndElement("retCode");
        if (data.getRetDesc() != null) {
            output.writeStartElement("retDesc");
            output.write(data.getRetDesc());
            output.writeEndElement("retDesc");
        }
        output.writeStartElement("isEnd");
        output.write(data.isEnd());
        output.writeEndElement("isEnd");
        if (data.getNextAddresslistId() != null) {
            output.writeStartElement("nextAddresslistId");
            output.write(data.getNextAddresslistId());
            output.writeEndElement("nextAddresslistId");
        }
        if (data.getAddressList() != null) {
            for (AddresslistIdDetailCombo addressList_ : data.getAddressList()) {
                if (addressList_ != null) {
                    output.writeStartElement("addressList");
                    // Hands the whole group to the output stream, which writes it inside its
                    // addressList element; each non-null group gets its own element.
                    output.write(addressList_);
                    output.writeEndElement("addressList");
                }
            }
        }
        
    }

    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        Integer temp;
        input.moveStartRoot("GetAddressListRspArgs");
        // Saved and passed to readName for each node; when readName returns null the loop stops.
        int seq = input.getCurrentSeq();
        String nodeName;
        // Root attributes map to no field. Each one is read, reported on standard error and
        // skipped.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
        	nodeName = input.readName();
        	if(nodeName == null){
        		break;
        	}
        	String temp_value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", nodeName,temp_value));
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            nodeName = input.readName(seq);
            if (nodeName == null) break;
            if (nodeName.equals("retCode")) {
                // Moves past the start element to its content before reading. A value that reads
                // as null leaves retCode unchanged.
                input.nextEvent();
                temp = input.readInt();
                if (temp != null) 
                    data.setRetCode(temp.intValue());
            }else
            if (nodeName.equals("retDesc")) {
                input.nextEvent();
                data.setRetDesc(input.readString());
            }else
            if (nodeName.equals("isEnd")) {
                input.nextEvent();
                // An isEnd that reads as null keeps the current flag, which defaults to false.
                Boolean getAddressListRspArgsEnd = input.readBoolean();
                if(getAddressListRspArgsEnd != null)
                    data.setEnd(getAddressListRspArgsEnd);
            }else
            if (nodeName.equals("nextAddresslistId")) {
                input.nextEvent();
                data.setNextAddresslistId(input.readString());
            }else
            if (nodeName.equals("addressList")) {
                // Each addressList element is read as a whole AddresslistIdDetailCombo and
                // appended in document order. A null result is not added.
                List<AddresslistIdDetailCombo> addressList_ = data.getAddressList();
                if (addressList_ == null) {
                    addressList_ = new ArrayList<AddresslistIdDetailCombo>();
                    data.setAddressList(addressList_);
                }
                AddresslistIdDetailCombo node_addressList_ = input.readMessage(AddresslistIdDetailCombo.class);
                if (node_addressList_ !=null) addressList_.add(node_addressList_);
            }else 
            {
                // Unrecognized elements are reported on standard error and otherwise ignored.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }
    }
}
