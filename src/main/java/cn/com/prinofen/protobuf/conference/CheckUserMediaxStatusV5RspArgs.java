/*
 * Response to a media-status check, holding a numeric status code at tag 1, a WebPage at tag 2 and
 * an optional tip text at tag 3. The fields are not declared in tag order. Only the ProtoMember
 * numbers decide where each value sits in the encoded message, so changing a number breaks
 * compatibility with the peer.
 */
package cn.com.prinofen.protobuf.conference;

import cn.com.prinofen.protobuf.voip.WebPage;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class CheckUserMediaxStatusV5RspArgs extends ProtoEntity
{
    @ProtoMember(1)
	private int statusCode;
    
    @ProtoMember(3)
    private String statusTips;
    
    @ProtoMember(2)
    private WebPage webPage;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusTips() {
		return statusTips;
	}

	public void setStatusTips(String statusTips) {
		this.statusTips = statusTips;
	}

	public WebPage getWebPage() {
		return webPage;
	}

	public void setWebPage(WebPage webPage) {
		this.webPage = webPage;
	}
	
    @Override
    public String toString() {
	    // statusTips is left out when null. The WebPage title and url are read only after the null
	    // check on webPage, so printing a partly filled response does not throw.
	    return "CheckUserMediaxStatusV5RspArgs [statusCode=" + this.statusCode
        + (null==this.statusTips?"":", statusTips=" + this.statusTips)
        + (null==this.webPage?"webPage==null":(", webPage.title=" + this.webPage.getTitle() + ", webPage.url=" + this.webPage.getUrl()))
        + "  ]";
    }

}
