/*
 * Image payload of type 2, carried as raw encoded bytes, as a file path, or both. toBundle and
 * fromBundle use the same two keys, so a round trip restores both fields, null values included.
 */
package cn.com.prinofen.openapi.message;

import android.os.Bundle;

import cn.com.prinofen.openapi.MediaObject;

/**
 * 图片消息
 *
 */
public class ImageObject extends MediaObject {

    public byte[] bytes;
    public String path;
    
    
    public ImageObject() {
    }
    
    @Override
    public int getType() {
    	return 2;
    }

	@Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putByteArray("Image.bytes", bytes);
		bundle.putString("Image.path", path);
		return bundle;
	}
	
	static ImageObject fromBundle(Bundle bundle) {
		ImageObject imageObject = new ImageObject();
		imageObject.bytes = bundle.getByteArray("Image.bytes");
		imageObject.path = bundle.getString("Image.path");
		return imageObject;
	}
}
