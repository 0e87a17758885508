/*
 * Converts a PullNotifyResults between the protobuf wire format, JSON and XML, reading from and
 * writing to the wrapped data object. The message has four fields: a status code, a repeated list
 * of NotifyMessageArgs (each encoded by NotifyMessageArgsBuilder), a completed flag and a sync
 * key. Tags the parser does not recognise go into the object's unknown-field set. That set is
 * written back after the known fields, counted in the size and listed in JSON. writePbTo fills the
 * cached size through getSerializedSize before it writes, and the cache is never cleared, so the
 * data should not change after the first size or write call on a builder.
 */
package com.obvalin.sdk.offlinenotify;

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

public class PullNotifyResultsBuilder extends Builder<PullNotifyResults>
{
    /**
     * Cached result of getSerializedSize; -1 means not yet computed. Nothing in this class resets
     * it once it is set.
     */
    private int memoizedSerializedSize = -1;

    public PullNotifyResultsBuilder(PullNotifyResults data)
    {
        super(data);
    }

    //#region 解析PB

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException
    {
        // readTag returns 0 at the end of the input, which ends the loop. Fields may arrive in any
        // order and any number of times.
        for (int tag = input.readTag(); tag != 0; tag = input.readTag())
        {
            // Each tag is (field number << 3) | wire type: 8 is field 1 varint, 18 is field 2
            // length-delimited, 24 is field 3 varint and 32 is field 4 varint.
            switch (tag)
            {
                case 8:
                    // Records that field 1 appeared on the wire. writePbTo checks hasValue(1) so
                    // that a zero status read here can still be written.
                    data.putSerializationFieldTag(1);
                    data.setStatusCode(input.readInt32());
                    break;
                case 18:
                    data.putSerializationFieldTag(2);
                    // The list is created on first use. Each field-2 record appends exactly one
                    // element, so three records give a list of three in wire order.
                    List<NotifyMessageArgs> list = data.getReadMsgResponseArgsList();
                    if (list == null)
                    {
                        list = new ArrayList<NotifyMessageArgs>();
                        data.setReadMsgResponseArgsList(list);
                    }
                    NotifyMessageArgs tmp_item = new NotifyMessageArgs();
                    input.readMessage(new NotifyMessageArgsBuilder(tmp_item));
                    if (tmp_item != null)
                    {
                        list.add(tmp_item);
                    }
                    break;
                case 24:
                    data.putSerializationFieldTag(3);
                    data.setCompleted(input.readBool());
                    break;
                case 32:
                    data.putSerializationFieldTag(4);
                    data.setSyncKey(input.readInt64());
                    break;
                default:
                    // Unrecognised tags are kept rather than dropped, and writePbTo re-emits them
                    // after the known fields.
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
        // isInitialized always returns true in this class, so this check never throws here.
        if (!isInitialized())
            throw new RuntimeException("required field is null,so stop write.");
        // Called only to fill memoizedSerializedSize before writing; the returned value is not
        // used here.
        getSerializedSize();
        // A zero status is skipped unless field 1 was marked present, for example by parsePbFrom.
        if (data.getStatusCode() != 0 || data.hasValue(1))
        {
            output.writeInt32(1, data.getStatusCode());
        }
        // Null entries are skipped. Each element is written as its own field-2 record, matching
        // how parsePbFrom appends one element per record.
        if (data.getReadMsgResponseArgsList() != null)
        {
            //message
            for (NotifyMessageArgs message : data.getReadMsgResponseArgsList())
            {
                if(message!=null)
                    output.writeMessage(2, new NotifyMessageArgsBuilder(message));
            }
        }
        //bool
        output.writeBool(3, data.isCompleted());
        // The completed flag (field 3) is written just above with no condition, even when false.
        // syncKey follows the same zero-or-present rule as statusCode.
        if (data.getSyncKey() != 0 || data.hasValue(4))
        {
            output.writeInt64(4, data.getSyncKey());
        }
        // Unknown fields go last, which is also where getSerializedSize counts them.
        data.getUnknownFields().writeUnknownField(output);
    }

    //#endregion
    //#region getSerializedSize

    @Override
    public int getSerializedSize()
    {
        // A cached size is returned as is, even if data has changed since it was computed.
        int i = memoizedSerializedSize;
        if (i != -1)
            return i;
        i = 0;
        if (data.getStatusCode() != 0 || data.hasValue(1))
        {
            i = i + CodedOutputStream.computeInt32Size(1, data.getStatusCode());
        }
        if (data.getReadMsgResponseArgsList() != null)
        {
            for (NotifyMessageArgs message : data.getReadMsgResponseArgsList())
            {
                if(message!=null)
                    i = i + CodedOutputStream.computeMessageSize(2, new NotifyMessageArgsBuilder(message));
            }
        }

        // Counted with no condition, because writePbTo always writes field 3.
        i = i + CodedOutputStream.computeBoolSize(3, data.isCompleted());


        if (data.getSyncKey() != 0 || data.hasValue(4))
        {
            i = i + CodedOutputStream.computeInt64Size(4, data.getSyncKey());
        }
        // Adds the bytes of the retained unknown fields so the total matches what writePbTo emits.
        i += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = i;
        return i;
    }

    //#endregion
    //#region 生成JSON

    @Override
    public JsonObject toJsonObject()
    {
        // statusCode, isCompleted and syncKey are always present in the JSON.
        // readMsgResponseArgsList appears only when the list is non-null.
        JsonObject json = new JsonObject();
        json.addProperty("statusCode", data.getStatusCode());

        if (data.getReadMsgResponseArgsList() != null)
        {
            //message

            JsonArray readMsgResponseArgsListArray = new JsonArray();
            // Null entries are left out, so the JSON array can be shorter than the list.
            for (NotifyMessageArgs message : data.getReadMsgResponseArgsList())
            {
                if(message!=null)
                    readMsgResponseArgsListArray.add(message.toJsonObject());
            }

            json.add("readMsgResponseArgsList", readMsgResponseArgsListArray);
        }

        json.addProperty("isCompleted", data.isCompleted());
       
        json.addProperty("syncKey", data.getSyncKey());
       
        //append unknownFields
        do
        {
            // The do/while(false) acts as a block that the null checks can leave early with break.
            if (this.getData() == null)break;
            if (this.getData().getUnknownFields() == null)break;
            if (this.getData().getUnknownFields().getNumbers() == null)break;

            UnknownFieldSet set = this.getData().getUnknownFields();

            //fieldMap
            JsonObject fieldMapJson = new JsonObject();

            // Produces {"unknownFieldSet":{"fieldMap":{"<number>":[{"t":...,"wireFormat":...}]}}},
            // one array entry per stored value of that field number.
            Iterator<Integer> numbers = set.getNumbers();
            while (numbers.hasNext())
            {
                JsonArray array = new JsonArray();
                Integer number = numbers.next();
                Iterator<UnknownField> fields = set.getUnknowFields(number);
                // A number with no field iterator gets no key in fieldMap.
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
        // statusCode, isCompleted and syncKey are always written as child elements. Each non-null
        // list item gets its own readMsgResponseArgsList element.
        output.writeStartRoot("PullNotifyResults");
        output.writeStartElement("statusCode");
        output.write(data.getStatusCode());
        output.writeEndElement("statusCode");
        if (data.getReadMsgResponseArgsList() != null)
        {
            for (NotifyMessageArgs iter : data.getReadMsgResponseArgsList())
            {
                if(iter!=null)
                {
                    output.writeStartElement("readMsgResponseArgsList");
                    output.write(iter);
                    output.writeEndElement("readMsgResponseArgsList");
                }
            }
        }
        output.writeStartElement("isCompleted");
        output.write(data.isCompleted());
        output.writeEndElement("isCompleted");
        output.writeStartElement("syncKey");
        output.write(data.getSyncKey());
        output.writeEndElement("syncKey");
    }

    //#endregion
    //#region 解析XML流

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException
    {

        // parentSeq identifies the root element, so readName(parentSeq) below reads only this
        // element's own children.
        input.moveStartRoot("PullNotifyResults");
        int parentSeq = input.getCurrentSeq();
        //attributes
        while (input.hasAttributeNext())
        {
            // This message reads nothing from attributes; each one is read, reported on stderr and
            // skipped.
            input.nextAttribute();
            String name = input.readName();
            if (name == null) break;
            String value = input.readString();
            {
                System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
            }
        }
        //node
        while (input.hasNodeNext())
        {
            // Advances to the next child element. A null name from readName ends the loop.
            input.nextEvent();
            String name = input.readName(parentSeq);
            if (name == null) break;
                                
            if (name.equals("statusCode"))
            {
                // Moves from the start tag to its content before reading the value. A null result
                // leaves the field unchanged.
                input.nextEvent();
                Integer tmp_value = input.readInt();
                if(tmp_value!=null)
                {
                    data.setStatusCode(tmp_value);
                }
            }
            else if (name.equals("readMsgResponseArgsList"))
            {
                // Same lazy list creation as in parsePbFrom. Each readMsgResponseArgsList element
                // appends one item, read by readMessage without a nextEvent step.
                List<NotifyMessageArgs> list = data.getReadMsgResponseArgsList();
                if (list == null)
                {
                    list = new ArrayList<NotifyMessageArgs>();
                    data.setReadMsgResponseArgsList(list);
                }
                                        //obj
                NotifyMessageArgs obj = input.readMessage(NotifyMessageArgs.class);
                if (obj != null)
                    list.add(obj);
            }
            else if (name.equals("isCompleted"))
            {
                input.nextEvent();
                Boolean tmp_value = input.readBoolean();
                if(tmp_value!=null)
                {
                    data.setCompleted(tmp_value);
                }
            }
            else if (name.equals("syncKey"))
            {
                input.nextEvent();
                Long tmp_value = input.readLong();
                if(tmp_value!=null)
                {
                    data.setSyncKey(tmp_value);
                }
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
