package solnevia.admob.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for an ad: its id, the ad slot, the app, the device and the user.
 */
public class GetAppAdRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private NAdmobInfo imp;
	private AppInfo app;
	private DriverInfo device;
	private UserInfo user;
	private String debug;

	public String toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", this.id);
			object.put("imp", this.imp == null ? null : this.imp.toJson());
			object.put("app", this.app == null ? null : this.app.toJson());
			object.put("device", this.device == null ? null : this.device.toJson());
			object.put("user", this.user == null ? null : this.user.toJson());
			object.put("debug", this.debug);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public NAdmobInfo getImp() {
		return imp;
	}

	public void setImp(NAdmobInfo imp) {
		this.imp = imp;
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

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getDebug() {
		return debug;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}
}
