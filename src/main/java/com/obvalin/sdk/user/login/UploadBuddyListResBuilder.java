/*
 * Converts a result object holding a single int status code to and from protobuf-style bytes, a
 * Gson JsonObject and XML. parsePbFrom reads the status code from tag 8 and keeps any other tag in
 * the unknown-field set. getSerializedSize and writePbTo both include that set after the status
 * code. getSerializedSize caches its sum in memoizedSerializedSize, and writePbTo calls it first.
 * The byte form drops a zero status code unless hasValue(1) is true, while the XML and JSON forms
 * always carry it.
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

import java.util.Iterator;

/**
* <p><pre>
* 上传用户本地好友列表信息出参
* </pre></p>
*/
public class UploadBuddyListResBuilder extends Builder<UploadBuddyListRes>
{
	/**
	 * Cached byte size, where -1 means not yet computed. After the first call the stored value is
	 * returned as is.
	 */
	private int memoizedSerializedSize = -1;

	public UploadBuddyListResBuilder(UploadBuddyListRes data)
	{
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws java.io.IOException
	{
		while (true)
		{
			int tag = input.readTag();
			switch (tag)
			{
			case 0:
				return;
			// The default label precedes case 8, but Java matches by value, so every tag except 0
			// and 8 is kept as an unknown field.
			default:
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
			// Tag 8 is field 1 with wire type 0 (varint): (1 << 3) | 0.
			case 8:
				data.putSerializationFieldTag(1);
				data.setStatusCode(input.readInt32());
				break;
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
		getSerializedSize();
		// With a status of 0 and hasValue(1) false, nothing is written for field 1 and only
		// unknown fields follow. A status of 200 is written regardless of hasValue.
		if (data.getStatusCode() != 0 || data.hasValue(1))
		{
			output.writeInt32(1, data.getStatusCode());
		}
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
		long size = 0;
		// Uses the same condition as writePbTo, so the cached size matches the bytes that method
		// writes.
		if (data.getStatusCode() != 0 || data.hasValue(1))
		{
			size += CodedOutputStream.computeInt32Size(1,data.getStatusCode());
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
		
		Integer _vstatusCode = data.getStatusCode();
		Integer _svstatusCode = null;
		if(_vstatusCode != null)
		{
			_svstatusCode = Integer.valueOf(data.getStatusCode());
	
		}
		// statusCode is always added as a number, zero included.
		_jo.addProperty("statusCode", _svstatusCode );
		// Builds the same fieldMap layout as the argument builder: one JSON array per unknown
		// field number, each entry holding the data text under t and its wire format.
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
	 * Returns true unconditionally, so writePbTo's check does not throw for this type.
	 */
	public boolean isInitialized()
	{
        return true;
	}
	
	@Override
	public void writeXmlTo(XmlOutputStream output) throws javax.xml.stream.XMLStreamException
	{
	output.writeStartRoot("UploadBuddyListRes");
    	// statusCode is written even when zero, unlike in writePbTo.
    	output.writeStartElement("statusCode");
		   output.write(Integer.valueOf(data.getStatusCode()));
    	output.writeEndElement("statusCode");
	}
	
	@Override
	public void parseXmlFrom(XmlInputStream input) throws javax.xml.stream.XMLStreamException
	{
		input.moveStartRoot("UploadBuddyListRes");
	    int currIndex = input.getCurrentSeq();
	    // Root attributes are reported to standard error and skipped, since none map to a field.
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
			// A null child name from readName ends the loop.
			String nodeKey = input.readName(currIndex);
			if (nodeKey == null)
			{
				break;
			}
			if (nodeKey.equals("statusCode"))
			{
				input.nextEvent();
				Integer _el_statusCode = input.readInt();
				 // A null from readInt leaves the current status code unchanged.
				 if (_el_statusCode != null)
			        {
			        data.setStatusCode(_el_statusCode);
			        }
			}
			else
			{
			    // Any element other than statusCode is reported and ignored.
			    System.err.println(String.format("Not found [%s] node.", nodeKey));
			}
		}
	}
}
