/*
 * Converts a RoamingMessageDeleteResults, whose only known field is an int error code numbered 1,
 * between protobuf-style binary, a Gson JsonObject and XML. Binary parsing marks field 1 when
 * read. Writing and sizing emit the code when it is nonzero or when hasValue(1) reports it. Other
 * tags survive a parse and write cycle through the unknown field set.
 */
package com.obvalin.sdk.message;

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

public class RoamingMessageDeleteResultsBuilder extends Builder<RoamingMessageDeleteResults> {
	
	/**
	 * Stays -1 until the first getSerializedSize call, then stays fixed.
	 */
	private int memoizedSerializedSize = -1;
		
	public RoamingMessageDeleteResultsBuilder(RoamingMessageDeleteResults data){
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream _input) throws IOException {
		// Tag 8 is (1 << 3) | 0, field 1 as a varint. 0 ends the loop at end of input, and every
		// other tag goes to the unknown field set.
		while(true){
			int _tag = _input.readTag();
			switch (_tag) {
				case 0:
					return;
				case 8:
					data.putSerializationFieldTag(1);
					data.setErrCode(_input.readInt32());
					break;
				default:
					data.getUnknownFields().parseUnknownField(_tag, _input);
					break;
			}
		}
		
	}

	@Override
	public void writePbTo(CodedOutputStream _output) throws IOException {
		
			if(!isInitialized()){
				throw new RuntimeException("required field is null,so stop write.");
			}
			getSerializedSize();	
			// This is the same test as in getSerializedSize, so the cached size counts exactly
			// what is written.
			if(data.getErrCode() != 0 || data.hasValue(1)){
				_output.writeInt32(1, data.getErrCode());
			}
			data.getUnknownFields().writeUnknownField(_output);
	}

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;
		
		size = 0;
			
			if(data.getErrCode() != 0 || data.hasValue(1)){
				// errCode 5 counts 1 tag byte plus 1 varint byte, 2 in all; -1 counts 1 plus 10,
				// 11 in all.
				size += CodedOutputStream.computeInt32Size(1, data.getErrCode());
			}
			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		return size;
	}
	public JsonObject toJsonObject(){
	
		JsonObject _object = new JsonObject();
		
			// errCode is always present in the JSON, 0 included.
			_object.addProperty("errCode",data.getErrCode());
		
		// Unknown fields are grouped under unknownFieldSet.fieldMap by field number, each value an
		// array of objects holding t and wireFormat.
		if (getData() != null 
				&& getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null ){
				UnknownFieldSet set =getData().getUnknownFields();
				Iterator<Integer> it = set.getNumbers();
				JsonObject _unknownObj = new JsonObject();
				while(it.hasNext()){
					JsonArray _unknownArray = new JsonArray();
					Integer key = it.next();
					Iterator unknowFields = set.getUnknowFields(key);
					if (unknowFields != null){
						while(unknowFields.hasNext()) {
							UnknownField unknowField = (UnknownField)unknowFields.next();
							JsonObject _uItem = new JsonObject();
							_uItem.addProperty("t",unknowField.getData().toString());
							_uItem.addProperty("wireFormat",unknowField.getWireFormat());
							_unknownArray.add(_uItem);
						}
						_unknownObj.add(String.valueOf(key), _unknownArray);	
					}
				}
				JsonObject obj = new JsonObject();
				obj.add("fieldMap", _unknownObj);
				_object.add("unknownFieldSet", obj);
			}
		return _object;
	}
	/**
	 * With no required fields, this always returns true.
	 */
	public boolean isInitialized(){
			return true;
	}
	
	@Override
	public void writeXmlTo(XmlOutputStream _output) throws XMLStreamException {
		_output.writeStartRoot("RoamingMessageDeleteResults");
		
				// errCode is written unconditionally, so a default 0 still appears as an element.
				_output.writeStartElement("errCode");
				_output.write(data.getErrCode());
				_output.writeEndElement("errCode");
	}
	
	@Override
	public void parseXmlFrom(XmlInputStream _input) throws XMLStreamException {
		_input.moveStartRoot("RoamingMessageDeleteResults");
		int xmlSquence = _input.getCurrentSeq();
		
		// Attributes are reported to standard error and skipped.
		while(_input.hasAttributeNext()){
			_input.nextAttribute();
			String name = _input.readName();
			if(name == null)
				break;
			String value = _input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name,value));
		}
		
		while(_input.hasNodeNext()){
			_input.nextEvent();
			String nodeName = _input.readName(xmlSquence);
			if(nodeName == null)
				break;
			// The extra nextEvent moves to the element's text. A null from readInt keeps the
			// current code, and any other element name is reported and ignored.
			if (nodeName.equals("errCode")){
				_input.nextEvent();
			Integer _tempValue = _input.readInt();
			if(_tempValue != null ){
				data.setErrCode(_tempValue);
			}
			
			} else{
				System.err.println(String.format("Not found [%s] node.",nodeName));		
			}
		}
	
	}
}
