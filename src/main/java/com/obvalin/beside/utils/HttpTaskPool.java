/*
 * Sends POST requests through one shared AsyncHttpClient and drops repeats of a request that is
 * still in flight. Both executeRequest overloads first pass the url through Config.replaceUrl and
 * refuse to send when BesideInitUtil has no ckey. The params overload keys each request by url
 * plus params text in callBackMap. A wrapper handler sent with the request looks up the current
 * caller handler by that key on every callback and removes the key once onFinish has been passed
 * on.
 */
package com.obvalin.beside.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.utils.log.LogSystem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpTaskPool {
    private static final String TAG = "HttpTaskPool";

    private Context context;
    /**
     * An entry lives from prepare until the wrapper's onFinish; while its key is present, an
     * identical request through the params overload is not sent again.
     */
    private Map<String, AsyncHttpResponseHandler> callBackMap = new ConcurrentHashMap<String, AsyncHttpResponseHandler>();
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Created eagerly at class load, so getTaskPool needs no locking.
     */
    private static final HttpTaskPool POOL = new HttpTaskPool();

    public void setContext(Context context) {
        this.context = context;
    }

    public AsyncHttpClient getClient() {
        return client;
    }

    private HttpTaskPool() {
    }

    public static HttpTaskPool getTaskPool() {
        return POOL;
    }

    /**
     * Posts the entity as given: no duplicate check is made and no ckey, clienttype or version
     * params are added here.
     */
    public void executeRequest(Context context, String uri, HttpEntity entity, String contentType,
            AsyncHttpResponseHandler responseHandler, AsyncHttpRequest.RetryRequestHandler retryHandler) {
        uri = Config.replaceUrl(uri);
        // On a missing ckey the handler gets onFailure, with an empty content string, and then
        // onFinish right away on the calling thread, and nothing is sent.
        if (TextUtils.isEmpty(BesideInitUtil.getCKEY())) {
            LogSystem.d("GetData", "ckey is empty,Requesting URL: " + uri + " is rejected");
            responseHandler.onFailure(new RuntimeException("ckey is empty,Requesting URL: "
                    + uri + " is rejected"), "");
            responseHandler.onFinish();
            return;
        }

        client.post(context, uri, entity, contentType, responseHandler, retryHandler);
    }

    public void executeRequest(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        url = Config.replaceUrl(url);
        if (TextUtils.isEmpty(BesideInitUtil.getCKEY())) {
            LogSystem.d("GetData", "ckey is empty,Requesting URL: " + url + " is rejected");
            handler.onFailure(new RuntimeException("ckey is empty,Requesting URL: " + url
                    + " is rejected"), "");
            handler.onFinish();
            if (context != null) {
            }
            return;
        }

        if (params == null) {
            params = new RequestParams();
        }

        // The key is built before ckey, clienttype and version are put, so it reflects only the
        // caller's params; the same url and equal params text give the same key.
        String key = url + params.toString();

        // Example: call A, then call B with the same key while A is in flight. A's call stores A
        // and posts. B's call replaces A with B in the map and returns, so the single response
        // goes to B and A gets no callbacks.
        boolean executing = prepare(key, handler);

        if (executing) {
            LogSystem.d("GetData", "http request,url [" + url + "]  ,params [" + params
                    + "]," + "is executing,return now");
            return;
        }
        else {
            LogSystem.d("GetData", "http request,url [" + url + "]  ,params [" + params + "]");
            params.put("ckey", BesideInitUtil.getCKEY());
            params.put("clienttype", String.valueOf(16));
            params.put("version", Config.VERSION_NAME);

            // The handler type picks the wrapper: binary handlers get byte[] callbacks, and all
            // others get String content.
            if (handler instanceof BinaryHttpResponseHandler) {
                client.post(url, params, new BinaryAsyncHttpResponseHandler(key), null);
            }
            else {
                client.post(url, params, new AsyncHttpResponseHandlerNew(key), null);
            }

        }

    }

    /**
     * 一个简单的内存缓存..防止重复请求.
     * 
     * @param key
     * @param handler
     * @return
     */
    private boolean prepare(String key, AsyncHttpResponseHandler handler) {
        // ConcurrentHashMap.put returns the previous value, so a non-null result means the key was
        // already pending; the new handler replaces the old one either way.
        boolean executing = callBackMap.put(key, handler) != null;
        LogSystem.d(TAG, "prepare execute request,executing = " + executing + ",key = " + key);
        return executing;
    }

    private class AsyncHttpResponseHandlerNew extends AsyncHttpResponseHandler {

        private AsyncHttpResponseHandler handler;
        private String key;

        private AsyncHttpResponseHandlerNew(String key) {
            super();
            this.key = key;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // The handler is read from the map on each callback rather than fixed at construction,
            // so it follows any replacement made by a later duplicate call.
            handler = callBackMap.get(key);

            LogSystem.d("GetData", "http content failure,error = " + error + ",msg = "
                    + (error == null ? "" : error.getMessage()) + ",content = " + content
                    + " handler = " + handler + ",key = " + key);

            // A missing entry means the key was removed by onFinish or never stored, so the base
            // class method handles the call instead of a caller.
            if (handler == null) {
                super.onFailure(error, content);
            }
            else {
                handler.onFailure(error, content);
            }
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            LogSystem.d("GetData", "http content success =  " + content);
            handler = callBackMap.get(key);

            if (handler == null) {
                super.onSuccess(statusCode, content);
            }
            else {
                handler.onSuccess(statusCode, content);
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            LogSystem.d("GetData", "http content success =  " + content);
            handler = callBackMap.get(key);

            if (handler == null) {
                super.onSuccess(statusCode, headers, content);
            }
            else {
                handler.onSuccess(statusCode, headers, content);
            }
        }

        @Override
        public void onStart() {
            handler = callBackMap.get(key);

            if (handler == null) {
                super.onStart();
            }
            else {
                handler.onStart();
            }
        }

        @Override
        public void onFinish() {
            handler = callBackMap.get(key);
            if (handler == null) {
                super.onFinish();
            }
            else {
                handler.onFinish();
                // Removal comes only after the caller's onFinish returns, so a same-key request
                // made inside that onFinish still counts as executing and is dropped.
                callBackMap.remove(key);
                LogSystem.d(TAG, "execute task finish,remove from map,key = " + key);
            }
        }

    }

    /**
     * Mirrors the String wrapper for byte[] results: the same per-callback lookup by key and the
     * same removal after onFinish.
     */
    private class BinaryAsyncHttpResponseHandler extends BinaryHttpResponseHandler {

        private String key;

        private BinaryAsyncHttpResponseHandler(String key) {
            super();
            this.key = key;
        }

        @Override
        public void onFailure(Throwable error, byte[] content) {
            LogSystem.d("GetData", "http BinaryAsyncHttp content failure,error = " + error);
            BinaryHttpResponseHandler handler = (BinaryHttpResponseHandler) callBackMap.get(key);

            if (handler == null) {
                super.onFailure(error, content);
            }
            else {
                handler.onFailure(error, content);
            }
        }

        @Override
        public void onSuccess(int statusCode, byte[] binaryData) {
            LogSystem.d("GetData", "http BinaryAsyncHttp content success ,statusCode=  " + statusCode);
            BinaryHttpResponseHandler handler = (BinaryHttpResponseHandler) callBackMap.get(key);

            if (handler == null) {
                super.onSuccess(statusCode, binaryData);
            }
            else {
                handler.onSuccess(statusCode, binaryData);
            }
        }

        @Override
        public void onStart() {
            BinaryHttpResponseHandler handler = (BinaryHttpResponseHandler) callBackMap.get(key);

            if (handler == null) {
                super.onStart();
            }
            else {
                handler.onStart();
            }
        }

        @Override
        public void onFinish() {
            BinaryHttpResponseHandler handler = (BinaryHttpResponseHandler) callBackMap.get(key);
            if (handler == null) {
                super.onFinish();
            }
            else {
                handler.onFinish();
                callBackMap.remove(key);
                LogSystem.d(TAG, "execute task finish,remove from map,key = " + key);
            }
        }

    }
}
