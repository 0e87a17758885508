/*
 * Converts a DeleteSyncQueueReqArgs, whose only known field is a user id, to and from a
 * protobuf-style binary form, JSON and XML. Binary parsing puts unrecognised tags into the data's
 * unknown-field set, and binary writing and sizing emit them again after the user id; JSON lists
 * them too, while XML carries only the user id. writePbTo sizes the message first through
 * getSerializedSize, which caches its total in this builder.
 */
package com.obvalin.sdk.friendcircle;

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

public class DeleteSyncQueueReqArgsBuilder extends Builder<DeleteSyncQueueReqArgs> {

    public DeleteSyncQueueReqArgsBuilder(final DeleteSyncQueueReqArgs data) {
        super(data);
    }

    @Override
    public void parsePbFrom(final CodedInputStream input) throws IOException {
        // Reads tags until readTag yields 0, which this loop treats as the end of the message; a
        // tag packs field number and wire type, so 10 is field 1 with the length-delimited type
        // used for strings (1 << 3 | 2).
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                case 10:
                    data.putSerializationFieldTag(1);
                    data.setUserId(input.readString());
                    break;
                default:
                    // Any other tag, including field 1 sent with a different wire type, goes to
                    // the unknown-field set, which writePbTo writes back out.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
            }
        }
    }

    @Override
    public void writePbTo(final CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // The result is discarded; the call fills the cached size before any bytes are written.
        getSerializedSize();
        if (data.getUserId() != null) {
            output.writeString(1, data.getUserId());
        }
        data.getUnknownFields().writeUnknownField(output);
    }

    /**
     * Cached byte size, -1 until first computed; it is never reset, so changes to the data made
     * after sizing are not reflected.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // Mirrors writePbTo: a user id counts only when non-null, then unknown fields are added.
        // Example: an ASCII user id "ab" costs one tag byte, one length byte and two content
        // bytes, 4 in all.
        if (size == -1) {
            size = 0;
            if (data.getUserId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getUserId());
            }
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        // A null user id is stored as JSON null rather than left out.
        jsonObject.addProperty("userId",data.getUserId() == null ? null : data.getUserId().toString());

        // Unknown fields appear under unknownFieldSet.fieldMap, keyed by field number as a string,
        // each holding an array of {t, wireFormat} objects; a number whose iterator is null gets
        // no key.
        if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet unknownFields = getData().getUnknownFields();
            Iterator<Integer> integerIterator = unknownFields.getNumbers();
            JsonObject map = new JsonObject();
            while (integerIterator.hasNext()) {
                JsonArray list = new JsonArray();
                Integer integer = integerIterator.next();
                Iterator<UnknownField> unknownFieldIterator = unknownFields.getUnknowFields(integer);
                if (unknownFieldIterator != null) {
                    while (unknownFieldIterator.hasNext()) {
                        UnknownField unknownField = unknownFieldIterator.next();
                        JsonObject object = new JsonObject();
                        object.addProperty("t", unknownField.getData().toString());
                        object.addProperty("wireFormat", unknownField.getWireFormat());
                        list.add(object);
                    }
                    map.add(String.valueOf(integer), list);
                }
            }
            JsonObject map2 = new JsonObject();
            map2.add("fieldMap", map);
            jsonObject.add("unknownFieldSet", map2);
        }

        return jsonObject;
    }

    /**
     * No field is required, so writePbTo never throws for this type.
     */
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        output.writeStartRoot("DeleteSyncQueueReqArgs");
        if (data.getUserId() != null) {
            output.writeStartElement("userId");
            output.write(data.getUserId());
            output.writeEndElement("userId");
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("DeleteSyncQueueReqArgs");
        // Root depth; readName returns null once parsing leaves this element, which ends the node
        // loop.
        final int JUSTAXML_PARSE_LEVEL = input.getCurrentSeq();

        // 读属性
        while (input.hasAttributeNext()) {
            // No attributes are defined for this type, so each one is printed to standard error
            // and skipped.
            input.nextAttribute();
            // 读节点名字
            String name = input.readName();
            if (name == null) {
                // xml读完了
                break;
            }
            // 读文本内容
            String nodeValue = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, nodeValue));
            continue;

        }

        // 读Node字段
        while (input.hasNodeNext()) {
            input.nextEvent();
            // 读节点名字
            String name = input.readName(JUSTAXML_PARSE_LEVEL);
            // 如果level小于当前num,那么说明xml读完了.
            if (name == null) {
                break;
            }
            // The text sits in the next event after the start tag; other element names are
            // reported on standard error and skipped.
            if (name.equals("userId")) {
                input.nextEvent();
                data.setUserId(input.readString());
                continue;
            }

            System.err.println(String.format("Not found [%s] node.", name));
            continue;

        }
    }
}
