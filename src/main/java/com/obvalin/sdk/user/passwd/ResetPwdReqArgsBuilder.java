/*
 * Converts a wrapped ResetPwdReqArgs between protobuf-style binary, JSON and XML, using fields
 * regType (1) and regValue (2). parsePbFrom fills the entity tag by tag and keeps any other field
 * in the unknown-field set. writePbTo and getSerializedSize share one set of presence tests, so
 * the size they report equals the bytes written, with the kept unknown fields following the known
 * ones.
 */
package com.obvalin.sdk.user.passwd;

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

public class ResetPwdReqArgsBuilder extends Builder<ResetPwdReqArgs> { 	


	public ResetPwdReqArgsBuilder(ResetPwdReqArgs t) {
		super(t);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {

		// Tag 8 is field 1 as a varint and tag 18 is field 2 as a length-delimited string, since
		// tag = (field << 3) | wire type; a tag of 0 ends the loop.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return ;
			default: {
				// Any other tag goes with the stream to the unknown-field set, which reads its
				// payload and keeps it so writePbTo can emit it again.
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
			}
			case 8: { // field1
				// Records field 1 on the entity before the value is stored; the hasValue(1) checks
				// below look for that number.
				data.putSerializationFieldTag(1);
				data.setRegType(input.readInt32());
				break;
			}
			case 18: { // field2
				data.putSerializationFieldTag(2);
				data.setRegValue(input.readString());
				break;
			}
			}

		}
	}


	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if(!isInitialized()) throw new RuntimeException("required field is null,so stop write."); 
		// Computes and caches memoizedSerializedSize ahead of the writes; the returned value is
		// discarded.
		this.getSerializedSize();
		// regType is written when non-zero or when hasValue(1) is true, regValue when non-null,
		// and then the unknown fields.
		if(data.getRegType() != 0||data.hasValue(1)){ // field1
			output.writeInt32(1, data.getRegType());
		}
		if(data.getRegValue() != null){ // field2
			output.writeString(2, data.getRegValue());
		}
		data.getUnknownFields().writeUnknownField(output);
	}


	/**
	 * -1 means not yet computed; once set, the stored total is returned on every later call
	 * without reading data.
	 */
	private int memoizedSerializedSize = -1;
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		// Uses writePbTo's conditions; regType 3 adds 1 tag byte + 1 varint byte = 2, and a
		// three-byte UTF-8 regValue adds 1 tag + 1 length + 3 = 5, for a total of 7 with no
		// unknown fields.
		if(data.getRegType() != 0||data.hasValue(1)){ // field1
			size += CodedOutputStream
				.computeInt32Size(1, data.getRegType());
		}
		if(data.getRegValue() != null){ // field2
			size += CodedOutputStream
				.computeStringSize(2, data.getRegValue());
		}
		size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	@Override
	public JsonObject toJsonObject(){
		JsonObject json = new JsonObject();
		// regType is always included, even when 0; a null regValue becomes JSON null.
		json.addProperty("regType", data.getRegType());
		json.addProperty("regValue", data.getRegValue() != null? data.getRegValue().toString():null);
		// Unknown fields nest as unknownFieldSet.fieldMap, keyed by the field number as a string,
		// each key holding an array of {t, wireFormat} objects; a number whose iterator is null
		// gets no key.
		if(this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null){
			UnknownFieldSet unknownFields = this.getData().getUnknownFields();
			Iterator<Integer> temp = unknownFields.getNumbers();
			JsonObject mapTextObj = new JsonObject();
			while(temp.hasNext()){
				JsonArray jsArr = new JsonArray();
				Integer nubmer = temp.next();
				Iterator<UnknownField> unkownFieldArrays = unknownFields.getUnknowFields(nubmer);
				if(unkownFieldArrays != null){
					while(unkownFieldArrays.hasNext()){
						UnknownField unknownField =  unkownFieldArrays.next();
						JsonObject mapTextArrayObj = new JsonObject();
						mapTextArrayObj.addProperty("t", unknownField.getData().toString());
						mapTextArrayObj.addProperty("wireFormat", unknownField.getWireFormat());
						jsArr.add(mapTextArrayObj);
					}
					mapTextObj.add(nubmer + "", jsArr);
				}
			}
			JsonObject unknownObj = new JsonObject();
			unknownObj.add("fieldMap", mapTextObj);
			json.add("unknownFieldSet", unknownObj);
		}
		return json;
	}


	/**
	 * Performs no checks and returns true, so the guard in writePbTo does not throw.
	 */
	public boolean isInitialized(){
		

		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("ResetPwdReqArgs");
		// The regType element is always written; regValue only when non-null.
		output.writeStartElement("regType");
		output.write(data.getRegType());
		output.writeEndElement("regType");
		if(data.getRegValue() != null){ // field2
			output.writeStartElement("regValue");
			output.write(data.getRegValue());
			output.writeEndElement("regValue");
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream xmlIn) throws XMLStreamException {
		xmlIn.moveStartRoot("ResetPwdReqArgs");
		// seq is taken right after moving to the root and handed to readName in the node loop; a
		// null name ends it.
		int seq = xmlIn.getCurrentSeq();

		// read attribute
		while(xmlIn.hasAttributeNext()){
			// No root attribute maps to a field; each one is read, printed to standard error and
			// skipped.
			xmlIn.nextAttribute();
			String name = xmlIn.readName();
			if(name == null){
				break;
			}
			String value = xmlIn.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]",name,value));  
		}

		// read node
		while(xmlIn.hasNodeNext()){
			xmlIn.nextEvent();
			String name = xmlIn.readName(seq);
			if(name == null){
				break;
			}

			// Each known element moves one event to its content first; a null from readInt keeps
			// the current regType, while regValue is assigned as read.
			if("regType".equals(name)){
				xmlIn.nextEvent();
				Integer v = xmlIn.readInt(); 
				if(v != null){
					data.setRegType(v);
				}
			}else if("regValue".equals(name)){
				xmlIn.nextEvent();
				String v = xmlIn.readString(); 
				data.setRegValue(v);
			}else{
          		// An unrecognized element name is printed to standard error and otherwise ignored.
          		System.err.println(String.format("Not found [%s] node.",name));  
			}
		}
	}

}
