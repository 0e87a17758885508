/*
 * Converts a SetGroupInfoArgs between its object form and binary, JSON and XML encodings, reading
 * and filling the object held in the inherited data field. The object has two string fields,
 * groupId (field 1) and groupName (field 2), and two int fields, gropuConfig (field 3) and
 * updateFieldFlags (field 4). parsePbFrom records each field number it reads, and the int-field
 * checks in writePbTo and getSerializedSize consult that record. writePbTo calls getSerializedSize
 * first, and that method caches its result in memoizedSerializedSize.
 */
package com.obvalin.sdk.group;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * POJO builder: SetGroupInfoArgs
 */
public class SetGroupInfoArgsBuilder extends Builder<SetGroupInfoArgs> {
    /**
     * -1 marks the size as not yet computed; only getSerializedSize assigns a real value.
     */
    private int memoizedSerializedSize = -1;
    
    public SetGroupInfoArgsBuilder(SetGroupInfoArgs data) {
        super(data);
    }
    
    /**
     * 反序列化POJO对象 SetGroupInfoArgs
     * 
     */
    public void parsePbFrom(CodedInputStream input) throws java.io.IOException {
        // 10 and 18 are fields 1 and 2 as length-delimited strings (1<<3|2, 2<<3|2). 24 and 32 are
        // fields 3 and 4 as varints (3<<3|0, 4<<3|0). A tag of 0 is the only way out of the loop.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return;
            case 10: {
                this.data.putSerializationFieldTag(1);
                this.data.setGroupId(input.readString());
                break;
            }
            case 18: {
                this.data.putSerializationFieldTag(2);
                this.data.setGroupName(input.readString());
                break;
            }
            case 24: {
                // Records field number 3; the hasValue(3) checks in writePbTo and
                // getSerializedSize read this record.
                this.data.putSerializationFieldTag(3);
                this.data.setGropuConfig(input.readInt32());
                break;
            }
            case 32: {
                this.data.putSerializationFieldTag(4);
                this.data.setUpdateFieldFlags(input.readInt32());
                break;
            }
            default: {
                // Unmatched tags go to the unknown field set. This covers a field number outside 1
                // to 4, and also a known number with another wire type, such as 11 (field 1, wire
                // type 3).
                data.getUnknownFields().parseUnknownField(tag, input);
                break;
            }
            }
        }
    }
    
    public void writePbTo(CodedOutputStream output) throws java.io.IOException {
        if (!this.isInitialized()) {
            throw new java.lang.RuntimeException("required field is null,so stop write.");
        }
        // Called only so that the size is cached before writing.
        getSerializedSize();
        // Strings are skipped only when null, so an empty string is still written.
        if (this.data.getGroupId() != null) {
            output.writeString(1, this.data.getGroupId());
        }
        if (this.data.getGroupName() != null) {
            output.writeString(2, this.data.getGroupName());
        }
        // Int fields follow a zero-or-recorded rule: a 0 is skipped unless hasValue for that field
        // number is true.
        if (this.data.getGropuConfig() != 0 || this.data.hasValue(3)) {
            output.writeInt32(3, this.data.getGropuConfig());
        }
        if (this.data.getUpdateFieldFlags() != 0 || this.data.hasValue(4)) {
            output.writeInt32(4, this.data.getUpdateFieldFlags());
        }
        data.getUnknownFields().writeUnknownField(output);
    }
    
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // Nothing in this class resets the cache, so once a size is stored it is returned even if
        // the data's fields are changed afterwards.
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.data.getGroupId() != null) {
            size += CodedOutputStream.computeStringSize(1, this.data.getGroupId());
        }
        if (this.data.getGroupName() != null) {
            size += CodedOutputStream.computeStringSize(2, this.data.getGroupName());
        }
        if (this.data.getGropuConfig() != 0 || this.data.hasValue(3)) {
            size += CodedOutputStream.computeInt32Size(3, this.data.getGropuConfig());
        }
        if (this.data.getUpdateFieldFlags() != 0 || this.data.hasValue(4)) {
            // For example, updateFieldFlags = 5 adds 2 bytes here: one byte for tag 32 and one for
            // the varint 5.
            size += CodedOutputStream.computeInt32Size(4, this.data.getUpdateFieldFlags());
        }
        // Adds the bytes for the unknown fields that writePbTo appends after the known ones.
        size += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }
    
    /**
     * 转换POJO为SetGroupInfoArgs Json
     */
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject
                .addProperty(
                        "groupId",
                        this.data.getGroupId() != null ? this.data
                                .getGroupId().toString() : null);
        jsonObject
                .addProperty(
                        "groupName",
                        this.data.getGroupName() != null ? this.data
                                .getGroupName().toString() : null);
        // Both int fields are always emitted, as 0 when never set, so the JSON does not show
        // whether a 0 was recorded.
        jsonObject.addProperty("gropuConfig", this.data.getGropuConfig());
        jsonObject.addProperty("updateFieldFlags", this.data.getUpdateFieldFlags());
        // Builds "unknownFieldSet": {"fieldMap": {...}} whenever getNumbers() is non-null. Each
        // field number becomes a string key holding an array with one object per stored value.
        if (getData() != null && getData().getUnknownFields() != null
                && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet unknwonFields = this.getData()
                    .getUnknownFields();
            Iterator<Integer> itErator = unknwonFields.getNumbers();
            JsonObject unknownFieldsObject = new JsonObject();
            while (itErator.hasNext()) {
                JsonArray fieldDatas = new JsonArray();
                Integer number = itErator.next();
                Iterator<UnknownField> datas = unknwonFields
                        .getUnknowFields(number);
                if (datas != null) {
                    while (datas.hasNext()) {
                        UnknownField field = datas.next();
                        JsonObject fieldObject = new JsonObject();
                        // t is the toString form of the stored data.
                        fieldObject.addProperty("t", field.getData()
                                .toString());
                        fieldObject.addProperty("wireFormat",
                                field.getWireFormat());
                        fieldDatas.add(fieldObject);
                    }
                    unknownFieldsObject
                            .add(String.valueOf(number), fieldDatas);
                }
            }
            JsonObject unknownFieldSetObject = new JsonObject();
            unknownFieldSetObject.add("fieldMap", unknownFieldsObject);
            jsonObject.add("unknownFieldSet", unknownFieldSetObject);
        }
        return jsonObject;
    }
    
    /**
     * No field is treated as required, so writePbTo goes ahead for any data.
     */
    public boolean isInitialized() {
        return true;
    }
    
    /**
     * 序列化POJO对象 SetGroupInfoArgs 为 xml
     * 
     */
    public void writeXmlTo(XmlOutputStream output) throws javax.xml.stream.XMLStreamException {
        output.writeStartRoot("SetGroupInfoArgs");
        // String elements appear only when non-null, but gropuConfig and updateFieldFlags are
        // always written, even when 0.
        if (this.data.getGroupId() != null) {
            output.writeStartElement("groupId");
            output.write(this.data.getGroupId());
            output.writeEndElement("groupId");
        }
        if (this.data.getGroupName() != null) {
            output.writeStartElement("groupName");
            output.write(this.data.getGroupName());
            output.writeEndElement("groupName");
        }
        output.writeStartElement("gropuConfig");
        output.write(this.data.getGropuConfig());
        output.writeEndElement("gropuConfig");
        output.writeStartElement("updateFieldFlags");
        output.write(this.data.getUpdateFieldFlags());
        output.writeEndElement("updateFieldFlags");
    }
    
    /**
     * 反序列化POJO对象 SetGroupInfoArgs
     * 
     */
    public void parseXmlFrom(XmlInputStream input) throws javax.xml.stream.XMLStreamException {
        input.moveStartRoot("SetGroupInfoArgs");
        String nodeName;
        String name;
        String value;
        // Captured once after entering the root and passed to every readName call in the node
        // loop.
        int seq = input.getCurrentSeq();
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            name = input.readName();
            if (name == null) {
                break;
            }
            // No attribute names are mapped, so each attribute's value is read, printed to
            // standard error and dropped.
            switch (0) {
            default:
                value = input.readString();
                System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
                break;
            }
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            nodeName = input.readName(seq);
            if (nodeName == null) {
                break;
            }
            if (nodeName.equals("groupId")) {
                input.nextEvent();
                this.data.setGroupId(input.readString());
            } else if (nodeName.equals("groupName")) {
                input.nextEvent();
                this.data.setGroupName(input.readString());
            } else if (nodeName.equals("gropuConfig")) {
                input.nextEvent();
                Integer tmpgropuConfig = input.readInt();
                // A null from readInt keeps the current value. No putSerializationFieldTag call is
                // made on this path.
                if (tmpgropuConfig != null) {
                    this.data.setGropuConfig(tmpgropuConfig);
                }
            } else if (nodeName.equals("updateFieldFlags")) {
                input.nextEvent();
                Integer tmpupdateFieldFlags = input.readInt();
                if (tmpupdateFieldFlags != null) {
                    this.data.setUpdateFieldFlags(tmpupdateFieldFlags);
                }
            } else {
                // An unrecognised node name is reported on standard error and sets no field.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }
        
    }
    
}
