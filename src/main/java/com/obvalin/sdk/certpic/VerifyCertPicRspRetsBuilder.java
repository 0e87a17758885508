/*
 * Binds a VerifyCertPicRspRets object to XML, a protobuf-style tagged binary form and a Gson
 * JsonObject, all carrying one int field, retCode, as field 1. Binary output includes retCode only
 * when it is nonzero or hasValue(1) is true, while XML and JSON always include it. The binary size
 * is cached after the first computation. Unknown binary fields read by parsePbFrom are written
 * back after retCode.
 */
package com.obvalin.sdk.certpic;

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

public class VerifyCertPicRspRetsBuilder extends Builder<VerifyCertPicRspRets> {
    /**
     * The constructor sets this to -1 to mark the size as not yet computed.
     */
    private int memoizedSerializedSize;

    public VerifyCertPicRspRetsBuilder(VerifyCertPicRspRets data) {
        super(data);
        memoizedSerializedSize = -1;
    }

    /**
     * Always true, so writePbTo never throws its RuntimeException for this type.
     */
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("VerifyCertPicRspRets");
        int nodeSeq = input.getCurrentSeq();
        // No root attributes are recognised; each one is printed to stderr and skipped.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String name = input.readName();
            if (name == null) {
                break;
            }

            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
        }

        while (input.hasNodeNext()) {
            input.nextEvent();

            String nodeName = input.readName(nodeSeq);

            if (nodeName == null) {
                break;
            } else if (nodeName.equals("retCode")) {
                input.nextEvent();

                // readInt yields an Integer; when it is null, retCode keeps its current value.
                Integer value = input.readInt();
                if (value != null) {
                    this.data.setRetCode(value);
                }
            } else {
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }
    }


    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        output.writeStartRoot("VerifyCertPicRspRets");

        // Written without a presence check, so a retCode of 0 still appears as an element, unlike
        // in writePbTo.
        output.writeStartElement("retCode");
        output.write(this.data.getRetCode());
        output.writeEndElement("retCode");
    }



    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            // Field 1 with wire type 0 (varint) gives (1<<3)|0 = 8. A tag of 0 returns, and any
            // other tag is kept as an unknown field.
            int tag = input.readTag();
            // tag = (field number << 3) | wire type
            switch (tag) {
                case 0:
                    return;
                case 8:
                    this.data.putSerializationFieldTag(1);
                    this.data.setRetCode(input.readInt32());
                    break;
                default:
                    this.data.getUnknownFields().parseUnknownField(tag, input);
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        getSerializedSize();
        // A zero retCode is skipped unless hasValue(1) is true. getSerializedSize uses the same
        // condition, so the cached size matches the bytes written.
        if (this.data.getRetCode() != 0 || this.data.hasValue(1)) {
            output.writeInt32(1, this.data.getRetCode());
        }

        this.data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        // Computed only while the cache holds -1; later calls return the stored total.
        long size = this.memoizedSerializedSize;
        if (size == -1) {
            size = 0;

            if (this.data.getRetCode() != 0 || this.data.hasValue(1)) {
                size += CodedOutputStream.computeInt32Size(1, this.data.getRetCode());
            }

            size += this.data.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = (int) size;
        }
        return this.memoizedSerializedSize;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();

        // retCode is added as a JSON number and is always present, including when it is 0.
        jsonObject.addProperty("retCode", this.data.getRetCode());

        // Unknown fields map each field number to an array of {t, wireFormat} objects under
        // unknownFieldSet.fieldMap; a number with a null iterator gets no key.
        if (this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet ufs = this.getData().getUnknownFields();
            Iterator<Integer> iterator = ufs.getNumbers();

            JsonObject fieldMap = new JsonObject();
            while (iterator.hasNext()) {
                JsonArray ja = new JsonArray();
                Integer key = iterator.next();
                Iterator<UnknownField> i = ufs.getUnknowFields(key);
                if (i != null) {
                    while (i.hasNext()) {
                        UnknownField uf = i.next();

                        JsonObject j = new JsonObject();

                        j.addProperty("t", uf.getData().toString());
                        j.addProperty("wireFormat", uf.getWireFormat());

                        ja.add(j);

                    }

                    fieldMap.add(String.valueOf(key), ja);
                }
            }
            JsonObject j2 = new JsonObject();
            j2.add("fieldMap", fieldMap);
            jsonObject.add("unknownFieldSet", j2);
        }
        return jsonObject;
    }

}
