/*
 * Converts a LoginWithSmsPwdReqRets between a tagged binary wire format, JSON and XML, working
 * directly on the data object held by the Builder base. parsePbFrom maps six tags to the six
 * setters and sends any other tag to the unknown-field set. writePbTo and getSerializedSize apply
 * the same presence rules, so the size they report matches the bytes written. That size is cached
 * after the first call. toJsonObject, writeXmlTo and parseXmlFrom use the field names regType,
 * regValue, pwd, machineCode, verifyType and smsKey.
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

public class LoginWithSmsPwdReqRetsBuilder extends Builder<LoginWithSmsPwdReqRets>
{
    /**
     * The value -1 means not yet computed. The first getSerializedSize call stores the total here,
     * and nothing in this class resets it afterwards.
     */
    private int memoizedSerializedSize = -1;

    public LoginWithSmsPwdReqRetsBuilder(LoginWithSmsPwdReqRets data) {
        super(data);
    }

    /**
     * The tag is field number << 3 | wire type. Tags 8 and 40 are fields 1 and 5 as varints (5 <<
     * 3 | 0 = 40). Tags 18, 26, 34 and 50 are fields 2, 3, 4 and 6 as length-delimited strings (3
     * << 3 | 2 = 26). If a tag repeats, the later value replaces the earlier one.
     */
    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: // EOF
                    return;
                case 8:
                    // Marks field 1 as seen before the value is read. The same pattern applies to
                    // each known tag below.
                    data.putSerializationFieldTag(1);
                    data.setRegType(input.readInt32());
                    break;
                case 18:
                    data.putSerializationFieldTag(2);
                    data.setRegValue(input.readString());
                    break;
                case 26:
                    data.putSerializationFieldTag(3);
                    data.setPwd(input.readString());
                    break;
                case 34:
                    data.putSerializationFieldTag(4);
                    data.setMachineCode(input.readString());
                    break;
                case 40:
                    data.putSerializationFieldTag(5);
                    data.setVerifyType(input.readInt32());
                    break;
                case 50:
                    data.putSerializationFieldTag(6);
                    data.setSmsKey(input.readString());
                    break;
                default:
                    // An unrecognised tag is kept with its value, so writePbTo writes it back
                    // after the known fields.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        // isInitialized always returns true here, so this never throws.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // The result is discarded. The call caches the size before the fields are written.
        getSerializedSize();
        // The int fields 1 and 5 are skipped when zero, unless hasValue reports them. The string
        // fields are skipped only when null.
        if (data.getRegType() != 0 || data.hasValue(1)) {
            output.writeInt32(1, data.getRegType());
        }
        if (data.getRegValue() != null) {
            output.writeString(2, data.getRegValue());
        }
        if (data.getPwd() != null) {
            output.writeString(3, data.getPwd());
        }
        if (data.getMachineCode() != null) {
            output.writeString(4, data.getMachineCode());
        }

        if (data.getVerifyType() != 0 || data.hasValue(5)) {
            output.writeInt32(5, data.getVerifyType());
        }

        if (data.getSmsKey() != null) {
            output.writeString(6, data.getSmsKey());
        }
        // Unknown fields follow field 6, so the output keeps field-number order for the known
        // part.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        // Works on a local total and stores it only after the full sum. Example: regType 0 with
        // hasValue(1) false, every string null and verifyType 0 with hasValue(5) false gives just
        // the unknown fields' size.
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize == -1) {
            memoizedSerializedSize = 0;
            if (data.getRegType() != 0 || data.hasValue(1)) {
                memoizedSerializedSize = (memoizedSerializedSize + CodedOutputStream.computeInt32Size(1, data.getRegType()));
            }
            if (data.getRegValue() != null) {
                memoizedSerializedSize = memoizedSerializedSize + CodedOutputStream.computeStringSize(2, data.getRegValue());
            }
            if (data.getPwd() != null) {
                memoizedSerializedSize = memoizedSerializedSize + CodedOutputStream.computeStringSize(3, data.getPwd());
            }
            if (data.getMachineCode() != null) {
                memoizedSerializedSize = memoizedSerializedSize + CodedOutputStream.computeStringSize(4, data.getMachineCode());
            }

            // Same condition as the verifyType write in writePbTo. If the two differ, the cached
            // size no longer matches the output.
            if (data.getVerifyType() != 0 || data.hasValue(5)) {
                memoizedSerializedSize = memoizedSerializedSize + CodedOutputStream.computeInt32Size(5, data.getVerifyType());
            }
            if (data.getSmsKey() != null) {
                memoizedSerializedSize = memoizedSerializedSize + CodedOutputStream.computeStringSize(6, data.getSmsKey());
            }
            memoizedSerializedSize = memoizedSerializedSize + data.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = memoizedSerializedSize;
        }
        return memoizedSerializedSize;
    }

    @Override
    public JsonObject toJsonObject() {
        // Every one of the six keys is always present. The ints are written as numbers, even when
        // 0, and a null string becomes a JSON null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("regType", data.getRegType());
        jsonObject.addProperty("regValue", data.getRegValue() != null ? data.getRegValue().toString() : null);
        jsonObject.addProperty("pwd", data.getPwd() != null ? data.getPwd().toString() : null);
        jsonObject.addProperty("machineCode", data.getMachineCode() != null ? data.getMachineCode().toString() : null);
        jsonObject.addProperty("verifyType", data.getVerifyType());
        jsonObject.addProperty("smsKey", data.getSmsKey() != null ? data.getSmsKey().toString() : null);


        // Unknown fields are grouped by field number under unknownFieldSet.fieldMap. Each number
        // maps to an array of objects holding "t", the value's toString, and "wireFormat". A
        // number whose iterator is null is left out.
        if (getData() != null && getData().getUnknownFields()!= null) {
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
                unknownFieldSet.add("fieldMap",fieldMap);
                jsonObject.add("unknownFieldSet",unknownFieldSet);
            }
        }
        return jsonObject;
    }

    /**
     * The message has no required field, so writing is never blocked.
     */
    public boolean isInitialized() {
        return true;
    }


    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // regType and verifyType are always written, even when 0. The four strings are written
        // only when non-null, and they follow field-number order.
        output.writeStartRoot("LoginWithSmsPwdReqRets");
        output.writeStartElement("regType");
        output.write(data.getRegType());
        output.writeEndElement("regType");
        if (data.getRegValue() != null) {
            output.writeStartElement("regValue");
            output.write(data.getRegValue());
            output.writeEndElement("regValue");
        }
        if (data.getPwd() != null) {
            output.writeStartElement("pwd");
            output.write(data.getPwd());
            output.writeEndElement("pwd");
        }
        if (data.getMachineCode() != null) {
            output.writeStartElement("machineCode");
            output.write(data.getMachineCode());
            output.writeEndElement("machineCode");
        }

        output.writeStartElement("verifyType");
        output.write(data.getVerifyType());
        output.writeEndElement("verifyType");

        if (data.getSmsKey()!= null) {
            output.writeStartElement("smsKey");
            output.write(data.getSmsKey());
            output.writeEndElement("smsKey");
        }

    }


    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        // depth records the root's level, and readName(depth) reads child names against it. A null
        // name ends the loop.
        input.moveStartRoot("LoginWithSmsPwdReqRets");
        int depth = input.getCurrentSeq();
        // Root attributes are not mapped to fields. Each one is logged to standard error with its
        // value and skipped.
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
            } else if (name.equals("regType")) {
                // Moves from the start tag to its content before reading. A null int keeps the
                // current regType.
                input.nextEvent();
                Integer _value_ = input.readInt();
                if (_value_ != null)  {
                    data.setRegType(_value_);
                }
            } else if (name.equals("regValue")) {
                input.nextEvent();
                data.setRegValue(input.readString());
            } else if (name.equals("pwd")) {
                input.nextEvent();
                data.setPwd(input.readString());
            } else if (name.equals("machineCode")) {
                input.nextEvent();
                data.setMachineCode(input.readString());
            }else if (name.equals("verifyType")) {
                input.nextEvent();
                // As with regType, a null int leaves verifyType as it was.
                Integer _value_ = input.readInt();
                if (_value_ != null)  {
                    data.setVerifyType(_value_);
                }
            } else if (name.equals("smsKey")) {
                input.nextEvent();
                data.setSmsKey(input.readString());
            }
            else {
                // Any other element name is logged, and no field is set from it.
                System.err.println(String.format("Not found [%s] node.", name));
                continue;
            }
        }
    }
}
