/*
 * Carries one feedback event for an ad impression and turns it into a JSON string, which
 * NAdmobService.feedBack posts to the feedback endpoint.
 */
package solnevia.admob.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackInfo {

	private String id;
	private String impid;
	private int actiontype;
	private String debug;
	/**
	 * Returns the JSON text, or null if building it throws. actiontype is always written as a
	 * number (0 if it was never set), while null string fields drop out of the output.
	 */
	public String toJson(){
		JSONObject object = null;
		String jsonString = null;
		try {
			object = new JSONObject();
			object.put("id", this.id);
			object.put("impid", this.impid);
			object.put("actiontype", this.actiontype);
			object.put("debug", this.debug);
			jsonString = object.toString();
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
	public String getImpid() {
		return impid;
	}
	public void setImpid(String impid) {
		this.impid = impid;
	}
	public int getActiontype() {
		return actiontype;
	}
	public void setActiontype(int actiontype) {
		this.actiontype = actiontype;
	}
	public String getDebug() {
		return debug;
	}
	public void setDebug(String debug) {
		this.debug = debug;
	}
}
