/*
 * Encodes and decodes ProtoEntity, which declares no fields of its own. Every field it meets is
 * kept as an unknown field. parsePbFrom stores each binary field into the entity's
 * UnknownFieldSet, and writePbTo writes that same set back out, so fields pass through unchanged.
 * toJsonObject exposes the same set as nested JSON. The XML methods write only the root element,
 * and when reading they report each attribute and child node as not found.
 */
package com.obvalin.sdk.protocol;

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

public class ProtoEntityBuilder extends Builder<ProtoEntity>
{
    /**
     * Caches the encoded size; -1 means not yet computed. After the first computation nothing in
     * this class resets it, so later changes to the unknown fields do not update the cached value.
     */
    private int memoizedSerializedSize = -1;

    public ProtoEntityBuilder(ProtoEntity data) {
        super(data);
    }
    
    
    /**
     * Reads tags until readTag returns 0, and hands every nonzero tag with its value to the
     * unknown-field set.
     */
    public void parsePbFrom(CodedInputStream input)  throws IOException
    {
        
        int tag;
        while (true)
        {
            tag = input.readTag();
            switch (tag)
            {
                case 0:
                    return;
                default:
                    this.data.getUnknownFields().parseUnknownField(tag, input);
            }
        }
    }

    @Override
    public void  writePbTo(CodedOutputStream output)   throws IOException
    {
        if (!isInitialized())
        {
            throw new RuntimeException("required field is null,so stop write.");
        }

        // Computes the size so it is cached before the fields are written.
        getSerializedSize();
        this.data.getUnknownFields().writeUnknownField(output);
    }

    @Override
    public int getSerializedSize()
    {
        int size = this.memoizedSerializedSize;
        if (size != -1) return size;
        
        // The size is just the size of the unknown-field set, since there are no declared fields.
        size = this.data.getUnknownFields().getSerializedSize();
        
        this.memoizedSerializedSize=size;
        return size;
    }
    
    @Override
    public JsonObject toJsonObject()
    {
        // Builds {"unknownFieldSet":{"fieldMap":{"7":[{"t":..., "wireFormat":...}]}}}, with one
        // array entry per value stored under a field number. For field 7 holding two values, key
        // "7" maps to a two-element array.
        JsonObject json=new JsonObject();
        
        // A missing entity, field set or number iterator gives an empty JSON object rather than an
        // error.
        if(null==getData()|| null==getData().getUnknownFields() || null==getData().getUnknownFields().getNumbers())
        {
            return json;
        }
        
        
        UnknownFieldSet fieldSet=this.getData().getUnknownFields();
        
        Iterator<Integer> keys= fieldSet.getNumbers();
        
    
        JsonObject fieldJson=new JsonObject();
        while(keys.hasNext())
        {
            JsonArray fields=new JsonArray();
            
            Integer key= keys.next();
            
            Iterator fields1= fieldSet.getUnknowFields(key);
            
            // A number with no value iterator is left out of fieldMap entirely.
            if(null==fields1)
                continue;
            
            
            while(fields1.hasNext())
            {
                UnknownField field=(UnknownField) fields1.next();
                
                JsonObject singleField=new JsonObject();
                
                // The value is rendered with its own toString, so the JSON keeps the text form and
                // not the raw bytes.
                singleField.addProperty("t", field.getData().toString());
                
                singleField.addProperty("wireFormat", field.getWireFormat());
                
                fields.add(singleField);
            }
            
            fieldJson.add(String.valueOf(key), fields);
        }
        
        
        JsonObject unknownFieldSet=new JsonObject();
        
        unknownFieldSet.add("fieldMap", fieldJson);
        
        json.add("unknownFieldSet", unknownFieldSet);
        
        return json;
    }

    /**
     * Always true, so the check in writePbTo never throws.
     */
    public boolean isInitialized()
    {
        return true;
    }

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
        // Writes only the root start element, with no attributes or children.
        output.writeStartRoot("ProtoEntity");
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws  XMLStreamException
	{
		input.moveStartRoot("ProtoEntity");

		
		String name;
		String value;
		
		// Captured before the loops, so the node loop reads names relative to the root's starting
		// position.
		int depeth = input.getCurrentSeq();
		
		// Every attribute is unexpected for this entity: each one is read, reported on stderr, and
		// skipped.
		while(input.hasAttributeNext())
		{
			input.nextAttribute();
			
			name = input.readName();
			
			if(null == name)
				break;
			
			value = input.readString();
			
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
		}
		
		// Each child node is reported and skipped. The loop stops when no name is returned at the
		// captured depth.
		while(input.hasNodeNext())
		{
			input.nextEvent();
			name = input.readName(depeth);
			
			if(null == name)
				break;
			
			System.err.println(String.format("Not found [%s] node.", name));
		}
	}
	
	
}
