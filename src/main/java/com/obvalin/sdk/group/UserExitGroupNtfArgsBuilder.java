/*
 * Converts a UserExitGroupNtfArgs between its object form and binary, JSON and XML encodings,
 * working on the object held in the inherited data field. Field 2, exitType, is an int. The other
 * five fields (1, 3, 4, 5, 6) are strings that each encoding writes only when non-null, although
 * JSON still lists them, as null. Field numbers the binary parser does not know are kept in the
 * object's unknown field set, sized by getSerializedSize and written after the known fields.
 * writePbTo first calls getSerializedSize so that memoizedSerializedSize is filled.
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
 * POJO builder: UserExitGroupNtfArgs
 */
public class UserExitGroupNtfArgsBuilder extends Builder<UserExitGroupNtfArgs> {
    /**
     * -1 means no size has been computed; getSerializedSize replaces it with the first computed
     * total.
     */
    private int memoizedSerializedSize = -1;
    
    public UserExitGroupNtfArgsBuilder(UserExitGroupNtfArgs data) {
        super(data);
    }
    
    /**
     * 反序列化POJO对象 UserExitGroupNtfArgs
     * 
     */
    public void parsePbFrom(CodedInputStream input) throws java.io.IOException {
        // Tags combine the field number and wire type as number<<3|type. 16 is field 2 (exitType)
        // as a varint, while 10, 26, 34, 42 and 50 are fields 1, 3, 4, 5 and 6 as length-delimited
        // strings. The loop returns only when the tag is 0.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return;
            case 10: {
                // Each case records its field number before setting the value. Of these records,
                // only field 2's is read back here, through hasValue(2) in writePbTo and
                // getSerializedSize.
                this.data.putSerializationFieldTag(1);
                this.data.setGroupId(input.readString());
                break;
            }
            case 16: {
                this.data.putSerializationFieldTag(2);
                this.data.setExitType(input.readInt32());
                break;
            }
            case 26: {
                this.data.putSerializationFieldTag(3);
                this.data.setExitUserId(input.readString());
                break;
            }
            case 34: {
                this.data.putSerializationFieldTag(4);
                this.data.setExitUserNickname(input.readString());
                break;
            }
            case 42: {
                this.data.putSerializationFieldTag(5);
                this.data.setSourceUserId(input.readString());
                break;
            }
            case 50: {
                this.data.putSerializationFieldTag(6);
                this.data.setSourceUserNickname(input.readString());
                break;
            }
            default: {
                // Any tag without a case goes to the unknown field set, which reads its value from
                // the stream. An example is 56, field 7 as a varint.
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
        // Fields are written in ascending number order, 1 to 6, and the unknown fields are written
        // after them.
        if (this.data.getGroupId() != null) {
            output.writeString(1, this.data.getGroupId());
        }
        // A 0 exitType is written only when field 2 was recorded, for example by parsePbFrom.
        if (this.data.getExitType() != 0 || this.data.hasValue(2)) {
            output.writeInt32(2, this.data.getExitType());
        }
        if (this.data.getExitUserId() != null) {
            output.writeString(3, this.data.getExitUserId());
        }
        if (this.data.getExitUserNickname() != null) {
            output.writeString(4, this.data.getExitUserNickname());
        }
        if (this.data.getSourceUserId() != null) {
            output.writeString(5, this.data.getSourceUserId());
        }
        if (this.data.getSourceUserNickname() != null) {
            output.writeString(6, this.data.getSourceUserNickname());
        }
        data.getUnknownFields().writeUnknownField(output);
    }
    
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // A cached size is returned unchanged, even if setters have been called since it was
        // stored.
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.data.getGroupId() != null) {
            // For example, groupId "g1" adds 4 bytes: one for tag 10, one for the length 2 and two
            // for the characters.
            size += CodedOutputStream.computeStringSize(1, this.data.getGroupId());
        }
        if (this.data.getExitType() != 0 || this.data.hasValue(2)) {
            size += CodedOutputStream.computeInt32Size(2, this.data.getExitType());
        }
        if (this.data.getExitUserId() != null) {
            size += CodedOutputStream.computeStringSize(3, this.data.getExitUserId());
        }
        if (this.data.getExitUserNickname() != null) {
            size += CodedOutputStream.computeStringSize(4, this.data.getExitUserNickname());
        }
        if (this.data.getSourceUserId() != null) {
            size += CodedOutputStream.computeStringSize(5, this.data.getSourceUserId());
        }
        if (this.data.getSourceUserNickname() != null) {
            size += CodedOutputStream.computeStringSize(6, this.data.getSourceUserNickname());
        }
        // Includes the unknown fields so that the total matches everything writePbTo emits.
        size += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }
    
    /**
     * 转换POJO为UserExitGroupNtfArgs Json
     */
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject
                .addProperty(
                        "groupId",
                        this.data.getGroupId() != null ? this.data
                                .getGroupId().toString() : null);
        // exitType is always added as a number. Each string key is present either way, holding
        // JSON null when the field is null.
        jsonObject.addProperty("exitType", this.data.getExitType());
        jsonObject
                .addProperty(
                        "exitUserId",
                        this.data.getExitUserId() != null ? this.data
                                .getExitUserId().toString() : null);
        jsonObject
                .addProperty(
                        "exitUserNickname",
                        this.data.getExitUserNickname() != null ? this.data
                                .getExitUserNickname().toString() : null);
        jsonObject
                .addProperty(
                        "sourceUserId",
                        this.data.getSourceUserId() != null ? this.data
                                .getSourceUserId().toString() : null);
        jsonObject
                .addProperty(
                        "sourceUserNickname",
                        this.data.getSourceUserNickname() != null ? this.data
                                .getSourceUserNickname().toString() : null);
        // The unknown-field block is added whenever getNumbers() is non-null. Under
        // "unknownFieldSet"."fieldMap", each field number becomes a string key for an array of {t,
        // wireFormat} objects, one per stored value.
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
                // A field number whose iterator is null is left out of fieldMap entirely.
                if (datas != null) {
                    while (datas.hasNext()) {
                        UnknownField field = datas.next();
                        JsonObject fieldObject = new JsonObject();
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
     * No field is required, so this always allows writePbTo to proceed.
     */
    public boolean isInitialized() {
        return true;
    }
    
    /**
     * 序列化POJO对象 UserExitGroupNtfArgs 为 xml
     * 
     */
    public void writeXmlTo(XmlOutputStream output) throws javax.xml.stream.XMLStreamException {
        output.writeStartRoot("UserExitGroupNtfArgs");
        if (this.data.getGroupId() != null) {
            output.writeStartElement("groupId");
            output.write(this.data.getGroupId());
            output.writeEndElement("groupId");
        }
        // exitType is the one element always written, so an object with every string null produces
        // a root containing only an exitType element of 0.
        output.writeStartElement("exitType");
        output.write(this.data.getExitType());
        output.writeEndElement("exitType");
        if (this.data.getExitUserId() != null) {
            output.writeStartElement("exitUserId");
            output.write(this.data.getExitUserId());
            output.writeEndElement("exitUserId");
        }
        if (this.data.getExitUserNickname() != null) {
            output.writeStartElement("exitUserNickname");
            output.write(this.data.getExitUserNickname());
            output.writeEndElement("exitUserNickname");
        }
        if (this.data.getSourceUserId() != null) {
            output.writeStartElement("sourceUserId");
            output.write(this.data.getSourceUserId());
            output.writeEndElement("sourceUserId");
        }
        if (this.data.getSourceUserNickname() != null) {
            output.writeStartElement("sourceUserNickname");
            output.write(this.data.getSourceUserNickname());
            output.writeEndElement("sourceUserNickname");
        }
    }
    
    /**
     * 反序列化POJO对象 UserExitGroupNtfArgs
     * 
     */
    public void parseXmlFrom(XmlInputStream input) throws javax.xml.stream.XMLStreamException {
        input.moveStartRoot("UserExitGroupNtfArgs");
        String nodeName;
        String name;
        String value;
        // Read once after moving to the root and passed to each readName call below.
        int seq = input.getCurrentSeq();
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            name = input.readName();
            if (name == null) {
                break;
            }
            // With only a default branch, every attribute is logged to standard error with its
            // value and skipped.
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
                // A second nextEvent moves from the element onto its content before the value is
                // read.
                input.nextEvent();
                this.data.setGroupId(input.readString());
            } else if (nodeName.equals("exitType")) {
                input.nextEvent();
                Integer tmpexitType = input.readInt();
                // A null from readInt leaves exitType unchanged. This path records no field
                // number, unlike parsePbFrom.
                if (tmpexitType != null) {
                    this.data.setExitType(tmpexitType);
                }
            } else if (nodeName.equals("exitUserId")) {
                input.nextEvent();
                // String fields are assigned whatever readString returns, null included.
                this.data.setExitUserId(input.readString());
            } else if (nodeName.equals("exitUserNickname")) {
                input.nextEvent();
                this.data.setExitUserNickname(input.readString());
            } else if (nodeName.equals("sourceUserId")) {
                input.nextEvent();
                this.data.setSourceUserId(input.readString());
            } else if (nodeName.equals("sourceUserNickname")) {
                input.nextEvent();
                this.data.setSourceUserNickname(input.readString());
            } else {
                // An unknown node name is reported on standard error and leaves the data
                // untouched.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }
        
    }
    
}
