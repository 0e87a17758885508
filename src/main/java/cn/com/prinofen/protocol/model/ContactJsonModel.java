package cn.com.prinofen.protocol.model;

import java.util.List;

// Field names match the keys of the contact JSON
public class ContactJsonModel {
	public C c;
	
	/**
	 * C is an inner class, so creating one needs this enclosing instance.
	 */
	public C C(){
		return new C();
	}
	
	
	public class C{
		public List<ContactModel> l;
		public String u;
	}
}
