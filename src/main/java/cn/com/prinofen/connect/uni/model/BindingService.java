/*
 * Models a bindable service and persists it in SharedPreferences as one delimited string stored
 * under "Service" plus its key. save writes nine values and load splits them back by position, so
 * both must keep the same field order. load needs key set first and a saved entry for that key. A
 * non-empty title switches setResource and getResource from the default resource to a primary one.
 * writeToParcel carries only key, url, summary, count and the default resource.
 */
package cn.com.prinofen.connect.uni.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.prinofen.android.uni.ActionLogger;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.util.ParcelStrings;

public class BindingService extends PersistentModel implements Parcelable,
		ResourceHolder, ConnectModel {

	private String key;
	private ConnectResource resource;
	private ConnectResource primaryResource;
	private boolean enabled;
	private boolean visible;
	private String url;
	private int count;
	private String summary;
	private boolean pending;
	private String title;
	private String type;
	private int priority;
	private StringBuilder buffer;

	public BindingService() {
		buffer = new StringBuilder();
	}
	
	@Override
	public final String getTypeName() {
		return "Service";
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public final void save(SharedPreferences sp) throws ConnectException2 {
		// key and url are both required. Without them, action 46 is logged and ConnectException2
		// 2002 is thrown.
		if (key != null && url != null) {
			SharedPreferences.Editor editor = sp.edit();
			// The field order here is url, resource location, title, type, primary location,
			// enabled, summary, count, priority; load reads fields 0 to 8 in this order.
			editor.putString("Service" + key,
					join(url, resource.getLocation(), title, type,
							primaryResource == null ? null: primaryResource.getLocation(),
							enabled ? "true" : "false", summary,
							String.valueOf(count), String.valueOf(priority)));
			editor.commit();
			// The superclass save runs only after this entry has been committed.
			super.save(sp);
		} else {
			ActionLogger.record((byte)46);
			throw new ConnectException2(2002, toString());
		}
	}

	@Override
	public final void setResource(ConnectResource resource) {
		// The title picks the slot: with title null or "", the resource becomes the default one;
		// with title "Weibo", it becomes primaryResource.
		if ((title == null) || (title.length() <= 0)) {
			this.resource = resource;
		} else {
			primaryResource = resource;
		}
	}

	@Override
	public final void setKey(String key) {
		this.key = key;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public final ConnectResource getResource() {
		// Mirrors setResource, so a get returns whatever the matching set stored under the same
		// title state.
		if ((title == null) || (title.length() <= 0)) {
			return this.resource;
		}
		return this.primaryResource;
	}
	
	public final String getServiceKey() {
		return this.key;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	@Override
	public final void load(SharedPreferences sp) {
		// key must already be set, because it forms the preference name that save wrote.
		String str = sp.getString("Service" + key, null);
		// The last two saved fields are the string forms of ints, never empty, so split keeps all
		// nine fields even when earlier ones are empty.
		String[] fields = str.split("@xDragonJx@");
		url = (fields[0].length() == 0 ? null : fields[0]);
		resource = new ConnectResource(fields[1]);
		title = (fields[2].length() == 0 ? null : fields[2]);
		type = (fields[3].length() == 0 ? null : fields[3]);
		// The primary resource is rebuilt as type 1, so its local path is an icon path; the
		// default resource uses the single-argument constructor's type 2.
		if((fields[4] != null) && (fields[4].length() > 0)){
			primaryResource = new ConnectResource(fields[4], (byte)1);
		}
		// An empty field 5 leaves enabled as it was before load.
		if((fields[5] != null) && (fields[5].length() > 0)){
			if(fields[5].equals("true")){
				this.enabled = true;
			}
			else
				this.enabled = false;
		}
		summary = (fields[6].length() == 0 ? null : fields[6]);
		// Count and priority are parsed strictly; a non-numeric value throws
		// NumberFormatException.
		count = Integer.parseInt(fields[7]);
		priority = Integer.parseInt(fields[8]);
	}

	public final void setDefaultResource(ConnectResource defaultResource) {
		resource = defaultResource;
	}

	public final void setServiceKey(String serviceKey) {
		key = serviceKey;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String newUrl) {
		url = newUrl;
	}

	public final void setPending(boolean pending) {
		this.pending = pending;
	}

	public final ConnectResource getDefaultResource() {
		return resource;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public final String getKey() {
		return key;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final int getPriority() {
		return priority;
	}

	public final String getSummary() {
		return summary;
	}

	public final int getCount() {
		return count;
	}
	
	/** Whether the service is bound with an account and password typed in here, not on its page. */
	public final boolean isPasswordAuth() {
		return "password".equalsIgnoreCase(type);
	}

	public final boolean isPending() {
		return this.pending;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The parcel layout is key, url, summary, count, then a 1 or 0 flag followed by the
		// default resource when present.
		ParcelStrings.writeString(parcel, this.key);
		ParcelStrings.writeString(parcel, this.url);
		ParcelStrings.writeString(parcel, this.summary);
		parcel.writeInt(count);
		if(resource != null){
			parcel.writeInt(1);
			parcel.writeParcelable(this.resource, flags);
		} else {
			parcel.writeInt(0);
		}
		
	}
}
