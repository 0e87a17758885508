/*
 * Converts a SimpleRspArgs to and from a tagged binary stream, XML and a Gson JsonObject, covering
 * retCode (field 1) and retDesc (field 2). Binary parsing keeps unrecognised tags in the unknown
 * field set, and the binary and JSON output include them again. XML parsing only prints unknown
 * names to standard error. writePbTo calls getSerializedSize first, which fills a size cache that
 * is never reset.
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
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

public class SimpleRspArgsBuilder extends Builder<SimpleRspArgs> {
    /**
     * Cached binary size, where -1 means not yet computed.
     */
    private int memoizedSerializedSize = -1;

    public SimpleRspArgsBuilder(final SimpleRspArgs data) {
        super(data);
    }

    @Override
    public void parsePbFrom(final CodedInputStream input) throws IOException {
        // Tag 8 is field 1 as a varint ((1 << 3) | 0), and tag 18 is field 2 as length-delimited
        // data ((2 << 3) | 2). A tag of 0 stops parsing.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                case 8: {
                    data.putSerializationFieldTag(1);
                    data.setRetCode(input.readInt32());
                    continue;
                }
                case 18: {
                    data.putSerializationFieldTag(2);
                    data.setRetDesc(input.readString());
                    continue;
                }
                default:
                    // Unmatched tags are stored rather than dropped so they survive a later
                    // writePbTo.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    continue;
            }
        }
    }

    @Override
    public void writePbTo(final CodedOutputStream output) throws IOException {
        // isInitialized returns true as written, so this check does not stop the write.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        getSerializedSize();
        // A zero retCode is left out unless hasValue(1) reports it. For example, retCode 0 with no
        // mark and a null retDesc writes only unknown fields.
        if (data.getRetCode() != 0 || data.hasValue(1)) {
            output.writeInt32(1, data.getRetCode());
        }

        if (data.getRetDesc() != null) {
            output.writeString(2, data.getRetDesc());
        }

        // Unknown fields are written after the known ones.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        // Applies the same conditions as writePbTo so that the cached size matches the bytes
        // written.
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;

            if (data.getRetCode() != 0 || data.hasValue(1)) {
                size += CodedOutputStream.computeInt32Size(1, data.getRetCode());
            }

            if (data.getRetDesc() != null) {
                size += CodedOutputStream.computeStringSize(2, data.getRetDesc());
            }

            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        // retCode always appears, and a null retDesc becomes JSON null.
        jsonObject.addProperty("retCode", data.getRetCode());
        jsonObject.addProperty("retDesc", data.getRetDesc() != null ? data.getRetDesc().toString() : null);
        // Unknown fields are grouped by number into arrays of {t, wireFormat} under
        // unknownFieldSet.fieldMap. Numbers whose iterator is null are skipped.
        if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet unkset = getData().getUnknownFields();
            Iterator<Integer> it = unkset.getNumbers();
            JsonObject item = new JsonObject();
            while (it.hasNext()) {
                JsonArray array = new JsonArray();
                Integer num = it.next();
                Iterator fields = unkset.getUnknowFields(num);
                if (fields != null) {
                    while (fields.hasNext()) {
                        UnknownField field = (UnknownField) fields.next();
                        JsonObject fieldobj = new JsonObject();
                        fieldobj.addProperty("t", field.getData().toString());
                        fieldobj.addProperty("wireFormat", field.getWireFormat());
                        array.add(fieldobj);
                    }
                    item.add(String.valueOf(num), array);
                }
            }
            JsonObject unkObj = new JsonObject();
            unkObj.add("fieldMap", item);
            jsonObject.add("unknownFieldSet", unkObj);
        }
        return jsonObject;
    }

    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(final XmlOutputStream output) throws XMLStreamException {
        output.writeStartRoot("SimpleRspArgs");

        {
            output.writeStartElement("retCode");
            output.write(data.getRetCode());
            output.writeEndElement("retCode");
        }

        if (data.getRetDesc() != null) {
            output.writeStartElement("retDesc");
            output.write(data.getRetDesc());
            output.writeEndElement("retDesc");
        }

    }

    @Override
    public void parseXmlFrom(final XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("SimpleRspArgs");
        // The root's sequence is passed to readName so that children are read relative to this
        // element; a null name ends the loop.
        int currentSeq = input.getCurrentSeq();
        // No attributes are defined, so each one is printed to standard error and skipped.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String attrName = input.readName();
            if (attrName == null) {
                break;
            }
            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute." + "skip value [%s]", attrName, value));
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            String nodeName = input.readName(currentSeq);
            if (nodeName == null) {
                break;
            } else if (nodeName.equals("retCode")) {
                // Steps to the element content first. A null from readInt keeps the current
                // retCode.
                input.nextEvent();
                Integer tempvalue = input.readInt();
                if (tempvalue != null) {
                    data.setRetCode(tempvalue.intValue());
                }
            } else if (nodeName.equals("retDesc")) {
                input.nextEvent();
                data.setRetDesc(input.readString());
            } else {
                // Unknown elements are only reported and are not stored.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }

        }

    }
}
