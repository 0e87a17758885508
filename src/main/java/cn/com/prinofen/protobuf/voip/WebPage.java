package cn.com.prinofen.protobuf.voip;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * The webPage part of CheckUserMediaxStatusV5RspArgs.
 */
public class WebPage extends ProtoEntity {

	@ProtoMember(1)
	private String url;

	@ProtoMember(2)
	private String title;

	@Override
	public String toString() {
		return "WebPage [url=" + url + ", title=" + title + "]";
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
