/*
 * Converts a SystemNotifyArgs between the protobuf wire format, JSON and XML. It covers a message
 * id, a SystemNotifyType enum sent as its integer, a body, a title and a send date. The date goes
 * on the wire as fixed64: the local-zone millisecond count times 10000, clamped to an upper and a
 * lower limit. The parser divides by 10000 and removes the zone offset again. Unknown protobuf
 * tags are kept and re-emitted, and the serialized size is cached the first time it is computed
 * and never reset, so writes must happen after the data is final.
 */
package com.obvalin.sdk.offlinenotify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.obvalin.superpojo.util.EnumParser;
import com.obvalin.superpojo.util.Formater;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;

public class SystemNotifyArgsBuilder extends Builder<SystemNotifyArgs>
{
    /**
     * Cached result of getSerializedSize; -1 means not yet computed. Nothing in this class resets
     * it.
     */
    private int memoizedSerializedSize = -1;

    public SystemNotifyArgsBuilder(SystemNotifyArgs data)
    {
        super(data);
    }

    //#region 解析PB

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException
    {
        // readTag returns 0 at the end of the input, which ends the loop.
        for (int tag = input.readTag(); tag != 0; tag = input.readTag())
        {
            // Tags are (field << 3) | wire type: 8 is field 1 varint, 16 is field 2 varint enum,
            // 26 and 34 are fields 3 and 4 length-delimited strings, and 41 is field 5 fixed64.
            switch (tag)
            {
                case 8:
                    data.putSerializationFieldTag(1);
                    data.setMsgId(input.readInt64());
                    break;
                case 16:
                    data.putSerializationFieldTag(2);
                    // The enum arrives as its integer and EnumParser maps it back to a
                    // SystemNotifyType constant.
                    data.setMsgType((SystemNotifyType) EnumParser.parseInt(SystemNotifyType.class, input.readEnum()));
                    break;
                case 26:
                    data.putSerializationFieldTag(3);
                    data.setMsgBody(input.readString());
                    break;
                case 34:
                    data.putSerializationFieldTag(4);
                    data.setTitle(input.readString());
                    break;
                case 41:
                    data.putSerializationFieldTag(5);
                {
                    // The wire value is 10000 times a local-time millisecond count, so for example
                    // 10,000,000 with offset 0 gives 1000 ms.
                    long dt = input.readFixed64();
                    // Values above this threshold become a fixed millisecond value with no zone
                    // adjustment. The writer's cap 2534023007999999999 is above it, so a capped
                    // date reads back as 253402271999000.
                    if (dt > 2534022719990000000L)
                    {
                        dt = 253402271999000L;//输出最大值
                    }
                    else if (dt == -621355968000000000L)//      0001-1-1
                    {
                        // Exactly the writer's lower clamp value is replaced by
                        // -621357696000000000 / 10000 = -62135769600000 ms, which is then shifted
                        // by the zone offset.
                        dt = -621357696000000000L / 10000;
                        dt = dt - TimeZone.getDefault().getOffset(dt);
                    }
                    else
                    {
                        // General case: divide down to milliseconds, then subtract the default
                        // zone's offset to undo the offset the writer added.
                        dt = (dt / 10000);
                        dt = dt - TimeZone.getDefault().getOffset((dt));
                    }
                    Date time = new Date(dt);
                    data.setSendDate(time);
                }
                break;
                default:
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
            }
        }
    }

    //#endregion
    //#region 输出PB流

