/*
 * Converts a SetUserOnlineStatusReqArgs, an int presence as field 1 and a desc string as field 2,
 * between the object, a tagged binary stream, XML and a Gson JsonObject. It reads and writes the
 * wrapped data directly. Binary parsing keeps unrecognised tags in the unknown field set. Writing
 * emits presence, then desc, then those unknown fields, and getSerializedSize adds up the same
 * parts and caches the total.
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

/**
 * The builder of SetUserOnlineStatusReqArgs.
*/
public class SetUserOnlineStatusReqArgsBuilder extends Builder<SetUserOnlineStatusReqArgs> {
	/**
	 * The constructor of SetUserOnlineStatusReqArgsBuilder.
	 * @param data The SetUserOnlineStatusReqArgs instance.
	 */
	public SetUserOnlineStatusReqArgsBuilder(SetUserOnlineStatusReqArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reading stops at tag 0; other tags either match a field, which is marked with
		// putSerializationFieldTag, or are handed to the unknown field set.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			// field 1, varint
			case 8:
				data.putSerializationFieldTag(1);
				data.setPresence(input.readInt32());
				continue;
			// field 2, length-delimited
			case 18:
				data.putSerializationFieldTag(2);
				data.setDesc(input.readString());
				continue;
			}
			data.getUnknownFields().parseUnknownField(tag, input);
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
        if(!isInitialized()){
            throw new RuntimeException("required field is null,so stop write.");
        }
		// Called for its side effect of filling memoizedSerializedSize; the returned size is
		// discarded.
		getSerializedSize(); 
		// presence 0 is skipped unless hasValue(1) reports the field as set; desc is skipped only
		// when null, so an empty string is still written.
		if(data.getPresence() != 0 ||data.hasValue(1)){
			output.writeInt32(1, data.getPresence());
		}
		if (data.getDesc() != null) {
			output.writeString(2, data.getDesc());
		}
		data.getUnknownFields().writeUnknownField(output);
	 }

	/**
	 * Starts at -1 for not computed; the first getSerializedSize stores its total here and returns
	 * it on every later call.
	 */
	private int memoizedSerializedSize = -1;
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		// For example, presence 3 and desc null give the int32 size of field 1 plus the unknown
		// fields' size.
		if(data.getPresence() != 0 ||data.hasValue(1)){
			size += CodedOutputStream.computeInt32Size(1, data.getPresence());
		}
		if (data.getDesc() != null) {
			size += CodedOutputStream.computeStringSize(2, data.getDesc());
		}
	
		 size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	/**
	 * No field is checked, so writePbTo's guard passes.
	 */
	public boolean isInitialized() {
			return true;
	}

	@Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
        out.writeStartRoot("SetUserOnlineStatusReqArgs");
        // presence has no null check and is always written; desc only when non-null.
        out.writeStartElement("presence");
        out.write(Integer.valueOf(data.getPresence()));
        out.writeEndElement("presence");
        if (data.getDesc() != null) {
            out.writeStartElement("desc");
            out.write(data.getDesc());
            out.writeEndElement("desc");
        }
    }

    @Override
    public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
        in.moveStartRoot("SetUserOnlineStatusReqArgs");
        // seq is taken right after moving to the root and is passed to readName for each child; a
        // null name ends the loop.
        int seq = in.getCurrentSeq();
        while (in.hasAttributeNext()) {
            in.nextAttribute();
            String name = in.readName();
            if (name == null)
                break;
            String value = in.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
        }
        while (in.hasNodeNext()) {
            in.nextEvent();
            String name = in.readName(seq);
            if (name == null)
                break;
            if (name.equals("presence")) {
                // Each matched element takes one more nextEvent before its value is read; a null
                // from readInt keeps the earlier presence.
                in.nextEvent();
                java.lang.Integer presenceTemp = in.readInt();
                if(presenceTemp != null) {
                    data.setPresence(presenceTemp.intValue());
                }
            } else if (name.equals("desc")) {
                in.nextEvent();
                data.setDesc(in.readString());
            } else {
                // Unmatched element names are reported on standard error and set nothing.
                System.err.println(String.format("Not found [%s] node.", name));
            }
        }
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject obj = new JsonObject();
        obj.addProperty("presence",data.getPresence());
        // desc is emitted as JSON null when absent; presence is added as a number.
        obj.addProperty("desc",data.getDesc()!=null?data.getDesc().toString():null);
        if(getData()!=null&&getData().getUnknownFields()!=null&& getData().getUnknownFields().getNumbers()!=null){
        UnknownFieldSet unknowns = getData().getUnknownFields();
        Iterator<Integer> iterator = unknowns.getNumbers();
        if(iterator!=null){
            JsonObject sub=new JsonObject();
            while(iterator.hasNext()){
                JsonArray array = new JsonArray();
                Integer next = iterator.next();
                Iterator<UnknownField> it = unknowns.getUnknowFields(next);
                if(it!=null){
                    while(it.hasNext()){
                        UnknownField field = it.next();
                        JsonObject child=new JsonObject();
                        child.addProperty("t",field.getData().toString());
                        child.addProperty("wireFormat",field.getWireFormat());
                        array.add(child);
                    }
                    sub.add(String.valueOf(next),array);
                }
            }
            JsonObject jsonUnknown=new JsonObject();
            jsonUnknown.add("fieldMap", sub);
            obj.add("unknownFieldSet", jsonUnknown);
        }
        }
        return obj;
    }

}
