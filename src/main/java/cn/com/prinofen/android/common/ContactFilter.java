package cn.com.prinofen.android.common;

/**
 * A rule that says whether a contact is shown in a contact list. Filters are told apart, and
 * ordered in sets, by their id.
 */
public abstract class ContactFilter implements Comparable<ContactFilter> {

	public abstract boolean filter(FinalContact contact);

	public abstract String getId();

	@Override
	public int compareTo(ContactFilter another) {
		return getId().compareTo(another.getId());
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof ContactFilter) && getId().equals(((ContactFilter) o).getId());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}
}
