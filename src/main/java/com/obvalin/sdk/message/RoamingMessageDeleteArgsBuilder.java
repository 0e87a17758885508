/*
 * Converts a RoamingMessageDeleteArgs to and from protobuf-style binary, a Gson JsonObject and
 * XML. It handles a contact id, a message type and a repeated list of rms id strings. Binary
 * parsing marks each field number it reads. writePbTo and getSerializedSize apply the same
 * presence tests in the same order, so the cached size matches the bytes written. Unrecognized
 * binary tags are kept in the unknown field set and written back last.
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
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class RoamingMessageDeleteArgsBuilder extends Builder<RoamingMessageDeleteArgs> {
	
	/**
	 * -1 means the size is not yet computed; once set, it is kept for this builder's lifetime.
	 */
	private int memoizedSerializedSize = -1;
		
	public RoamingMessageDeleteArgsBuilder(RoamingMessageDeleteArgs data){
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream _input) throws IOException {
		// Tags are (number << 3) | type: 10 is field 1 as a string, 16 is field 2 as a varint, and
		// 26 is field 3 as a string. A tag of 0 marks end of input.
		while(true){
			int _tag = _input.readTag();
			switch (_tag) {
				case 0:
					return;
				case 10:
					data.putSerializationFieldTag(1);
					data.setContactId(_input.readString());
					break;
				case 16:
					data.putSerializationFieldTag(2);
					data.setMsgType(_input.readInt32());
					break;
				// Each field 3 tag carries one rms id, appended after any ids the list already
				// held.
				case 26:
				if(true){
					data.putSerializationFieldTag(3);
					List<String> _list = data.getRmsIds();
					if (_list == null){
						_list = new ArrayList<String>();
						// When the held list is null, setRmsIds stores this one without copying,
						// so the adds below land in the object's own list.
						data.setRmsIds(_list);
					}
					String _listItem =_input.readString();
					if(_listItem != null){
						_list.add(_listItem);
					}
					break;
				}
				// Other tags, including a wrong wire type for a known number, go to the unknown
				// field set.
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
			// Primes the size cache before writing; the value is discarded.
			getSerializedSize();	
			if(data.getContactId() != null){
				_output.writeString(1, data.getContactId());
			}
			// A msgType of 0 is written only when hasValue(2) reports it.
			if(data.getMsgType() != 0 || data.hasValue(2)){
				_output.writeInt32(2, data.getMsgType());
			}
			if (data.getRmsIds() != null){
				// Ids are written one tag each, not packed, and nulls are dropped: ["a", null,
				// "b"] produces two field 3 entries.
				for (String _listItem : data.getRmsIds()){
					if(_listItem != null){
						_output.writeString(3, _listItem);
					}
				}
			}
			data.getUnknownFields().writeUnknownField(_output);
	}

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;
		
		size = 0;
			
			if(data.getContactId() != null){
				size += CodedOutputStream.computeStringSize(1, data.getContactId());
			}
			if(data.getMsgType() != 0 || data.hasValue(2)){
				size += CodedOutputStream.computeInt32Size(2, data.getMsgType());
			}
			if (data.getRmsIds() != null){
				for (String _listItem : data.getRmsIds()){
					if(_listItem != null){
						// Each id costs tag, length and UTF-8 bytes, so "abc" counts 1 + 1 + 3 =
						// 5. The list adds up its non-null ids.
						size += CodedOutputStream.computeStringSize(3, _listItem);
					}
				}
			}
			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		return size;
	}
	public JsonObject toJsonObject(){
	
		JsonObject _object = new JsonObject();
		
			// A null contactId is kept as a JSON null. msgType is always present, even as 0.
			// rmsIds is omitted only when the list is null.
			_object.addProperty("contactId",data.getContactId() != null ? data.getContactId().toString() : null);
		
			_object.addProperty("msgType",data.getMsgType());
		
			if (data.getRmsIds() != null){
				JsonArray _array = new JsonArray();
				for (String _listItem : data.getRmsIds()){
					if(_listItem != null){
						_array.add(new JsonPrimitive(_listItem));
					}
				}
				_object.add("rmsIds", _array);
			}
		
		// Unknown fields are listed per field number string under unknownFieldSet.fieldMap, each
		// as an array of t and wireFormat objects.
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
	public boolean isInitialized(){
			return true;
	}
	
	@Override
	public void writeXmlTo(XmlOutputStream _output) throws XMLStreamException {
		// contactId is omitted when null, msgType is always written, and each non-null id gets its
		// own rmsIds element.
		_output.writeStartRoot("RoamingMessageDeleteArgs");
		
				if (data.getContactId() != null){
				_output.writeStartElement("contactId");
				_output.write(data.getContactId());
				_output.writeEndElement("contactId");}
				_output.writeStartElement("msgType");
				_output.write(data.getMsgType());
				_output.writeEndElement("msgType");
			if (data.getRmsIds() != null){
				for (String _listItem : data.getRmsIds()){
					if(_listItem != null){
						_output.writeStartElement("rmsIds");						
						_output.write(_listItem);
						_output.writeEndElement("rmsIds");}
				}
			}
	}
	
	@Override
	public void parseXmlFrom(XmlInputStream _input) throws XMLStreamException {
		_input.moveStartRoot("RoamingMessageDeleteArgs");
		int xmlSquence = _input.getCurrentSeq();
		
		while(_input.hasAttributeNext()){
			_input.nextAttribute();
			String name = _input.readName();
			if(name == null)
				break;
			String value = _input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name,value));
		}
		
		// Names are dispatched until none remain or readName returns null; the attributes above
		// are only reported.
		while(_input.hasNodeNext()){
			_input.nextEvent();
			String nodeName = _input.readName(xmlSquence);
			if(nodeName == null)
				break;
			if (nodeName.equals("contactId")){
				_input.nextEvent();
			data.setContactId(_input.readString());
			
			} else if (nodeName.equals("msgType")){
				_input.nextEvent();
			Integer _tempValue = _input.readInt();
			if(_tempValue != null ){
				data.setMsgType(_tempValue);
			}
			
			} else if (nodeName.equals("rmsIds")){
				// Each rmsIds element appends one id; a null read adds nothing.
				List<String> _list = data.getRmsIds();
				if (_list == null){
					_list = new ArrayList<String>();
					data.setRmsIds(_list);
				}
				String _listItem = _input.readString();
				if (_listItem != null){
					_list.add(_listItem);
				}
				
			} else{
				// Unrecognized names are printed to standard error and parsing goes on.
				System.err.println(String.format("Not found [%s] node.",nodeName));		
			}
		}
	
	}
}
