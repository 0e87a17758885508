/*
 * Stand-in for android-async-http's RequestParams, as the customised fork of the library that the
 * code uses (not served by any registry). It is a stand-in written here: text values and files,
 * sent as a form (or multipart when there are files) through the served Apache HttpClient/httpmime.
 */
package com.loopj.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private static final String ENCODING = "UTF-8";

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public RequestParams() {
    }

    /** Names and values in turn, e.g. ("uid", uid, "count", 10); each value is put as its text. */
    public RequestParams(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Supplied arguments must be even");
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
    }

    /** Sets a text value; a null name or value is left out. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** Adds a file to upload; FileNotFoundException when there is no such file. */
    public void put(String key, File file) throws FileNotFoundException {
        if (file != null && !file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    /** The body of the request: a URL-encoded form, or multipart when files are included. */
    public HttpEntity getEntity() {
        try {
            if (fileParams.isEmpty()) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> e : urlParams.entrySet()) {
                    pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
                return new UrlEncodedFormEntity(pairs, ENCODING);
            }
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName(ENCODING));
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                entity.addPart(e.getKey(), new StringBody(e.getValue(), Charset.forName(ENCODING)));
            }
            for (Map.Entry<String, File> e : fileParams.entrySet()) {
                entity.addPart(e.getKey(), new FileBody(e.getValue()));
            }
            return entity;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** name=value pairs joined by '&amp;', files as name=FILE. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        for (String key : fileParams.keySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append("=FILE");
        }
        return sb.toString();
    }
}
