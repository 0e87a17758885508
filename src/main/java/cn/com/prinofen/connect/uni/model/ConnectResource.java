/*
 * Describes a resource by its location and derives a local cache path from a hash and a type byte.
 * Every constructor funnels into the private one that chooses the path, and load rebuilds the path
 * the same way. save and load use the single fixed preference key "ConnectResource", so each save
 * overwrites the previous entry. Parcels carry location, type and hash but not state, which comes
 * back as 0.
 */
package cn.com.prinofen.connect.uni.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.URI;
import java.net.URISyntaxException;

import cn.com.prinofen.connect.uni.util.ParcelStrings;

public class ConnectResource extends DataEntity implements Parcelable , ConnectModel {
	private String location;
	private String localPath;
	/**
	 * Usually location.hashCode(). The parcel and load paths restore it as stored instead of
	 * recomputing it.
	 */
	private int hash;
	private byte type;
	private byte state;
	
	public ConnectResource(Parcel parcel){
		// Arguments are evaluated left to right, matching the write order: location, type, then
		// hash.
		this(ParcelStrings.readString(parcel), parcel.readByte(), parcel.readInt());
	}
	
	public ConnectResource(){
		
	}
	
	public ConnectResource(String location){
		// A bare location defaults to type 2, an image.
		this(location, location, (byte)2);
	}
	
	public ConnectResource(String location, byte type){
		this(location, location, type);
	}
	
	private ConnectResource(String location, String hashSource, byte type){
		this(location, type, hashSource.hashCode());
	}
	
	private ConnectResource(String location, byte type, int hashCode){
		this.location = location;
		hash = hashCode;
		this.type = type;
        state = 0;
        // The type sets the folder and extension around the hash. For example, location "a" has
        // hash 97, so type 2 gives "img/97.img" and type 1 gives "icon/97.icon".
        switch(type){
            // Any type other than 1, 2 or 3 leaves localPath null.
            default:
                break;
            case 1:
                localPath = String.format("icon/%1$s.icon", new Object[] {
                    Integer.valueOf(hash)
                });
                break;

            case 2:
                localPath = String.format("img/%1$s.img", new Object[] {
                    Integer.valueOf(hash)
                });
                break;

            case 3:
                localPath = String.format("other/%1$s.other", new Object[] {
                    Integer.valueOf(hash)
                });
                break;
        }
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public final byte getState(){
		return state;
	}
	
	public final void setState(byte state){
		this.state = state;
	}
	
	@Override
	public final void save(SharedPreferences sp){
		SharedPreferences.Editor editor = sp.edit();
		// The values are location, state, type, hash and localPath; load reads the first four back
		// by position.
		editor.putString("ConnectResource", join(location,
				String.valueOf(state), String.valueOf(type),
				String.valueOf(hash), localPath));
		editor.commit();
	}

	public final URI getUri() throws URISyntaxException{
		// Any location containing "http" anywhere is parsed; others give null. A malformed string
		// throws URISyntaxException.
		if (location.indexOf("http") != -1)
			return new URI(location);
		return null;
	}
	
	@Override
	public final void load(SharedPreferences sp) {
		String str = sp.getString("ConnectResource", null);
		
		if(str != null){
			String[] fields = str.split("@xDragonJx@");
			location = fields[0];
			state = Byte.parseByte(fields[1]);
			type = Byte.parseByte(fields[2]);
			hash = Integer.parseInt(fields[3]);
			// A temporary instance recomputes the path from the stored type and hash, so the fifth
			// saved field is never read back.
			localPath = new ConnectResource(location, type, hash).localPath;
		}
	}

	public final String getLocation() {
		return this.location;
	}
	
	public final String getLocalPath(){
		return localPath;
	}
	
	@Override
	public final String getKey() {
		return "ConnectResource";
	}
	
	@Override
	public int hashCode() {
		// Returns the stored hash, so equal locations of the same origin hash alike.
		return this.hash;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The parcel constructor reads these three values in this order.
		ParcelStrings.writeString(parcel, this.location);
		parcel.writeByte(this.type);
		parcel.writeInt(this.hash);
	}
	
	public static final Parcelable.Creator CREATOR = new ConnectResourceCreator();
}
