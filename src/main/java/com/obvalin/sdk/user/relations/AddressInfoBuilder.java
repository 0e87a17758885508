/*
 * Serializes and parses the AddressInfo held as data by the Builder base, in three forms: a tagged
 * binary stream, JSON and XML. Its three string fields use field numbers 1 (name), 2 (mobile) and
 * 3 (email). Null fields are left out of the binary and XML output but appear as null in JSON.
 * While parsing, binary fields with other tags go into data's unknown-field set. That set is
 * written back after the known fields, counted in the size and listed in the JSON.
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

public class AddressInfoBuilder extends Builder<AddressInfo> {

    /**
     * Cached result of getSerializedSize, where -1 means not yet computed. Once set it is never
     * reset, so changes to data after the first size computation do not show in later calls or in
     * the size used by writePbTo.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        while (true) {
            // Each tag is the field number shifted left three bits plus the wire type 2, which
            // marks a length-delimited value: 10 = 1<<3|2, 18 = 2<<3|2, 26 = 3<<3|2. Tag 0 is the
            // only way out of the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                case 10: {
                    data.putSerializationFieldTag(1);
                    data.setName(input.readString());
                    break;
                }
                case 18: {
                    data.putSerializationFieldTag(2);
                    data.setMobile(input.readString());
                    break;
                }
                case 26: {
                    data.putSerializationFieldTag(3);
                    data.setEmail(input.readString());
                    break;
                }
                default:
                    // Any other tag and its value are read into data's unknown-field set.
                    // writePbTo writes that set back and getSerializedSize counts it.
                    data.getUnknownFields().parseUnknownField(tag, input);
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        // isInitialized below always returns true, so this check never throws for this type.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }

        // Fills memoizedSerializedSize before writing; the returned value is not used here.
        getSerializedSize();

        // Fields go out in field-number order, and a null field writes nothing, so an AddressInfo
        // with only an email produces one field-3 entry.
        if (data.getName() != null) {
            output.writeString(1, data.getName());
        }
        if (data.getMobile() != null) {
            output.writeString(2, data.getMobile());
        }
        if (data.getEmail() != null) {
            output.writeString(3, data.getEmail());
        }

        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Counts the same fields as writePbTo with the same null checks, so the result matches the
        // bytes written while data is unchanged.
        if (data.getName() != null) {
            size += CodedOutputStream.computeStringSize(1, data.getName());
        }
        if (data.getMobile() != null) {
            size += CodedOutputStream.computeStringSize(2, data.getMobile());
        }
        if (data.getEmail() != null) {
            size += CodedOutputStream.computeStringSize(3, data.getEmail());
        }
        size += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();

        // Gson stores a null value as JSON null, so all three keys are always present; an
        // AddressInfo with only a name gives {"name":"n","mobile":null,"email":null}.
        json.addProperty("name", data.getName() != null ? data.getName().toString(): null);
        json.addProperty("mobile", data.getMobile() != null ? data.getMobile().toString(): null);
        json.addProperty("email", data.getEmail() != null ? data.getEmail().toString(): null);

        // Unknown fields are grouped by field number, so an unknown field 5 appears as
        // "unknownFieldSet":{"fieldMap":{"5":[{"t":...,"wireFormat":...}]}}, with one array entry
        // per occurrence. "t" holds the text of the field's data.
        if (getData()!= null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
            Iterator<Integer> iterator = unknownFieldSet.getNumbers();
            JsonObject fieldMap = new JsonObject();
            while (iterator.hasNext())
            {
                JsonArray item = new JsonArray();
                Integer number = iterator.next();
                Iterator<UnknownField> unknowFields = unknownFieldSet.getUnknowFields(number);

                // A number whose field iterator is null gets no key in fieldMap.
                if (unknowFields != null) {
                    while (unknowFields.hasNext()) {
                        UnknownField uf = unknowFields.next();
                        JsonObject uf1 = new JsonObject();
                        uf1.addProperty("t", uf.getData().toString());
                        uf1.addProperty("wireFormat", uf.getWireFormat());
                        item.add(uf1);
                    }
                    fieldMap.add(String.valueOf(number), item);
                }
            }
            JsonObject unknownFieldSetJsonObject = new JsonObject();
            unknownFieldSetJsonObject.add("fieldMap", fieldMap);
            json.add("unknownFieldSet", unknownFieldSetJsonObject);
        }
        return json;
    }

    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // Writes the root element and then one child element per non-null field, in the order
        // name, mobile, email.
        output.writeStartRoot("AddressInfo");
        if (data.getName() != null) {
            output.writeStartElement("name");
            output.write(data.getName());
            output.writeEndElement("name");
        }
        if (data.getMobile() != null) {
            output.writeStartElement("mobile");
            output.write(data.getMobile());
            output.writeEndElement("mobile");
        }
        if (data.getEmail() != null) {
            output.writeStartElement("email");
            output.write(data.getEmail());
            output.writeEndElement("email");
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("AddressInfo");

        // Level of the root element, passed to readName so the child loop stops when readName
        // returns null.
        int findLevel = input.getCurrentSeq();

        // Attributes on the root are read and reported on standard error but not stored.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String edge = input.readName();
            if (edge == null) {
                break;
            } else {
                String skipString = input.readString();
                System.err.println(String.format("Not found [%s] attribute.skip value [%s]", edge, skipString));
            }
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            String edge = input.readName(findLevel);
            if (edge == null) {
                break;
            }
            // nextEvent moves to the element's text before readString. Elements may come in any
            // order, and a repeated element overwrites the earlier value.
            if (edge.equals("name")) {
                input.nextEvent();
                data.setName(input.readString());
            } else if (edge.equals("mobile")) {
                input.nextEvent();
                data.setMobile(input.readString());
            } else if (edge.equals("email")) {
                input.nextEvent();
                data.setEmail(input.readString());
            } else {
                // Unknown elements are reported on standard error and otherwise ignored.
                System.err.println(String.format("Not found [%s] node.", edge));
            }
        }
    }

    /**
     * The entity passed here is the data that every method of this builder reads and fills.
     */
    public AddressInfoBuilder(AddressInfo data) {
        super(data);
    }

}
