package solnevia.admob.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user part of an ad request: the user's mobile number.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mobile;

	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("mobile", this.mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
