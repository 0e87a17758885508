/*
 * Converts an argument object holding an owner id, a buddy-list version string and a list of
 * strings to and from three forms: protobuf-style tagged bytes, a Gson JsonObject and XML.
 * parsePbFrom fills the wrapped data object field by field. Tags it does not recognise go into the
 * object's unknown-field set, and getSerializedSize and writePbTo count and write that set after
 * the known fields. getSerializedSize caches its result in memoizedSerializedSize, and writePbTo
 * calls it before writing. Null values are left out of the byte and XML forms, while the two JSON
 * string properties appear as JSON null.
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
import com.google.gson.JsonPrimitive;

import java.util.Iterator;

/**
* <p><pre>
* 上传用户的最后一次本地好友列表同步入参
* </pre></p>
*/
public class UploadBuddyListArgsBuilder extends Builder<UploadBuddyListArgs>
{
	/**
	 * Cached byte size from getSerializedSize, where -1 means not yet computed. Once it is set,
	 * later calls return it without reading the data object again.
	 */
	private int memoizedSerializedSize = -1;

	public UploadBuddyListArgsBuilder(UploadBuddyListArgs data)
	{
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws java.io.IOException
	{
		while (true)
		{
			int tag = input.readTag();
			// Each tag packs the field number and wire type as (field << 3) | type, so 10, 18 and
			// 26 are fields 1, 2 and 3, all with type 2 (length-delimited).
			switch (tag)
			{
			// A tag of 0 means the input has no more fields, which ends parsing.
			case 0:
				return;
			// The default label sits before the case labels, but Java still matches by value. Only
			// tags other than 0, 10, 18 and 26 land here, and they are kept so writePbTo can write
			// them back.
			default:
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
			case 10:
				// Marks field 1 as seen in the serialized input before its value is stored.
				data.putSerializationFieldTag(1);
				data.setOwnerId(input.readString());
				break;
			case 18:
				data.putSerializationFieldTag(2);
				data.setBuddyListVersion(input.readString());
				break;
			case 26:
				data.putSerializationFieldTag(3);
				{
			// Field 3 repeats: each tag-26 entry appends one string, so three such entries yield a
			// three-element list. The list is created on the first entry if the data object has
			// none.
			java.util.List<String> tempData = data.getBuddyList();
			if (tempData == null)
			{
				tempData = new java.util.ArrayList<String>();
				data.setBuddyList(tempData);
			}
			String tempTarget;
			tempTarget = input.readString();
			// A null read is dropped rather than added to the list.
			if (tempTarget != null)
			{
				tempData.add(tempTarget);
			}
			break;
	}
			}
		}
		}

	@Override
	public void writePbTo(CodedOutputStream output) throws java.io.IOException
	{
		if (!isInitialized())
		{
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Computes and caches the size before any field is written; the returned value is not
		// needed here.
		getSerializedSize();
		if (data.getOwnerId() != null)
		{
			output.writeString(1, data.getOwnerId());
		}
		if (data.getBuddyListVersion() != null)
		{
			output.writeString(2, data.getBuddyListVersion());
		}
		if (data.getBuddyList() != null)
		{
			// Each non-null element becomes its own field-3 entry, matching how parsePbFrom
			// appends one element per tag.
			for (String _o : data.getBuddyList())
			{
				if (_o != null)
				{
					output.writeString(3, _o);
				}
			}
		}
		// Unknown fields kept by parsePbFrom are written after all known fields.
		data.getUnknownFields().writeUnknownField(output);
	}

	@Override
	public int getSerializedSize()
	{
		int fieldFormat = memoizedSerializedSize;
		if (fieldFormat != -1)
		{
			return fieldFormat;
		}
		// Summed as a long, then cast to int when it is cached and returned.
		long size = 0;
		if (data.getOwnerId() != null)
		{
			size += CodedOutputStream.computeStringSize(1,data.getOwnerId());
		}
		if (data.getBuddyListVersion() != null)
		{
			size += CodedOutputStream.computeStringSize(2,data.getBuddyListVersion());
		}
		// Uses the same null checks as writePbTo, so the size counts exactly the entries that
		// method writes.
		if (data.getBuddyList() != null)
		{
			for (String _o : data.getBuddyList())
			{
				if (_o != null)
				{
					size += CodedOutputStream.computeStringSize(3,_o);
				}
			}
		}
		size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = (int) size;
		return (int) size;
	}

	/**
	 * 将PB实体转换为json格式对象。
	 *
	 * @return JsonObject 
	 */
	@Override
	public JsonObject toJsonObject()
	{
		JsonObject _jo = new JsonObject();
		
		//string
		String _vownerId = data.getOwnerId();
		String _svownerId = null;
		if(_vownerId != null)
		{
			_svownerId = String.valueOf(data.getOwnerId());
	
		}
		// Gson stores a null string as JSON null, so ownerId is always present in the output;
		// buddyListVersion below behaves the same way.
		_jo.addProperty("ownerId", _svownerId );
		
		//string
		String _vbuddyListVersion = data.getBuddyListVersion();
		String _svbuddyListVersion = null;
		if(_vbuddyListVersion != null)
		{
			_svbuddyListVersion = String.valueOf(data.getBuddyListVersion());
	
		}
		_jo.addProperty("buddyListVersion", _svbuddyListVersion );
		
		//list:
		
		if(data.getBuddyList() != null){
			JsonArray _jabuddyList = new JsonArray();
			for (String _o : data.getBuddyList())
			{
				if (_o != null)
				{
				  JsonPrimitive _jabuddyList_v = new JsonPrimitive(_o);
				  _jabuddyList.add(_jabuddyList_v);
				}
			}
			 _jo.add("buddyList", _jabuddyList);
	    }
		// Unknown fields are grouped by field number under unknownFieldSet.fieldMap. Two entries
		// under number 7 give {"7":[{"t":…,"wireFormat":…},{…}]}, where t is the entry's data as
		// text.
		if (this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null)
        {
		    UnknownFieldSet _unk = this.getData().getUnknownFields();
	        Iterator<Integer> _it = _unk.getNumbers();
	        JsonObject _jom = new JsonObject();
	        while (_it.hasNext())
	        {
	        	JsonArray _ja = new JsonArray();
	        	Integer _key = _it.next();
	        	Iterator _itt = _unk.getUnknowFields(_key);
	            // A field number with no entry iterator is skipped, so it does not appear in
	            // fieldMap.
	            if (_itt == null)
	            {
	                continue;
	            }
	            while (_itt.hasNext())
	            {
	            	UnknownField _uk = (UnknownField) _itt.next();
	            	JsonObject _jobj = new JsonObject();
	            	_jobj.addProperty("t", _uk.getData().toString());
	            	_jobj.addProperty("wireFormat", _uk.getWireFormat());
	            	_ja.add(_jobj);
	            }
	            _jom.add(String.valueOf(_key),_ja);
	         }
	         JsonObject _joo = new JsonObject();
	         _joo.add("fieldMap", _jom);
	         _jo.add("unknownFieldSet", _joo);
        }
		return _jo;
	}

	/**
	 * Returns true unconditionally, so the check in writePbTo does not throw for this type.
	 */
	public boolean isInitialized()
	{
        return true;
	}
	
	@Override
	public void writeXmlTo(XmlOutputStream output) throws javax.xml.stream.XMLStreamException
	{
	// Fields are written as child elements under the UploadBuddyListArgs root, skipping null
	// values. Each non-null list element gets its own buddyList element.
	output.writeStartRoot("UploadBuddyListArgs");
	    if (data.getOwnerId() != null)
	    {
    	output.writeStartElement("ownerId");
		   output.write(data.getOwnerId());
    	output.writeEndElement("ownerId");
	    }  
	    if (data.getBuddyListVersion() != null)
	    {
    	output.writeStartElement("buddyListVersion");
		   output.write(data.getBuddyListVersion());
    	output.writeEndElement("buddyListVersion");
	    }  
	    if (data.getBuddyList() != null)
	    {
		    for (String _o : data.getBuddyList())
		    {
		        if (_o != null)
		        {
            	output.writeStartElement("buddyList");
		            output.write(_o);
        	    output.writeEndElement("buddyList");
		        }
		    } 
	    }
	}
	
	@Override
	public void parseXmlFrom(XmlInputStream input) throws javax.xml.stream.XMLStreamException
	{
		input.moveStartRoot("UploadBuddyListArgs");
	    int currIndex = input.getCurrentSeq();
	    // Root attributes are not mapped to any field; each one is printed to standard error and
	    // skipped.
	    while (input.hasAttributeNext())
		{
			input.nextAttribute();
			String attrKey = input.readName();
			if (attrKey == null)
			{
				break;
			}
			String attrValue = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attrKey, attrValue));
		}
		while (input.hasNodeNext())
		{
			input.nextEvent();
			// currIndex, taken at the root, is passed for every child name; a null name ends the
			// loop.
			String nodeKey = input.readName(currIndex);
			if (nodeKey == null)
			{
				break;
			}
			if (nodeKey.equals("ownerId"))
			{
				input.nextEvent();
				String _el_ownerId = input.readString();
				 data.setOwnerId(_el_ownerId);
			}
			else if (nodeKey.equals("buddyListVersion"))
			{
				input.nextEvent();
				String _el_buddyListVersion = input.readString();
				 data.setBuddyListVersion(_el_buddyListVersion);
			}
			else if (nodeKey.equals("buddyList"))
			{
				// Each buddyList element appends one string, and the list is created on first use
				// if the data object has none.
				java.util.List<String> _el_buddyList = data.getBuddyList();
				if (_el_buddyList == null)
			    {
					_el_buddyList = new java.util.ArrayList<String>();
					data.setBuddyList(_el_buddyList);
			    }

				String _el_buddyList_vdata =  input.readString();
				if ( _el_buddyList_vdata != null)
				{	
					 _el_buddyList.add(_el_buddyList_vdata);
				}
			}
			else
			{
			    // Unrecognised elements are reported to standard error and not stored.
			    System.err.println(String.format("Not found [%s] node.", nodeKey));
			}
		}
	}
}
