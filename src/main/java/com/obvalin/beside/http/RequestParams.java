package com.obvalin.beside.http;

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

/**
 * The parameters of a beside http post: text values, and files to upload. Without files they are
 * sent url-encoded; with files, as a multipart form.
 */
public class RequestParams {

    private static final String ENCODING = "UTF-8";

    private final Map<String, String> mUrlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> mFileParams = new LinkedHashMap<String, File>();

    public RequestParams() {
    }

    /**
     * Takes names and values in turn, e.g. ("uid", uid, "count", 10); each value is put as its
     * text.
     */
    public RequestParams(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Supplied arguments must be even");
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
    }

    /**
     * Sets a text value; a null name or value is left out.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            mUrlParams.put(key, value);
        }
    }

    /**
     * Adds a file to upload; a null name or file is left out.
     *
     * @throws FileNotFoundException when there is no such file
     */
    public void put(String key, File file) throws FileNotFoundException {
        if (file != null && !file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        if (key != null && file != null) {
            mFileParams.put(key, file);
        }
    }

    public Map<String, File> getFileParams() {
        return mFileParams;
    }

    /**
     * The body of the post.
     */
    public HttpEntity getEntity() {
        try {
            if (mFileParams.isEmpty()) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
                    pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, ENCODING);
                entity.setContentType("application/x-www-form-urlencoded; charset=" + ENCODING);
                return entity;
            }
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName(ENCODING));
            for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName(ENCODING)));
            }
            for (Map.Entry<String, File> entry : mFileParams.entrySet()) {
                entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
            }
            return entity;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * name=value pairs joined with '&', files as name=FILE; used in logs and to tell equal
     * requests apart.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        for (Map.Entry<String, File> entry : mFileParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append("=FILE");
        }
        return sb.toString();
    }
}
