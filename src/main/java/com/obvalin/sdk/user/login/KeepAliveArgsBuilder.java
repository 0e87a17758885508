/*
 * Converts a KeepAliveArgs, whose one known field is the 64-bit sysMsgId, to and from
 * protobuf-style binary, JSON and XML. parsePbFrom records each field number it reads through
 * putSerializationFieldTag. The binary writer and size method emit a zero id only when hasValue(1)
 * reports the field. Binary fields with unrecognised tags are kept in the data's unknown-field
 * set, which writePbTo copies back out and toJsonObject exposes.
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

public class KeepAliveArgsBuilder extends Builder<KeepAliveArgs> {

	public KeepAliveArgsBuilder(KeepAliveArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reads tags until readTag returns 0, which ends the message. Each tag packs field number
		// and wire type, so 8 is field 1 as a varint: (1 << 3) | 0 = 8.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 8:
				data.putSerializationFieldTag(1);
				data.setSysMsgId(input.readInt64());
				// Any other tag, including field 1 sent with another wire type, is kept as an
				// unknown field rather than dropped.
				break;		default:
			data.getUnknownFields().parseUnknownField(tag, input);
		}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Fills the size cache before any bytes are written; the returned count is not used here.
		this.getSerializedSize();
		if(data.getSysMsgId()!=0 || data.hasValue(1)){
			output.writeInt64(1, data.getSysMsgId());
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	/**
	 * Holds -1 until getSerializedSize first runs, then keeps the computed byte count.
	 */
	private int memoizedSerializedSize = -1;

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size == -1) {
			size = 0;
			if(data.getSysMsgId()!=0 || data.hasValue(1)){
				size += CodedOutputStream.computeInt64Size(1, data.getSysMsgId());
			}
			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		}
		return size;
	}
	
	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		
		jsonObject.addProperty("sysMsgId", data.getSysMsgId());
		// Unknown fields become unknownFieldSet.fieldMap, keyed by field number as a string, each
		// holding an array of {t, wireFormat} objects; a number whose iterator is null gets no
		// entry.
		if(getData()!=null&&getData().getUnknownFields()!=null&&getData().getUnknownFields().getNumbers()!=null){
			UnknownFieldSet unknownFields = getData().getUnknownFields();
			Iterator<Integer> unknownFieldNumbers = unknownFields.getNumbers();
			JsonObject field = new JsonObject();
			while(unknownFieldNumbers.hasNext()){
				JsonArray jsonArray = new JsonArray();
				Integer number = unknownFieldNumbers.next();
				Iterator<UnknownField> it = unknownFields.getUnknowFields(number);
				if(it!=null){
					while (it.hasNext()) {
						UnknownField unknownField = it.next();
						JsonObject ukField = new JsonObject();
						ukField.addProperty("t", unknownField.getData().toString());
						ukField.addProperty("wireFormat", unknownField.getWireFormat());
						jsonArray.add(ukField);
					}
					field.add(String.valueOf(number), jsonArray);
				}
			}
			
			JsonObject unknown = new JsonObject();
			unknown.add("fieldMap", field);
			jsonObject.add("unknownFieldSet", unknown);
		}
		return jsonObject;
	}
	

	/**
	 * There are no required fields, so this returns true and the check in writePbTo does not
	 * throw.
	 */
	public boolean isInitialized() {
		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("KeepAliveArgs");
		
		
		// Unlike the binary form, XML always carries sysMsgId, even when it is zero.
		output.writeStartElement("sysMsgId");
		output.write(data.getSysMsgId());
		output.writeEndElement("sysMsgId");
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("KeepAliveArgs");
		int start = input.getCurrentSeq();
		// Root attributes map to no field; each is logged to standard error and skipped.
		while(input.hasAttributeNext()){
			input.nextAttribute();
			String name = input.readName();
			if(name==null) break;
			String value = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]",name,value));
		}
		while(input.hasNodeNext()){
			input.nextEvent();
			String name = input.readName(start);
			if(name==null) break;
			
			if(name.equals("sysMsgId")) {
				input.nextEvent();
				// A null from readLong leaves the current sysMsgId unchanged.
				Long value = input.readLong();
				if(value!=null){
					data.setSysMsgId(value);
				} 
					
			}
			else{
				// Unrecognised elements are only logged, not kept as unknown fields.
				System.err.println(String.format("Not found [%s] node.",name));
			}
		
		
		}
	
	}


	
}
