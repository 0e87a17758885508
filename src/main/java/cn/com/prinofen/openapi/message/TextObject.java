/*
 * Plain-text payload of type 1, stored under the single key Text.text. fromBundle rebuilds it
 * through the one-argument constructor, giving null text when the key is absent.
 */
package cn.com.prinofen.openapi.message;

import android.os.Bundle;

import cn.com.prinofen.openapi.MediaObject;

public class TextObject extends MediaObject {

	public String text;
	
	
	public TextObject() {
	}
	
	public TextObject(String text) {
		this.text = text;
	}
	
	@Override
	public int getType() {
		return 1;
	}

	@Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("Text.text", text);
		return bundle;
	}
	
	static TextObject fromBundle(Bundle bundle) {
		String text = bundle.getString("Text.text");
		return new TextObject(text);
	}
	

}
