package cn.com.prinofen.core.data;

/**
 * The contacts of the client core by kind (0 the user's contacts) and number.
 */
public class ContactManager {

	private static final ContactManager INSTANCE = new ContactManager();

	private final ElementStore store = new ElementStore();

	public static ContactManager getInstance() {
		return INSTANCE;
	}

	public Object getContact(String number, int kind) {
		return store.get(kind, number);
	}
}
