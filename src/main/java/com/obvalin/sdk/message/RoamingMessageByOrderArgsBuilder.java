/*
 * Converts a RoamingMessageByOrderArgs between a protobuf-style binary format, JSON and XML.
 * parsePbFrom writes each decoded field straight into the wrapped object and keeps unrecognised
 * tags in its unknown field set. writePbTo re-emits those tags after the known fields.
 * getSerializedSize applies the same per-field presence rules as writePbTo and caches its total.
 * The XML methods cover only the four named fields.
 */
package com.obvalin.sdk.message;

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

public class RoamingMessageByOrderArgsBuilder extends Builder<RoamingMessageByOrderArgs> {

    public RoamingMessageByOrderArgsBuilder(RoamingMessageByOrderArgs data) {
        super(data);
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        // Tags 10 and 18 are length-delimited fields 1 and 2, read as strings; 24 and 32 are
        // varint fields 3 and 4.
        int tag = 0;
        while (true) {
            tag = input.readTag();
            switch (tag) {
            case 10:
                // Field number goes to putSerializationFieldTag before the value is stored, as in
                // every known case here.
                data.putSerializationFieldTag(1);
                data.setPeerId(input.readString());
                break;
            case 18:
                data.putSerializationFieldTag(2);
                data.setLastRmsId(input.readString());
                break;
            case 24:
                data.putSerializationFieldTag(3);
                data.setPageSize(input.readInt32());
                break;
            case 32:
                data.putSerializationFieldTag(4);
                data.setMsgtype(input.readInt32());
                break;
            case 0:
                return;
            default:
                // Other tags, including a known number with a different wire type, are kept as
                // unknown fields.
                data.getUnknownFields().parseUnknownField(tag, input);

            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        } else {
            // Fills the size cache before any bytes are written.
            getSerializedSize();
            // Strings are skipped only when null; an empty string is still written.
            if (data.getPeerId() != null) {
                output.writeString(1, data.getPeerId());
            }
            if (data.getLastRmsId() != null) {
                output.writeString(2, data.getLastRmsId());
            }
            // Ints are left out when zero unless hasValue reports the field, so a zero with
            // hasValue(3) true is still written.
            if (data.getPageSize() != 0 || data.hasValue(3)) {
                output.writeInt32(3, data.getPageSize());
            }
            if (data.getMsgtype() != 0 || data.hasValue(4)) {
                output.writeInt32(4, data.getMsgtype());
            }
            data.getUnknownFields().writeUnknownField(output);
        }

    }

    /**
     * -1 means not yet computed; once set, the value is returned without reading data again.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // Example: peerId "abc" and everything else null or 0 with no hasValue gives
        // computeStringSize(1, "abc") = 1 tag byte + 1 length byte + 3 bytes = 5.
        if (size == -1) {
            size = 0;
            if (data.getPeerId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getPeerId());
            }
            if (data.getLastRmsId() != null) {
                size += CodedOutputStream.computeStringSize(2, data.getLastRmsId());
            }
            if (data.getPageSize() != 0 || data.hasValue(3)) {
                size += CodedOutputStream.computeInt32Size(3, data.getPageSize());
            }
            if (data.getMsgtype() != 0 || data.hasValue(4)) {
                size += CodedOutputStream.computeInt32Size(4, data.getMsgtype());
            }
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        // Null strings become JSON nulls, while the ints are always added as numbers.
        json.addProperty("peerId", data.getPeerId() != null ? data.getPeerId().toString() : null);
        json.addProperty("lastRmsId", data.getLastRmsId() != null ? data.getLastRmsId().toString() : null);
        json.addProperty("pageSize", data.getPageSize());
        json.addProperty("msgtype", data.getMsgtype());
        // Unknown fields are grouped by number under unknownFieldSet.fieldMap, each as an array of
        // objects with the data text under "t" and the wire format.
        if (null != getData() && null != getData().getUnknownFields() && null != getData()
                .getUnknownFields().getNumbers()) {
            UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
            Iterator numbers = unknownFieldSet.getNumbers();
            JsonObject unknownFieldMap = new JsonObject();
            while (numbers.hasNext()) {
                JsonArray unknownFields = new JsonArray();
                Integer number = (Integer) numbers.next();
                Iterator<UnknownField> unknowFields = unknownFieldSet.getUnknowFields(number
                        .intValue());
                if (null != unknowFields) {
                    UnknownField field;
                    JsonObject unknownField;
                    // The update clause adds each finished object to the array after the body
                    // builds it.
                    for (; unknowFields.hasNext(); unknownFields.add(unknownField)) {
                        field = unknowFields.next();
                        unknownField = new JsonObject();
                        unknownField.addProperty("t", field.getData().toString());
                        unknownField.addProperty("wireFormat", field.getWireFormat());
                    }

                    unknownFieldMap.add(String.valueOf(number), unknownFields);
                }
            }
            JsonObject unknownFieldSetJson = new JsonObject();
            unknownFieldSetJson.add("fieldMap", unknownFieldMap);
            json.add("unknownFieldSet", unknownFieldSetJson);
        }
        return json;
    }

    /**
     * Returns true for any content, so writePbTo always writes.
     */
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
        // Null strings get no element, while pageSize and msgtype always do; unknown fields are
        // not written.
        out.writeStartRoot("RoamingMessageByOrderArgs");
        if (data.getPeerId() != null) {
            out.writeStartElement("peerId");
            out.write(data.getPeerId());
            out.writeEndElement("peerId");
        }
        if (data.getLastRmsId() != null) {
            out.writeStartElement("lastRmsId");
            out.write(data.getLastRmsId());
            out.writeEndElement("lastRmsId");
        }
        out.writeStartElement("pageSize");
        out.write(data.getPageSize());
        out.writeEndElement("pageSize");
        out.writeStartElement("msgtype");
        out.write(data.getMsgtype());
        out.writeEndElement("msgtype");
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("RoamingMessageByOrderArgs");
        // The root's depth is passed to readName in the node loop; a null name there ends parsing.
        int endDepth = input.getCurrentSeq();
        // Attributes map to no field and are only reported on standard error.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String name = input.readName();
            if (null == name) {
                break;
            }
            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]",
            new Object[] { name, value }));
        }

        while (input.hasNodeNext()) {
            input.nextEvent();
            String name = input.readName(endDepth);
            if (null == name) {
                break;
            }
            if (name.equals("peerId")) {
                // Whatever readString returns is stored, a null included, unlike the int fields
                // below.
                input.nextEvent();
                data.setPeerId(input.readString());
                continue;
            }
            if (name.equals("lastRmsId")) {
                input.nextEvent();
                data.setLastRmsId(input.readString());
                continue;
            }
            if (name.equals("pageSize")) {
                input.nextEvent();
                // A null read leaves the current page size unchanged.
                Integer temp = input.readInt();
                if (temp != null) {
                    data.setPageSize(temp);
                }
                continue;
            }
            if (name.equals("msgtype")) {
                input.nextEvent();
                Integer temp = input.readInt();
                if (temp != null) {
                    data.setMsgtype(temp);
                }
                continue;
            }
            // Unmatched names are reported on standard error, and the loop continues.
            System.err.println(String.format("Not found [%s] node.", new Object[] { name }));
        }
    }

}
