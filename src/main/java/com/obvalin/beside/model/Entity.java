/*
 * Holds the fields of a JSON response: parser reads error_code and msg from the top level and st,
 * user_id, pass_id and expires from the nested data object. The constructor is private, so parser
 * is the only way to get an instance.
 */
package com.obvalin.beside.model;

import android.text.TextUtils;

import com.obvalin.beside.utils.log.LogSystem;

import java.util.Iterator;

import org.json.JSONObject;

public class Entity {
	public String expires;
	public String user_id;
	public String st;
	public String pass_id;
	public int error_code;
	public String msg;

	private Entity() {
	}

	/**
	 * 解析
	 */
	public static Entity parser(String jsonString) throws Exception {
		// 解析
		LogSystem.e("Entity", "jsonString length:" + (jsonString == null ? 0 : jsonString.length()));
		// A null or empty string returns this object unparsed, with error_code 0 and every string
		// null. Keys are matched one by one, so their order does not matter and unknown keys are
		// ignored.
		Entity datum = new Entity();
		if (!TextUtils.isEmpty(jsonString)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<String> iter = jsonObject.keys();
			while (iter.hasNext()) {
				String key = iter.next().toString();
				if (key.equals("error_code")) {
					datum.error_code = jsonObject.getInt(key);
				} else if (key.equals("msg")) {
					datum.msg = jsonObject.getString(key);
				} else if (key.equals("data")) {
					// If data is not an object or lacks any of the four keys, org.json throws
					// JSONException out of parser and the fields already read are lost.
					JSONObject data = jsonObject.getJSONObject(key);
					datum.st = data.getString("st");
					datum.user_id = data.getString("user_id");
					datum.pass_id = data.getString("pass_id");
					datum.expires = data.getString("expires");
				}
			}
			LogSystem.e("Entity", "error_code:" + datum.error_code);
		}
		return datum;
	}

}
