/*
 * Performs the SDK's three network calls through the inherited HttpRequestBase helpers, using one
 * lazily created shared instance. initAds sends the whole InitRequest serialized by Gson. getAppAd
 * posts the request's own toJson text and maps the reply onto an NAdmobRequest with Gson. feedBack
 * posts FeedBackInfo.toJson.
 */
package solnevia.admob.android.service;

import com.google.gson.GsonBuilder;

import java.io.IOException;

import solnevia.admob.android.bean.FeedBackInfo;
import solnevia.admob.android.bean.GetAppAdRequest;
import solnevia.admob.android.bean.InitRequest;
import solnevia.admob.android.bean.NAdmobRequest;
import solnevia.admob.android.exception.RequestException;
import solnevia.admob.android.util.HttpRequestBase;

import org.apache.http.client.ClientProtocolException;

public class NAdmobService extends HttpRequestBase{

	private static NAdmobService instance;

	private final String INIT_AD_URL = "http://203.0.113.10/iapssp_itf/med/init.htm";
	private final String GET_APP_AD_URL = "http://203.0.113.10/iapssp_itf/med/getAppAd.htm";
	private final String ADVERTISER_FEEDBACK_URL = "http://203.0.113.10/iapssp_itf/med/advertiserFeedback.htm";

	public static NAdmobService getInstance() {
		if (instance == null) {
			instance = new NAdmobService();
		}
		return instance;
	}

	public void initAds(InitRequest request) throws ClientProtocolException,
			IOException, RequestException {
		GsonBuilder gson = new GsonBuilder();
		// Leaves characters such as <, >, & and = unescaped in the JSON, so markup and URLs inside
		// payloads are sent as written.
		gson.disableHtmlEscaping();
		postRequest(INIT_AD_URL, gson.create().toJson(request));
	}

	public NAdmobRequest getAppAd(GetAppAdRequest request)
			throws ClientProtocolException, IOException, RequestException {
		String jsonString;
		GsonBuilder gson = new GsonBuilder();
		gson.disableHtmlEscaping();
		jsonString = request.toJson();
		String responseString = postJsonRequest(GET_APP_AD_URL, jsonString);
		// Gson matches the reply's keys to NAdmobRequest's field names and leaves any absent ones
		// null. A null or empty reply yields null.
		return gson.create().fromJson(responseString,
				NAdmobRequest.class);
	}

	public void feedBack(FeedBackInfo info) throws ClientProtocolException,
			IOException, RequestException {
		GsonBuilder gson = new GsonBuilder();
		gson.disableHtmlEscaping();
		gson.create();
		postRequest(ADVERTISER_FEEDBACK_URL, info.toJson());
	}

}
