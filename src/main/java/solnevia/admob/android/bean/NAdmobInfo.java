package solnevia.admob.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad slot asked for in an ad request: its id and the ad tag it shows.
 */
public class NAdmobInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String tagid;

	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", this.id);
			object.put("tagid", this.tagid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}
}
