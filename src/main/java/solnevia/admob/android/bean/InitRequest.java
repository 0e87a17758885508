/*
 * Gathers the payload of the init call: a request id, the nested AppInfo, DriverInfo and UserInfo,
 * the list of installed package names and a debug value. toJson puts each part's own JSON under
 * "app", "device" and "user" and copies the list into a JSON array. NAdmobService.initAds does not
 * call toJson; it serializes the fields with Gson instead.
 */
package solnevia.admob.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id;
	private AppInfo app;
	private DriverInfo device;
	private UserInfo user;
	/**
	 * Entries keep their list order in the "installedapps" array, and duplicates are kept.
	 */
	private ArrayList<String> installedapps; 

	private String debug;

	/**
	 * app, device, user and installedapps must all be set before this is called, because each is
	 * dereferenced without a null check. An empty list gives an empty array. Returns null if a
	 * JSONException is thrown.
	 */
	public String toJson(){
		JSONObject initRequest=null;
		String jsonString = null;
		try {
			initRequest = new JSONObject();
			initRequest.put("id", this.id);
			initRequest.put("app", this.app.toJson());
			initRequest.put("device", this.device.toJson());
			initRequest.put("user", this.user.toJson());
			JSONArray ja = new JSONArray();	
			for (String str : installedapps) {
				ja.put(str);
			}
			initRequest.put("installedapps", ja);
			initRequest.put("debug", this.debug);
			jsonString = initRequest.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AppInfo getApp() {
		return app;
	}

	public void setApp(AppInfo app) {
		this.app = app;
	}

	public DriverInfo getDevice() {
		return device;
	}

	public void setDevice(DriverInfo device) {
		this.device = device;
	}

	public String getDebug() {
		return debug;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public ArrayList<String> getInstalledapps() {
		return installedapps;
	}

	public void setInstalledapps(ArrayList<String> installedapps) {
		this.installedapps = installedapps;
	}
}
