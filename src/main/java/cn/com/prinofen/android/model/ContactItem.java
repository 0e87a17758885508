package cn.com.prinofen.android.model;

/**
 * A contact as the lists show it: the contact's model with its name, state and the marks of the
 * list (selected in a multiple choice, highlighted by a search).
 */
public class ContactItem {

	/** The type of a Prinofen buddy, for a model that tells none */
	public static final int TYPE_BUDDY = 1;

	private final Object contact;
	private boolean selected;
	private boolean highlighted;

	public ContactItem(Object contact) {
		this.contact = contact;
	}

	@SuppressWarnings("unchecked")
	public <T> T getContact() {
		return (T) contact;
	}

	public String getUri() {
		return ModelReader.readString(contact, "getUri");
	}

	public String getUserId() {
		return ModelReader.readString(contact, "getUserId", "getId");
	}

	public String getId() {
		return ModelReader.readString(contact, "getId", "getUserId", "getUri");
	}

	/** The name shown: the local name given by the user, else the nickname, else the number */
	public String getName() {
		return ModelReader.readString(contact, "getLocalName", "getDisplayName", "getNickname", "getName",
				"getMobileNumber", "getUri");
	}

	public String getMobile() {
		return ModelReader.readString(contact, "getMobileNumber", "getMobile", "getMobileNo");
	}

	public int getType() {
		return ModelReader.readInt(contact, TYPE_BUDDY, "getContactType", "getType");
	}

	/** The online state of the contact; 0 and 1 are offline */
	public int getStatus() {
		return ModelReader.readInt(contact, 0, "getOnlineState", "getStatus", "getPresence");
	}

	public int getRelationStatus() {
		return ModelReader.readInt(contact, 0, "getRelationStatus", "getRelation");
	}

	public int getServiceStatus() {
		return ModelReader.readInt(contact, 0, "getBasicServiceState", "getServiceStatus");
	}

	public int getCarrierType() {
		return ModelReader.readInt(contact, 0, "getCarrierStatus", "getCarrierType");
	}

	public int getUserType() {
		return ModelReader.readInt(contact, 0, "getUserType", "getContactType");
	}

	public int getDeviceType() {
		return ModelReader.readInt(contact, 0, "getDeviceId", "getDeviceType");
	}

	public boolean isBlocked() {
		return ModelReader.readBoolean(contact, "isBlocked");
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isChecked() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
