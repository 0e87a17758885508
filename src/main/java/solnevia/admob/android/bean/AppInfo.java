/*
 * A serializable holder for one app's identity and device-token values, filled through setters and
 * turned into a JSON object by toJson. Each of the eleven string fields is written to JSON under
 * its own name. InitRequest.toJson nests this object under "app" when it builds its payload.
 */
package solnevia.admob.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id;
	private String bundle;
	private String ver;
	private String pid;
	private String encrypteddeviceid;
	private String devicetoken;
	private String keystoremac;
	private String dexsignmac;
	private String apksignmac;
	private String counter;
	private String channelId;
	
	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBundle() {
		return bundle;
	}
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getEncrypteddeviceid() {
		return encrypteddeviceid;
	}
	public void setEncrypteddeviceid(String encrypteddeviceid) {
		this.encrypteddeviceid = encrypteddeviceid;
	}
	public String getDevicetoken() {
		return devicetoken;
	}
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
	public String getKeystoremac() {
		return keystoremac;
	}
	public void setKeystoremac(String keystoremac) {
		this.keystoremac = keystoremac;
	}
	public String getDexsignmac() {
		return dexsignmac;
	}
	public void setDexsignmac(String dexsignmac) {
		this.dexsignmac = dexsignmac;
	}
	public String getApksignmac() {
		return apksignmac;
	}
	public void setApksignmac(String apksignmac) {
		this.apksignmac = apksignmac;
	}
	public String getCounter() {
		return counter;
	}
	public void setCounter(String counter) {
		this.counter = counter;
	}
	/**
	 * Builds a new JSONObject on each call. Any field that is still null is left out, because
	 * org.json's put removes the key when the value is null.
	 */
	public JSONObject toJson(){
		JSONObject app=null;;
		try {
			app = new JSONObject();
			app.put("id", this.id);
			app.put("bundle", this.bundle);
			app.put("ver", this.ver);
			app.put("pid", this.pid);
			app.put("encrypteddeviceid", this.encrypteddeviceid);
			app.put("devicetoken", this.devicetoken);
			app.put("keystoremac", this.keystoremac);
			app.put("dexsignmac", this.dexsignmac);
			app.put("apksignmac", this.apksignmac);
			app.put("counter", this.counter);
			app.put("channelId", this.channelId);
		} catch (JSONException e) {
			e.printStackTrace();
			// Reset to null so that a caller gets either the complete object or null, never one
			// that is half filled.
			app = null;
		}
		return app;
	}
}
