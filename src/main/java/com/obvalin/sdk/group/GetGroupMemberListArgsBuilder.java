/*
 * Reads and writes a GetGroupMemberListArgs, whose only known field is the string groupId, as
 * tagged binary, XML and JSON. parsePbFrom fills the wrapped data from tags. writePbTo first
 * caches the size through getSerializedSize, then writes groupId followed by any unknown fields
 * kept from parsing. A null groupId is left out of the binary and XML output but appears as null
 * in JSON.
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
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

public class GetGroupMemberListArgsBuilder extends Builder<GetGroupMemberListArgs> {


	public GetGroupMemberListArgsBuilder(GetGroupMemberListArgs data) {
		super(data);
	}


	/**
	 * -1 marks a size not yet computed; once set, later calls return it unchanged.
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
						// Unrecognised tags are kept so that writePbTo can write them back.
						data.getUnknownFields().parseUnknownField(tag, input);
						break;
				// Tag 10 is field 1 (1*8) with wire type 2, length-delimited, which carries the
				// string.
				case 10:

					data.putSerializationFieldTag(1);
					data.setGroupId(input.readString());
					break;
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException
	{
		if(!isInitialized()){throw new RuntimeException("required field is null,so stop write.");}

		getSerializedSize();

		if(data.getGroupId() != null)
			output.writeString(1,data.getGroupId());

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


		// This must test the same condition as writePbTo so that the cached size matches the
		// written bytes.
		if(data.getGroupId() != null)
			res += CodedOutputStream.computeStringSize(1,data.getGroupId());

		res += data.getUnknownFields().getSerializedSize();

		memoizedSerializedSize = res;
		return res;
	}


	
	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		// Gson stores a null string as a JSON null, so the groupId key is always present.
		jsonObject.addProperty("groupId", data.getGroupId()!=null?data.getGroupId().toString():null);
    	{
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
	 * No required fields exist, so writePbTo never throws its RuntimeException.
	 */
	public boolean isInitialized() {
		return true;
	}


	@Override
	public void writeXmlTo(final XmlOutputStream output)
			throws XMLStreamException
	{


		output.writeStartRoot("GetGroupMemberListArgs");

		if(data.getGroupId() != null)
		{
			output.writeStartElement("groupId");
			output.write(data.getGroupId());
			output.writeEndElement("groupId");
		}
	}

	@Override
	public void parseXmlFrom(final XmlInputStream input)
			throws XMLStreamException
	{
		input.moveStartRoot("GetGroupMemberListArgs");
		final int rootSeq = input.getCurrentSeq();
		// Root attributes are only logged to standard error.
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
			final String _name = input.readName(rootSeq);
			if(_name == null)
				break;

			if(_name.equals("groupId"))
			{
				// Moves to the element content first; the string read is stored even when null,
				// replacing any earlier groupId.
				input.nextEvent();
				data.setGroupId(input.readString());
				continue;
			}

			// Unknown child elements are logged and skipped.
			System.err.println(String.format("Not found [%s] node.", _name));
		}
	}

}
