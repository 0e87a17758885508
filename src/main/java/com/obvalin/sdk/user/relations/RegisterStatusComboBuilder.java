/*
 * Converts one RegisterStatusCombo to and from a tagged binary stream, XML and a Gson JsonObject,
 * covering userId (field 1) and registerStatus (field 2). IsRegisterRspArgsBuilder uses it for
 * each list entry, both for nested binary messages and for size computation. Unrecognised binary
 * tags are kept in the unknown field set and written back out, while unrecognised XML names are
 * only printed to standard error.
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

public class RegisterStatusComboBuilder extends Builder<RegisterStatusCombo> {
    /**
     * Cached binary size, where -1 means not yet computed; it is set once and never reset here.
     */
    private int memoizedSerializedSize = -1;

    public RegisterStatusComboBuilder(final RegisterStatusCombo data) {
        super(data);
    }

    @Override
    public void parsePbFrom(final CodedInputStream input) throws IOException {
        // Tag 10 is field 1 as length-delimited data ((1 << 3) | 2), and tag 16 is field 2 as a
        // varint ((2 << 3) | 0). A tag of 0 ends the loop.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                case 10: {
                    data.putSerializationFieldTag(1);
                    data.setUserId(input.readString());
                    continue;
                }
                case 16: {
                    data.putSerializationFieldTag(2);
                    data.setRegisterStatus(input.readInt32());
                    continue;
                }
                default:
                    // Any other tag is kept, so writePbTo can emit it again after the known
                    // fields.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    continue;
            }
        }
    }

    @Override
    public void writePbTo(final CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // This call only fills memoizedSerializedSize; its result is not used here.
        getSerializedSize();
        if (data.getUserId() != null) {
            output.writeString(1, data.getUserId());
        }

        // A status of 0 is left out unless hasValue(2) reports it. For example, status 0 with no
        // mark writes only userId, while status 3 writes field 2 as well.
        if (data.getRegisterStatus() != 0 || data.hasValue(2)) {
            output.writeInt32(2, data.getRegisterStatus());
        }

        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        // Mirrors the conditions in writePbTo so that the cached size matches what is written.
        // IsRegisterRspArgsBuilder relies on this size for each nested entry.
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;

            if (data.getUserId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getUserId());
            }

            if (data.getRegisterStatus() != 0 || data.hasValue(2)) {
                size += CodedOutputStream.computeInt32Size(2, data.getRegisterStatus());
            }

            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        // userId becomes JSON null when absent, and registerStatus is always present.
        jsonObject.addProperty("userId", data.getUserId() != null ? data.getUserId().toString() : null);
        jsonObject.addProperty("registerStatus", data.getRegisterStatus());
        // Each unknown field number maps to an array of {t, wireFormat} objects under
        // unknownFieldSet.fieldMap. Numbers whose iterator is null are left out.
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
        // userId is written only when non-null, but registerStatus is written even when it is 0,
        // unlike the binary form.
        output.writeStartRoot("RegisterStatusCombo");

        if (data.getUserId() != null) {
            output.writeStartElement("userId");
            output.write(data.getUserId());
            output.writeEndElement("userId");
        }

        {
            output.writeStartElement("registerStatus");
            output.write(data.getRegisterStatus());
            output.writeEndElement("registerStatus");
        }

    }

    @Override
    public void parseXmlFrom(final XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("RegisterStatusCombo");
        // The root's sequence is passed to readName so that child names are read relative to this
        // element; a null name ends the loop.
        int currentSeq = input.getCurrentSeq();
        // The type has no attributes, so each one is printed to standard error and discarded.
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
            } else if (nodeName.equals("userId")) {
                input.nextEvent();
                data.setUserId(input.readString());
            } else if (nodeName.equals("registerStatus")) {
                // Steps to the element content before reading. A null from readInt leaves
                // registerStatus unchanged.
                input.nextEvent();
                Integer tempvalue = input.readInt();
                if (tempvalue != null) {
                    data.setRegisterStatus(tempvalue.intValue());
                }
            } else {
                // Unknown elements are only reported and are not kept in the unknown field set.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }

        }

    }
}
