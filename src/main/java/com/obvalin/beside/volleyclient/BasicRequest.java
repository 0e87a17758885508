/*
 * Sends a POST request with a prebuilt HttpEntity body through Volley and reports the JSON reply
 * on one HttpListener. The listener serves as both the Volley success and error listener, so
 * transport errors reach onErrorResponse. deliverResponse checks the status field of the parsed
 * GenericResponse before it calls onResponse or onFailedResposnse.
 */
package com.obvalin.beside.volleyclient;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class BasicRequest extends StringRequest {

    private final String tag = "BasicRequest";
    private HttpListener<String> listener;
    private HttpEntity entity;
    private String contentType;
    /**
     * 60 000 ms, i.e. 60 s, is the initial timeout and RETRY_COUNT is the number of retries given
     * to DefaultRetryPolicy in the constructor.
     */
    private final int READ_TIME_OUT_MIS = 60000;
    private final int RETRY_COUNT = 1;
    
	
    public BasicRequest(String url, HttpEntity entity, String contentType, HttpListener<String> listener) {
        super(Request.Method.POST, url, listener, listener);
        this.listener = listener;
        this.entity = entity;
        this.contentType = contentType;
        this.setRetryPolicy(new DefaultRetryPolicy(READ_TIME_OUT_MIS, RETRY_COUNT, 1.0f));
    }
	@Override
	protected void deliverResponse(String response) {
		LogSystem.d(tag, "response ==== >" + response);
		boolean success = false;
		try {
			Gson gson = new Gson();
			final GenericResponse genRsp = gson.fromJson(response, GenericResponse.class);

			// A reply whose status is 200 reaches onResponse as the unchanged raw string; any
			// other value, e.g. 404, is passed on as onFailedResposnse(404).
			if (genRsp.status == 200) {
				success = true;
				listener.onResponse(response);
			} else {
				LogSystem.e(tag, "response ==== >" + response);
				listener.onFailedResposnse(genRsp.status);
			}
		} catch (Throwable e) {
			LogSystem.e(tag, "deliverResponse throwable", e);
			// Unparseable JSON, or a null parse result, lands here as 500. Transport errors use
			// -500 instead. An exception thrown by onResponse is only logged.
			if (!success) {
				listener.onFailedResposnse(500);
			}
		}
	}
	
	
    /**
     * Buffers the whole entity in memory and throws AuthFailureError if writing it fails.
     */
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
			entity.writeTo(bos);
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(tag, e.getMessage());
			throw new AuthFailureError("Failed to write request body", e);
		}
    }

    /**
     * Overrides the StringRequest content type with the one given to the constructor; VolleyClient
     * passes the entity's own Content-Type value.
     */
    public String getBodyContentType() {
        return contentType;
    }
}
