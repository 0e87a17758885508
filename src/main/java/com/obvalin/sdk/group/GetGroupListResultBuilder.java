/*
 * Reads and writes a GetGroupListResult as tagged binary, XML and JSON, working on the data object
 * held by the Builder base class. parsePbFrom fills data field by field. writePbTo first fills the
 * size cache through getSerializedSize, then writes the same fields in the order their size was
 * counted. Each group entry is handled through a GroupInfoBuilder built around it. Tags the parser
 * does not recognise are kept in the unknown field set and written back after the known fields.
 */
package com.obvalin.sdk.group;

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

public class GetGroupListResultBuilder extends Builder<GetGroupListResult> {


	public GetGroupListResultBuilder(GetGroupListResult data) {
		super(data);
	}


	/**
	 * Holds -1 until getSerializedSize first runs, then the computed byte count; nothing shown
	 * clears it, so later changes to data are not reflected in the cached size.
	 */
	private int memoizedSerializedSize = -1;



	@Override
	public void parsePbFrom(final CodedInputStream input)
			throws IOException {
		// Each tag packs field number and wire type as number*8+type: 8 is field 1 as varint, 18
		// is field 2 length-delimited, 24 is field 3 as varint.
		for (;;) {
			final int tag = input.readTag();
			switch (tag) {
				// A tag of 0 ends parsing.
				case 0:
					return;
				default:
						// Any other tag is stored in the unknown field set so that writePbTo can
						// emit it again.
						data.getUnknownFields().parseUnknownField(tag, input);
						break;
				case 8:

					// The field number is recorded before the value is set, whether or not the
					// value is zero.
					data.putSerializationFieldTag(1);
					data.setStatusCode(input.readInt32());
					break;
				case 18:

					data.putSerializationFieldTag(2);
					{
						// Each tag-18 record appends one element, and the list is created only on
						// the first one, so an existing list is extended rather than replaced.
						List<GroupInfo> _temp = data.getGroupList();
						if(_temp == null)
						{

							_temp = new ArrayList<GroupInfo>();
							data.setGroupList(_temp);
						}
						GroupInfo _temp_1 = new GroupInfo();
						input.readMessage(new GroupInfoBuilder(_temp_1));
						if(_temp_1 != null)
							_temp.add(_temp_1);
					}
					break;
				case 24:

					data.putSerializationFieldTag(3);
					data.setGroupListVersion(input.readInt32());
					break;
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException
	{
		if(!isInitialized()){throw new RuntimeException("required field is null,so stop write.");}

		// The result is discarded; the call fills memoizedSerializedSize before any bytes are
		// written.
		getSerializedSize();

		// A zero status code is skipped unless hasValue(1) reports the field as present; field 3
		// follows the same rule below.
		if((data.getStatusCode() != 0) || data.hasValue(1))
			output.writeInt32(1,data.getStatusCode());

		// Null elements are skipped here and in getSerializedSize alike, so the counted size
		// matches the bytes written.
		if(data.getGroupList() != null)
			for(GroupInfo _temp:data.getGroupList() )
				if(_temp != null)
					output.writeMessage(2, new GroupInfoBuilder(_temp));

		if((data.getGroupListVersion() != 0) || data.hasValue(3))
			output.writeInt32(3,data.getGroupListVersion());

		data.getUnknownFields().writeUnknownField(output);
	}


	@Override
	public int getSerializedSize()
	{
		int res = memoizedSerializedSize;
		if (res != -1)
		{
			return res;
		}
		res = 0;


		if((data.getStatusCode() != 0) || data.hasValue(1))
			res += CodedOutputStream.computeInt32Size(1,data.getStatusCode());

		if(data.getGroupList() != null)
			for(GroupInfo _temp:data.getGroupList() )
				if(_temp != null)
					res += CodedOutputStream.computeMessageSize(2, new GroupInfoBuilder(_temp));

		if((data.getGroupListVersion() != 0) || data.hasValue(3))
			res += CodedOutputStream.computeInt32Size(3,data.getGroupListVersion());

		res += data.getUnknownFields().getSerializedSize();

		memoizedSerializedSize = res;
		return res;
	}


	
	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		// Both integer fields are always present in the JSON, even when zero, whereas groupList is
		// added only when the list is non-null.
		jsonObject.addProperty("statusCode", data.getStatusCode());
    	{
    		if(data.getGroupList() != null)
				{
	    	   	    JsonArray groupListElement = new JsonArray();
	    	   	    for(GroupInfo _temp:data.getGroupList() )
	    	   	    {
	    	   	    	if(_temp != null)
	    	   	    	{
	    	   	    		JsonObject groupInfoTypeElement = (_temp.toJsonObject());
		    	   	    	groupListElement.add(groupInfoTypeElement);
	    	   	    	}
	    	   	    }
	    	   	    jsonObject.add("groupList", groupListElement);
	    	   }
		}
    	jsonObject.addProperty("groupListVersion", data.getGroupListVersion());
    	{
 			// Unknown fields become a fieldMap object keyed by the field number as a string, each
 			// holding an array of objects with t, the toString of the raw data, and wireFormat.
 			if(getData()!=null 
					&&getData().getUnknownFields()!=null
					&& getData().getUnknownFields().getNumbers() != null){
 				final UnknownFieldSet unknowFields = getData().getUnknownFields();
 				final Iterator<Integer> fieldnumbers = unknowFields.getNumbers();
 				JsonObject jsonOfUnkonwField = new JsonObject();
 				while(fieldnumbers.hasNext()){
 					JsonArray fieldValuesJsonArray  = new JsonArray(); 
 					final Integer fieldNumber = fieldnumbers.next();
 					final Iterator<UnknownField> _temp = unknowFields.getUnknowFields(fieldNumber);
 					if(_temp!=null){
 						while(_temp.hasNext()){
 							UnknownField field = _temp.next(); 
 							JsonObject unknownField = new  JsonObject();
 							unknownField.addProperty("t",field.getData().toString()); 
 							unknownField.addProperty("wireFormat",field.getWireFormat());
 							fieldValuesJsonArray.add(unknownField);
 						}
 						jsonOfUnkonwField.add(String.valueOf(fieldNumber),fieldValuesJsonArray);
 					}
 				}
 				
 				JsonObject unkownFieldSet  = new JsonObject();
 				unkownFieldSet.add("fieldMap",jsonOfUnkonwField);
 				
 				jsonObject.add("unknownFieldSet",unkownFieldSet);
 			}
    	}
    	return jsonObject;
	}
	
	/**
	 * No field is required, so the check in writePbTo always passes.
	 */
	public boolean isInitialized() {
		return true;
	}


	@Override
	public void writeXmlTo(final XmlOutputStream output)
			throws XMLStreamException
	{


		output.writeStartRoot("GetGroupListResult");

		// Unlike the binary form, XML always writes statusCode and groupListVersion, even when
		// zero, and writes no unknown fields.
		output.writeStartElement("statusCode");
		output.write(data.getStatusCode());
		output.writeEndElement("statusCode");

		if(data.getGroupList() != null)
		{
			for(GroupInfo _temp:data.getGroupList())
				if(_temp != null)
				{
					// Each element gets its own groupList wrapper, so the list appears as repeated
					// sibling elements.
					output.writeStartElement("groupList");
					output.write(_temp);
					output.writeEndElement("groupList");
				}
		}

		output.writeStartElement("groupListVersion");
		output.write(data.getGroupListVersion());
		output.writeEndElement("groupListVersion");
	}

	@Override
	public void parseXmlFrom(final XmlInputStream input)
			throws XMLStreamException
	{
		input.moveStartRoot("GetGroupListResult");
		final int rootSeq = input.getCurrentSeq();
		// Attributes on the root are logged to standard error and otherwise ignored.
		while(input.hasAttributeNext())
		{
			input.nextAttribute();
			final String _name = input.readName();
			if(_name == null)
				break;
			final String _value = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", _name, _value));
		}
		while(input.hasNodeNext())
		{
			input.nextEvent();
			// Names are read relative to the root's sequence number; a null name ends the loop.
			final String _name = input.readName(rootSeq);
			if(_name == null)
				break;

			if(_name.equals("statusCode"))
			{
				// Advances to the element content before reading; a null result leaves the current
				// value unchanged.
				input.nextEvent();
				final Integer _value = input.readInt();
				if(_value != null){
					data.setStatusCode(_value);
				}
				continue;
			}

			if(_name.equals("groupList"))
			{

				{
					List<GroupInfo> _temp = data.getGroupList();
					if(_temp == null)
					{
						_temp = new ArrayList<GroupInfo>();
						data.setGroupList(_temp);
					}
					// Unlike the integer fields, no nextEvent is issued before readMessage; a null
					// result adds nothing to the list.
					final GroupInfo _value = input.readMessage(GroupInfo.class);
					if(_value != null)
						_temp.add(_value);
				}

				continue;
			}

			if(_name.equals("groupListVersion"))
			{
				input.nextEvent();
				final Integer _value = input.readInt();
				if(_value != null){
					data.setGroupListVersion(_value);
				}
				continue;
			}

			// Unrecognised child names are logged, and the loop moves on to the next node.
			System.err.println(String.format("Not found [%s] node.", _name));
		}
	}

}
