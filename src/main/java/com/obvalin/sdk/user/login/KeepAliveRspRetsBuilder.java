/*
 * Converts a KeepAliveRspRets, holding an int retCode and a credencial string, to and from
 * protobuf-style binary, JSON and XML. Binary parsing records each field number it sees, and the
 * binary writer uses that record to decide whether a zero retCode is emitted. Unrecognised binary
 * fields go into the data's unknown-field set, are written back by writePbTo and appear in
 * toJsonObject. The XML methods handle only the two named fields.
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

public class KeepAliveRspRetsBuilder extends Builder<KeepAliveRspRets> {

	public KeepAliveRspRetsBuilder(KeepAliveRspRets data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Loops until tag 0 ends the message. Tag 8 is field 1 as a varint, and tag 18 is field 2
		// length-delimited: (2 << 3) | 2 = 18.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 8:
				data.putSerializationFieldTag(1);
				data.setRetCode(input.readInt32());
				// Tags other than 8 and 18 fall to the default branch and are stored as unknown
				// fields.
				break;		case 18:
				data.putSerializationFieldTag(2);
				data.setCredencial(input.readString());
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
		// Fills the size cache first; the value itself is not needed for writing.
		this.getSerializedSize();
		// A zero retCode is written only when hasValue(1) reports it set, for example after
		// parsing decoded it. credencial, by contrast, is emitted whenever it is non-null,
		// including an empty string.
		if(data.getRetCode()!=0 || data.hasValue(1)){
			output.writeInt32(1, data.getRetCode());
		}
		if(data.getCredencial()!=null) {
			output.writeString(2, data.getCredencial());
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	/**
	 * -1 means not yet computed; any other value is returned as is by later calls.
	 */
	private int memoizedSerializedSize = -1;

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size == -1) {
			size = 0;
			// The same field tests as writePbTo, so the cached count matches the bytes written.
			if(data.getRetCode()!=0 || data.hasValue(1)){
				size += CodedOutputStream.computeInt32Size(1, data.getRetCode());
			}
			if(data.getCredencial()!=null) {
				size += CodedOutputStream.computeStringSize(2, data.getCredencial());
			}
			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		}
		return size;
	}
	
	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		
		jsonObject.addProperty("retCode", data.getRetCode());
		// A null credencial is added as a JSON null property rather than left out.
		jsonObject.addProperty("credencial", data.getCredencial()!=null?data.getCredencial().toString():null);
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
	 * No required fields exist, so this returns true.
	 */
	public boolean isInitialized() {
		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("KeepAliveRspRets");
		
		
		// retCode is always written to XML, even when zero. credencial is written only when it is
		// non-null.
		output.writeStartElement("retCode");
		output.write(data.getRetCode());
		output.writeEndElement("retCode");
		
		if(data.getCredencial()!=null) {
			output.writeStartElement("credencial");
			output.write(data.getCredencial());
			output.writeEndElement("credencial");
		}
		
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("KeepAliveRspRets");
		int start = input.getCurrentSeq();
		// Root attributes are logged to standard error and skipped.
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
			
			if(name.equals("retCode")) {
				input.nextEvent();
				// A null from readInt keeps the existing retCode.
				Integer value = input.readInt();
				if(value!=null){
					data.setRetCode(value);
				} 
					
			}
			else  if(name.equals("credencial")) {
				input.nextEvent();
				// credencial takes whatever readString returns, with no null check.
				data.setCredencial(input.readString());
			}
			else{
				System.err.println(String.format("Not found [%s] node.",name));
			}
		
		
		}
	
	}


	
}
