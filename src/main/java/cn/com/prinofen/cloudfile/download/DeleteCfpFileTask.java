/*
 * Deletes a cfp file on the offline file server with one HTTP POST and broadcasts the result on
 * the inherited Intent. deleteFile builds the URL from the configured server address plus a path
 * carrying the URL-encoded remoteUri, and an XML body naming the group id and content id. When the
 * reply is HTTP 200 with a body, the XML is scanned for a results element's status and a file
 * element's URI. Status "200" deletes the task record keyed by that URI and sets status "0";
 * anything else sets "-100".
 */
package cn.com.prinofen.cloudfile.download;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.service.PrinofenService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 删除cfp文件类型任务
 * 删除步骤 ：<br>
 * 1) 通过http请求删除文件<br>
 * 2）删除成功后移除对应的任务记录(CloudFileTaskStore.deleteByTaskId)
 */
public class DeleteCfpFileTask extends AbstractCloudFileLogic{

	public DeleteCfpFileTask(PrinofenService service) {
		super(service);		
	}
	
	@Override
	protected void onReady() {
		deleteFile();
	}
	
	private void deleteFile() {
		String contentUri = null;
		try {
			// URL-encoding keeps reserved characters in remoteUri from breaking the query string.
			contentUri = URLEncoder.encode(remoteUri, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder header = new StringBuilder();
		final String file_server = ConfigReader.selectAddress("CMC",ConfigReader.getString(service, "offline-file-server", null));
		final String url = file_server;
		header.append("/cfp/delete?c=")
			  .append(contentUri)
			  .append("&sp=2");
		final String del_file_body = this.buildDeleteBody();
		PrinofenLog.debug("DelFile", "del_file_body:" + del_file_body);
		final String headerUrl = header.toString();
		HttpRequest2 request = 
				this.buildRequest(url, del_file_body, headerUrl, HttpRequest2.POST_METHOD);
		request.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
			
			@Override
			public void onHttpResponse(HttpResponse2 httpResponse) {
				// Any non-200 HTTP status is a failure. A 200 with an empty body adds no status
				// extra but still broadcasts.
				if (httpResponse.getStatusCode() == 200) {
					byte[] result = httpResponse.getBody();
					String content = "";
					if (result != null && result.length > 0) {
						try {
							content = new String(result, "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// Defaults to failure, so a parse error or a reply without a results
						// element ends in the failure branch.
						String resultstatus = "-100";
						String cfpFileURI = null;
						InputStream inputstream = null;
						try {
							inputstream = new ByteArrayInputStream(
									content.getBytes());
							XmlPullParserFactory factory;
							factory = XmlPullParserFactory.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser pullParser = factory.newPullParser();
							pullParser.setInput(inputstream, "UTF-8");
							int event = pullParser.getEventType();
							PrinofenLog.debug("DelFile", "del res:content =  " + content);
							while (event != XmlPullParser.END_DOCUMENT) {
								switch (event) {
								case XmlPullParser.START_DOCUMENT:
									PrinofenLog.debug("DelFile", "XmlPullParser.START_DOCUMENT");
									break;
								case XmlPullParser.START_TAG:
									String nodeName = pullParser.getName();
									PrinofenLog.debug("DelFile", "XmlPullParser.START_TAG: nodeName = " + nodeName);
									if (nodeName.equals("results")) {
										// Takes the first attribute by position, not by name, so
										// the reply's attribute order matters.
										resultstatus = pullParser
												.getAttributeValue(0);
									} else if (nodeName.equals("file")) {
										// This parsed value, not the request's content id, is what
										// deleteByTaskId receives.
										cfpFileURI = pullParser
												.getAttributeValue(0);
									}
									break;
								default:
									break;

								}
								event = pullParser.next();
							}

							
						} catch (Exception e2) {
							e2.printStackTrace();
						} finally {
							if (inputstream != null) {
								try {
									inputstream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						
						// Compared as a string because it is read from an XML attribute.
						if("200".equals(resultstatus)){
							PrinofenLog.debug("DelFile", "del cfp file success: cacheId = " + cfpFileURI );
							CloudFileTaskStore.getInstance(service).deleteByTaskId(cfpFileURI);
							// The status is put as a string extra: "0" for success, "-100" for
							// failure.
							intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_STATUS_CODE", "0");
						}else{
							PrinofenLog.error("DelFile", "del cfp file failed, cacheId = " + cfpFileURI);
							intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_STATUS_CODE", "-100");
						}
					}
				} else {
					PrinofenLog.error("DelFile", "del cfp file failed");
					intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_STATUS_CODE", "-100");
				}
				// Sent after every response, whichever branch ran.
				service.sendBroadcast(intent);
			}
		});
		service.sendHttpRequest(request);
	}
	
	/**
	 * 给服务器组装数据的封装
	 */
	private String buildDeleteBody(){
		StringBuilder sb = new StringBuilder();
		sb.append("<args>");
		sb.append("<peers><uid>")
		  .append(this.groupId)
		  .append("</uid></peers>");
		sb.append("<file-list>< file cacheid=\"[cacheid]")
		  .append(this.contentId)
		  .append("\"/>")
		  .append("</file-list>");
		sb.append("</args>");
		return sb.toString();
	}
	
	/**
	 * 组装http请求
	 */
	private HttpRequest2 buildRequest(String file_server,
			String del_file_body, String headerUrl, String method){
		final String url = "http://" + file_server;
		// 请求路径中带有凭证，日志里只记录服务器地址
		PrinofenLog.debug("DelFile", "header: " + url);
		HttpRequest2 httpRequest = new HttpRequest2(url + headerUrl,
				 method);
		httpRequest.addHeader("Content-Type",
				"text/xml; charset=utf-8");
		// Connect and read timeouts are 60 seconds each.
		httpRequest.setConnectTimeout(60 * 1000);
		httpRequest.setReadTimeout(60 * 1000);
		if (del_file_body != null) {
			PrinofenLog.debug("DelFile", "del cfp file request body：" +  del_file_body);
			httpRequest.setBody(del_file_body.getBytes());
		}
		return httpRequest;
	}

}
