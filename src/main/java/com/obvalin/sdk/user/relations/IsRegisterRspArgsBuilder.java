/*
 * Converts an IsRegisterRspArgs to and from three forms: a tagged binary stream, XML, and a Gson
 * JsonObject. It reads and writes retCode (field 1), retDesc (field 2) and a repeated
 * registerStatus list (field 3), and passes each list entry to a RegisterStatusComboBuilder.
 * Binary parsing keeps unrecognised tags in the object's unknown field set, and the binary and
 * JSON output include them again. XML parsing only prints unrecognised names to standard error.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class IsRegisterRspArgsBuilder extends Builder<IsRegisterRspArgs> {
    /**
     * Cached result of getSerializedSize, where -1 means not yet computed; nothing in this class
     * resets it once set.
     */
    private int memoizedSerializedSize = -1;

    public IsRegisterRspArgsBuilder(final IsRegisterRspArgs data) {
        super(data);
    }

    @Override
    public void parsePbFrom(final CodedInputStream input) throws IOException {
        // Each tag is (field number << 3) | wire type, so 8 is field 1 as a varint, and 18 and 26
        // are fields 2 and 3 as length-delimited data. A tag of 0 ends the loop.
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
                case 26: {
                    data.putSerializationFieldTag(3);
                    // Each tag-26 record adds one entry in stream order. The list is created on
                    // first use, and entries already in a non-null list are kept.
                    List<RegisterStatusCombo> value = data.getRegisterStatus();
                    if (value == null) {
                        value = new ArrayList<RegisterStatusCombo>();
                        data.setRegisterStatus(value);
                    }
                    RegisterStatusCombo entity = new RegisterStatusCombo();
                    input.readMessage(new RegisterStatusComboBuilder(entity));
                    if (entity != null)
                        value.add(entity);
                    continue;
                }
                default:
                    // Unrecognised tags are stored rather than dropped, so writePbTo can emit them
                    // again.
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
        // This call only fills memoizedSerializedSize; its return value is not used here.
        getSerializedSize();
        // A zero retCode is left out unless hasValue(1) reports it. For example, retCode 0 with no
        // such mark writes nothing, while retCode 5 writes field 1.
        if (data.getRetCode() != 0 || data.hasValue(1)) {
            output.writeInt32(1, data.getRetCode());
        }

        if (data.getRetDesc() != null) {
            output.writeString(2, data.getRetDesc());
        }

        // Null entries are skipped, and each other entry becomes its own field-3 message in list
        // order.
        if (data.getRegisterStatus() != null) {
            for (RegisterStatusCombo entity : data.getRegisterStatus()) {
                if (entity != null)
                    output.writeMessage(3, new RegisterStatusComboBuilder(entity));
            }
        }

        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        // Uses the same conditions as writePbTo so that the computed size matches the bytes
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

            if (data.getRegisterStatus() != null) {
                for (RegisterStatusCombo entity : data.getRegisterStatus()) {
                    if (entity != null)
                        size += CodedOutputStream.computeMessageSize(3, new RegisterStatusComboBuilder(entity));
                }
            }

            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        // retCode is always present. retDesc becomes JSON null when absent, and registerStatus
        // appears only when the list is non-null.
        jsonObject.addProperty("retCode", data.getRetCode());
        jsonObject.addProperty("retDesc", data.getRetDesc() != null ? data.getRetDesc().toString() : null);
        if (data.getRegisterStatus() != null) {
            JsonArray array = new JsonArray();
            for (RegisterStatusCombo item : data.getRegisterStatus()) {
                if (item != null)
                    array.add(item.toJsonObject());
            }
            jsonObject.add("registerStatus", array);
        }
        // Unknown fields are grouped by number, so two occurrences of field 7 give "7": [{t,
        // wireFormat}, {t, wireFormat}] under unknownFieldSet.fieldMap. Numbers whose iterator is
        // null are left out.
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
        // Unlike the binary form, retCode is written even when it is 0. retDesc and null entries
        // are skipped.
        output.writeStartRoot("IsRegisterRspArgs");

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

        if (data.getRegisterStatus() != null) {
            for (RegisterStatusCombo entity : data.getRegisterStatus()) {
                if (entity != null) {
                    output.writeStartElement("registerStatus");
                    output.write(entity);
                    output.writeEndElement("registerStatus");
                }
            }
        }

    }

    @Override
    public void parseXmlFrom(final XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("IsRegisterRspArgs");
        // The sequence recorded at the root is passed to readName so that child names are read
        // relative to this element; a null name ends the loop.
        int currentSeq = input.getCurrentSeq();
        // The type has no attributes, so each one is read, reported on standard error and
        // discarded.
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
                // Steps from the element start to its content before reading. A null from readInt
                // leaves retCode unchanged.
                input.nextEvent();
                Integer tempvalue = input.readInt();
                if (tempvalue != null) {
                    data.setRetCode(tempvalue.intValue());
                }
            } else if (nodeName.equals("retDesc")) {
                input.nextEvent();
                data.setRetDesc(input.readString());
            } else if (nodeName.equals("registerStatus")) {
                List<RegisterStatusCombo> value = data.getRegisterStatus();
                if (value == null) {
                    value = new ArrayList<RegisterStatusCombo>();
                    data.setRegisterStatus(value);
                }
                RegisterStatusCombo entity = input.readMessage(RegisterStatusCombo.class);
                if (entity != null)
                    value.add(entity);
            } else {
                // Unrecognised elements are only reported; they are not kept in the unknown field
                // set.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }

        }

    }
}
