/*
 * Converts a GetAddressListReqArgs between its binary tag stream, a Gson JsonObject and XML,
 * working on the data object held by the Builder base class. parsePbFrom fills data one field at a
 * time and keeps unrecognized tags in the data's unknown-field set, so writePbTo can emit them
 * again after the four known fields. writePbTo and getSerializedSize use the same conditions for
 * which fields to emit. getSerializedSize caches its first result in memoizedSerializedSize. XML
 * reading and writing cover only the four known fields.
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
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class GetAddressListReqArgsBuilder extends Builder<GetAddressListReqArgs>
{
    public GetAddressListReqArgsBuilder(GetAddressListReqArgs getAddressListReqArgs)
    {
        super(getAddressListReqArgs);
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
            // Each tag is (field number << 3) | wire type. For example, 8 is (1 << 3) | 0, field 1
            // as a varint; 18 is (2 << 3) | 2, field 2 length-delimited; 26 is field 3
            // length-delimited; 32 is field 4 as a varint. A tag of 0 ends the loop.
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
                    data.setDetail(input.readBool());
                    break;
                }

                case 18:
                {
                    data.putSerializationFieldTag(2);
                    // A repeated field arrives as one tag-18 entry per id, so each entry appends
                    // to the existing list. A null list left by setAddresslistIds(null) is
                    // replaced first.
                    List<String> addresslistIds_ = data.getAddresslistIds();
                    if (addresslistIds_ == null) {
                        addresslistIds_ = new ArrayList<String>();
                        data.setAddresslistIds(addresslistIds_);
                    }
                    String addresslistIds__obj = input.readString();
                    if (addresslistIds__obj != null) {
                    	addresslistIds_.add(addresslistIds__obj);
                    }
                    break;
                }

                case 26:
                {
                    data.putSerializationFieldTag(3);
                    String startAddresslistId = input.readString();
                    data.setStartAddresslistId(startAddresslistId);
                    break;
                }
                case 32:
                {
                    data.putSerializationFieldTag(4);
                    int getAddressListReqArgsCount = input.readInt32();
                    data.setCount(getAddressListReqArgsCount);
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
        // isDetail is written even when false. startAddresslistId is written only when non-null,
        // and count only when it is non-zero or data.hasValue(4) is true. Null entries in the id
        // list are skipped.
        output.writeBool(1, data.isDetail());
        if (data.getAddresslistIds() != null) {
            for (String addresslistIds_ : data.getAddresslistIds()) {
                if (addresslistIds_ != null)
                output.writeString(2, addresslistIds_);
            }
        }
        if (data.getStartAddresslistId() != null)
        output.writeString(3, data.getStartAddresslistId());
        if (data.getCount() != 0 || data.hasValue(4))
            output.writeInt32(4, data.getCount());
        // Unknown fields kept by parsePbFrom go out last, after the known fields.
        data.getUnknownFields().writeUnknownField(output);
    }

    public int getSerializedSize()
    {
        // A cached size is returned as is; -1 means it has not been computed yet.
        int size = memoizedSerializedSize;
        if (size != -1)
        {
            return size;
        }
        size = 0;
        // Each term mirrors a write in writePbTo under the same condition, so the sum matches the
        // bytes that method emits, unknown fields included.
        size += CodedOutputStream.computeBoolSize(1, data.isDetail());
        if (data.getAddresslistIds() != null) {
            for (String addresslistIds_ : data.getAddresslistIds()) {
                if (addresslistIds_ != null)
                size += CodedOutputStream.computeStringSize(2, addresslistIds_);
            }
        }
        if (data.getStartAddresslistId() != null)
        size += CodedOutputStream.computeStringSize(3, data.getStartAddresslistId());
        if (data.getCount() != 0 || data.hasValue(4))
            size += CodedOutputStream.computeInt32Size(4, data.getCount());
        size = size + data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    public JsonObject toJsonObject()
    {
        JsonObject jo = new JsonObject();
        // Unlike the binary form, the JSON form always carries isDetail, startAddresslistId (as
        // JSON null when unset) and count, even when count is 0. The id array is omitted only when
        // the list itself is null.
        jo.addProperty("isDetail", data.isDetail());
        if (data.getAddresslistIds() != null) {
            JsonArray json_addresslistIds_ = new JsonArray();
            for (String addresslistIds_ : data.getAddresslistIds()) {
                if (addresslistIds_ != null)
                json_addresslistIds_.add(new JsonPrimitive(addresslistIds_));
            }
            jo.add("addresslistIds", json_addresslistIds_);
        }
        jo.addProperty("startAddresslistId", data.getStartAddresslistId() != null ? data.getStartAddresslistId().toString(): null);
        jo.addProperty("count", data.getCount());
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
	 * GetAddressListReqArgs check required
	 * @return check success?true:false;
	 */

    public boolean isInitialized(){
		// No field of this message is checked as required, so the check succeeds for every
		// instance.
		return true;
	}
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // isDetail and count always get elements, and each non-null id gets its own repeated
        // addresslistIds element. startAddresslistId appears only when set. Unknown fields are not
        // written to XML.
        output.writeStartRoot("GetAddressListReqArgs");
        output.writeStartElement("isDetail");
        output.write(data.isDetail());
        output.writeEndElement("isDetail");
        if (data.getAddresslistIds() != null) {
            for (String addresslistIds_ : data.getAddresslistIds()) {
                if (addresslistIds_ != null) {
                    output.writeStartElement("addresslistIds");
                    output.write(addresslistIds_);
                    output.writeEndElement("addresslistIds");
                }
            }
        }
        if (data.getStartAddresslistId() != null) {
            output.writeStartElement("startAddresslistId");
            output.write(data.getStartAddresslistId());
            output.writeEndElement("startAddresslistId");
        }
        output.writeStartElement("count");
        output.write(data.getCount());
        output.writeEndElement("count");
        
    }

    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        Boolean temp;
        input.moveStartRoot("GetAddressListReqArgs");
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
            if (nodeName.equals("isDetail")) {
                // Moves past the start element to its content before reading. A value that reads
                // as null leaves isDetail unchanged.
                input.nextEvent();
                temp = input.readBoolean();
                if (temp != null) 
                    data.setDetail(temp.booleanValue());
            }else
            if (nodeName.equals("addresslistIds")) {
                // Each addresslistIds element appends one id, so repeated elements rebuild the
                // list in document order. A null list is replaced first.
                List<String> addresslistIds_ = data.getAddresslistIds();
                if (addresslistIds_ == null) {
                    addresslistIds_ = new ArrayList<String>();
                    data.setAddresslistIds(addresslistIds_);
                }
                String node_addresslistIds_ = input.readString();
                if (node_addresslistIds_ !=null) addresslistIds_.add(node_addresslistIds_);
            }else
            if (nodeName.equals("startAddresslistId")) {
                input.nextEvent();
                data.setStartAddresslistId(input.readString());
            }else
            if (nodeName.equals("count")) {
                input.nextEvent();
                // A count that reads as null keeps the current value.
                Integer getAddressListReqArgsCount = input.readInt();
                if(getAddressListReqArgsCount != null)
                    data.setCount(getAddressListReqArgsCount);
            }else 
            {
                // Unrecognized elements are reported on standard error and otherwise ignored.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }
    }
}