    @Override
    public void writePbTo(CodedOutputStream output) throws IOException
    {
        // isInitialized always returns true here, so this never throws.
        if (!isInitialized())
            throw new RuntimeException("required field is null,so stop write.");
        // Fills the size cache before writing; the returned size is not used.
        getSerializedSize();
        // A zero id is written only when field 1 was marked present, which parsePbFrom does on
        // every read of it.
        if (data.getMsgId() != 0 || data.hasValue(1))
        {
            output.writeInt64(1, data.getMsgId());
        }
        //enum
        if (data.getMsgType() != null)
        {
            // Written as the constant's intValue, the same number SystemNotifyType.valueOf(int)
            // maps back.
            output.writeEnum(2, data.getMsgType().intValue());
        }
        //string
        if (data.getMsgBody() != null)
        {
            output.writeString(3, data.getMsgBody());
        }
        //string
        if (data.getTitle() != null)
        {
            output.writeString(4, data.getTitle());
        }
        //date
        if (data.getSendDate() != null)
        {
            Date dt = data.getSendDate();
            long da = dt.getTime();
            // Adds the zone offset and scales by 10000. Example: getTime() 1000 with offset 0
            // gives 10,000,000, and parsePbFrom turns that back into 1000.
            da = (da + TimeZone.getDefault().getOffset(dt.getTime())) * 10000;
            // Dates at or past the upper threshold become a fixed maximum, and values below the
            // lower limit are raised to it, which keeps the written value within that range.
            if (da >= 2534022719990000000L)
            {
                da = 2534023007999999999L;//输出最大值
            }
            else if (da < -621355968000000000L)//      0001-1-1
            {
                da = -621355968000000000L;
            }
            output.writeFixed64(5, da);
        }

        // Retained unknown fields are written after the known ones, as getSerializedSize counts
        // them.
        data.getUnknownFields().writeUnknownField(output);
    }

    //#endregion
    //#region getSerializedSize

    @Override
    public int getSerializedSize()
    {
        int i = memoizedSerializedSize;
        if (i != -1)
            return i;
        i = 0;
        // Uses the same conditions and the same date conversion and clamping as writePbTo, so the
        // counted bytes match what is written.
        if (data.getMsgId() != 0 || data.hasValue(1))
        {
            i = i + CodedOutputStream.computeInt64Size(1, data.getMsgId());
        }
        if (data.getMsgType() != null)
        {
            i = i + CodedOutputStream.computeEnumSize(2, data.getMsgType().intValue());
        }
        if (data.getMsgBody() != null)
        {
            i = i + CodedOutputStream.computeStringSize(3, data.getMsgBody());
        }
        if (data.getTitle() != null)
        {
            i = i + CodedOutputStream.computeStringSize(4, data.getTitle());
        }
        if (data.getSendDate() != null)
        {
            Date dt = data.getSendDate();
            // Must mirror the conversion in writePbTo, because computeFixed64Size is given the
            // converted value.
            long da = (dt.getTime() + TimeZone.getDefault().getOffset(dt.getTime())) * 10000;
            if (da >= 2534022719990000000L)
            {
                da = 2534023007999999999L;//输出最大值
            }
            else if (da < -621355968000000000L)//      0001-1-1
            {
                da = -621355968000000000L;
            }
            i = i + CodedOutputStream.computeFixed64Size(5, da);
        }
        // Unknown fields are included so the total matches writePbTo.
        i = i + data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = i;
        return i;
    }

    //#endregion
    //#region 生成JSON

    @Override
    public JsonObject toJsonObject()
    {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", data.getMsgId());
        // A null enum, body or title becomes a JSON null property rather than being left out.
        json.addProperty("msgType", data.getMsgType() != null ? data.getMsgType().toString() : null);
        json.addProperty("msgBody", data.getMsgBody() != null ? data.getMsgBody().toString() : null);
        json.addProperty("title", data.getTitle() != null ? data.getTitle().toString() : null);
        // The date is rendered with Formater.DATA_FORMAT, not as a number.
        json.addProperty("sendDate", data.getSendDate() != null ? Formater.DATA_FORMAT.format(data.getSendDate()) : null);
       
        //append unknownFields
        do
        {
            // The do/while(false) lets the null checks leave the unknown-field section with break.
            // The layout matches PullNotifyResultsBuilder's.
            if (this.getData() == null)break;
            if (this.getData().getUnknownFields() == null)break;
            if (this.getData().getUnknownFields().getNumbers() == null)break;

            UnknownFieldSet set = this.getData().getUnknownFields();

            //fieldMap
            JsonObject fieldMapJson = new JsonObject();

            Iterator<Integer> numbers = set.getNumbers();
            while (numbers.hasNext())
            {
                JsonArray array = new JsonArray();
                Integer number = numbers.next();
                Iterator<UnknownField> fields = set.getUnknowFields(number);
                if (fields == null)
                    continue;
                while (fields.hasNext())
                {
                    UnknownField field = fields.next();
                    JsonObject obj = new JsonObject();
                    obj.addProperty("t", field.getData().toString());
                    obj.addProperty("wireFormat", field.getWireFormat());
                    array.add(obj);
                }
                fieldMapJson.add(String.valueOf(number), array);
            }

            JsonObject result = new JsonObject();
            result.add("fieldMap", fieldMapJson);
            json.add("unknownFieldSet", result);

        } while (false);
        return json;
    }

