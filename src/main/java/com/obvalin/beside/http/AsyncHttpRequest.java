/*
 * Runs one Apache HttpClient request on whatever thread executes it, and reports the outcome to an
 * AsyncHttpResponseHandler. run calls the handler's onStart, then makeRequestWithRetries, then
 * onFinish; if an exception escapes, it calls onFailure and then onFinish instead.
 * makeRequestWithRetries calls makeRequest in a loop, and makeRequest returns whether another
 * attempt is wanted. The handler gets onSuccess only when the HTTP status is 200 and the parsed
 * GenericResponse status is also 200. Retry budgets are kept in executionCount, shared with
 * processFailure, and in the separate count and timeOutCount fields.
 */
package com.obvalin.beside.http;

import android.text.TextUtils;

import com.obvalin.beside.json.handler.BesideCommonJsonHandler;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class AsyncHttpRequest implements Runnable {
    /**
     * Each retry path compares against this differently. processFailure allows two attempts (++n <
     * 2). The exception branches stop on the third exception (++n <= 2 fails at 3).
     * NoHttpResponseException is rethrown on its fourth occurrence (old count 3 > 2).
     * ConnectTimeoutException is rethrown on its third (old count 2 >= 2).
     */
    public static final int    RETRY_COUNT = 2;

    private static final String TAG        = "AsyncHttpRequest";
    private final AbstractHttpClient client;
    private final HttpContext        context;
    private final HttpUriRequest     request;
    private final AsyncHttpResponseHandler responseHandler;
    /**
     * Shared by processFailure and every exception branch of makeRequestWithRetries, so a non-200
     * reply and a later socket error draw on one budget. It is never reset, so running the same
     * instance again starts from the used count.
     */
    private int                      executionCount;

    private String                   url;
    /**
     * Counts NoHttpResponseException only and persists across attempts.
     */
    int count = 0;  //处理重试请求,NoHttpResponseException
    /**
     * Counts ConnectTimeoutException only, independent of count and executionCount.
     */
    int timeOutCount = 0;
    public AsyncHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request, AsyncHttpResponseHandler responseHandler) {
        this(client, context, request, responseHandler, false);
    }

    /**
     * Caches the request URI as text; it is used only in log messages.
     */
    public AsyncHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request, AsyncHttpResponseHandler responseHandler, boolean isPost) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.responseHandler = responseHandler;
        this.url = request.getURI().toString();
    }

    /**
     * A null handler is allowed: the request still runs and only the callbacks are skipped. When
     * makeRequest reports a failure itself, it returns normally, so onFinish still follows that
     * onFailure.
     */
    @Override
    public void run() {
        try {
            if (responseHandler != null) {
                responseHandler.onStart();
            }
            makeRequestWithRetries();
            if (responseHandler != null) {
                LogSystem.d(TAG, "request finish,responseHandler onFinish");
                responseHandler.onFinish();
            }
        } catch (Throwable e) {
            if (responseHandler != null) {
                // The type test looks at the thrown object, not its cause. So the ConnectException
                // built by makeRequestWithRetries, and the InterruptedException of an interrupted
                // thread, both map to UNKNOWN_EXCEPTION.
                if (e instanceof HttpResponseException) {
                    HttpResponseException exception = (HttpResponseException) e;
                    int statusCode = exception.getStatusCode();
                    responseHandler.onFailure(statusCode);
                } else if (e instanceof SocketTimeoutException) {
                    responseHandler.onFailure(HttpCode.READ_STREAM_TIMEOUT);
                } else {
                    responseHandler.onFailure(HttpCode.UNKNOWN_EXCEPTION);
                }
                responseHandler.onFinish();
                LogSystem.d(TAG, "request finish,but fail,responseHandler,onFailure, onFinish");
            }
        }
    }

    /**
     * @return boolean 是否需要重试 retry
     */
    private boolean processFailure(int statusCode,
                                   Throwable error, int executionCount, HttpResponse response, String responseString) {
        // The parameter executionCount shadows the field, so this targets the field. From 0, the
        // first call returns true; the second raises it to 2, reports statusCode and returns
        // false. Both call sites are inside makeRequest's non-null handler branch.
        boolean retry = (++this.executionCount < RETRY_COUNT);
        if (!retry) {
            responseHandler.onFailure(statusCode);
            LogSystem.d(TAG, "request finish,fail,responseHandler,onFailure");
        }
        return retry;
    }

    /**
     * @return boolean 是否需要重试
     */
    private boolean makeRequest() throws Exception {

        // An interrupted thread sends nothing. The InterruptedException matches no catch in
        // makeRequestWithRetries and reaches run.
        if (!Thread.currentThread().isInterrupted()) {
            try {
                LogSystem.d(TAG, "begin request,url = " + url);
                // Disables the Expect: 100-continue handshake on the client's parameters, which
                // affects every request sent through that client.
                HttpProtocolParams.setUseExpectContinue(client.getParams(), false);
                HttpResponse response = client.execute(request, context);

                // With no handler the body is discarded unparsed and the method falls through to
                // return false, so only one attempt is made.
                if (responseHandler != null) {
                    StatusLine status = response.getStatusLine();
                    String responseBody = null;
                    try {
                        HttpEntity entity = null;
                        HttpEntity temp = response.getEntity();
                        if (temp != null) {
                            // Buffers the content so it can be read into a string; EntityUtils
                            // uses UTF-8 only when the response declares no charset. No entity
                            // leaves responseBody null, which the empty check below treats as
                            // empty.
                            entity = new BufferedHttpEntity(temp);
                            responseBody = EntityUtils.toString(entity, "UTF-8");
                        }
                    } catch (IOException e) {
                        // A read failure here uses the same budget as a non-200 reply and reports
                        // READ_STREAM_TIMEOUT.
                        boolean retry = processFailure(HttpCode.READ_STREAM_TIMEOUT,
                                e,
                                executionCount,
                                response,
                                null);
                        LogSystem.d(TAG, "IOException when  EntityUtils.toString,retry  = " + retry + ",url = " + url);
                        return retry;
                    }
                    if (status.getStatusCode() == 200) {
                        LogSystem.d(TAG, "send request success,url = " + url);
                        try {//防止出现nullPointerException
                            BesideCommonJsonHandler<GenericResponse> besideCommonJsonHandler = new BesideCommonJsonHandler<GenericResponse>(GenericResponse.class);
                            if (TextUtils.isEmpty(responseBody)) {//先判断 相应是数据数据是否为空
                                responseHandler.onFailure(HttpCode.RESPONSE_CONTENT_EMPTY);
                            } else {
                            	LogSystem.d(TAG, "--->> makeRequest() status=200, responseBody="+responseBody);
                            	
                                GenericResponse genericResponse = besideCommonJsonHandler.parseToBean(responseBody);
                                // For example, HTTP 200 with a body status of 403 gives
                                // onFailure(403), and a body that parses to null gives
                                // onFailure(UNKNOWN_EXCEPTION). No outcome in this branch is
                                // retried.
                                if (genericResponse != null && genericResponse.status == 200) {
                                    responseHandler.onSuccess(status.getStatusCode(),
                                            response.getAllHeaders(),
                                            responseBody);
                                } else {
                                	if (genericResponse == null){
                                		responseHandler.onFailure(HttpCode.UNKNOWN_EXCEPTION);
                                	} else {
                                		responseHandler.onFailure(genericResponse.status);
                                	}
                                    
                                }
                            }
                            return false;
                        } catch (Exception e) {
                            LogSystem.e(TAG, "exeception when request success handler,e = " + e.getMessage());
                            e.printStackTrace();
                            responseHandler.onFailure(HttpCode.UNKNOWN_EXCEPTION);
                            return false;
                        }
                    } else {
                        // The raw HTTP status, such as 404, reaches onFailure only when
                        // processFailure's budget is spent; earlier attempts report nothing.
                        boolean retry = processFailure(status.getStatusCode(),
                                new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()),
                                executionCount,
                                response,
                                responseBody);
                        LogSystem.e(TAG, "send request status is not 200,statusCode = " + status.getStatusCode() + ",retry = " + retry + ",url = " + url + ",responseBody = " + responseBody);
                        return retry;
                    }
                } else if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            } catch (NoHttpResponseException e) {
                e.printStackTrace();
                LogSystem.d(TAG,
                        "NoHttpResponseException when execute,retry count = " + count);
                // The post-increment compares the old value, so counts 0, 1 and 2 retry. The
                // fourth occurrence is rethrown and counted again against executionCount in the
                // IOException branch of makeRequestWithRetries.
                if (count++ > RETRY_COUNT) {
                    throw e;
                } else {
                    return true;
                }

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                LogSystem.d(TAG,
                        "ConnectTimeoutException when execute,retry count = " + timeOutCount);
                // Counts 0 and 1 retry; the third timeout is rethrown into the IOException branch
                // of makeRequestWithRetries.
                if (timeOutCount++ >= RETRY_COUNT) {
                    LogSystem.d(TAG, "throw ConnectTimeoutException retrycount="+timeOutCount + " retry=false");
                    throw e;
                } else {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogSystem.d(TAG, "IOException when execute,retry count = " + count + ",throw it to parent");
                throw e;
            }
        } else {
            LogSystem.d(TAG, "InterruptedException throw new InterruptedException(); ");
            throw new InterruptedException();
        }
        return false;
    }

    /**
     * Returns only when makeRequest returns false. When an exception branch ends the loop, it
     * throws a ConnectException whose cause is the last failure. Attempts follow each other
     * without delay.
     */
    private void makeRequestWithRetries() throws Exception {
        boolean retry = true;
        Exception cause = null;
        while (retry) {
            try {
                retry = makeRequest();
                if (retry == false) {
                    return;
                }

            } catch (UnknownHostException e) {
                retry = false;
                cause = e;
                LogSystem.d(TAG, "makeRequestWithRetries  UnknownHostException,don't retry,url = " + url);
            } catch (SocketException e) {
                retry = ++executionCount <= RETRY_COUNT;
                LogSystem.d(TAG, "makeRequestWithRetries  SocketException,url = " + url + ",e = " + e.getMessage() + ",retry = " + retry + ",retry count = " +
                        "" + executionCount);
                cause = e;
            } catch (SocketTimeoutException e) {
                retry = ++executionCount <= RETRY_COUNT;
                LogSystem.d(TAG, "makeRequestWithRetries  SocketTimeoutException,url = " + url + ",e = " + e.getMessage() + ",retry = " + retry + ",retry count = " +
                        "" + executionCount);
                cause = e;
            } catch (IOException e) {
                retry = ++executionCount <= RETRY_COUNT;
                LogSystem.d(TAG, "makeRequestWithRetries  IOException,url = " + url + ",e = " + e.getMessage() + ",retry = " + retry + ",retry count = " + executionCount);
                cause = e;
            } catch (NullPointerException e) {
                // HttpClient内部可能抛出NPE,按IOException处理
                cause = new IOException("NPE in HttpClient" + e.getMessage());
                // This must stay ahead of the RuntimeException catch. The NPE's message is kept in
                // an IOException recorded as the cause.
                retry = ++executionCount <= RETRY_COUNT;
                LogSystem.d(TAG, "makeRequestWithRetries  NullPointerException,url = " + url + ",e = " + e.getMessage() + ",retry = " + retry + ",retry count = " +
                        "" + executionCount);
            } catch (RuntimeException e) {
                retry = ++this.executionCount <= RETRY_COUNT;
                LogSystem.d(TAG, "makeRequestWithRetries  RuntimeException,url = " + url + ",e = " + e.getMessage() + ",retry = " + retry + ",retry count = " +
                        "" + executionCount);
                cause = e;
            }
        }
        ConnectException ex = new ConnectException();
        ex.initCause(cause);
        throw ex;
    }
}
