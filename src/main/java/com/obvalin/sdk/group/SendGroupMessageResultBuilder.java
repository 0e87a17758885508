/*
 * Converts a SendGroupMessageResult between its object form and three encodings: a tag-based
 * binary stream, a Gson JsonObject and XML. The builder keeps the object given to its constructor
 * in the inherited data field. Each parse method fills that same object in place, and each write
 * method reads from it. The binary methods use field number 1 for resultCode and 2 for msgId. Any
 * other field number is kept in the object's unknown field set and appended again after the known
 * fields when written.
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
 * POJO builder: SendGroupMessageResult
 */
public class SendGroupMessageResultBuilder extends Builder<SendGroupMessageResult> {
    /**
     * -1 means the size has not been computed yet. The first getSerializedSize call stores its
     * result here, and every later call returns that stored value unchanged.
     */
    private int memoizedSerializedSize = -1;
    
    public SendGroupMessageResultBuilder(SendGroupMessageResult data) {
        super(data);
    }
    
    /**
     * 反序列化POJO对象 SendGroupMessageResult
     * 
     */
    public void parsePbFrom(CodedInputStream input) throws java.io.IOException {
        // The loop returns only when readTag gives 0. Each tag packs the field number and wire
        // type as number<<3|type, so 8 is field 1 as a varint (1<<3|0) and 18 is field 2
        // length-delimited (2<<3|2).
        while (true) {
            int tag = input.readTag();
            switch (tag) {
            case 0:
                return;
            case 8: {
                // Records field number 1 before the value is set. The hasValue(1) checks in
                // writePbTo and getSerializedSize read this record, and they are what let a
                // resultCode of 0 be written out.
                this.data.putSerializationFieldTag(1);
                this.data.setResultCode(input.readInt32());
                break;
            }
            case 18: {
                this.data.putSerializationFieldTag(2);
                this.data.setMsgId(input.readString());
                break;
            }
            default: {
                // Any other tag is handed, along with the stream, to the unknown field set so that
                // writePbTo can write it back. An example is 24, field 3 as a varint.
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
        // The returned size is not used here; the call fills memoizedSerializedSize.
        getSerializedSize();
        // resultCode is written when it is non-zero or when field 1 was recorded. A 0 that was
        // never recorded is left out.
        if (this.data.getResultCode() != 0 || this.data.hasValue(1)) {
            output.writeInt32(1, this.data.getResultCode());
        }
        if (this.data.getMsgId() != null) {
            output.writeString(2, this.data.getMsgId());
        }
        // Unknown fields come after the known ones.
        data.getUnknownFields().writeUnknownField(output);
    }
    
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.data.getResultCode() != 0 || this.data.hasValue(1)) {
            size += CodedOutputStream.computeInt32Size(1, this.data.getResultCode());
        }
        if (this.data.getMsgId() != null) {
            size += CodedOutputStream.computeStringSize(2, this.data.getMsgId());
        }
        size += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }
    
    /**
     * 转换POJO为SendGroupMessageResult Json
     */
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        // resultCode always appears as a number. msgId is added as JSON null when absent rather
        // than being omitted.
        jsonObject.addProperty("resultCode", this.data.getResultCode());
        jsonObject
                .addProperty("msgId", this.data.getMsgId() != null ? this.data
                        .getMsgId().toString() : null);
        // The unknownFieldSet object is added whenever getNumbers() is non-null, even if it yields
        // no numbers. Its fieldMap maps each field number, as a string, to an array of {t,
        // wireFormat} objects, so two values stored under number 9 give "9": [ {...}, {...} ].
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
                // A number whose iterator is null gets no key in fieldMap.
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
    
    public boolean isInitialized() {
        return true;
    }
    
    /**
     * 序列化POJO对象 SendGroupMessageResult 为 xml
     * 
     */
    public void writeXmlTo(XmlOutputStream output) throws javax.xml.stream.XMLStreamException {
        output.writeStartRoot("SendGroupMessageResult");
        output.writeStartElement("resultCode");
        output.write(this.data.getResultCode());
        output.writeEndElement("resultCode");
        // resultCode is always written, but msgId only when non-null, so an absent msgId produces
        // no element.
        if (this.data.getMsgId() != null) {
            output.writeStartElement("msgId");
            output.write(this.data.getMsgId());
            output.writeEndElement("msgId");
        }
    }
    
    /**
     * 反序列化POJO对象 SendGroupMessageResult
     * 
     */
    public void parseXmlFrom(XmlInputStream input) throws javax.xml.stream.XMLStreamException {
        input.moveStartRoot("SendGroupMessageResult");
        String nodeName;
        String name;
        String value;
        int seq = input.getCurrentSeq();
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            name = input.readName();
            if (name == null) {
                break;
            }
            // switch (0) has only a default branch, so every attribute is read, reported on
            // standard error and otherwise ignored.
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
            if (nodeName.equals("resultCode")) {
                // A matched node needs a second nextEvent to move onto its content before the
                // value is read.
                input.nextEvent();
                Integer tmpresultCode = input.readInt();
                // A null from readInt leaves resultCode as it was, while msgId below is set even
                // when readString returns null. Unlike parsePbFrom, this path makes no
                // putSerializationFieldTag call.
                if (tmpresultCode != null) {
                    this.data.setResultCode(tmpresultCode);
                }
            } else if (nodeName.equals("msgId")) {
                input.nextEvent();
                this.data.setMsgId(input.readString());
            } else {
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }
        
    }
    
}
