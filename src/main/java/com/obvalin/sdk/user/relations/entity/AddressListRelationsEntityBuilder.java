package com.obvalin.sdk.user.relations.entity;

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
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

/**
 * Converts AddressListRelationsEntity to and from protobuf, JSON and XML, using the field ids 1 to
 * 3 declared on AddressListRelationsEntity.
 */
public class AddressListRelationsEntityBuilder extends Builder<AddressListRelationsEntity> {

    public AddressListRelationsEntityBuilder(AddressListRelationsEntity t) {
        super(t);
    }

    /** -1 means the size has not been computed yet. */
    private int memoizedSerializedSize = -1;

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            // 0xa and 0x12 are fields 1 and 2 as strings, 0x18 is field 3 as a varint.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                case 0xa: {
                    data.putSerializationFieldTag(1);
                    data.setUserid(input.readString());
                    break;
                }
                case 0x12: {
                    data.putSerializationFieldTag(2);
                    data.setAddresslistId(input.readString());
                    break;
                }
                case 0x18: {
                    data.putSerializationFieldTag(3);
                    data.setVersion(input.readInt64());
                    break;
                }
                default: {
                    data.getUnknownFields().parseUnknownField(tag, input);
                }
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        getSerializedSize();
        if (data.getUserid() != null) {
            output.writeString(1, data.getUserid());
        }
        if (data.getAddresslistId() != null) {
            output.writeString(2, data.getAddresslistId());
        }
        if (data.getVersion() != 0 || data.hasValue(3)) {
            output.writeInt64(3, data.getVersion());
        }
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            if (data.getUserid() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getUserid());
            }
            if (data.getAddresslistId() != null) {
                size += CodedOutputStream.computeStringSize(2, data.getAddresslistId());
            }
            if (data.getVersion() != 0 || data.hasValue(3)) {
                size += CodedOutputStream.computeInt64Size(3, data.getVersion());
            }
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("userid", data.getUserid());
        json.addProperty("addresslistId", data.getAddresslistId());
        json.addProperty("version", data.getVersion());
        if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet fieldSet = getData().getUnknownFields();
            Iterator<Integer> numbersIt = fieldSet.getNumbers();
            JsonObject jsonMap = new JsonObject();
            while (numbersIt.hasNext()) {
                JsonArray jsonArray = new JsonArray();
                Integer number = numbersIt.next();
                Iterator<UnknownField> unknownFieldsIt = fieldSet.getUnknowFields(number);
                if (unknownFieldsIt != null) {
                    while (unknownFieldsIt.hasNext()) {
                        UnknownField unknownField = unknownFieldsIt.next();
                        JsonObject jo = new JsonObject();
                        jo.addProperty("t", unknownField.getData().toString());
                        jo.addProperty("wireFormat", unknownField.getWireFormat());
                        jsonArray.add(jo);
                    }
                    jsonMap.add(String.valueOf(number), jsonArray);
                }
            }
            JsonObject ufs = new JsonObject();
            ufs.add("fieldMap", jsonMap);
            json.add("unknownFieldSet", ufs);
        }
        return json;
    }

    /** There are no required fields. */
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        output.writeStartRoot("AddressListRelationsEntity");
        if (data.getUserid() != null) {
            output.writeStartElement("userid");
            output.write(data.getUserid());
            output.writeEndElement("userid");
        }
        if (data.getAddresslistId() != null) {
            output.writeStartElement("addresslistId");
            output.write(data.getAddresslistId());
            output.writeEndElement("addresslistId");
        }
        output.writeStartElement("version");
        output.write(data.getVersion());
        output.writeEndElement("version");
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("AddressListRelationsEntity");
        int nodeDeep = input.getCurrentSeq();
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String attName = input.readName();
            if (attName == null) break;
            String attValue = input.readString();
            System.err.println(java.lang.String.format("Not found [%s] attribute.skip value [%s]", attName, attValue));
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            String nodeName = input.readName(nodeDeep);
            if (nodeName == null)
                break;
            if (nodeName.equals("userid")) {
                input.nextEvent();
                data.setUserid(input.readString());
            } else if (nodeName.equals("addresslistId")) {
                input.nextEvent();
                data.setAddresslistId(input.readString());
            } else if (nodeName.equals("version")) {
                input.nextEvent();
                Long value = input.readLong();
                if (value != null) {
                    data.setVersion(value);
                }
            } else {
                System.err.println(java.lang.String.format("Not found [%s] node.", nodeName));
            }
        }
    }
}
