/*
 * Runs one socket client and an asynchronous HTTP pipeline; socket calls go straight to the
 * client, and a failed send closes the connection. Each HTTP request is wrapped in a Callable and
 * a FutureTask and run on a small pool. When a task finishes, done() hands the response to the
 * request's callback, resubmits the request while retries remain, or reports a native status code.
 * The wake lock is acquired in every call and released once the pool looks idle, and destroy
 * closes the socket and cancels queued tasks.
 */
package com.obvalin.sdk.common.network;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.util.PausableThreadPoolExecutor;
import com.obvalin.beside.utils.log.PriorityThreadFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkManager {
	public static final long TIMEOVER_SENSITIVITY = 5000;
	public static final long TIMEOUT_SOCKET_RESPONSE = 60*1000;
	public static final long TIMEOUT_MESSAGE_SOCKET_RESPONSE = 3*60*1000;

	private final String fTag = "NetworkManager";

	private final String fHttpDefaultAcceptCharset = "UTF-8";
	private final String fHttpDefaultAcceptLanguage = "zh";

	// 最大队列长度
	private final int fMaxQueueSize = 512;

	private final int CONNECT_TIMEOUT = 20 * 1000;

	public final WakeLockProxy mWakeLockProxy;
	private final ISocketClentEvent mSocketClient;
	private final HttpClient mHttpClient;

	private final PausableThreadPoolExecutor mExecutorHttpRequest;
	/**
	 * When false, each call answers NC_NETWORK_DISCONNECTED without sending and without ticking
	 * the retry count.
	 */
	private boolean mIsNetworkConnected = true;

	public interface OnSocketResponse {
		void onSocketResponse(boolean isSuccess, int cmdType);
	}

	public interface OnHttpResponse {
		void onHttpResponse(HttpResponse httpResponse);
	}

	public interface WakeLockProxy {
		void acquireWakeLock();

		void releaseWakeLock();
	}

	public NetworkManager(WakeLockProxy wakeLockProxy,
			IConnectionReadEvent connectionReadEvent) {

		mWakeLockProxy = wakeLockProxy;
		mSocketClient = SampleSocketClientFactory
				.createSocketClient(SampleSocketClientFactory.NIO);
		mSocketClient.registerReadEvent(connectionReadEvent);

		mHttpClient = new HttpClient();
		mHttpClient.setDefaultAcceptCharset(fHttpDefaultAcceptCharset);
		mHttpClient.setDefaultAcceptLanguage(fHttpDefaultAcceptLanguage);

		// Three threads and an unbounded queue; the 512-task limit is checked in sendHttpRequest,
		// not by the pool.
		mExecutorHttpRequest = new PausableThreadPoolExecutor(3, 3, 5,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				new PriorityThreadFactory("ExecutorHttpRequest", 10),
				new RejectedExecutionHandler() {
					@Override
					public void rejectedExecution(Runnable r,
							ThreadPoolExecutor executor) {
						// A rejected HttpRequestTask is cancelled through its override, so its
						// callback still hears NC_REQUEST_SEND_FAILED.
						if (r instanceof FutureTask<?>) {
							((FutureTask<?>) r).cancel(true);
						}
						if (LogF.DEBUG) {
							LogF.e(fTag,
									"ExecutorHttpRequest.rejectedExecution.r = "
											+ r);
						}
					}
				});
		mExecutorHttpRequest.allowCoreThreadTimeOut(true);
	}

	/**
	 * Counts running plus waiting tasks; getActiveCount is an estimate, so the total is
	 * approximate.
	 */
	private int getQueueSize() {
		return mExecutorHttpRequest.getActiveCount()
				+ mExecutorHttpRequest.getQueue().size();
	}

	/******************************************** Socket 请求 ***************************************************************/
	public void setSocketAddress(String address) {
		if (address == null || "".equals(address)) {
			LogF.e(fTag, "setSocketAddress.address = " + address);
			return;
		}
		if (LogF.DEBUG) {
			LogF.d(fTag, "setSocketAddress.address = " + address);
		}
		int index = address.indexOf(':');
		String host = address;
		int port = 0;
		if (index > 0) {
			host = address.substring(0, index).trim();
			port = Integer.parseInt(address.substring(index + 1).trim());
		} else if (index >= 0) {
			host = null;
		}
		InetSocketAddress socketAddress = new InetSocketAddress(host, port);
		mSocketClient.setAddress(socketAddress);
	}

	/**
	 * Socket 发送请求，发送失败时关闭连接
	 * 
	 * @param baseMessage 传入待发送的消息
	 */
	public boolean sendSocketRequest(byte[] baseMessage) {
		boolean isSuccess = false;
		try {
			mSocketClient.send(baseMessage);
			isSuccess = true;
		} catch (Exception e) {
			// Any failure, not only IOException, closes the socket, so callers must connect again
			// before the next send.
			closeSocket();
		}
		return isSuccess;
	}

	public boolean connectSocket() {
		try {
			mSocketClient.connect();
		} catch (IOException e) {
			if (LogF.DEBUG) {
				LogF.e(fTag, "IOException", e);
			}
		}
		// Connect errors are only logged; the result comes from isConnected, so it reflects the
		// client's actual state.
		return mSocketClient.isConnected();
	}

	public void closeSocket() {
		mSocketClient.close();
	}

	/********************************************** Http 请求 *****************************************************************/

	/**
	 * Http的回调HttpRequest类中定义
	 */
	public void sendHttpRequest(HttpRequest request) {

		HttpRequestTask task = new HttpRequestTask(new HttpRequestCallable(
				request));

		// With 512 or more tasks running or waiting, the task is never submitted and only the
		// callback hears NC_REQUEST_QUEUE_FULLED. done() does not run, and the wake lock is not
		// touched.
		if (getQueueSize() >= fMaxQueueSize) {
			task.cancel(NativeStatusCode.NC_REQUEST_QUEUE_FULLED);
		} else {
			mExecutorHttpRequest.execute(task);
		}
	}

	/**
	 * 同步方法
	 */

	public HttpResponse getHttpResult(HttpRequest request) throws IOException {
		// Runs on the caller's thread with no queue limit, no retry and no wake lock.
		return mHttpClient.send(request);

	}

	/******************************************** private inner ***********************************************/

	private class HttpRequestTask extends FutureTask<HttpResponse> {
		private final HttpRequestCallable mCallable;

		private HttpRequestTask(Callable<HttpResponse> callable) {
			super(callable);
			mCallable = (HttpRequestCallable) callable;
		}

		@Override
		protected void done() {
			try {
				HttpResponse httpResponse = get();
				// A null response, or one from a cancelled task, reaches no callback.
				if (httpResponse != null && !isCancelled()) {
					if (mCallable.mRequest.getOnHttpResponse() != null) {
						mCallable.mRequest.getOnHttpResponse().onHttpResponse(
								httpResponse);
					}
				}
			} catch (InterruptedException e) {
				if (LogF.DEBUG) {
					LogF.e(fTag, "InterruptedException", e);
				}
			} catch (ExecutionException e) {
				if (LogF.DEBUG) {
					LogF.e(fTag, "ExecutionException", e);
				}
				// Resubmits the same HttpRequest as a new task. Its tick count carries over, and
				// the new task also faces the queue limit.
				if (mCallable.mRequest.isCanRetry()) {
					sendHttpRequest(mCallable.mRequest);
				} else {
					// Out of retries: a socket timeout is reported as NC_NETWORK_TIMEOUT, and any
					// other failure goes through cancel(true) as NC_REQUEST_SEND_FAILED.
					if (e.getCause() instanceof SocketTimeoutException) {
						cancel(NativeStatusCode.NC_NETWORK_TIMEOUT);
					} else {
						cancel(true);
					}
				}
			} catch (CancellationException e) {
				if (LogF.DEBUG) {
					LogF.e(fTag, "CancellationException", e);
				}
			} finally {
				// When done() runs on a pool thread, that thread still counts as active, so 1
				// means nothing else is running or queued. The lock is acquired in every call()
				// but released only here.
				if (getQueueSize() == 1) {
					if (mWakeLockProxy != null) {
						mWakeLockProxy.releaseWakeLock();
					}
				}
			}
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			// The callback hears NC_REQUEST_SEND_FAILED first, even if super.cancel then returns
			// false because the task already completed.
			cancel(NativeStatusCode.NC_REQUEST_SEND_FAILED);
			return super.cancel(mayInterruptIfRunning);
		}

		private void cancel(int nativeStatusCode) {
			if (LogF.DEBUG) {
				LogF.w(fTag, "cancel.nativeStatusCode = " + nativeStatusCode
						+ ", " + this);
			}
			if (mCallable.mRequest.getOnHttpResponse() != null) {
				mCallable.mRequest.getOnHttpResponse().onHttpResponse(
						new HttpResponse(null, nativeStatusCode, null));
			}
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("HttpRequestTask [request = ").append(mCallable.mRequest);
			sb.append("]");
			return sb.toString();
		}
	}

	private class HttpRequestCallable implements Callable<HttpResponse> {
		private final HttpRequest mRequest;

		private HttpRequestCallable(HttpRequest mRequest) {
			this.mRequest = mRequest;
		}

		@Override																											
		public HttpResponse call() throws Exception {
			if (mWakeLockProxy != null) {
				mWakeLockProxy.acquireWakeLock();
			}
			HttpResponse httpResponse;
			// The retry count is ticked before sending, and an exception from the client reaches
			// done() as an ExecutionException.
			if (mIsNetworkConnected) {
				mRequest.tickRetryCount();
				httpResponse = getHttpResult(mRequest);
			} else {
				httpResponse = new HttpResponse(null, NativeStatusCode.NC_NETWORK_DISCONNECTED, null);
			}
			return httpResponse;
		}
	}

	public void destroy() {
		if (LogF.DEBUG) {
			LogF.d(fTag, "destroy");
		}
		closeSocket();
		shutdownNow(mExecutorHttpRequest);
	}

	private void shutdownNow(ThreadPoolExecutor threadpool) {
		// Running tasks are interrupted and queued ones returned. Each returned task is cancelled
		// so its callback gets NC_REQUEST_SEND_FAILED; the cast holds because this class submits
		// only HttpRequestTask.
		List<Runnable> list = threadpool.shutdownNow();
		if (LogF.DEBUG) {
			LogF.e(fTag, "shutdownNow.list.size() = "
					+ (list == null ? 0 : list.size()));
		}
		if (list != null) {
			for (Runnable r : list) {
				((FutureTask<?>) r).cancel(true);
			}
			list.clear();
		}
	}
}
