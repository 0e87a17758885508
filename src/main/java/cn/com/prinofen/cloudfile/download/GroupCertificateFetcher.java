/*
 * Requests a group's certificate over the socket channel and reports it through a
 * CertificateCallback. fetch checks the group URI, stores the callback and sends one request; the
 * listener calls the callback once per response. On a 200 status it passes the group URI returned
 * by the server and its certificate. On any other status, or a null response, it passes the
 * requested group URI and a null certificate.
 */
package cn.com.prinofen.cloudfile.download;

import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.pgroup.file.PGGetCertificateReq;
import cn.com.prinofen.protobuf.pgroup.file.PGGetCertificateRsp;
import cn.com.prinofen.service.PrinofenService;

/**
 * 获取群凭证接口
 */
public class GroupCertificateFetcher {
	
	/**
	 * Read by the listener when the response arrives, so a second fetch before then sends the
	 * first response to the newer callback.
	 */
	private CertificateCallback callback;
	private PrinofenService service;
	private String groupUri;
	
	public GroupCertificateFetcher(PrinofenService service, String groupUri){
		this.service = service;
		this.groupUri = groupUri;
	}
	
	public void fetch(CertificateCallback callback){
		// A null or empty group URI throws before anything is sent.
		if(TextUtils.isEmpty(this.groupUri)){
			throw new RuntimeException("获取群凭证必须要group uri !!");
		}
		this.callback = callback;
		requestCertificate();
	}
	
	private void requestCertificate(){
		PGGetCertificateReq req = new PGGetCertificateReq();
		req.setGroupuri(this.groupUri);
		PrinofenLog.debug("PGGroupCertificate", "get_group_cert_req:" + req.toString());
		SocketRequest socketRequest = new SocketRequest<>(req, new NetworkManager2.SocketResponseListener() {

			@Override
			public void onSocketResponse(boolean isResponsed, Object rspArgs, int resultCode) {
				handleResponse(isResponsed, (PGGetCertificateRsp) rspArgs, resultCode);
			}

			public void handleResponse(boolean isResponsed, PGGetCertificateRsp rsp,
					int resultCode) {
				if (rsp != null) {
					PrinofenLog.debug("PGGroupCertificate", "get_group_cert_response: " + rsp.toString());
					// Uses the server status when a response came back, else the transport result
					// code.
					int statusCode = isResponsed ? rsp.getStatusCode() : resultCode;
					if (isResponsed && 200 == statusCode) {
						String groupId = rsp.getGroupuri();
						String certificate = rsp.getCertificate();
						
						callback.onResult(true, groupId, certificate);
					} else {
						callback.onResult(false, groupUri, null);
					}
				} else {
					PrinofenLog.error("PGGroupCertificate", "get_group_cert_response: rspArgs=null");
					callback.onResult(false, groupUri, null);
				}
			}
		});
		service.sendRequest(socketRequest);
	}
	
	
	/**
	 * A false successed always comes with a null certificate.
	 */
	static public interface CertificateCallback{
		
		public void onResult(boolean successed, String groupId, String certificate);
	}

}
