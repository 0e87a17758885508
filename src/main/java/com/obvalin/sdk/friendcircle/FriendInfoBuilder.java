/*
 * Converts a FriendInfo between a protobuf-style binary form, JSON and XML, covering an id, two
 * strings, a publish date, a repeated list of contact id strings and a repeated list of
 * CommentInfo messages, which CommentInfoBuilder handles. The date travels in binary as a fixed64
 * tick count, converted to and from milliseconds with the default time zone offset. parsePbFrom,
 * writePbTo and getSerializedSize must apply the same presence and clamping rules, or the cached
 * size will not match the bytes written. Unknown binary fields are kept, written back and shown in
 * JSON, but not in XML.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.obvalin.superpojo.util.Formater;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;

public class FriendInfoBuilder extends Builder<FriendInfo> {

    public FriendInfoBuilder(final FriendInfo data) {
        super(data);
    }

    @Override
    public void parsePbFrom(final CodedInputStream input) throws IOException {
        while (true) {
            // Tag 8 is field 1 as a varint, 18, 26, 42 and 50 are fields 2, 3, 5 and 6
            // length-delimited, and 33 is field 4 as fixed 64-bit (4 << 3 | 1); a tag of 0 ends
            // the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                case 8:
                    data.putSerializationFieldTag(1);
                    data.setInfoId(input.readInt64());
                    break;
                case 18:
                    data.putSerializationFieldTag(2);
                    data.setContent(input.readString());
                    break;
                case 26:
                    data.putSerializationFieldTag(3);
                    data.setUserId(input.readString());
                    break;
                case 33:
                    data.putSerializationFieldTag(4);
                    //sdate处理处
                    {
                        // Since Date takes milliseconds, ticks are divided by 10000, then the
                        // default zone's offset at that instant is subtracted, reversing what
                        // writePbTo adds. Example: with offset 0, ticks 50000 give 5 ms after the
                        // Java epoch. Values above maxTicks are pinned to maxTime, and a value
                        // exactly equal to minTicks takes its own branch with a fixed base;
                        // writePbTo clamps early dates to this same value, so they read back
                        // through that branch.
                        long ticks = input.readFixed64();
                        long maxTicks = 2534022719990000000L;
                        long maxTime = 253402271999000L;
                        long minTicks = -621355968000000000L;
                        long unixBaseTicks = -621357696000000000L / 10000;
                        long time = 0;
                        if (ticks > maxTicks) {
                            time = maxTime;
                        } else if (ticks == minTicks) {
                            time = unixBaseTicks - TimeZone.getDefault().getOffset(unixBaseTicks);
                        } else {
                            time = (ticks / 10000) - TimeZone.getDefault().getOffset(ticks / 10000);
                        }
                        Date date = new Date(time);
                        data.setPublistDate(date);
                    }
                    break;
                case 42:
                    data.putSerializationFieldTag(5);
                    //list 开始
                    java.util.List<String> contactIdList = data.getContactId();
                    if (contactIdList == null) {
                        contactIdList = new java.util.ArrayList<String>();
                        data.setContactId(contactIdList);
                    }
                    String contactId = null;
                    //基础类别
                    contactId = input.readString();
                    if (contactId != null) {
                        contactIdList.add(contactId);
                    }
                    //list 结束
                    break;
                case 50:
                    data.putSerializationFieldTag(6);
                    //list 开始
                    java.util.List<com.obvalin.sdk.friendcircle.CommentInfo> commentsList = data.getComments();
                    if (commentsList == null) {
                        commentsList = new java.util.ArrayList<com.obvalin.sdk.friendcircle.CommentInfo>();
                        data.setComments(commentsList);
                    }
                    CommentInfo comments = null;
                    //自定义类别
                    comments = new com.obvalin.sdk.friendcircle.CommentInfo();
                    input.readMessage(new com.obvalin.sdk.friendcircle.CommentInfoBuilder(comments));
                    if (comments != null) {
                        commentsList.add(comments);
                    }
                    //list 结束
                    break;
                default:
                    // Unmatched tags, including known fields sent with another wire type, go to
                    // the unknown-field set and are written back by writePbTo.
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
        // The result is discarded; this fills the cached size before writing.
        getSerializedSize();
        // Zero is the default and is omitted unless data.hasValue(1) holds.
        if (data.getInfoId() != 0L || data.hasValue(1)) {
            output.writeInt64(1, data.getInfoId());
        }
        if (data.getContent() != null) {
            output.writeString(2, data.getContent());
        }
        if (data.getUserId() != null) {
            output.writeString(3, data.getUserId());
        }

        if (data.getPublistDate() != null) {
            //sdate处理处
            {
                Date date = data.getPublistDate();
                // Inverse of the parse step: the zone offset is added back and the total scaled by
                // 10000, so with offset 0 a date at 5 ms becomes 50000. Times at or above maxTicks
                // become maxValue and those below minValue become minValue, which parse back as
                // maxTime and the fixed-base branch.
                long time = (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) * 10000;
                long maxTicks = 2534022719990000000L;
                long maxValue = 2534023007999999999L;
                long minValue = -621355968000000000L;
                if (time >= maxTicks) {
                    time = maxValue;
                } else if (time < minValue) {
                    time = minValue;
                }
                output.writeFixed64(4, time);
            }
        }

        List<String> contactIdList = data.getContactId();
        if (contactIdList != null) {
            // Each non-null element is its own field-5 entry; null elements are skipped here, in
            // sizing and in JSON.
            for (String item : contactIdList) {
                if (item != null) {
                    output.writeString(5, item);
                }
            }
        }

        List<CommentInfo> commentsList = data.getComments();
        if (commentsList != null) {
            for (CommentInfo item : commentsList) {
                if (item != null) {
                    // Each non-null comment is written as a nested message under field 6.
                    output.writeMessage(6, new CommentInfoBuilder(item));
                }
            }
        }

        data.getUnknownFields().writeUnknownField(output);
    }

    /**
     * Cached byte size, -1 until first computed and never reset, so edits to the data after sizing
     * are not reflected.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            // Each condition mirrors writePbTo, including the date clamping, so the cached total
            // equals the bytes written; the date always costs 9 bytes, one tag byte for 33 plus 8
            // fixed bytes.
            if (data.getInfoId() != 0L || data.hasValue(1)) {
                size += CodedOutputStream.computeInt64Size(1, data.getInfoId());
            }
            if (data.getContent() != null) {
                size += CodedOutputStream.computeStringSize(2, data.getContent());
            }
            if (data.getUserId() != null) {
                size += CodedOutputStream.computeStringSize(3, data.getUserId());
            }

            if (data.getPublistDate() != null) {
                //sdate处理处
                {
                    Date date = data.getPublistDate();
                    long time = (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) * 10000;
                    long maxTicks = 2534022719990000000L;
                    long maxValue = 2534023007999999999L;
                    long minValue = -621355968000000000L;
                    if (time >= maxTicks) {
                        time = maxValue;
                    } else if (time < minValue) {
                        time = minValue;
                    }
                    size += CodedOutputStream.computeFixed64Size(4, time);
                }
            }

            List<String> contactIdList = data.getContactId();
            if (contactIdList != null) {
                for (String item : contactIdList) {
                    if (item != null) {
                        size += CodedOutputStream.computeStringSize(5, item);
                    }
                }
            }

            List<CommentInfo> commentsList = data.getComments();
            if (commentsList != null) {
                for (CommentInfo item : commentsList) {
                    // Null comments add nothing; each other one adds its tag, length prefix and
                    // the nested message's own size.
                    size += item == null ? 0 : CodedOutputStream.computeMessageSize(6, new CommentInfoBuilder(item));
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
        // infoId is always present, even when zero; null strings and a null date become JSON null,
        // and the date is formatted with Formater.DATA_FORMAT.
        jsonObject.addProperty("infoId", data.getInfoId());
        jsonObject.addProperty("content", data.getContent() == null ? null : data.getContent().toString());
        jsonObject.addProperty("userId", data.getUserId() == null ? null : data.getUserId().toString());
        jsonObject.addProperty("publistDate", data.getPublistDate() == null ? null : Formater.DATA_FORMAT.format(data.getPublistDate()));

        List<String> contactIdList = data.getContactId();
        // A null list leaves the key out, while an empty list yields an empty array.
        if (contactIdList != null) {
            JsonArray array = new JsonArray();
            for (String item : contactIdList) {
                if (item != null) {
                    array.add(new JsonPrimitive(item));
                }
            }
            jsonObject.add("contactId", array);
        }

        List<CommentInfo> commentsList = data.getComments();
        if (commentsList != null) {
            JsonArray array = new JsonArray();
            for (CommentInfo item : commentsList) {
                if (item != null) {
                    array.add(item.toJsonObject());
                }
            }
            jsonObject.add("comments", array);
        }

        // Unknown fields map under unknownFieldSet.fieldMap from field number string to an array
        // of {t, wireFormat} objects; numbers with a null iterator are left out.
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
        output.writeStartRoot("FriendInfo");
        // Unlike the binary form, infoId and publistDate elements are always written, whatever
        // their values; unknown fields have no XML form.
        output.writeStartElement("infoId");
        output.write(Long.valueOf(data.getInfoId()));
        output.writeEndElement("infoId");
        if (data.getContent() != null) {
            output.writeStartElement("content");
            output.write(data.getContent());
            output.writeEndElement("content");
        }
        if (data.getUserId() != null) {
            output.writeStartElement("userId");
            output.write(data.getUserId());
            output.writeEndElement("userId");
        }

        output.writeStartElement("publistDate");
        //sdate处理处
        output.write(data.getPublistDate(), "");
        output.writeEndElement("publistDate");

        // Repeated fields become one sibling element per non-null item, each with the same element
        // name, which parseXmlFrom appends one at a time.
        List<String> contactIdList = data.getContactId();
        if (contactIdList != null) {
            for (String item : contactIdList) {
                if (item != null) {
                    output.writeStartElement("contactId");
                    output.write(item);
                    output.writeEndElement("contactId");
                }
            }
        }

        List<CommentInfo> commentsList = data.getComments();
        if (commentsList != null) {
            for (CommentInfo item : commentsList) {
                if (item != null) {
                    output.writeStartElement("comments");
                    output.write(item);
                    output.writeEndElement("comments");
                }
            }
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
        input.moveStartRoot("FriendInfo");
        // Root depth; readName returns null once parsing leaves this element, which ends the node
        // loop.
        final int JUSTAXML_PARSE_LEVEL = input.getCurrentSeq();

        // 读取非自定义的属性值
        while (input.hasAttributeNext()) {
            // No attributes are defined for this type, so each one is printed to standard error
            // and skipped.
            input.nextAttribute();
            // 读取节点名字
            String name = input.readName();
            if (name == null) {
                // xml读完了
                break;
            }
            // 读取文本内容
            String nodeValue = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, nodeValue));
            continue;

        }

        // 读取Node字段
        while (input.hasNodeNext()) {
            input.nextEvent();
            // 读取节点名字
            String name = input.readName(JUSTAXML_PARSE_LEVEL);
            // 如果level小于当前num,那么说明xml读完了
            if (name == null) {
                break;
            }
            if (name.equals("infoId")) {
                input.nextEvent();
                // A null result from readLong leaves the current id unchanged.
                Long t = input.readLong();
                if (t != null) {
                    data.setInfoId(t);
                }
                continue;
            }
            if (name.equals("content")) {
                input.nextEvent();
                data.setContent(input.readString());
                continue;
            }
            if (name.equals("userId")) {
                input.nextEvent();
                data.setUserId(input.readString());
                continue;
            }
            if (name.equals("publistDate")) {
                input.nextEvent();

                //sdate处理处
                data.setPublistDate(input.readUtilDate(""));
                continue;
            }
            // Each contactId element appends one string, creating the list on first use, so
            // existing entries are kept.
            if (name.equals("contactId")) {
                //list 开始
                java.util.List<String> contactIdList = data.getContactId();
                if (contactIdList == null) {
                    contactIdList = new java.util.ArrayList<String>();
                    data.setContactId(contactIdList);
                }
                String contactId = null;
                // 基础类 直接读取，然后添加到list
                contactId = input.readString();
                if (contactId != null) {
                    contactIdList.add(contactId);
                }
                //list 结束
                continue;
            }
            // Each comments element is read as a whole CommentInfo and appended in document order.
            if (name.equals("comments")) {
                //list 开始
                java.util.List<com.obvalin.sdk.friendcircle.CommentInfo> commentsList = data.getComments();
                if (commentsList == null) {
                    commentsList = new java.util.ArrayList<com.obvalin.sdk.friendcircle.CommentInfo>();
                    data.setComments(commentsList);
                }
                CommentInfo comments = null;
                comments = input.readMessage(CommentInfo.class);
                if (comments != null) {
                    commentsList.add(comments);
                }
                //list 结束
                continue;
            }

            // Unknown element names are reported on standard error and skipped.
            System.err.println(String.format("Not found [%s] node.", name));
            continue;

        }
    }
}
