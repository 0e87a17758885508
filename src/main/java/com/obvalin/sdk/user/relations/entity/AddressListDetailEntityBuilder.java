/*
 * Converts an AddressListDetailEntity between the protobuf wire format, JSON and XML. The entity
 * has three string fields (user id, address list id, type), a byte array detail (field 4) and a
 * Date uptime (field 5). On the wire, uptime is a fixed64 count of 10,000 units per millisecond,
 * shifted by the default time zone offset and clamped to fixed bounds when written. Unrecognized
 * protobuf tags are kept in the unknown-field set and written after the known fields. In XML,
 * detail is written one element per byte and gathered back into an array after the root is read;
 * the protobuf size is cached once and never reset.
 */
package com.obvalin.sdk.user.relations.entity;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.io.ByteString;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AddressListDetailEntityBuilder extends Builder<AddressListDetailEntity> {

    public AddressListDetailEntityBuilder(AddressListDetailEntity data) {
        super(data);
    }

    /**
     * Cached protobuf size, -1 until getSerializedSize first runs. Changes to data made after that
     * are not reflected.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Reads tags until tag 0 ends the input. Each tag is the field number times eight plus the
     * wire type: 10, 18, 26 and 34 are fields 1 to 4 as length-delimited values, and 41 is field 5
     * as a fixed64.
     */
    public void parsePbFrom(CodedInputStream input) throws IOException {

        java.util.Map<Integer, List<Byte>> bytemap = new java.util.HashMap<Integer, List<Byte>>();
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:{
                    // At end of input, if bytemap holds bytes for field 4, they are copied into an
                    // array that replaces detail.
                    if (bytemap.get(4) != null && bytemap.get(4).size() > 0) {
                        byte[] byteValues = new byte[bytemap.get(4).size()];
                        com.obvalin.superpojo.util.ArrayUtil.listToArray(bytemap.get(4),byteValues);
                        data.setDetail(byteValues);
                    }
                    return;
                }
                // 本机号码
                case 10:{
                    data.putSerializationFieldTag(1);
                    data.setUserId(input.readString());
                    break;
                }
                // 通讯录id
                case 18:{
                    data.putSerializationFieldTag(2);
                    data.setAddresslistId(input.readString());
                    break;
                }
                // 通讯录类型
                case 26:{
                    data.putSerializationFieldTag(3);
                    data.setType(input.readString());
                    break;
                }
                // 通讯录内容
case 34:{
    data.putSerializationFieldTag(4);
    java.util.List<Byte> byteValues = bytemap.get(4);
    if(byteValues == null){
        byteValues = new java.util.LinkedList<Byte>();
        bytemap.put(4,byteValues);
    }
    // The whole length-delimited value becomes detail, so a second tag-34 entry replaces the first
    // rather than appending to it.
    data.setDetail(input.readBytes().toByteArray());
    
    if (false) byteValues.add(null);
    break;
}

                // 最后同步时间
                case 41:{
                    data.putSerializationFieldTag(5);
                    long millSecond;

                    // Example: with a default time zone offset of zero, a read value of 20,000,000
                    // gives 20,000,000 / 10,000 = 2,000 ms, a Date two seconds after the epoch.
                    millSecond = input.readFixed64();
                    // Values above this bound are not divided; they map straight to a fixed
                    // millisecond value.
                    if (millSecond > 2534022719990000000L) {
                        millSecond = 253402271999000L;
                    } else if (millSecond == -621355968000000000L) {
                        millSecond = -621357696000000000L / 10000L - TimeZone.getDefault().getOffset(-621357696000000000L / 10000L);
                    } else {
                        // The zone offset is looked up at the instant being converted and
                        // subtracted. With an offset of +3,600,000 ms, a read value of
                        // 100,000,000,000 becomes 10,000,000 - 3,600,000 = 6,400,000 ms.
                        millSecond = (millSecond / 10000L) - TimeZone.getDefault().getOffset(millSecond / 10000L);
                    }
                    Date value = new Date(millSecond);

                    data.setUptime(value);
                    break;
                }
    
                default:
                    // Unmatched tags go to the unknown-field set so that writePbTo can write them
                    // back.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
            }

        }

    }

    /**
     * Writes fields 1 to 5 in order, skipping null values, then the unknown fields.
     */
    public void writePbTo(CodedOutputStream output) throws IOException {
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        getSerializedSize();

        // 本机号码
        if (data.getUserId() != null) {
            output.writeString(1, data.getUserId());
        }
        // 通讯录id
        if (data.getAddresslistId() != null) {
            output.writeString(2, data.getAddresslistId());
        }
        // 通讯录类型
        if (data.getType() != null) {
            output.writeString(3, data.getType());
        }
        // 通讯录内容
        byte[] byteValues = data.getDetail();
        if (byteValues != null) {
            // Elements taken from a byte[] are never null, so this loop writes the whole array
            // once as field 4 when it has at least one byte. It writes nothing for an empty array.
            for (Byte byteValue : byteValues) {
                if (byteValue != null) {
                    output.writeBytes(4, ByteString.copyFrom(data.getDetail()));
                    break;
                }
            }
        }
        // 最后同步时间
        if (data.getUptime() != null) {
            Date dateValue = data.getUptime();
            long millSecond = dateValue.getTime();
            // Reverses the read conversion: the local offset is added and the sum is multiplied by
            // 10,000. With an offset of +3,600,000, 6,400,000 ms gives (6,400,000 + 3,600,000) *
            // 10,000 = 100,000,000,000, the value from the read example.
            Long date_ticks = (millSecond + TimeZone.getDefault().getOffset(dateValue.getTime())) * 10000;
            // Results at or above the upper bound, or below the lower bound, are replaced by fixed
            // values, so the written count stays within that range.
            if (date_ticks >= 2534022719990000000L) {
                date_ticks = 2534023007999999999L;
            } else if (date_ticks < -621355968000000000L) {
                date_ticks = -621355968000000000L;
            }
            output.writeFixed64(5, date_ticks);
        }

        data.getUnknownFields().writeUnknownField(output);

    }

    /**
     * Mirrors writePbTo field by field so that the total matches the bytes written. It is computed
     * on the first call and cached.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;

            // 本机号码
            if (data.getUserId() != null) {
                size += CodedOutputStream.computeStringSize(1, data.getUserId());
            }
            // 通讯录id
            if (data.getAddresslistId() != null) {
                size += CodedOutputStream.computeStringSize(2, data.getAddresslistId());
            }
            // 通讯录类型
            if (data.getType() != null) {
                size += CodedOutputStream.computeStringSize(3, data.getType());
            }
            // 通讯录内容
            //非string类型
            byte[] byteValues = data.getDetail();
            if (byteValues != null) {
                for (Byte byteValue : byteValues) {
                    if (byteValue != null) {
                        size += CodedOutputStream.computeBytesSize(4, ByteString.copyFrom(data.getDetail()));
                        break;
                    }
                }
            }
            // 最后同步时间
            if (data.getUptime() != null) {
                // Repeats the conversion and clamping of writePbTo inline. The size of a fixed64
                // field does not depend on its value, but the value is still derived the same way.
                int dateSize = CodedOutputStream.computeFixed64Size(5, ((data.getUptime().getTime() + TimeZone.getDefault().getOffset(data.getUptime().getTime())) * 10000) >= 2534022719990000000L ? 2534023007999999999L : ((data.getUptime().getTime() + TimeZone.getDefault().getOffset(data.getUptime().getTime())) * 10000) < -621355968000000000L ? -621355968000000000L : (data.getUptime().getTime() + TimeZone.getDefault().getOffset(data.getUptime().getTime())) * 10000);
                size += dateSize;
            }
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
        }
        return size;
    }

    /**
     * Produces JSON in which the three strings are always present, as JSON null when unset. detail
     * becomes an array with one number per byte. uptime is formatted with Formater.DATA_FORMAT, or
     * null when unset. Unknown fields go under unknownFieldSet.fieldMap, keyed by field number.
     */
    public com.google.gson.JsonObject toJsonObject() {
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();

        {
            jsonObject.addProperty("userId", data.getUserId() != null ? data.getUserId().toString() : null);
        }
        {
            jsonObject.addProperty("addresslistId", data.getAddresslistId() != null ? data.getAddresslistId().toString() : null);
        }
        {
            jsonObject.addProperty("type", data.getType() != null ? data.getType().toString() : null);
        }
        if (data.getDetail() != null) {
            com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
                for (java.lang.Byte detail : data.getDetail()) {
                    if (detail != null) {
                        // Each byte becomes a signed JSON number, so the byte 0xFF appears as -1.
                        jsonArray.add(new com.google.gson.JsonPrimitive(detail));
                    }
                }
            jsonObject.add("detail", jsonArray);
        }
        jsonObject.addProperty("uptime", data.getUptime() != null ? com.obvalin.superpojo.util.Formater.DATA_FORMAT.format(data.getUptime()) : null);
        // Each unknown field number maps to an array of objects, each holding the data as text
        // under "t" and its wire format under "wireFormat".
        if (this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null) {
            com.obvalin.superpojo.UnknownFieldSet unknownFieldSet = this.getData().getUnknownFields();
            java.util.Iterator<Integer> iterator = unknownFieldSet.getNumbers();
            com.google.gson.JsonObject unknownFieldJsonObject = new com.google.gson.JsonObject();
            while (iterator.hasNext()) {
                com.google.gson.JsonArray fieldArray = new com.google.gson.JsonArray();
                Integer number = iterator.next();
                java.util.Iterator<? extends com.obvalin.superpojo.UnknownField> unknownFields = unknownFieldSet.getUnknowFields(number);
                    if(unknownFields != null){
                        while (unknownFields.hasNext()) {
                            com.obvalin.superpojo.UnknownField unknowField = unknownFields.next();
                            com.google.gson.JsonObject unknownFieldObj = new com.google.gson.JsonObject();
                            unknownFieldObj.addProperty("t", unknowField.getData().toString());
                            unknownFieldObj.addProperty("wireFormat", unknowField.getWireFormat());
                            fieldArray.add(unknownFieldObj);
                        }
                        unknownFieldJsonObject.add(String.valueOf(number), fieldArray);
                    }
            }
            com.google.gson.JsonObject unknownFieldSetJsonObject = new com.google.gson.JsonObject();
            unknownFieldSetJsonObject.add("fieldMap", unknownFieldJsonObject);
            jsonObject.add("unknownFieldSet", unknownFieldSetJsonObject);
        }
        return jsonObject;
    }


    public boolean isInitialized() {
        return true;
    }



    /**
     * Writes a root element named AddressListDetailEntity. It holds the string fields only when
     * set, one detail element per byte, and the uptime element; unknown fields are not written to
     * XML.
     */
    public void writeXmlTo(com.obvalin.superpojo.io.XmlOutputStream output) throws javax.xml.stream.XMLStreamException {

        output.writeStartRoot("AddressListDetailEntity");
        if (data.getUserId() != null) {
                output.writeStartElement("userId");
                output.write(data.getUserId());
                output.writeEndElement("userId");
        }

        if (data.getAddresslistId() != null) {
                output.writeStartElement("addresslistId");
                output.write(data.getAddresslistId());
                output.writeEndElement("addresslistId");
        }

        if (data.getType() != null) {
                output.writeStartElement("type");
                output.write(data.getType());
                output.writeEndElement("type");
        }

        if (data.getDetail() != null) {
                for (java.lang.Byte detail : data.getDetail()) {
                    if (detail != null) {
                        output.writeStartElement("detail");
                        output.write(detail);
                        output.writeEndElement("detail");
                    }
                }

        }

            // Unlike the other fields, uptime is written with no null check, so its element is
            // always started and ended.
            output.writeStartElement("uptime");
            output.write(data.getUptime(),"");
            output.writeEndElement("uptime");


    }

    /**
     * Parses the root element, logging root attributes and unrecognized child nodes to standard
     * error. Detail bytes are gathered in bytemap under key 4 and turned into an array only after
     * the loop ends.
     */
    public void parseXmlFrom(com.obvalin.superpojo.io.XmlInputStream input) throws javax.xml.stream.XMLStreamException {
        java.util.Map<Integer, List<Byte>> bytemap = new java.util.HashMap<Integer, List<Byte>>();
        input.moveStartRoot("AddressListDetailEntity");
        int seq = input.getCurrentSeq();
        while (input.hasAttributeNext()) {
            input.nextAttribute();
            String attributeName = input.readName();
            if (attributeName == null) {
                break;
            } else {
                String attributeValue = input.readString();
                System.err.println(java.lang.String.format("Not found [%s] attribute." + "skip value [%s]", attributeName, attributeValue));
            }
        }


        while (input.hasNodeNext()) {
            input.nextEvent();
            String nodeName = input.readName(seq);
            if (nodeName == null) {
                break;
            } else if (nodeName.equals("userId")) {
                input.nextEvent();
                data.setUserId(input.readString());


            } else if (nodeName.equals("addresslistId")) {
                input.nextEvent();
                data.setAddresslistId(input.readString());


            } else if (nodeName.equals("type")) {
                input.nextEvent();
                data.setType(input.readString());


            } else if (nodeName.equals("detail")) {
                // Each detail element adds one byte, so three detail elements give a three-byte
                // array at the end.
                java.util.List<Byte> detail = bytemap.get(4);
                if(detail == null ){
                    detail = new java.util.ArrayList<Byte>();
                    bytemap.put(4,detail);
                }
                Byte value = input.readByte();
                if (value != null)  detail.add(value);

            } else if (nodeName.equals("uptime")) {
                input.nextEvent();
                data.setUptime(input.readUtilDate(""));


            } else {
                System.err.println(java.lang.String.format("Not found [%s] node.", nodeName));
            }
        }
        // If no detail element was read, detail keeps its previous value rather than being
        // cleared.
        if (bytemap.get(4) != null && bytemap.get(4).size() > 0) {
            byte[] byteValues = new byte[bytemap.get(4).size()];
            com.obvalin.superpojo.util.ArrayUtil.listToArray(bytemap.get(4),byteValues);
            data.setDetail(byteValues);
        }
    }



}
