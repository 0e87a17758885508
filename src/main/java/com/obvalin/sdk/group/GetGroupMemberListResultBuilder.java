/*
 * Reads and writes a GetGroupMemberListResult, a result code plus a list of member entries, as
 * tagged binary, XML and JSON. parsePbFrom fills the wrapped data, building each member through a
 * GroupMemberInfoBuilder. writePbTo caches the size first, then writes the same fields that
 * getSerializedSize counted. Tags the parser does not recognise are kept in the unknown field set
 * and appended after the known fields on write.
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

public class GetGroupMemberListResultBuilder extends Builder<GetGroupMemberListResult> {


	public GetGroupMemberListResultBuilder(GetGroupMemberListResult data) {
		super(data);
	}


	/**
	 * Holds -1 until getSerializedSize first computes the size; after that the stored value is
	 * returned without looking at data again.
	 */
	private int memoizedSerializedSize = -1;



	@Override
	public void parsePbFrom(final CodedInputStream input)
			throws IOException {
		for (;;) {
			final int tag = input.readTag();
			switch (tag) {
				case 0:
					return;
				default:
						// Tags other than 0, 8 and 18 go to the unknown field set.
						data.getUnknownFields().parseUnknownField(tag, input);
						break;
				// Tag 8 is field 1 as varint (1*8+0), and tag 18 is field 2 length-delimited
				// (2*8+2), which carries one nested member.
				case 8:

					data.putSerializationFieldTag(1);
					data.setResultCode(input.readInt32());
					break;
				case 18:

					data.putSerializationFieldTag(2);
					{
						// The list is created lazily on the first member, and each tag-18 record
						// appends exactly one element.
						List<GroupMemberInfo> _temp = data.getGroupMembers();
						if(_temp == null)
						{

							_temp = new ArrayList<GroupMemberInfo>();
							data.setGroupMembers(_temp);
						}
						GroupMemberInfo _temp_1 = new GroupMemberInfo();
						input.readMessage(new GroupMemberInfoBuilder(_temp_1));
						if(_temp_1 != null)
							_temp.add(_temp_1);
					}
					break;
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException
	{
		if(!isInitialized()){throw new RuntimeException("required field is null,so stop write.");}

		// The result is ignored; the call fills the size cache before anything is written.
		getSerializedSize();

		// A zero result code is written only when hasValue(1) reports the field as present.
		if((data.getResultCode() != 0) || data.hasValue(1))
			output.writeInt32(1,data.getResultCode());

		// Null members are skipped, as in getSerializedSize, keeping the size and the written
		// bytes in step.
		if(data.getGroupMembers() != null)
			for(GroupMemberInfo _temp:data.getGroupMembers() )
				if(_temp != null)
					output.writeMessage(2, new GroupMemberInfoBuilder(_temp));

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


		if((data.getResultCode() != 0) || data.hasValue(1))
			res += CodedOutputStream.computeInt32Size(1,data.getResultCode());

		if(data.getGroupMembers() != null)
			for(GroupMemberInfo _temp:data.getGroupMembers() )
				if(_temp != null)
					res += CodedOutputStream.computeMessageSize(2, new GroupMemberInfoBuilder(_temp));

		res += data.getUnknownFields().getSerializedSize();

		memoizedSerializedSize = res;
		return res;
	}


	
	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		// resultCode is always emitted; groupMembers appears only when the list is non-null, and
		// null elements inside it are left out.
		jsonObject.addProperty("resultCode", data.getResultCode());
    	{
    		if(data.getGroupMembers() != null)
				{
	    	   	    JsonArray groupMembersElement = new JsonArray();
	    	   	    for(GroupMemberInfo _temp:data.getGroupMembers() )
	    	   	    {
	    	   	    	if(_temp != null)
	    	   	    	{
	    	   	    		JsonObject groupMemberInfoTypeElement = (_temp.toJsonObject());
		    	   	    	groupMembersElement.add(groupMemberInfoTypeElement);
	    	   	    	}
	    	   	    }
	    	   	    jsonObject.add("groupMembers", groupMembersElement);
	    	   }
		}
    	{
 			// Unknown fields map each field number, as a string, to an array of objects holding
 			// the raw data's toString and the wire format.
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
	 * Nothing is required, so writePbTo's check always passes.
	 */
	public boolean isInitialized() {
		return true;
	}


	@Override
	public void writeXmlTo(final XmlOutputStream output)
			throws XMLStreamException
	{


		output.writeStartRoot("GetGroupMemberListResult");

		// resultCode is always written to XML, even when zero; unknown fields are not written to
		// XML.
		output.writeStartElement("resultCode");
		output.write(data.getResultCode());
		output.writeEndElement("resultCode");

		if(data.getGroupMembers() != null)
		{
			for(GroupMemberInfo _temp:data.getGroupMembers())
				if(_temp != null)
				{
					// Each member gets its own groupMembers element, so the list becomes repeated
					// sibling elements.
					output.writeStartElement("groupMembers");
					output.write(_temp);
					output.writeEndElement("groupMembers");
				}
		}
	}

	@Override
	public void parseXmlFrom(final XmlInputStream input)
			throws XMLStreamException
	{
		input.moveStartRoot("GetGroupMemberListResult");
		final int rootSeq = input.getCurrentSeq();
		// Root attributes are logged to standard error and skipped.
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
			// A null name, read relative to the root's sequence, ends the loop.
			final String _name = input.readName(rootSeq);
			if(_name == null)
				break;

			if(_name.equals("resultCode"))
			{
				// Steps to the content before reading; a null integer keeps the previous
				// resultCode.
				input.nextEvent();
				final Integer _value = input.readInt();
				if(_value != null){
					data.setResultCode(_value);
				}
				continue;
			}

			if(_name.equals("groupMembers"))
			{

				{
					List<GroupMemberInfo> _temp = data.getGroupMembers();
					if(_temp == null)
					{
						_temp = new ArrayList<GroupMemberInfo>();
						data.setGroupMembers(_temp);
					}
					// No nextEvent is issued before readMessage here; a null result leaves the
					// list unchanged.
					final GroupMemberInfo _value = input.readMessage(GroupMemberInfo.class);
					if(_value != null)
						_temp.add(_value);
				}

				continue;
			}

			// Unknown element names are logged and skipped.
			System.err.println(String.format("Not found [%s] node.", _name));
		}
	}

}
