/*
 * Envelope for one shared message, holding a title, description, thumbnail, guid, caller app id
 * and name, an optional music or video URL, and one media payload. toBundle writes the envelope
 * fields, then the payload's type code under MediaMsg.type, then the payload's own keys, all into
 * one flat bundle. fromBundle reads them back and chooses the payload class by that type code.
 */
package cn.com.prinofen.openapi.message;

import android.os.Bundle;

import cn.com.prinofen.openapi.MediaObject;

/**
 * 多媒体消息。
 */
public class MediaMessage extends MediaObject {

	/**
	 * 小应用提供的标题。
	 */
	public String title;
			
	
	/**
	 * 小应用提供的描述。
	 */
	public String description;
	
	/**
	 * 缩略图数据。
	 */
	public byte[] thumbBytes;
	
	/**
	 * 多媒体对象
	 */
	public MediaObject media;
	
	/**
	 * 网络链接
	 */
	public String musicOrVideoUrl;
	
	/**
	 * 消息ID。
	 */
	public String guid;
	
	public String appName;
	
	public String appId;
	
	
    public MediaMessage() {
    	    	
    }
    
    @Override
    public int getType() {
    	// The message type is that of its payload, so media must be set before getType or toBundle
    	// is called.
    	return media.getType();
    }

	
	@Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("MediaMsg.title", title);
		bundle.putString("MediaMsg.description", description);
		bundle.putByteArray("MediaMsg.thumbBytes", thumbBytes);
		bundle.putString("MediaMsg.guid", guid);
		bundle.putString("cn.com.prinofen.openapi.APP_ID", appId);
		bundle.putString("APPNAME", appName);
		if (musicOrVideoUrl != null) {
			bundle.putString("Music.url", musicOrVideoUrl);
		}
		bundle.putInt("MediaMsg.type",getType());
		bundle.putAll(media.toBundle());
		return bundle;
	}
	
	
	public static MediaMessage fromBundle(Bundle bundle) {
		MediaMessage mediaMessage = new MediaMessage();
		mediaMessage.title = bundle.getString("MediaMsg.title");
		mediaMessage.description = bundle.getString("MediaMsg.description");
		mediaMessage.thumbBytes = bundle.getByteArray("MediaMsg.thumbBytes");
		mediaMessage.guid = bundle.getString("MediaMsg.guid");
		mediaMessage.appId = bundle.getString("cn.com.prinofen.openapi.APP_ID");
		mediaMessage.appName = bundle.getString("APPNAME");
		// A URL read from either Music.url or Video.url is always written back as Music.url. When
		// both keys are present, Music.url wins.
		if(bundle.containsKey("Music.url")) {
			mediaMessage.musicOrVideoUrl = bundle.getString("Music.url");
		}else if(bundle.containsKey("Video.url")) {
			mediaMessage.musicOrVideoUrl = bundle.getString("Video.url");
		}
		// A missing type key reads as 0, and that or any other unknown code leaves media null.
		switch (bundle.getInt("MediaMsg.type")) {
		case 2:
			mediaMessage.media = ImageObject.fromBundle(bundle);
			break;
		case 8:
			mediaMessage.media = LocationObject.fromBundle(bundle);
			break;
		case 1:
			mediaMessage.media = TextObject.fromBundle(bundle);
			break;
		default:
			break;
		}
		return mediaMessage;
	}
		
}
