/*
 * Holds a type tag, group and contact positions, and any data object; isContact compares the tag
 * with CONTACT.
 */
package cn.com.prinofen.android.common;

public class TypeAndIndex {
	public static final String CONTACT = "Contact"; // 联系人
	public String type = "";
	public int groupPosition;
	public int contactPosition;
	public Object data;
	//判断是否是联系人
	public boolean isContact(){
		return CONTACT.equals(type);
	}
}
