package cn.com.prinofen.core.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactManager implements java.io.Serializable {
	private static final ContactManager INSTANCE = new ContactManager();


	public static ContactManager getInstance() {
		return INSTANCE;
	}

	public Object getContact(String arg0, int arg1) {
		return null;
	}
}