    //#endregion
    //#region isInitialized
    public boolean isInitialized()
    {
        return true;
    }
    //#endregion
    //#region 输出XML流

    @Override
    public void writeXmlTo(XmlOutputStream output) throws XMLStreamException
    {
        // msgId, msgType and sendDate elements are always written, even when the enum or date is
        // null. msgBody and title are written only when non-null.
        output.writeStartRoot("SystemNotifyArgs");
        output.writeStartElement("msgId");
        output.write(data.getMsgId());
        output.writeEndElement("msgId");
        output.writeStartElement("msgType");
        output.write(data.getMsgType());
        output.writeEndElement("msgType");
        if (data.getMsgBody() != null)
        {
            output.writeStartElement("msgBody");
            output.write(data.getMsgBody());
            output.writeEndElement("msgBody");
        }
        if (data.getTitle() != null)
        {
            output.writeStartElement("title");
            output.write(data.getTitle());
            output.writeEndElement("title");
        }
        output.writeStartElement("sendDate");
        // The date is written with an empty format string, and parseXmlFrom reads it back with
        // readUtilDate("") using the same empty format.
        output.write(data.getSendDate(), "");
        output.writeEndElement("sendDate");

    }

    //#endregion
    //#region 解析XML流

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException
    {

        // parentSeq identifies the root element, so readName(parentSeq) below reads only this
        // element's own children.
        input.moveStartRoot("SystemNotifyArgs");
        int parentSeq = input.getCurrentSeq();
        //attributes
        while (input.hasAttributeNext())
        {
            input.nextAttribute();
            String name = input.readName();
            if (name == null) break;
            // msgType is accepted as an attribute as well as a child element. Any other attribute
            // is reported on stderr and skipped.
            if (name.equals("msgType"))
            {
                data.setMsgType(input.readEnum(SystemNotifyType.class));
            }
            else
            {
                String value = input.readString();
                System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
            }
        }
        //node
        while (input.hasNodeNext())
        {
            input.nextEvent();
            String name = input.readName(parentSeq);
            // A null name ends the loop. Each branch below calls nextEvent to reach the element's
            // content before reading it.
            if (name == null) break;
            else if (name.equals("msgId"))
            {
                input.nextEvent();
                Long tmp_value = input.readLong();
                // A null id leaves msgId unchanged, while msgType, msgBody, title and sendDate
                // below are assigned even when the read returns null.
                if(tmp_value!=null)
                {
                    data.setMsgId(tmp_value);
                }
            }
            else if (name.equals("msgType"))
            {
                input.nextEvent();
                data.setMsgType(input.readEnum(SystemNotifyType.class));
            }
            else if (name.equals("msgBody"))
            {
                input.nextEvent();
                data.setMsgBody(input.readString());
            }
            else if (name.equals("title"))
            {
                input.nextEvent();
                data.setTitle(input.readString());
            }
            else if (name.equals("sendDate"))
            {
                input.nextEvent();
                Date dt = input.readUtilDate("");
                data.setSendDate(dt);
            }
            else
            {
                // Unknown child elements are reported on stderr and otherwise ignored.
                System.err.println(String.format("Not found [%s] node.", name));
            }
        }
    }

    //#endregion
}
