/*
 * Turns a Guid's two byte arrays into protobuf wire format, JSON and XML, and reads them back from
 * protobuf and XML. Each method reads or writes the wrapped data object directly. writePbTo relies
 * on getSerializedSize, which caches its total in a field, so the size is computed once for each
 * builder. Tags the protobuf parser does not recognise go into the data's unknown-field set.
 * writePbTo and toJsonObject output that set, while the XML methods ignore it. For each array, the
 * XML form carries one element per byte and the JSON form carries one number per byte.
 */
package com.obvalin.util;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.ByteString;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.obvalin.superpojo.util.ArrayUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

public class GuidBuilder extends Builder<Guid> {

    /**
     * -1 means the size has not been computed yet. After the first getSerializedSize call the
     * value is kept, so changes made to the data after that call are not reflected in the size.
     */
    private int memoizedSerializedSize = -1;

    public GuidBuilder(Guid data) {
        super(data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        // Maps field number 1 or 2 to the elements gathered for that field. The tag-0 branch turns
        // the lists it finds non-empty into arrays.
        Map<Integer, List<Object>> piecemealChunk = new HashMap<Integer, List<Object>>();
        while (true) {
            // A tag of 0 marks the end of the input. Any other tag is the field number shifted
            // left three bits, combined with the wire type.
            int tag = input.readTag();
            switch (tag) {
                case 0 :
                    if (piecemealChunk.get(1) != null && piecemealChunk.get(1).size() > 0) {
                        byte[] data1 = new byte[piecemealChunk.get(1).size()];
                        ArrayUtil.listToArray(piecemealChunk.get(1), data1);
                        data.setData1(data1);
                    }
                    if (piecemealChunk.get(2) != null && piecemealChunk.get(2).size() > 0) {
                        byte[] data2 = new byte[piecemealChunk.get(2).size()];
                        ArrayUtil.listToArray(piecemealChunk.get(2), data2);
                        data.setData2(data2);
                    }
                    return;
                // 10 is (1 << 3) | 2, so field 1 with the length-delimited wire type.
                case 10 : {
                    data.putSerializationFieldTag(1);
                    List<Object> list = piecemealChunk.get(1);
                    if (list == null) {
                        list = new LinkedList<Object>();
                        piecemealChunk.put(1, list);
                    }
                    // The whole byte array is read in one step, so a later field-1 entry in the
                    // stream replaces an earlier one.
                    data.setData1(input.readBytes().toByteArray());
                    if (false) {
                        list.add(null);
                    }
                    break;
                }
                // 18 is (2 << 3) | 2, so field 2, length-delimited.
                case 18 : {
                    data.putSerializationFieldTag(2);
                    List<Object> list = piecemealChunk.get(2);
                    if (list == null) {
                        list = new LinkedList<Object>();
                        piecemealChunk.put(2, list);
                    }
                    data.setData2(input.readBytes().toByteArray());
                    if (false) {
                        list.add(null);
                    }
                    break;
                }
                default :
                    // Unrecognised tags are stored together with their data, so writePbTo can emit
                    // them again after the known fields.
                    data.getUnknownFields().parseUnknownField(tag, input);

            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        // In the shown code isInitialized returns true, so this check does not throw.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Called to fill memoizedSerializedSize before writing; the returned value is not used
        // here.
        getSerializedSize();
        // a byte array is written only when it has at least one element
        if (data.getData1() != null) {
            byte[] _byte = data.getData1();
            for (byte element : _byte) {
                if (Byte.valueOf(element) != null) {
                    output.writeBytes(1, ByteString.copyFrom(data.getData1()));
                    break;
                }
            }
        }
        if (data.getData2() != null) {
            byte[] _byte = data.getData2();
            for (byte element : _byte) {
                if (Byte.valueOf(element) != null) {
                    output.writeBytes(2, ByteString.copyFrom(data.getData2()));
                    break;
                }
            }
        }
        // Unknown fields are written last, after fields 1 and 2, matching the order of the size
        // computation.
        data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;
        size = 0;
        if (data.getData1() != null) {
            byte[] _byte = data.getData1();
            for (byte element : _byte) {
                if (Byte.valueOf(element) != null) {
                    // Uses the same condition as writePbTo, so the counted bytes match the bytes
                    // written for field 1.
                    size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(data.getData1()));
                    break;
                }
            }
        }
        if (data.getData2() != null) {
            byte[] _byte = data.getData2();
            for (byte element : _byte) {
                if (Byte.valueOf(element) != null) {
                    size += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(data.getData2()));
                    break;
                }
            }
        }
        // Includes the stored unknown fields, since writePbTo writes them too.
        size += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        // A null array leaves the key out entirely. An empty array gives "data1": [].
        if (data.getData1() != null) {
            JsonArray jsonarry = new JsonArray();
            for (byte element : this.data.getData1()) {
                Byte msg = element;
                if (msg == null) {
                    continue;
                }
                // Bytes are signed, so a stored 0xFE appears in the JSON as -2.
                JsonPrimitive elementJson = new JsonPrimitive(msg);
                jsonarry.add(elementJson);
            }
            json.add("data1", jsonarry);
        }
        if (data.getData2() != null) {
            JsonArray jsonarry = new JsonArray();
            for (byte element : this.data.getData2()) {
                Byte msg = element;
                if (msg == null) {
                    continue;
                }
                JsonPrimitive elementJson = new JsonPrimitive(msg);
                jsonarry.add(elementJson);
            }
            json.add("data2", jsonarry);
        }
        // The unknown fields are nested as unknownFieldSet, then fieldMap, then the field number
        // as a string, then an array of objects.
        if (this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet unkonwFields = this.getData().getUnknownFields();
            Iterator<Integer> fieldNumberIt = unkonwFields.getNumbers();
            JsonObject unkonwFieldSetJo = new JsonObject();
            while (fieldNumberIt.hasNext()) {
                JsonArray jsonarry = new JsonArray();
                Integer fieldNumber = fieldNumberIt.next();
                Iterator<UnknownField> unknowfieldIt = unkonwFields.getUnknowFields(fieldNumber);
                // A field number with no iterator is skipped and adds no key.
                if (unknowfieldIt == null) {
                    continue;
                }
                while (unknowfieldIt.hasNext()) {
                    UnknownField unknowField = unknowfieldIt.next();
                    JsonObject unknowFieldJo = new JsonObject();
                    // "t" holds the text form of the field's data object, and "wireFormat" holds
                    // its wire type.
                    unknowFieldJo.addProperty("t", unknowField.getData().toString());
                    unknowFieldJo.addProperty("wireFormat", unknowField.getWireFormat());
                    jsonarry.add(unknowFieldJo);
                }
                unkonwFieldSetJo.add(String.valueOf(fieldNumber), jsonarry);
            }
            JsonObject unkonwFieldSet = new JsonObject();
            unkonwFieldSet.add("fieldMap", unkonwFieldSetJo);
            json.add("unknownFieldSet", unkonwFieldSet);
        }
        return json;
    }

    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // Only the known fields are written. Unknown fields kept from protobuf parsing do not
        // appear in the XML.
        output.writeStartRoot("Guid");
        if (data.getData1() != null) {
            byte[] _byte = data.getData1();
            for (byte element : _byte) {
                Byte e = element;
                if (e == null) {
                    continue;
                }
                // Each byte gets its own element, so data1 = {1, 2, 3} becomes three data1
                // elements in a row.
                output.writeStartElement("data1");
                output.write(e);
                output.writeEndElement("data1");
            }
        }
        if (data.getData2() != null) {
            byte[] _byte = data.getData2();
            for (byte element : _byte) {
                Byte e = element;
                if (e == null) {
                    continue;
                }
                output.writeStartElement("data2");
                output.write(e);
                output.writeEndElement("data2");
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        // Collects one byte per data1 or data2 element, since writeXmlTo emits one element for
        // each byte.
        Map<Integer, List<Object>> piecemealChunk = new HashMap<Integer, List<Object>>();
        input.moveStartRoot("Guid");
        // Remembers the root's depth so that readName only reports child nodes directly under this
        // root.
        final int nodeLevel = input.getCurrentSeq();
        // Attributes are not mapped to any field. Each one is reported on standard error and
        // skipped.
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String name = input.readName();
            if (name == null) {
                break;
            }
            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", new Object[] {name, value}));
        }
        while (input.hasNodeNext()) {
            input.nextEvent();
            // A null name ends the loop, which stops reading at the end of this root's children.
            String name = input.readName(nodeLevel);
            if (name == null) {
                break;
            }
            if (name.equals("data1")) {
                List<Object> list = piecemealChunk.get(1);
                if (list == null) {
                    list = new ArrayList<Object>();
                    piecemealChunk.put(1, list);
                }
                // A null byte value is not appended, so the resulting array holds only the values
                // that were read.
                Byte element = input.readByte();
                if (element != null) {
                    list.add(element);
                }
                continue;
            } else if (name.equals("data2")) {
                List<Object> list = piecemealChunk.get(2);
                if (list == null) {
                    list = new ArrayList<Object>();
                    piecemealChunk.put(2, list);
                }
                Byte element = input.readByte();
                if (element != null) {
                    list.add(element);
                }
                continue;
            }
            // Reached only for element names other than data1 and data2. The element is reported
            // and the loop moves on.
            System.err.println(String.format("Not found [%s] node.", new Object[] {name}));
        }
        // An array is set only if at least one byte was read. Otherwise the existing value on the
        // data object stays as it was.
        if (piecemealChunk.get(1) != null && piecemealChunk.get(1).size() > 0) {
            byte[] data1 = new byte[piecemealChunk.get(1).size()];
            ArrayUtil.listToArray(piecemealChunk.get(1), data1);
            data.setData1(data1);
        }
        if (piecemealChunk.get(2) != null && piecemealChunk.get(2).size() > 0) {
            byte[] data2 = new byte[piecemealChunk.get(2).size()];
            ArrayUtil.listToArray(piecemealChunk.get(2), data2);
            data.setData2(data2);
        }
    }
}
