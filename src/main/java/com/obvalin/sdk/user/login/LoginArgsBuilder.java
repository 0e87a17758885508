/*
 * Converts a LoginArgs, holding loginType, loginValue, pwd, machineCode and verifyType, to and
 * from protobuf-style binary, JSON and XML. parsePbFrom decodes tagged fields into the wrapped
 * data and records each field number it reads. The binary writer and the cached size method apply
 * the same presence tests so their outputs agree. Binary fields with unknown tags are kept in the
 * data's unknown-field set and written back afterwards. XML covers only the five named fields.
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

public class LoginArgsBuilder extends Builder<LoginArgs> {

	public LoginArgsBuilder(LoginArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Tag 0 ends the message. The other tags decode to field numbers: 8 and 40 are fields 1
		// and 5 as varints. 18, 26 and 34 are fields 2, 3 and 4 length-delimited; for example (3
		// << 3) | 2 = 26 for pwd.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			case 8:
				data.putSerializationFieldTag(1);
				data.setLoginType(input.readInt32());
				break;		case 18:
				data.putSerializationFieldTag(2);
				data.setLoginValue(input.readString());
				break;		case 26:
				data.putSerializationFieldTag(3);
				data.setPwd(input.readString());
				break;		case 34:
				data.putSerializationFieldTag(4);
				data.setMachineCode(input.readString());
				break;		case 40:
				data.putSerializationFieldTag(5);
				data.setVerifyType(input.readInt32());
				// Every unmatched tag goes to the unknown-field set, so unrecognised data is kept
				// for re-encoding.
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
		// Fills the size cache before writing; the returned count is not used here.
		this.getSerializedSize();
		// Fields are written in ascending number order, 1 through 5, with unknown fields last. The
		// int fields are skipped when zero unless hasValue reports them set. The string fields are
		// skipped only when null.
		if(data.getLoginType()!=0 || data.hasValue(1)){
			output.writeInt32(1, data.getLoginType());
		}
		if(data.getLoginValue()!=null) {
			output.writeString(2, data.getLoginValue());
		}
		if(data.getPwd()!=null) {
			output.writeString(3, data.getPwd());
		}
		if(data.getMachineCode()!=null) {
			output.writeString(4, data.getMachineCode());
		}
		if(data.getVerifyType()!=0 || data.hasValue(5)){
			output.writeInt32(5, data.getVerifyType());
		}
		data.getUnknownFields().writeUnknownField(output);
	}

	/**
	 * Stays -1 until the first getSerializedSize call stores the computed byte count.
	 */
	private int memoizedSerializedSize = -1;

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		// The sum mirrors writePbTo field by field, so a change to one presence test must be made
		// in both methods.
		if (size == -1) {
			size = 0;
			if(data.getLoginType()!=0 || data.hasValue(1)){
				size += CodedOutputStream.computeInt32Size(1, data.getLoginType());
			}
			if(data.getLoginValue()!=null) {
				size += CodedOutputStream.computeStringSize(2, data.getLoginValue());
			}
			if(data.getPwd()!=null) {
				size += CodedOutputStream.computeStringSize(3, data.getPwd());
			}
			if(data.getMachineCode()!=null) {
				size += CodedOutputStream.computeStringSize(4, data.getMachineCode());
			}
			if(data.getVerifyType()!=0 || data.hasValue(5)){
				size += CodedOutputStream.computeInt32Size(5, data.getVerifyType());
			}
			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		}
		return size;
	}
	
	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		
		// Int fields always appear in the JSON, even when zero. Null strings are added as JSON
		// null properties.
		jsonObject.addProperty("loginType", data.getLoginType());
		jsonObject.addProperty("loginValue", data.getLoginValue()!=null?data.getLoginValue().toString():null);
		jsonObject.addProperty("pwd", data.getPwd()!=null?data.getPwd().toString():null);
		jsonObject.addProperty("machineCode", data.getMachineCode()!=null?data.getMachineCode().toString():null);
		jsonObject.addProperty("verifyType", data.getVerifyType());
		// Unknown fields are grouped under unknownFieldSet.fieldMap by field number, each number
		// mapping to an array of {t, wireFormat} objects. A number whose iterator is null is
		// omitted.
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
	 * No field is required, so this is true and writePbTo's guard does not throw.
	 */
	public boolean isInitialized() {
		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("LoginArgs");
		
		
		// The XML output always includes loginType and verifyType. The three string elements
		// appear only when non-null.
		output.writeStartElement("loginType");
		output.write(data.getLoginType());
		output.writeEndElement("loginType");
		
		if(data.getLoginValue()!=null) {
		output.writeStartElement("loginValue");
		output.write(data.getLoginValue());
		output.writeEndElement("loginValue");
		}
		
		if(data.getPwd()!=null) {
		output.writeStartElement("pwd");
		output.write(data.getPwd());
		output.writeEndElement("pwd");
		}
		
		if(data.getMachineCode()!=null) {
		output.writeStartElement("machineCode");
		output.write(data.getMachineCode());
		output.writeEndElement("machineCode");
		}
		
		output.writeStartElement("verifyType");
		output.write(data.getVerifyType());
		output.writeEndElement("verifyType");
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("LoginArgs");
		int start = input.getCurrentSeq();
		// Attributes on the root carry no fields; each is logged to standard error and skipped.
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
			
			// Children are matched by element name. The int fields keep their prior value when
			// readInt returns null, while the string fields take readString's result directly.
			if(name.equals("loginType")) {
				input.nextEvent();
				Integer value = input.readInt();
				if(value!=null){
					data.setLoginType(value);
				} 
					
			}
			else  if(name.equals("loginValue")) {
				input.nextEvent();
				data.setLoginValue(input.readString());
			}
			else  if(name.equals("pwd")) {
				input.nextEvent();
				data.setPwd(input.readString());
			}
			else  if(name.equals("machineCode")) {
				input.nextEvent();
				data.setMachineCode(input.readString());
			}
			else  if(name.equals("verifyType")) {
				input.nextEvent();
				Integer value = input.readInt();
				if(value!=null){
					data.setVerifyType(value);
				} 
					
			}
			else{
				// Unrecognised elements are logged and dropped; they are not kept as unknown
				// fields.
				System.err.println(String.format("Not found [%s] node.",name));
			}
		
		
		}
	
	}


	
}
