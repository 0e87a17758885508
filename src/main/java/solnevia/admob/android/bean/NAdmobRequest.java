/*
 * Holds an ad returned by the getAppAd call: its id, impression id, ad markup and click URL.
 * toObject parses a JSON string into it and toJson writes it back with the same four keys, so the
 * two round-trip. NAdmobService fills it with Gson rather than with toObject.
 */
package solnevia.admob.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NAdmobRequest {

	private String id;
	private String impid;
	private String adm;
	private String clickurl;
	/**
	 * getString throws when any of the four keys is absent. A reply that lacks one therefore
	 * yields null instead of a partly filled object.
	 */
	public static NAdmobRequest toObject(String jsonStirng){
		NAdmobRequest request = null;
		try {
			JSONObject jsonResponse = new JSONObject(jsonStirng);
			request = new NAdmobRequest();
			request.setId(jsonResponse.getString("id"));
			request.setImpid(jsonResponse.getString("impid"));
			request.setAdm(jsonResponse.getString("adm"));
			request.setClickurl(jsonResponse.getString("clickurl"));
		} catch (JSONException e) {
			e.printStackTrace();
			request = null;
		}
		return request;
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

	public String getAdm() {
		return adm;
	}

	public void setAdm(String adm) {
		this.adm = adm;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
	/**
	 * Returns null if serialization throws.
	 */
	public String toJson(){
		JSONObject initRequest = new JSONObject();
		String jsonString = null;
		try {
			initRequest.put("id", id);
			initRequest.put("impid", impid);
			initRequest.put("adm", adm);
			initRequest.put("clickurl", clickurl);
			jsonString = initRequest.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonString;
	}
	
}
