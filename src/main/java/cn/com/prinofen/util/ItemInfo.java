/*
 * A mutable holder for a text with integer type and status; unset fields read as null and 0.
 */
package cn.com.prinofen.util;

public class ItemInfo {
	private String text;
	
	private int type;
	
	private int status;
	
	public String getText()
	{
		return text;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public void setStatus(int status)
	{
		this.status = status;
	}
	
}
