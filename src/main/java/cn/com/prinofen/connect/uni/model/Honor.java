/*
 * Honor record with a name, description and optional ConnectResource, exposed through
 * ResourceHolder. Its Parcel form is name, description, then the resource behind a 1 or 0 flag.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.prinofen.connect.uni.util.ParcelStrings;

public class Honor implements Parcelable, ResourceHolder, RequestResult {

	public static final Parcelable.Creator CREATOR = new HonorCreator();
	private String honorDescription;
	private String honorName;
	private ConnectResource resource;

	public Honor() {
	}

	public Honor(Parcel parcel) {
		honorName = ParcelStrings.readString(parcel);
		honorDescription = ParcelStrings.readString(parcel);
		// Only a flag of 1 reads a resource; otherwise it stays null.
		if (parcel.readInt() == 1) {
			resource = parcel.readParcelable(ConnectResource.class
					.getClassLoader());
		}
	}

	@Override
	public final void setResource(ConnectResource resource) {
		this.resource = resource;
	}

	@Override
	public final ConnectResource getResource() {
		return resource;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The name is written before the description, matching the constructor's read order.
		ParcelStrings.writeString(parcel, honorName);
		ParcelStrings.writeString(parcel, honorDescription);
		if (resource != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(resource, i);
		} else {
			parcel.writeInt(0);
		}
	}
}
