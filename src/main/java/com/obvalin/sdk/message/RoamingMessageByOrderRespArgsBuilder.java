/*
 * Converts a RoamingMessageByOrderRespArgs between its data object and three forms: protobuf-style
 * binary through CodedInputStream and CodedOutputStream, a Gson JsonObject, and XML through
 * XmlInputStream and XmlOutputStream. It handles five fields: a status code, a last rms id, a page
 * count, a message type, and a repeated list of nested MsgResponseArgs, each written by a
 * MsgResponseArgsBuilder. Binary parsing records each field number it reads. Writing and sizing
 * emit an int field when it is nonzero or when hasValue reports its number. Tags the parser does
 * not know are kept in the unknown field set and appended after the known fields on output.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class RoamingMessageByOrderRespArgsBuilder extends Builder<RoamingMessageByOrderRespArgs> {
	
	/**
	 * Holds the cached result of getSerializedSize. -1 means not yet computed, since a real size
	 * is never negative. Once set, it is not reset anywhere in this class, so it reflects the data
	 * as it was on the first call.
	 */
	private int memoizedSerializedSize = -1;
		
	public RoamingMessageByOrderRespArgsBuilder(RoamingMessageByOrderRespArgs data){
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream _input) throws IOException {
		// Reads one tag per pass and stops when readTag returns 0, which is what the coded stream
		// gives at end of input. Each tag is (field number << 3) | wire type. So 8 is field 1 as a
		// varint, 18 is field 2 as a length-delimited string, and 24 and 32 are fields 3 and 4 as
		// varints.
		while(true){
			int _tag = _input.readTag();
			switch (_tag) {
				case 0:
					return;
				case 8:
					data.putSerializationFieldTag(1);
					data.setStatusCode(_input.readInt32());
					break;
				case 18:
					data.putSerializationFieldTag(2);
					data.setLastRmsId(_input.readString());
					break;
				case 24:
					data.putSerializationFieldTag(3);
					data.setPageCount(_input.readInt32());
					break;
				case 32:
					data.putSerializationFieldTag(4);
					data.setMsgtype(_input.readInt32());
					break;
				// 42 is (5 << 3) | 2, field 5 carrying one length-delimited MsgResponseArgs. Three
				// occurrences yield three entries in arrival order, appended after any the list
				// already held.
				case 42:
				if(true){
					data.putSerializationFieldTag(5);
					List<MsgResponseArgs> _list = data.getMessages();
					if (_list == null){
						_list = new ArrayList<MsgResponseArgs>();
						data.setMessages(_list);
					}
					MsgResponseArgs _listItem =new MsgResponseArgs();
					// The nested builder fills _listItem in place from the bytes of this one
					// entry.
					_input.readMessage(new MsgResponseArgsBuilder(_listItem));
					if(_listItem != null){
						_list.add(_listItem);
					}
					break;
				}
				// Any other tag lands here, including a known number with an unexpected wire type,
				// such as 10 for field 1. Such tags are stored in the unknown field set, which
				// writePbTo emits again after the known fields.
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
			// Fills memoizedSerializedSize before any bytes are written; the returned value is not
			// used here.
			getSerializedSize();	
			// Fields go out in ascending number order. A zero int is left off unless hasValue
			// reports its number, and getSerializedSize applies the same tests so the cached size
			// matches the bytes.
			if(data.getStatusCode() != 0 || data.hasValue(1)){
				_output.writeInt32(1, data.getStatusCode());
			}
			// Only null leaves lastRmsId off; an empty string is still written as a tag and a zero
			// length.
			if(data.getLastRmsId() != null){
				_output.writeString(2, data.getLastRmsId());
			}
			if(data.getPageCount() != 0 || data.hasValue(3)){
				_output.writeInt32(3, data.getPageCount());
			}
			if(data.getMsgtype() != 0 || data.hasValue(4)){
				_output.writeInt32(4, data.getMsgtype());
			}
			if (data.getMessages() != null){
				// Each non-null message becomes its own field 5 entry. Null entries are skipped
				// here and in the size count alike.
				for (MsgResponseArgs _listItem : data.getMessages()){
					if(_listItem != null){
						_output.writeMessage(5, new MsgResponseArgsBuilder(_listItem));
					}
				}
			}
			data.getUnknownFields().writeUnknownField(_output);
	}

	@Override
	public int getSerializedSize() {
		// Returns the cached value when present; a computed 0 for an all-default message is cached
		// too.
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;
		
		size = 0;
			
			if(data.getStatusCode() != 0 || data.hasValue(1)){
				// Example: statusCode 200 costs 1 tag byte plus 2 varint bytes, because 200
				// exceeds 127, giving 3. A negative int32 costs 1 plus 10, because it is
				// sign-extended to 64 bits.
				size += CodedOutputStream.computeInt32Size(1, data.getStatusCode());
			}
			if(data.getLastRmsId() != null){
				// A string counts tag, length varint and UTF-8 bytes, so "abc" gives 1 + 1 + 3 =
				// 5.
				size += CodedOutputStream.computeStringSize(2, data.getLastRmsId());
			}
			if(data.getPageCount() != 0 || data.hasValue(3)){
				size += CodedOutputStream.computeInt32Size(3, data.getPageCount());
			}
			if(data.getMsgtype() != 0 || data.hasValue(4)){
				size += CodedOutputStream.computeInt32Size(4, data.getMsgtype());
			}
			if (data.getMessages() != null){
				for (MsgResponseArgs _listItem : data.getMessages()){
					if(_listItem != null){
						size += CodedOutputStream.computeMessageSize(5, new MsgResponseArgsBuilder(_listItem));
					}
				}
			}
			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		return size;
	}
	/**
	 * The three ints are always present, even as 0. A null lastRmsId becomes a JSON null through
	 * Gson's addProperty. messages is omitted when the list is null but is an empty array when the
	 * list is empty.
	 */
	public JsonObject toJsonObject(){
	
		JsonObject _object = new JsonObject();
		
			_object.addProperty("statusCode",data.getStatusCode());
		
			_object.addProperty("lastRmsId",data.getLastRmsId() != null ? data.getLastRmsId().toString() : null);
		
			_object.addProperty("pageCount",data.getPageCount());
		
			_object.addProperty("msgtype",data.getMsgtype());
		
			if (data.getMessages() != null){
				JsonArray _array = new JsonArray();
				for (MsgResponseArgs _listItem : data.getMessages()){
					if(_listItem != null){
						_array.add(_listItem.toJsonObject());
					}
				}
				_object.add("messages", _array);
			}
		
		// Unknown fields appear under unknownFieldSet.fieldMap, keyed by field number as a string;
		// an unknown field 7 seen twice gives key "7" with two {t, wireFormat} objects. Numbers
		// whose field iterator is null get no key.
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
	 * No field is checked, so this always reports true and the writePbTo guard never throws.
	 */
	public boolean isInitialized(){
			return true;
	}
	
	@Override
	public void writeXmlTo(XmlOutputStream _output) throws XMLStreamException {
		// Each non-null message gets its own messages element, so two messages give two sibling
		// elements rather than one wrapper.
		_output.writeStartRoot("RoamingMessageByOrderRespArgs");
		
				_output.writeStartElement("statusCode");
				_output.write(data.getStatusCode());
				_output.writeEndElement("statusCode");
				if (data.getLastRmsId() != null){
				_output.writeStartElement("lastRmsId");
				_output.write(data.getLastRmsId());
				_output.writeEndElement("lastRmsId");}
				_output.writeStartElement("pageCount");
				_output.write(data.getPageCount());
				_output.writeEndElement("pageCount");
				_output.writeStartElement("msgtype");
				_output.write(data.getMsgtype());
				_output.writeEndElement("msgtype");
			if (data.getMessages() != null){
				for (MsgResponseArgs _listItem : data.getMessages()){
					if(_listItem != null){
						_output.writeStartElement("messages");	
						_output.write(_listItem);
						_output.writeEndElement("messages");
					}
				}
			}
	}
	
	@Override
	public void parseXmlFrom(XmlInputStream _input) throws XMLStreamException {
		_input.moveStartRoot("RoamingMessageByOrderRespArgs");
		// The sequence taken right after entering the root is passed to every readName call below.
		int xmlSquence = _input.getCurrentSeq();
		
		// No attribute maps to a field; each is printed to standard error and skipped.
		while(_input.hasAttributeNext()){
			_input.nextAttribute();
			String name = _input.readName();
			if(name == null)
				break;
			String value = _input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name,value));
		}
		
		// Dispatches on child names until none remain or readName returns null. Element order does
		// not matter, and a repeated scalar element overwrites the earlier value.
		while(_input.hasNodeNext()){
			_input.nextEvent();
			String nodeName = _input.readName(xmlSquence);
			if(nodeName == null)
				break;
			if (nodeName.equals("statusCode")){
				// Scalar branches advance one event to reach the text; a null from readInt leaves
				// the previous value in place.
				_input.nextEvent();
			Integer _tempValue = _input.readInt();
			if(_tempValue != null ){
				data.setStatusCode(_tempValue);
			}
			
			} else if (nodeName.equals("lastRmsId")){
				_input.nextEvent();
			// Unlike the int fields, lastRmsId takes whatever readString returns.
			data.setLastRmsId(_input.readString());
			
			} else if (nodeName.equals("pageCount")){
				_input.nextEvent();
			Integer _tempValue = _input.readInt();
			if(_tempValue != null ){
				data.setPageCount(_tempValue);
			}
			
			} else if (nodeName.equals("msgtype")){
				_input.nextEvent();
			Integer _tempValue = _input.readInt();
			if(_tempValue != null ){
				data.setMsgtype(_tempValue);
			}
			
			} else if (nodeName.equals("messages")){
				// readMessage reads the nested element itself, and each messages element appends
				// one entry.
				List<MsgResponseArgs> _list = data.getMessages();
				if (_list == null){
					_list = new ArrayList<MsgResponseArgs>();
					data.setMessages(_list);
				}
				MsgResponseArgs _listItem = _input.readMessage(MsgResponseArgs.class);
				if (_listItem != null){
					_list.add(_listItem);
				}
				
			} else{
				// Unrecognized names are only reported; the loop goes on with the next node.
				System.err.println(String.format("Not found [%s] node.",nodeName));		
			}
		}
	
	}
}
