/*
 * Process-wide client that posts requests through VolleyClient and turns its callbacks into
 * AsyncHttpResponseHandler calls. Both executeRequest methods refuse to send when BesideInitUtil
 * has no CKEY, calling onFailure(UNKNOWN_EXCEPTION) and then onFinish. The params-based methods
 * key each request by URL plus params text in callBackMap. A repeated key sends nothing and
 * replaces the stored handler. VolleyResponseHandler removes the entry on reply and calls
 * whichever handler is stored.
 */
package com.obvalin.beside.http;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.volleyclient.HttpListener;
import com.obvalin.beside.volleyclient.VolleyClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;

public class BesideHttpClient {
    private static BesideHttpClient sClient;
    /**
     * Advanced only on CKEY rejections with a non-null context. It goes to 1, 2 and 3, and the
     * fourth such call resets it to 0.
     */
    private static int count = 0;
    private static final String TAG = BesideHttpClient.class.getSimpleName();

    private Map<String, AsyncHttpResponseHandler> callBackMap =new ConcurrentHashMap<String, AsyncHttpResponseHandler>();
    private Context mContext;
    private VolleyClient mVolleyClient;

    private BesideHttpClient(Context context) {
            mContext = context;
            mVolleyClient = VolleyClient.getInstance(mContext);
    }

    /**
     * The first context creates the singleton and later contexts are ignored; the class lock makes
     * concurrent first calls produce one instance.
     */
    public static BesideHttpClient getClient(Context context) {
        synchronized (BesideHttpClient.class) {
            if (sClient == null) {
                sClient = new BesideHttpClient(context);
            }
        }
        return sClient;
    }

    /**
     * Unlike the params variant, this one neither deduplicates nor adds ckey or other fields. It
     * calls onFinish before onSuccess, passing 200 and null headers.
     */
    public void executeRequest(Context context, String url, HttpEntity entity,String contentType,final AsyncHttpResponseHandler callBack) {
        url = Config.replaceUrl(url);
        if (TextUtils.isEmpty(BesideInitUtil.getCKEY())) { // 是否有CKEY
            LogSystem.d("GetData", "ckey is empty,Requesting URL: " + url + " is rejected");
            callBack.onFailure(HttpCode.UNKNOWN_EXCEPTION);
            callBack.onFinish();
            if (context != null && count++ > 2) {
                count = 0;
            }
            return;
        }
        LogSystem.d("GetData", "http request,url [" + url + "]  ,contentType ["+contentType+"]");

        mVolleyClient.post(url, entity,contentType, new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                LogSystem.d("GetData", "http content response =  " + response);
                callBack.onFinish();
                callBack.onSuccess(200, null, response);

            }
            @Override
            public void onFailedResposnse(int errorCode){
                LogSystem.d("GetData", "http content failure,error code = " + errorCode+",callBack = "+String.valueOf(callBack));
                callBack.onFinish();
                callBack.onFailure(errorCode);
            }
        },null);
    }


    public void executeRequest(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = Config.replaceUrl(url);
        if (TextUtils.isEmpty(BesideInitUtil.getCKEY())) {
            // 是否有CKEY
            LogSystem.d("GetData", "ckey is empty,Requesting URL: " + url + " is rejected");
            responseHandler.onFailure(HttpCode.UNKNOWN_EXCEPTION);
            responseHandler.onFinish();
            return;
        }
        if (params == null) {
            params = new RequestParams();
        }
        // The key is built before ckey, clienttype and version are added, so it reflects only the
        // caller's URL and params text.
        String key = url+params.toString();
        if(prepare(key, responseHandler)){
            LogSystem.d("GetData", "http request,url [" + url + "]  ,params ["+params+"],is executing,return now");
            return;
        }
        // 在加入ckey之前记录日志,避免ckey写入日志
        LogSystem.d("GetData", "http request,url [" + url + "]  ,params ["+params+"]");
        params.put("ckey",BesideInitUtil.getCKEY());
        params.put("clienttype", String.valueOf(16));
        params.put("version", Config.VERSION_NAME);
        if (responseHandler instanceof AsyncHttpResponseHandler) {

            mVolleyClient.post(url, params,new VolleyResponseHandler(key));
        }

    }
    /**
     * Uses the same deduplication as executeRequest, but skips the CKEY check and sends no ckey
     * field, so it works before a CKEY exists.
     */
    public void getCKeyFromServer(String url,RequestParams params,AsyncHttpResponseHandler handler) {
        url = Config.replaceUrl(url);
        if (params == null) {
            params = new RequestParams();
        }

        String key = url+params.toString();
        if(prepare(key, handler)){
            LogSystem.d("GetData", "http request,url [" + url + "]  ,params ["+params+"],is executing,return now");
            return;
        }
        params.put("clienttype", String.valueOf(16));
        params.put("version", Config.VERSION_NAME);
        LogSystem.d("GetData", "http request,url [" + url + "]  ,params ["+params+"]");
        if (handler instanceof AsyncHttpResponseHandler) {
            mVolleyClient.post(url, params,new VolleyResponseHandler(key));
        }

    }



    /**
     * Reports whether the key was already pending. The put overwrites, so only the latest handler
     * for a key receives the reply.
     */
    private boolean prepare(String key,AsyncHttpResponseHandler handler){
        boolean executed = callBackMap.containsKey(key);
        LogSystem.d(TAG,"prepare execute request,executing = "+executed+",key = "+key);
        callBackMap.put(key,handler);
        return executed;
    }

    private class VolleyResponseHandler extends HttpListener<String>{
        private String key;
        private VolleyResponseHandler(String key){
            this.key = key;
        }
        /**
         * Stays null when the map held no entry for the key, and then no callback runs.
         */
        private AsyncHttpResponseHandler handler;

        @Override
        public void onResponse(String response) {
            LogSystem.d("GetData", "http content success =  "+response);
            // Removing the entry lets a later request with this key be sent again. Here onFinish
            // precedes onSuccess.
            AsyncHttpResponseHandler handler = callBackMap.remove(key);
            if(handler !=null){
                this.handler = handler;
            }
            if (this.handler != null) {
                this.handler.onFinish();
                this.handler.onSuccess(200, null, response);
            }

        }

        @Override
        public void onFailedResposnse(int errorCode) {
            AsyncHttpResponseHandler handler = callBackMap.remove(key);
            if(handler !=null){
                this.handler = handler;
            }
            LogSystem.d("GetData", "http content failure,error code = " + errorCode+",key = "+key);
            if (this.handler != null) {
                this.handler.onFinish();
                this.handler.onFailure(errorCode);
            }
        }
    }
}
