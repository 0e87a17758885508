package cn.com.prinofen.http.transfer;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Decides whether a failed request may be sent again. When it allows a retry, it blocks the
 * calling thread for 1.5 s before returning.
 */
class HttpRetryHandler implements HttpRequestRetryHandler {

    private final int maxRetries;
    
    /** Retry on these exceptions */
    /** 在这些异常发生时进行重试 */
    private static HashSet<Class<?>> retriableExceptions = new HashSet<Class<?>>(); static {
	    // no http response, connection broken, etc, all retrible
	    // 没有响应，链接中断这些都可以进行尝试
	    retriableExceptions.add(NoHttpResponseException.class);
	    // down the server is down or otherwise nobody at this ip/port
	    // 服务器宕机或者不接受对应的请求
	    retriableExceptions.add(UnknownHostException.class);
	    // 连接被中断，例如网络断开或切换
	    retriableExceptions.add(SocketException.class);
    }

    /** Do not retry on these exceptions */
    /** 这些异常发生时不进行重试 */
    private static HashSet<Class<?>> nonRetriableExceptions = new HashSet<Class<?>>(); static {
	    // SocketTimeoutException extends InterruptedIOException, so timeouts are never retried.
	    // This set is checked before the retriable one.
	    nonRetriableExceptions.add(InterruptedIOException.class);
	    nonRetriableExceptions.add(SSLException.class);
    }
    
    public HttpRetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }
    
    @Override
    public boolean retryRequest(IOException exception, int rediectCount, HttpContext httpContext) {
        // Checks run in this order: count, non-retriable, retriable, not yet sent. A sent request
        // matching none of them keeps retry = true.
        boolean retry = true;        
        Boolean b = (Boolean) httpContext.getAttribute(ExecutionContext.HTTP_REQ_SENT);
        boolean sent = (b != null && b.booleanValue());
        
        // Counts up to and including maxRetries pass. For example, maxRetries 3 accepts 0 to 3.
        if (rediectCount > maxRetries) {
            // don't retry if we hit our max, that's it.
            retry = false;
        } else if (matchesAny(nonRetriableExceptions, exception)) {
            // we can't possibly try again if it's one of these exceptions.
            // no matter what the retry count is
            retry = false;
        } else if (matchesAny(retriableExceptions, exception)) {
            // we can be certain that these exceptions are actually ok to retry.
            retry = true;
        } else if (!sent) {
            // if the request to the server wasn't sent yet, then we can always
            // try again.
            retry = true;
        } else {
            // 请求已发送到服务端时同样重试
        }
        
        if (retry) {
            // Needs HTTP_REQUEST in the context. This check overrides every earlier decision, so
            // POST is never retried.
            String method = ((HttpUriRequest) httpContext.getAttribute(ExecutionContext.HTTP_REQUEST)).getMethod();
            // POST请求不进行重试
            if (method.equals("POST")) {
                retry = false;
            }
        }
        
        if (retry) {
            // 重试前等待1.5秒
            SystemClock.sleep(1500L);
        } else {
            exception.printStackTrace();
        }
        
        return retry;
    }
    
    protected boolean matchesAny(HashSet<Class<?>> exceptionSet, Throwable exception) {
        for (Class<?> cls : exceptionSet) {
            // isInstance also matches subclasses, so a whole exception hierarchy is covered by one
            // entry.
            if (cls.isInstance(exception))
                return true;
        }
        return false;
    }
    
}
