/*
 * Converts an RtcUpdateRspArgs between a tagged binary format, JSON and XML; the message is held
 * by the base Builder, and its only known field is retCode as field 1. writePbTo caches the size
 * through getSerializedSize, then writes retCode and the unknown fields that parsePbFrom kept.
 * Both parse methods write into the data returned by getData().
 */
package com.obvalin.sdk.rtc;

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

public class RtcUpdateRspArgsBuilder extends Builder<RtcUpdateRspArgs> {

    public RtcUpdateRspArgsBuilder(RtcUpdateRspArgs args) {
        super(args);
        // -1 means the size has not been computed yet; Java's default 0 would pass as a cached
        // size of 0.
        memoizedSerializedSize = -1;
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {

        // Tag 8 is field 1 shifted left three bits with varint wire type 0; tag 0 means the
        // message is finished.
        for (;;) {
            int tag = input.readTag();

            switch (tag) {
            case 0:
                // done
                return;
            case 8: {
                // Marks field 1 as seen before storing retCode.
                getData().putSerializationFieldTag(1);
                this.getData().setRetCode(input.readInt32());
                break;
            }
            default: {
                // Any other tag goes into the unknown field set so writePbTo can write it back
                // after retCode.
                getData().getUnknownFields().parseUnknownField(tag, input);
                break;
            }
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {

        // isInitialized always returns true, so this exception is not reached.
        if (!isInitialized()) {
            throw new RuntimeException(
                    "required field is null,so stop write.");
        }
        // 计算大小
        this.getSerializedSize();
        // retCode 2 is always written; retCode 0 is written only when hasValue(1) reports field 1
        // present.
        if (this.getData().getRetCode() != 0
                || this.getData().hasValue(1)) {
            output.writeInt32(1, this.getData().getRetCode());
        }

        this.getData().getUnknownFields().writeUnknownField(output);
    }

    /**
     * Cached result of getSerializedSize; it is never reset here, so later changes to the data
     * leave the returned size as first computed.
     */
    private int memoizedSerializedSize;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;

        // Matches the condition in writePbTo so the size agrees with the bytes written.
        if (this.getData().getRetCode() != 0
                || this.getData().hasValue(1))
            size += CodedOutputStream.computeInt32Size(1, this.getData()
                    .getRetCode());

        int unknownFieldSetSize = this.getData().getUnknownFields()
                .getSerializedSize();

        size += unknownFieldSetSize;

        memoizedSerializedSize = size;

        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();

        // retCode is always in the JSON, even when zero.
        json.addProperty("retCode", this.getData().getRetCode());
        if (getData() != null) {
            if (getData().getUnknownFields() != null) {
                if (getData().getUnknownFields().getNumbers() != null) {
                    // Unknown fields are listed under fieldMap by field number. Each number maps
                    // to an array of {t, wireFormat} entries, t being the value's toString();
                    // numbers whose iterator is null are omitted.
                    UnknownFieldSet fields = getData().getUnknownFields();
                    Iterator<Integer> numberIterator = fields.getNumbers();
                    JsonObject fieldMap = new JsonObject();
                    while (numberIterator.hasNext()) {
                        JsonArray fieldMap_element = new JsonArray();
                        Integer number = numberIterator.next();
                        Iterator<UnknownField> unknownFieldIterator = fields
                                .getUnknowFields(number);
                        if (unknownFieldIterator != null) {
                            while (unknownFieldIterator.hasNext()) {
                                UnknownField element = unknownFieldIterator
                                        .next();
                                JsonObject jso = new JsonObject();
                                jso.addProperty("t", element.getData()
                                        .toString());
                                jso.addProperty("wireFormat",
                                        element.getWireFormat());
                                fieldMap_element.add(jso);
                            }
                            fieldMap.add(String.valueOf(number),
                                    fieldMap_element);
                        }
                    }
                    JsonObject field = new JsonObject();
                    field.add("fieldMap", fieldMap);
                    json.add("unknownFieldSet", field);
                }
            }
        }

        return json;
    }

    public boolean isInitialized() {
        boolean isInitialized = true;

        return isInitialized;
    }

    @Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
        // retCode is always written; unknown fields are left out of XML.
        out.writeStartRoot("RtcUpdateRspArgs");

        out.writeStartElement("retCode");
        out.write(this.getData().getRetCode());
        out.writeEndElement("retCode");

    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("RtcUpdateRspArgs");
        int rootDeep = input.getCurrentSeq();
        // Root attributes have no matching field; each is printed to standard error and skipped.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String nodeName = input.readName();
            if (nodeName == null) {
                break;
            }
            String value = input.readString();
            System.err.println(String.format(
                    "Not found [%s] attribute.skip value [%s]", nodeName, value));
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            // rootDeep, the root's sequence position, is passed to readName; a null name stops the
            // loop.
            String nodeName = input.readName(rootDeep);
            if (nodeName == null) {
                break;
            }
            if (nodeName.equals("retCode")) {
                // Moves from the start element to its text before reading; a null read keeps the
                // current retCode.
                input.nextEvent();
                Integer retCodeInstance = input.readInt();
                if (retCodeInstance != null) {
                    this.getData().setRetCode(retCodeInstance);
                }
            } else {
                // Other elements are only printed; unlike parsePbFrom, nothing is kept as an
                // unknown field.
                System.err.println(String.format("Not found [%s] node.",
                        nodeName));
            }
        }
    }
}
