/*
 * Converts a LoginWithSmsPwdRspRets between a tagged binary wire format, JSON and XML, reading and
 * writing the data object held by the Builder base. parsePbFrom maps tag 8 to statusCode and tag
 * 18 to credencial, and keeps every other tag in the unknown-field set so it survives a later
 * write. writePbTo calls getSerializedSize first. That size is cached in memoizedSerializedSize
 * from its first computation on. The JSON and XML methods name the same two fields, statusCode and
 * credencial.
 */
package com.obvalin.sdk.user.login;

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

public class LoginWithSmsPwdRspRetsBuilder extends Builder<LoginWithSmsPwdRspRets>
{
    /**
     * The value -1 marks "not computed". After the first getSerializedSize call it holds that
     * total, and this class never resets it, so later edits to data are not counted.
     */
    private int memoizedSerializedSize = -1;

    public LoginWithSmsPwdRspRetsBuilder(LoginWithSmsPwdRspRets data) {
        super(data);
    }

    /**
     * A tag is field number << 3 | wire type: 8 = 1 << 3 | 0 (varint statusCode), and 18 = 2 << 3
     * | 2 (length-delimited credencial). When a tag repeats, the setter keeps the last value.
     */
    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: // EOF
                    return;
                case 8:
                    data.putSerializationFieldTag(1);
                    data.setStatusCode(input.readInt32());
                    break;
                case 18:
                    data.putSerializationFieldTag(2);
                    data.setCredencial(input.readString());
                    break;
                default:
                    // Any other tag goes, with the stream, to the unknown-field set for writePbTo
                    // to write back.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        // isInitialized always returns true, so this branch never throws.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // The size is computed and cached before writing, and the return value is not used here.
        getSerializedSize();
        // A zero statusCode is written only when hasValue(1) is true, so an unset zero stays off
        // the wire.
        if (data.getStatusCode() != 0 || data.hasValue(1)) {
            output.writeInt32(1, data.getStatusCode());
        }
        if (data.getCredencial() != null) {
            output.writeString(2, data.getCredencial());
        }
        // Unknown fields are written after fields 1 and 2.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        // Uses the same conditions as writePbTo, so the total matches the written bytes. For
        // example, statusCode 0 with hasValue(1) false and a null credencial leaves only the
        // unknown fields' size.
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize == -1) {
            memoizedSerializedSize = 0;
            if (data.getStatusCode() != 0 || data.hasValue(1)) {
                memoizedSerializedSize = (memoizedSerializedSize + CodedOutputStream.computeInt32Size(1, data.getStatusCode()));
            }
            if (data.getCredencial() != null) {
                memoizedSerializedSize = memoizedSerializedSize + CodedOutputStream.computeStringSize(2, data.getCredencial());
            }
            memoizedSerializedSize = memoizedSerializedSize + data.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = memoizedSerializedSize;
        }
        return memoizedSerializedSize;
    }

    /**
     * statusCode is always included, and a null credencial is added as a JSON null. Unknown fields
     * appear under unknownFieldSet.fieldMap, keyed by field number as a string. Each key holds an
     * array of {t, wireFormat} objects. A number whose iterator is null gets no entry.
     */
    @Override
    public JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("statusCode", data.getStatusCode());
        jsonObject.addProperty("credencial", data.getCredencial() != null ? data.getCredencial().toString() : null);
        if (getData() != null && getData().getUnknownFields() != null) {
            if (getData().getUnknownFields().getNumbers() != null) {
                UnknownFieldSet unknownFieldset = getData().getUnknownFields();
                Iterator<Integer> filedMapNumberIter = unknownFieldset.getNumbers();
                JsonObject fieldMap = new JsonObject();
                while (filedMapNumberIter.hasNext()) {
                    JsonArray fieldJsonArray = new JsonArray();
                    int number = filedMapNumberIter.next();
                    Iterator<UnknownField> itorUnknownField = unknownFieldset.getUnknowFields(number);
                    if (itorUnknownField != null) {
                        while (itorUnknownField.hasNext()) {
                            UnknownField field = itorUnknownField.next();
                            JsonObject json = new JsonObject();
                            json.addProperty("t", field.getData().toString());
                            json.addProperty("wireFormat", field.getWireFormat());
                            fieldJsonArray.add(json);
                        }
                        fieldMap.add(String.valueOf(number), fieldJsonArray);
                    }
                }
                JsonObject unknownFieldSet = new JsonObject();
                unknownFieldSet.add("fieldMap", fieldMap);
                jsonObject.add("unknownFieldSet", unknownFieldSet);
            }

        }
        return jsonObject;
    }

    /**
     * Nothing here is required, so this is always true.
     */
    public boolean isInitialized() {
        return true;
    }

    /**
     * statusCode is always written, even when 0. credencial is written only when non-null.
     */
    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        output.writeStartRoot("LoginWithSmsPwdRspRets");
        output.writeStartElement("statusCode");
        output.write(data.getStatusCode());
        output.writeEndElement("statusCode");
        if (data.getCredencial() != null) {
            output.writeStartElement("credencial");
            output.write(data.getCredencial());
            output.writeEndElement("credencial");
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        // depth is the root's level, used to read child names. A null name stops the element loop.
        input.moveStartRoot("LoginWithSmsPwdRspRets");
        int depth = input.getCurrentSeq();
        // Root attributes feed no field. Each is printed to standard error and skipped.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String name = input.readName();
            if (name == null) {
                break;
            } else {
                Object value = input.readString();
                System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
            }
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            String name = input.readName(depth);
            if (name == null) {
                break;
            } else if (name.equals("statusCode")) {
                // Steps to the element content first. A null int keeps the existing statusCode.
                input.nextEvent();
                Integer _value_ = input.readInt();
                if (_value_ != null)  {
                    data.setStatusCode(_value_);
                }
            } else if (name.equals("credencial")) {
                input.nextEvent();
                data.setCredencial(input.readString());
            } else {
                // An unknown element name is logged, and data is left unchanged.
                System.err.println(String.format("Not found [%s] node.", name));
                continue;
            }
        }


    }
}
