/*
 * Sends HTTP requests through one shared client: JSON POSTs that either return the response body
 * or discard it, and GETs decoded into bitmaps. Both POST methods build the same request, with a
 * Close connection header, the "-cmrtb-vewsion" header and a UTF-8 JSON body, and they log the
 * URL, body and status under the "service" tag. Subclasses call the protected methods, and
 * catchException decides which non-200 statuses postRequest lets pass.
 */
package solnevia.admob.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import solnevia.admob.android.exception.RequestException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequestBase {
	
	/**
	 * Built once when the class loads and reused by every request method here.
	 */
	private static HttpClient httpClient;
	
	static {
        final HttpParams httpParams = new BasicHttpParams();
        httpClient = new DefaultHttpClient(httpParams);
    }
	
	protected String postJsonRequest(String url, String content) throws ClientProtocolException, IOException, RequestException{
		Log.i("service","[== POST URL: "+url+" ==]");
		HttpPost post = new HttpPost(url);
		
		post.setHeader("Connection", "Close");
		post.setHeader("-cmrtb-vewsion", "0.1");
		
		Log.i("service","[== POST JSON: "+content+" ==]");
		
		StringEntity entity = new StringEntity(content, HTTP.UTF_8);
		entity.setContentType("application/json");
		post.setEntity(entity);
		
		HttpResponse response = httpClient.execute(post);
		
		int state = response.getStatusLine().getStatusCode();
		Log.i("service", "[== RESPONSE STATE : "+state+" ==]");
		
		// Any status other than 200 throws before the body is read, so callers only ever receive
		// the body of a 200 response.
		if(state != HttpStatus.SC_OK){
			throw new RequestException();
		}
		String result = EntityUtils.toString(response.getEntity());
		
		Log.i("service","[== RESPONSE JSON : "+result+" ==]");
		return result;
	}
	
	/**
	 * Unlike postJsonRequest, the response body is discarded, and some non-200 statuses return
	 * normally.
	 */
	protected void postRequest(String url, String content) throws ClientProtocolException, IOException, RequestException{
		Log.i("service","[== POST URL: "+url+" ==]");
		HttpPost post = new HttpPost(url);
		
		post.setHeader("Connection", "Close");
		post.setHeader("-cmrtb-vewsion", "0.1");
		
		Log.i("service","[== POST JSON: "+content+" ==]");
		
		StringEntity entity = new StringEntity(content, HTTP.UTF_8);
		entity.setContentType("application/json");
		post.setEntity(entity);
		
		HttpResponse response = httpClient.execute(post);
		
		int state = response.getStatusLine().getStatusCode();
		Log.i("service", "[== RESPONSE STATE : "+state+" ==]");
		// Reads out and frees the entity before the status check, so the shared client's
		// connection is released even when catchException throws.
		if(response.getEntity() != null)
			response.getEntity().consumeContent();
		
		if(state != HttpStatus.SC_OK)
			catchException(state);
	}
	
	// Some non-OK status codes are tolerated; all others raise a RequestException
	private void catchException(int state)throws RequestException{
		// Statuses 120–129, 320–329 and 331–335 return normally. For example, 325 passes, while
		// 330, 404 or 500 throw RequestException.
		switch(state){
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 127:
		case 128:
		case 129:
		case 320:
		case 321:
		case 322:
		case 323:
		case 324:
		case 325:
		case 326:
		case 327:
		case 328:
		case 329:
		case 331:
		case 332:
		case 333:
		case 334:
		case 335:
			break;
		default:
			throw new RequestException();
		}
	}
	
	protected Bitmap imageRequest(String url) throws ClientProtocolException, IOException{
		Log.i("service","[== load image, url: "+url+" ==]");
		Bitmap bitmap = null;
		HttpGet get = new HttpGet(url);
		get.setHeader("Connection", "Close");
		HttpResponse response = httpClient.execute(get);
		int state = response.getStatusLine().getStatusCode();
		Log.i("service","[== Http state: "+state+" ==]");
		// Returns null for any non-200 status, and also when decodeStream cannot decode the bytes.
		if(state == HttpStatus.SC_OK){
			InputStream stream = response.getEntity().getContent();
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		}
		return bitmap;
	}
	
}
