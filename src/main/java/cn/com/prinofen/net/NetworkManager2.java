/*
 * Sends socket requests, dispatches socket replies and runs HTTP calls, using five executors and
 * two delayed-task queues. A socket request is encoded into bytes by the single shared PBObject
 * while holding lock, then queued as a SocketRequestTask whose callable only reads the connected
 * flag; its done() posts a TimeoutTask keyed by msgId and writes the bytes to the socket. Incoming
 * packets are parsed on one of three pools, and SocketResponseTask either hands push commands to a
 * ReceiverLogic or removes the matching TimeoutTask and answers that request's listener. Failures
 * reach listeners as negative status codes: -100 on timeout, -101 when not connected, -102 on
 * cancel and -104 when the queues are full. A disconnect or a null packet pauses the request pool
 * and closes the socket, and resumeSocketRequest later re-sends the message sends that are still
 * within their time limit.
 */
package cn.com.prinofen.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.logic.BaseLogic;
import cn.com.prinofen.logic.ReceiverLogic;
import cn.com.prinofen.protobuf.BitConverter;
import cn.com.prinofen.protobuf.ClientInfoMap;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.ProtocolInferface;
import cn.com.prinofen.protobuf.ProtocolInferface.ProtocolEntity;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.service.ServiceResources;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.test.ProtoJsonLoader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.HandlerTaskQueue;
import cn.com.prinofen.text.PausableThreadPool;
import cn.com.prinofen.util.NamedThreadFactory;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * <b>功能描述: 封装Socket通讯和Http通讯.<b><br>
 */
public class NetworkManager2
{

	private final String tag = "NetworkManager";

	private final String charset = "UTF-8";

	private final String language = "zh";

	/**
	 * Cap on the running plus queued tasks counted by getQueueSize. At 512 or more, new socket and
	 * HTTP requests are refused with status -104 and never run.
	 */
	private final int maxQueueSize = 512;

	private final Context context;
	// 普通任务管理者
	private final HandlerTaskQueue socketRequestTaskManager;
	// 敏感任务管理者
	private final HandlerTaskQueue sensitivityTaskManager;
	// 订阅者集合
	private final Map<Integer, BaseLogic> logicMap;
	// 基本数据传输协议工具类
	private final PBObject pbObject;
	/**
	 * Given to pbObject once, in the constructor, as its option bytes; nothing in this class
	 * writes to the array afterwards.
	 */
	private final byte[] options = new byte[4];
	/**
	 * Monitor held while the shared pbObject is encoding and while the timeout queue is
	 * snapshotted and walked. The empty array is used only as a lock object.
	 */
	private final byte[] lock = new byte[0];
	// 启用模拟数据
	private final boolean simulateData;
	// 账号线程池
	private final PausableThreadPool accountExecutor;
	// 普通线程池
	private final PausableThreadPool socketRequestExecutor;
	// 用户心跳
	private final PausableThreadPool socketResponsePresenceExecutor;
	// socket回执线程池
	private final PausableThreadPool socketResponseExecutor;
	// http线程池
	private final PausableThreadPool httpRequestExecutor;
	// 网络监听
	private final ConnectionListener listener;
	// 重新连接任务
	private final Runnable resumeRunnable;
	// Socket连接监听
	private final SocketClient.PacketListener responseHandler;
	// Socket请求客户端
	private final SocketClient socketClient;
	// Http请求客户端
	private final HttpClient2 httpTransfer;
	// 当前移动网络类型
	private int apnType;
	// 网络是否连接
	private boolean connected;

	/**
	 * <b>功能描述:网络监听器.<b><br>
	 */
	public interface ConnectionListener
	{
		/**
		 * <b>功能描述: 连接丢失 改变.<b><br>
		 */
		public void onConnectionLost();
	}

	/**
	 * <b>功能描述: Socket解析监听.<b><br>
	 */
	public interface SocketResponseListener<RspArgs>
	{

		/**
		 * Called with false, a null rspArgs and a negative status when a request fails or is
		 * cancelled, and with true, the parsed entity and -1 when a matching reply arrives.
		 */
		public void onSocketResponse(boolean success, RspArgs rspArgs, int statusCode);
	}

	/**
	 * <b>功能描述:Http监听.<b><br>
	 */
	public interface HttpResponseListener
	{

		/**
		 * Receives the server reply, or a response built with nulls and a negative status such as
		 * -100, -101, -102 or -104 when the call fails, is refused or is cancelled.
		 */
		public void onHttpResponse(HttpResponse2 rsponse);
	}

	/**
	 * Builds every collaborator and pool. The request pool and both response pools are paused here
	 * and stay that way until resumeSocketRequest and resumeSocketResponse are called; the account
	 * pool and the HTTP pool are not paused.
	 */
	public NetworkManager2(Context context, Map<Integer, BaseLogic> logicMap, String handsetServerId, ConnectionListener listener)
	{
		this.context = context;
		// When true, requests that carry a request tag get a local canned reply through
		// sendSimulatedRequest, and nothing is written to the socket.
		this.simulateData = this.context.getResources().getBoolean(ServiceResources.BuildResources.config_is_simulatdata);
		this.logicMap = logicMap;
		this.listener = listener;
		// The one PBObject shared by every encode; its per-packet fields are set and then reset
		// under lock by the buildSocketBytes methods.
		pbObject = new PBObject((byte) 1, true, "ANDROID", handsetServerId);
		pbObject.setOption(options);
		socketRequestTaskManager = new HandlerTaskQueue("TaskManagerSocketRequest");
		sensitivityTaskManager = new HandlerTaskQueue("TaskManagerSensitivityTimeOver");
		// Posted by onNetworkChanged 5000 ms after a disconnect, and removed again if the network
		// comes back first.
		resumeRunnable = new Runnable() {

			@Override
			public void run()
			{
				resumeSocketRequest();
			}
		};
		responseHandler = new SocketClient.PacketListener() {

			@Override
			public void onPacketReceived(ProtocolEntity entity)
			{
				// 如果为空，说明socket断开了。
				if (null == entity)
				{
					closeSocket();
					pauseSocketRequest();
					cancelNotSendMessageSocketRequest();
					if (listener != null)
					{
						listener.onConnectionLost();
					}
				}
				else if (null != entity)
				{
					// Login/logout replies run on the single-thread account pool, the same pool
					// that login/logout requests use. Presence replies have their own pool, and
					// every other reply goes to the general response pool.
					if (ClientInfoMap.isLoginAndLogoutCmd(entity.cmd))
					{
						accountExecutor.execute(new SocketResponseTask(new SocketResponseCallable(entity)));
					}
					else if (ClientInfoMap.isPresenceResponseCmd(entity.cmd))
					{
						socketResponsePresenceExecutor.execute(new SocketResponseTask(new SocketResponseCallable(entity)));
					}
					else
					{
						socketResponseExecutor.execute(new SocketResponseTask(new SocketResponseCallable(entity)));
					}

				}
			}
		};
		socketClient = new SocketClient(responseHandler);
		socketClient.setConnectTimeout(22500);
		httpTransfer = new HttpClient2();
		httpTransfer.setAcceptCharset(charset);
		httpTransfer.setAcceptLanguage(language);
		// ==================================================账号
		accountExecutor = new PausableThreadPool(0, 1, 10000L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("ExecutorAccount"), new RejectedExecutionHandler() {

			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
			{
				if (r instanceof FutureTask)
				{
					((FutureTask<?>) r).cancel(true);
				}
				PrinofenLog.d(tag, "mExecutorAccount.rejectedExecution.r = " + r);
			}
		});
		// ==================================================Socket请求
		socketRequestExecutor = new PausableThreadPool(0, 1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("ExecutorSocketRequest"), new RejectedExecutionHandler() {

			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
			{
				if (r instanceof FutureTask)
				{
					((FutureTask<?>) r).cancel(true);
				}
				PrinofenLog.w(tag, "ExecutorSocketRequest.rejectedExecution.r = " + r);
			}
		});
		// This call only touches socketRequestExecutor, so it must come after that pool is
		// assigned. It may run before the remaining pools exist.
		pauseSocketRequest();
		// ==================================================Socket用户心跳回执
		socketResponsePresenceExecutor = new PausableThreadPool(0, 1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("ExecutorSocketResponsePresence"), new RejectedExecutionHandler() {

			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
			{
				if (r instanceof FutureTask)
				{
					((FutureTask<?>) r).cancel(true);
				}
				PrinofenLog.w(tag, "ExecutorSocketResponsePresence.rejectedExecution.r = " + r);
			}
		});
		socketResponsePresenceExecutor.pause();
		// ==================================================Socket回执
		socketResponseExecutor = new PausableThreadPool(0, 3, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("ExecutorSocketResponse"), new RejectedExecutionHandler() {

			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
			{
				if (r instanceof FutureTask)
				{
					((FutureTask<?>) r).cancel(true);
				}
				PrinofenLog.w(tag, "ExecutorSocketResponse.rejectedExecution.r = " + r);
			}
		});
		socketResponseExecutor.pause();
		// ==================================================Http请求
		httpRequestExecutor = new PausableThreadPool(0, 3, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("ExecutorHttpRequest", 10), new RejectedExecutionHandler() {

			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
			{
				if (r instanceof FutureTask)
				{
					((FutureTask<?>) r).cancel(true);
				}
				PrinofenLog.w(tag, "ExecutorHttpRequest.rejectedExecution.r = " + r);
			}
		});
	}

	/**
	 * Sums running and queued tasks in the request, HTTP, presence and response pools; the account
	 * pool is not counted. Example: 500 queued socket requests, 1 running and 11 queued HTTP calls
	 * add up to 512, so the next request is refused with -104.
	 */
	private int getQueueSize()
	{
		int socketRequestCount = socketRequestExecutor.getActiveCount() + socketRequestExecutor.getQueue().size();
		int httpRequestCount = httpRequestExecutor.getActiveCount() + httpRequestExecutor.getQueue().size();
		int socketResponsePresenceCount = socketResponsePresenceExecutor.getActiveCount() + socketResponsePresenceExecutor.getQueue().size();
		int socketResponseCount = socketResponseExecutor.getActiveCount() + socketResponseExecutor.getQueue().size();
		PrinofenLog.d(tag, "getQueueSize.socketRequestCount = " + socketRequestCount + ", httpRequestCount = " + httpRequestCount + ", socketResponsePresenceCount = " + socketResponsePresenceCount + ", socketResponseCount = " + socketResponseCount);
		return socketRequestCount + httpRequestCount + socketResponsePresenceCount + socketResponseCount;
	}

	/**
	 * Fallback reply limit for a request whose own timeout is 0 or less: 60000 ms, or 300000 ms
	 * for send-message commands.
	 */
	private long getTimeout(int cmd)
	{
		long timeout = 60000L;
		if (ClientInfoMap.isSendMessageCmd(cmd))
		{
			timeout = 300000L;
		}
		return timeout;
	}

	public void setUserId(int userId)
	{
		// Stored on the shared pbObject, which encodes every later request and is read by
		// SocketRequestTask.toString.
		pbObject.setUserId(userId);
	}

	public int getUserId()
	{
		return pbObject.getUserId();
	}

	public void setSocketAddress(String socketAddress)
	{
		PrinofenLog.d(tag, "setSocketAddress.address = " + socketAddress);
		socketClient.setAddress(socketAddress);
	}

	public String getSocketAddress()
	{
		return socketClient.getAddress();
	}

	/**
	 * Records the connection state and APN type. The connected flag is read later by request
	 * callables on the pool threads.
	 */
	public void onNetworkChanged(boolean networkConnected, int apnType)
	{
		this.connected = networkConnected;
		this.apnType = apnType;
		PrinofenLog.d(tag, "onNetworkChanged.mIsNetworkConnected = " + connected + ", mCurrentApnType = " + this.apnType);
		if (connected)
		{
			// The network came back before the delayed resume ran, so that resume is dropped.
			sensitivityTaskManager.cancelTask(resumeRunnable);
		}
		else
		{
			pauseSocketRequest();
			closeSocket();
			// After 5000 ms resumeSocketRequest runs. If connected is still false by then, every
			// pending request in the timeout queue fails with -101.
			sensitivityTaskManager.postTask(resumeRunnable, 5 * 1000);
		}
	}

	/**
	 * Resumes the request pool and then handles the requests still waiting on a TimeoutTask. When
	 * connected, eligible message sends are collected for re-sending; otherwise each pending
	 * request fails with -101.
	 */
	public void resumeSocketRequest()
	{
		PrinofenLog.d(tag, "resumeSocketRequest.mExecutorSocketRequest = " + socketRequestExecutor);
		socketRequestExecutor.resume();
		List<Runnable> tasks = null;
		List<SocketRequest<?, ?>> requests = null;
		synchronized (lock)
		{
			tasks = socketRequestTaskManager.snapshotTasks();
			PrinofenLog.w(tag, "resumeSocketRequest.tasks.size = " + (tasks == null ? 0 : tasks.size()));
			int len = tasks != null ? tasks.size() : 0;
			// When no request is pending, an upload-failed broadcast is sent through LogWriter.
			if (len == 0)
			{
				LogWriter.sendUploadFailedBroadcast(context);
			}
			if (tasks != null && !tasks.isEmpty())
			{
				if (connected)
				{
					requests = new ArrayList<SocketRequest<?, ?>>();
					for (Runnable r : tasks)
					{
						TimeoutTask t = (TimeoutTask) r;
						// 对于发送消息，每封消息最多允许5分钟的发送耗时
						long timeout = t.requestTask.callable.request.getTimeout() > 0 ? t.requestTask.callable.request.getTimeout() : getTimeout(t.requestTask.callable.request.getCmd());
						// Only send-message commands still under their limit and not cancelled are
						// re-sent. Their old timer is removed first, so it cannot fire -100 while
						// the re-send waits. Example: with a 300000 limit, 120000 elapsed is
						// re-sent and 310000 is not. Other commands are not re-sent here.
						if (ClientInfoMap.isSendMessageCmd(t.requestTask.callable.request.getCmd()) && (t.requestTask.callable.request.getElapsedTime() < timeout) && !t.requestTask.isCancelled())
						{
							t.requestTask.cancelTimer();
							requests.add(t.requestTask.callable.request);
						}
					}
				}
				else
				{
					for (Runnable r : tasks)
					{
						TimeoutTask t = (TimeoutTask) r;
						// 连接不可用
						t.requestTask.cancelWithStatus(-101);
					}
				}
				tasks.clear();
			}
		}
		// Sent after leaving the synchronized block. sendSocketRequest5 takes the lock again for
		// each request, re-encodes it and sets its msgId again from pbObject.
		if (requests != null)
		{
			for (SocketRequest<?, ?> request : requests)
			{
				sendSocketRequest5(request);
			}
			requests.clear();
		}
	}

	public void resumeSocketResponse()
	{
		PrinofenLog.d(tag, "resumeSocketResponse.mExecutorSocketResponsePresence = " + socketResponsePresenceExecutor + ", mExecutorSocketResponse = " + socketResponseExecutor);
		// Lets reply parsing and dispatch go ahead on the presence and general response pools.
		socketResponsePresenceExecutor.resume();
		socketResponseExecutor.resume();
	}

	public void pauseSocketRequest()
	{
		PrinofenLog.d(tag, "pauseSocketRequest.mExecutorSocketRequest = " + socketRequestExecutor);
		socketRequestExecutor.pause();
	}

	public void closeSocket()
	{
		socketClient.close();
	}

	/**
	 * Sends a request whose command, entity and encryption all come from the request itself; the
	 * bytes are built inside sendSocketRequest3.
	 */
	public void sendSocketRequest5(SocketRequest<?, ?> request)
	{
		sendSocketRequest3(request, null);
	}

	/**
	 * Sends with a command and response sequence given by the caller instead of the request's own
	 * command. When encrypte is true, pbObject's format flag is set for this one packet only.
	 */
	public void sendSocketRequest4(SocketRequest<?, ?> request, boolean encrypte, int cmd, int seq)
	{

		sendSocketRequest2(request, null, encrypte, cmd, seq);
	}

	/**
	 * Encoding, the cap check and the submit all happen under lock, so another sender cannot
	 * change pbObject or the counts in between. Once the cap is reached the task is never
	 * submitted, and its listener gets -104 right away. Login/logout requests clear the waiting
	 * presence replies and go to the account pool.
	 */
	private void sendSocketRequest3(SocketRequest<?, ?> request, byte[] requestBytes)
	{

		synchronized (lock)
		{
			if (requestBytes == null)
			{
				requestBytes = buildSocketBytes(request);
			}
			SocketRequestTask task = new SocketRequestTask(new SocketRequestCallable(request, requestBytes));
			if (getQueueSize() >= maxQueueSize)
			{
				PrinofenLog.w(tag, "sendSocketRequest()" + " 任务池已满 " + "任务队列里面的任务数量大于" + maxQueueSize + " 该任务讲被丢弃" + " task:" + task);
				task.cancelWithStatus(-104);
			}
			else
			{
				PrinofenLog.d(tag, "sendSocketRequest--2>:" + request.getCmd() + ",socket:" + request.toString());
				if (ClientInfoMap.isLoginAndLogoutCmd(request.getCmd()))
				{
					socketResponsePresenceExecutor.getQueue().clear();
					accountExecutor.execute(task);
				}
				else
				{
					socketRequestExecutor.execute(task);
				}
			}
		}
	}

	private void sendSocketRequest2(SocketRequest<?, ?> request, byte[] requestBytes, boolean encrypte, int cmd, int seq)
	{
		synchronized (lock)
		{
			if (requestBytes == null)
			{
				requestBytes = buildSocketBytes(request, encrypte, cmd, seq);
			}
			SocketRequestTask task = new SocketRequestTask(new SocketRequestCallable(request, requestBytes));
			if (getQueueSize() >= maxQueueSize)
			{
				task.cancelWithStatus(-104);
			}
			else
			{
				if (ClientInfoMap.isLoginAndLogoutCmd(request.getCmd()))
				{
					PrinofenLog.d(tag, "cmd:" + request.getCmd());
					socketResponsePresenceExecutor.getQueue().clear();
					accountExecutor.execute(task);
				}
				else
				{
					PrinofenLog.d(tag, "cmd:" + request.getCmd());
					socketRequestExecutor.execute(task);
				}
			}
		}
	}

	/**
	 * Borrows the shared pbObject: sets command, entity and encryption, wraps them, copies the
	 * msgId onto the request, then resets the fields to -1, null and false. Every caller holds
	 * lock. If wrapping throws, the error is logged and null is returned, but the msgId is still
	 * copied.
	 */
	private byte[] buildSocketBytes(SocketRequest<?, ?> request)
	{
		pbObject.setCMD(request.getCmd());
		pbObject.setEntity((ProtoEntity) request.getRequestArgs());
		pbObject.setEncrypte(request.isEncrypted());
		byte[] bytes = null;
		try
		{
			bytes = ProtocolInferface.wrapper(pbObject);
		}
		catch (Exception e)
		{
			PrinofenLog.e(tag, "buildSocketBytes.Exception", e);
		}
		request.setMsgId(pbObject.getMsgId());
		pbObject.setCMD(-1);
		pbObject.setEntity(null);
		pbObject.setEncrypte(false);
		return bytes;
	}

	/**
	 * Used only for simulated replies. It encodes any entity with a given response sequence, sets
	 * no msgId on a request, and resets the sequence to -1 afterwards along with the other fields.
	 */
	private byte[] buildSocketBytesWithSeq(int cmd, ProtoEntity arg, boolean encrypt, int seq)
	{
		pbObject.setCMD(cmd);
		pbObject.setEntity(arg);
		pbObject.setEncrypte(encrypt);
		pbObject.setResponseSeq(seq);
		byte[] bytes = null;
		try
		{
			bytes = ProtocolInferface.wrapper(pbObject);
		}
		catch (Exception e)
		{
			PrinofenLog.e(tag, "buildSocketBytes.Exception", e);
		}

		pbObject.setResponseSeq(-1);
		pbObject.setCMD(-1);
		pbObject.setEntity(null);
		pbObject.setEncrypte(false);
		return bytes;
	}

	/**
	 * Same as buildSocketBytes, but the command comes from the cmd argument, not the request, and
	 * seq is written as the response sequence. Encryption still comes from request.isEncrypted().
	 */
	private byte[] buildSocketBytes(SocketRequest<?, ?> request, boolean encrypte, int cmd, int seq)
	{
		pbObject.setCMD(cmd);
		pbObject.setEntity((ProtoEntity) request.getRequestArgs());
		pbObject.setEncrypte(request.isEncrypted());
		// resetFormat at the end undoes this, so the next packet built from pbObject starts
		// without the flag.
		if (encrypte)
		{
			pbObject.setFormat();
		}
		byte[] bytes = null;
		try
		{
			pbObject.setResponseSeq(seq);
			bytes = ProtocolInferface.wrapper(pbObject);
		}
		catch (Exception e)
		{
			PrinofenLog.e(tag, "buildSocketBytes.Exception", e);
		}
		request.setMsgId(pbObject.getMsgId());
		pbObject.setResponseSeq(-1);
		pbObject.setCMD(-1);
		pbObject.setEntity(null);
		pbObject.setEncrypte(false);
		pbObject.resetFormat();
		return bytes;
	}

	/**
	 * Unlike the socket path, no lock is taken here. HTTP tasks count toward the same 512 cap as
	 * socket tasks, and a refused task reports -104 through onHttpResponse without running.
	 */
	public void sendHttpRequest(HttpRequest2 request)
	{
		HttpRequestTask task = new HttpRequestTask(new HttpRequestCallable(request));
		if (getQueueSize() >= maxQueueSize)
		{
			task.cancelWithStatus(-104);
		}
		else
		{
			httpRequestExecutor.execute(task);
		}
	}

	/**
	 * Runs on the caller's thread with no connected check and no queue cap; I/O errors are thrown
	 * to the caller.
	 */
	public HttpResponse2 sendHttpRequestSync(HttpRequest2 request) throws IOException
	{
		return httpTransfer.execute(request);
	}

	public HttpResponse2 download(HttpRequest2 request, UpDownloader.DownloadCallback callback) throws IOException
	{
		return httpTransfer.download(request, callback);
	}

	public HttpResponse2 upload(HttpRequest2 request, UpDownloader.UploadCallback callback) throws IOException
	{
		return httpTransfer.upload(request, callback);
	}

	/**
	 * Used when the connection is lost. Every pending request except send-message commands fails
	 * with -102; message sends are left for resumeSocketRequest to re-send if they are still
	 * within their limit.
	 */
	private void cancelNotSendMessageSocketRequest()
	{
		List<Runnable> tasks = null;
		synchronized (lock)
		{
			tasks = socketRequestTaskManager.snapshotTasks();
			PrinofenLog.w(tag, "cancelNotSendMessageSocketRequest.tasks.size = " + (tasks == null ? 0 : tasks.size()));

			if (tasks != null && !tasks.isEmpty())
			{
				for (Runnable r : tasks)
				{
					TimeoutTask t = (TimeoutTask) r;
					if (!ClientInfoMap.isSendMessageCmd(t.requestTask.callable.request.getCmd()))
					{
						t.requestTask.cancelWithStatus(-102);
					}
				}
				tasks.clear();
			}
		}
	}

	/**
	 * Used only by destroy; every pending request, whatever its command, fails with -102.
	 */
	private void cancelAllSocketRequest()
	{
		List<Runnable> tasks = null;
		synchronized (lock)
		{
			tasks = socketRequestTaskManager.snapshotTasks();
			PrinofenLog.w(tag, "canceAllSocketRequest.tasks.size = " + (tasks == null ? 0 : tasks.size()));

			if (tasks != null && !tasks.isEmpty())
			{
				for (Runnable r : tasks)
				{
					TimeoutTask t = (TimeoutTask) r;
					t.requestTask.cancelWithStatus(-102);
				}
				tasks.clear();
			}
		}
	}

	/**
	 * 断开Socket连接，并清空请求任务列表
	 */
	public void destroy()
	{
		PrinofenLog.d(tag, "destroy");
		// The socket is closed before pending requests fail, and the pools are shut down last, so
		// queued tasks that never started are cancelled through shutdownExecutor.
		closeSocket();
		cancelAllSocketRequest();
		socketRequestTaskManager.shutdown();
		sensitivityTaskManager.shutdown();
		shutdownExecutor(accountExecutor);
		shutdownExecutor(socketRequestExecutor);
		shutdownExecutor(socketResponsePresenceExecutor);
		shutdownExecutor(socketResponseExecutor);
		shutdownExecutor(httpRequestExecutor);
	}

	/**
	 * shutdownNow interrupts running workers and returns the tasks that never started. Each one is
	 * a FutureTask subclass, because every execute call in this class passes one. Cancelling makes
	 * request and HTTP tasks report -102; response tasks report nothing.
	 */
	private void shutdownExecutor(ThreadPoolExecutor executor)
	{
		List<Runnable> list = executor.shutdownNow();
		PrinofenLog.w(tag, "shutdownNow.list.size() = " + (list == null ? 0 : list.size()));
		if (list != null)
		{
			for (Runnable r : list)
			{
				((FutureTask<?>) r).cancel(true);
			}
			list.clear();
		}
	}

	/**
	 * 描述：获取当前网络状态<br>
	 * 
	 * @param context
	 *            上下文对象
	 * @return 网络状态 [ wifi ; 2G ; 3G ; 4G ]
	 */
	public static String getNetworkType2(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
		{
			// Wi-Fi is matched by its type name, ignoring case. Any other connected type that is
			// not mobile falls through to the final 2G.
			if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
			{
				return "wifi";
			}
			else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// Example: NETWORK_TYPE_LTE gives 4G and HSPA gives 3G. A mobile type not listed
				// here, like a missing or unconnected network, ends at the final 2G.
				switch (manager.getNetworkType())
				{
					case TelephonyManager.NETWORK_TYPE_EDGE:
						return "2G";
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_GPRS:
						return "2G";
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_HSPA:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_LTE:
						return "4G";
					case TelephonyManager.NETWORK_TYPE_UMTS:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_CDMA:
						return "2G";
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						return "2G";
					case TelephonyManager.NETWORK_TYPE_IDEN:
						return "2G";
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						return "2G";
				}
			}
		}
		return "2G";
	}

	/**
	 * call() only reads connected when a pool thread runs it. Writing requestBytes happens
	 * afterwards in SocketRequestTask.done, on the thread that completed the future. The unchecked
	 * cast lets listeners and replies be typed as ProtoEntity.
	 */
	private class SocketRequestCallable implements Callable<Boolean>
	{

		private final SocketRequest<ProtoEntity, ProtoEntity> request;

		private final byte[] requestBytes;

		private SocketRequestCallable(SocketRequest<?, ?> request, byte[] requestBytes)
		{
			this.request = (SocketRequest<ProtoEntity, ProtoEntity>) request;
			this.requestBytes = requestBytes;
		}

		@Override
		public Boolean call() throws Exception
		{
			return checkConnected();
		}

		public Boolean checkConnected() throws Exception
		{
			return connected;
		}
	}

	/**
	 * A FutureTask that runs the connected check and then does the real send in done(). The same
	 * object is kept in its TimeoutTask, which is how timers and replies find the request again.
	 */
	private class SocketRequestTask extends FutureTask<Boolean>
	{

		private SocketRequestCallable callable;

		private SocketRequestTask(Callable<Boolean> callable)
		{
			super(callable);
			if (callable instanceof SocketRequestCallable)
			{
				this.callable = (SocketRequestCallable) callable;
			}
		}

		@Override
		protected void done()
		{

			// Sends only when the check returned true and the task was not cancelled. Each failure
			// path ends in cancel or cancelWithStatus, so the listener hears about every outcome
			// except a successful send.
			try
			{
				Boolean success = get();
				if (success && !isCancelled())
				{
					// Connect-type commands first clear the timers of other pending connect-type
					// requests, then close the socket and reconnect before sending.
					if (ClientInfoMap.isNeedSocketConnectCmd(callable.request.getCmd()))
					{
						PrinofenLog.d(tag, "isNeedSocketConnectCmd");
						synchronized (lock)
						{
							List<Runnable> tasks = socketRequestTaskManager.snapshotTasks();
							if (tasks != null && !tasks.isEmpty())
							{
								for (Runnable r : tasks)
								{
									TimeoutTask t = (TimeoutTask) r;
									// The current request is skipped by comparing msgIds. The
									// others lose only their timer, so they no longer fire -100
									// while this reconnect happens.
									if (callable.request.getMsgId() != t.requestTask.callable.request.getMsgId() && ClientInfoMap.isNeedSocketConnectCmd(t.requestTask.callable.request.getCmd()))
									{
										t.requestTask.cancelTimer();
									}
								}
								tasks.clear();
							}
						}
						// 关闭socket连接
						socketClient.close();
						// A failed connect cancels this task, which reports -102 and sends
						// nothing.
						if (!socketClient.connect())
						{
							cancel(true);
							return;
						}
					}
					String requestTag = callable.request.getRequestTag();
					callable.request.markSendTime();
					// The timer is posted before sending: an answer is matched through it, and one
					// that comes back at once must find it.
					long timeout = callable.request.getTimeout() > 0 ? callable.request.getTimeout() : getTimeout(callable.request.getCmd());
					// Keyed by msgId, which is how SocketResponseTask and cancelTimer find it. The
					// delay is what remains of the limit. Example: a 60000 limit with 15000
					// already elapsed gives 45000.
					socketRequestTaskManager.postTaskWithId(callable.request.getMsgId(), new TimeoutTask(callable.request, this), timeout - callable.request.getElapsedTime());
					if (simulateData && requestTag != null)
					{
						sendSimulatedRequest(requestTag);
					}
					else
					{
						PrinofenLog.d(tag, "send.task = " + this);
						socketClient.send(callable.requestBytes);
					}
					PrinofenLog.d(tag, "mCallable.mRequest.getCmd() ===>> " + callable.request.getCmd() + " >>" + "timeout ==== " + timeout);
				}
				else
				{
					// 未连接网络
					cancelWithStatus(-101);
				}
			}
			catch (InterruptedException e)
			{
				PrinofenLog.e(tag, "InterruptedException", e);
				cancel(true);
			}
			catch (ExecutionException e)
			{
				PrinofenLog.e(tag, "SocketRequestTask-->ExecutionException", e);
				if (e.getCause() instanceof SocketTimeoutException)
				{
					cancelWithStatus(-100);
				}
				else
				{
					cancel(true);
				}
			}
			catch (CancellationException e)
			{
				PrinofenLog.e(tag, "CancellationException", e);
				// At this point the task is already cancelled, so the cancel override does not
				// report -102 a second time.
				cancel(true);
			}
			catch (IOException e)
			{
				// An IOException from the socket calls in this block closes the socket.
				// Login/logout commands, requests past their limit, or a missing listener end with
				// -102. Anything else has its timer removed, pauses the pool, tells the listener
				// and is queued again to wait for the next resume.
				PrinofenLog.e(tag, "SocketRequestTask-->IOException", e);
				closeSocket();
				long timeout = callable.request.getTimeout() > 0 ? callable.request.getTimeout() : getTimeout(callable.request.getCmd());
				// Example: a send-message request with no timeout of its own and 100000 ms elapsed
				// is still under 300000, so it is queued again rather than cancelled.
				if (ClientInfoMap.isLoginAndLogoutCmd(callable.request.getCmd()) || callable.request.getElapsedTime() >= timeout || listener == null)
				{
					PrinofenLog.d(tag, "SocketRequestTask-->isLoginAndLogoutCmd__Else");
					cancel(true);
				}
				else
				{
					PrinofenLog.d(tag, "SocketRequestTask-->isLoginAndLogoutCmd");
					cancelTimer();
					pauseSocketRequest();
					listener.onConnectionLost();
					sendSocketRequest5(callable.request);
				}
			}
			catch (Exception e)
			{
				PrinofenLog.d(tag, "SocketRequestTask-->Exception");
				cancel(true);
			}
		}

		/**
		 * Every cancel of a task not yet cancelled reports -102 to the listener before cancelling
		 * the future; callers that want another code call cancelWithStatus instead.
		 */
		@Override
		public boolean cancel(boolean mayInterruptIfRunning)
		{
			if (!isCancelled())
			{
				cancelWithStatus(-102);
			}
			return super.cancel(mayInterruptIfRunning);
		}

		/**
		 * Removes this request's timer and tells the listener, but does not cancel the future
		 * itself. That is why a task refused with -104 is simply never submitted.
		 */
		private void cancelWithStatus(int nativeStatusCode)
		{
			PrinofenLog.d(tag, "cancel.nativeStatusCode = " + nativeStatusCode + ", " + this);
			PrinofenLog.e(tag, "cancel.nativeStatusCode = " + nativeStatusCode + ", " + this);
			cancelTimer();
			if (callable.request.getResponseListener() != null)
			{
				callable.request.getResponseListener().onSocketResponse(false, null, nativeStatusCode);
			}
		}

		/**
		 * Once the timer is removed by msgId, a reply that arrives later finds no TimeoutTask and
		 * reaches no listener.
		 */
		private void cancelTimer()
		{
			PrinofenLog.e(tag, "cancelTimer.task = " + this);
			socketRequestTaskManager.cancelTaskById(callable.request.getMsgId());
		}

		// 模拟数据：在新线程中加载本地响应，并交给Socket响应处理
		private void sendSimulatedRequest(final String requestTag)
		{
			new Thread() {
				@Override
				public void run()
				{
					ProtoJsonLoader loader = new ProtoJsonLoader(context, requestTag);
					ProtoEntity rsp = (ProtoEntity) loader.loadObject();
					try
					{
						byte[] responseBytes;
						synchronized (lock)
						{
							// The request's own msgId is passed as the response sequence. The lock
							// is needed because pbObject is shared with the senders.
							responseBytes = buildSocketBytesWithSeq(callable.request.getCmd(), rsp, callable.request.isEncrypted(), callable.request.getMsgId());
						}
						InputStream is = new ByteArrayInputStream(responseBytes);
						ProtocolEntity protocolEntity = ProtocolInferface.parserProtocolEntity(is);
						protocolEntity.format = 128;
						if (is != null)
						{
							is.close();
						}
						// Fed into the same handler as real packets, so the canned reply is parsed
						// and dispatched on the response pools like any other.
						responseHandler.onPacketReceived(protocolEntity);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}

		@Override
		public String toString()
		{
			ProtoEntity pbEntity = callable.request.getRequestArgs();
			StringBuffer buffer = new StringBuffer();
			buffer.append("SocketRequestTask [" + "userId = " + pbObject.getUserId());
			buffer.append(", cmdName = " + (pbEntity == null ? null : pbEntity.getClass().getName()));
			buffer.append(", cmd = " + callable.request.getCmd());
			buffer.append(", packageSize = " + FileUtils2.formatSize(callable.requestBytes == null ? 0L : callable.requestBytes.length));
			buffer.append(", request = " + callable.request);
			buffer.append(", pbEntity = " + (pbEntity != null ? pbEntity.toString() : null));
			buffer.append("]");
			return buffer.toString();
		}
	}

	/**
	 * Posted by SocketRequestTask.done with the remaining limit as its delay. When it fires, the
	 * request fails with -100, but only if the request has a listener.
	 */
	private class TimeoutTask extends TimerTask
	{

		private final SocketRequestTask requestTask;

		private TimeoutTask(SocketRequest<?, ?> request, SocketRequestTask requestTask)
		{
			this.requestTask = requestTask;
		}

		public void run()
		{
			if (requestTask.callable.request.getResponseListener() != null)
			{
				PrinofenLog.d(tag, "mTask.mCallable.mRequest.getCmd() =连接超时=>>>>" + "timeout ====== " + requestTask.callable.request.getCmd());
				// 连接超时
				requestTask.cancelWithStatus(-100);
			}
		}
	}

	/**
	 * Parses the packet body on a pool thread and keeps the result and the parse time in fields,
	 * which done() and toString read afterwards.
	 */
	private class SocketResponseCallable implements Callable<PBObject>
	{

		private PBObject response;

		private long parseTime;

		private final ProtocolEntity entity;

		private SocketResponseCallable(ProtocolEntity entity)
		{
			this.entity = entity;
		}

		@Override
		public PBObject call() throws Exception
		{
			return parse();
		}

		public PBObject parse() throws Exception
		{
			long startTime = System.currentTimeMillis();
			response = ProtocolInferface.parserBody(entity);
			parseTime = System.currentTimeMillis() - startTime;
			return response;
		}
	}

	/**
	 * Routes a parsed reply either to a ReceiverLogic, for push commands, or to the listener of
	 * the request that is waiting for it.
	 */
	private class SocketResponseTask extends FutureTask<PBObject>
	{

		SocketResponseCallable callable;

		private SocketResponseTask(Callable<PBObject> callable)
		{
			super(callable);
			this.callable = (SocketResponseCallable) callable;
		}

		@Override
		protected void done()
		{
			try
			{
				// A null parse result or a cancelled task is ignored without a log.
				if (get() == null || isCancelled())
				{
					return;
				}
				int logicId = BitConverter.getLogicId(callable.response.getCMD());
				PrinofenLog.d(tag, "receive.task = " + this);
				// Push messages are recognised by logic id plus command: 9 with a receiver
				// command, 5 with a receive-message command, or 3 with a message notify. They go
				// to the ReceiverLogic registered under that id, together with the packet's seq;
				// if no logic is registered, they are dropped.
				if ((9 == logicId && ClientInfoMap.isReciverCmd(callable.response.getCMD())) || (5 == logicId && ClientInfoMap.isReceiverMsgCmd(callable.response.getCMD())) || (3 == logicId && ClientInfoMap.isMessageNotify(callable.response.getCMD())))
				{
					if (logicMap.containsKey(logicId))
					{
						((ReceiverLogic) logicMap.get(logicId)).onSocketResponse(
								new ProtocolResponse(callable.response.getCMD(), callable.entity.seq,callable.response.getEntity()));
					}
				}
				else
				{
					// Any other reply is treated as a response. cancelTaskById removes and returns
					// the TimeoutTask posted under the same msgId, which both stops the -100 timer
					// and finds the request. A null entity still removes the timer but calls no
					// listener.
					TimeoutTask timeoutTask = (TimeoutTask) socketRequestTaskManager.cancelTaskById(callable.response.getMsgId());

					if (timeoutTask != null)
					{
						SocketRequest<ProtoEntity, ProtoEntity> request = timeoutTask.requestTask.callable.request;
						if (request.getResponseListener() != null && callable.response.getEntity() != null)
						{
							request.getResponseListener().onSocketResponse(true, callable.response.getEntity(), -1);
						}
					}
				}
			}
			catch (InterruptedException e)
			{
				PrinofenLog.e(tag, "InterruptedException", e);
			}
			catch (ExecutionException e)
			{
				PrinofenLog.e(tag, "ExecutionException", e);
			}
			catch (CancellationException e)
			{
				PrinofenLog.e(tag, "CancellationException", e);
			}
		}

		@Override
		public String toString()
		{
			ProtoEntity pbEntity = callable.response.getEntity();
			StringBuffer buffer = new StringBuffer();
			buffer.append("SocketResponseTask [ mParseTime = " + callable.parseTime);
			buffer.append(", packageSize = " + FileUtils2.formatSize(callable.response.getPackageSize()));
			buffer.append(", userId = " + callable.response.getUserId());
			buffer.append(", cmdName = " + (pbEntity == null ? null : pbEntity.getClass().getName()));
			buffer.append(", cmd = " + callable.response.getCMD());
			buffer.append(", msgId = " + callable.response.getMsgId());
			buffer.append(", pbEntity = " + (pbEntity != null ? pbEntity.toString() : null));
			buffer.append("]");
			return buffer.toString();
		}
	}

	/**
	 * Reads connected when it runs. If true, the retry count goes up and the request runs
	 * synchronously; otherwise a -101 response is returned with no attempt made and no retry
	 * counted.
	 */
	private class HttpRequestCallable implements Callable<HttpResponse2>
	{

		private final HttpRequest2 request;

		private HttpRequestCallable(HttpRequest2 request)
		{
			this.request = request;
		}

		@Override
		public HttpResponse2 call() throws Exception
		{
			return execute();
		}

		public HttpResponse2 execute() throws Exception
		{
			HttpResponse2 response = null;
			if (connected)
			{
				request.incrementRetryCount();
				response = sendHttpRequestSync(request);
			}
			else
			{
				response = new HttpResponse2(null, -101, null);
			}
			return response;
		}
	}

	/**
	 * Hands the response, or a status-only failure, to the request's onHttpResponse listener, and
	 * resubmits failed calls while retries are left.
	 */
	private class HttpRequestTask extends FutureTask<HttpResponse2>
	{

		private final HttpRequestCallable callable;

		private HttpRequestTask(Callable<HttpResponse2> callable)
		{
			super(callable);
			this.callable = (HttpRequestCallable) callable;
		}

		@Override
		protected void done()
		{
			try
			{
				HttpResponse2 response = get();
				if (response != null && !isCancelled())
				{
					if (callable.request.getOnHttpResponse() != null)
					{
						callable.request.getOnHttpResponse().onHttpResponse(response);
					}
				}
			}
			catch (InterruptedException e)
			{
				PrinofenLog.e(tag, "InterruptedException", e);
			}
			catch (ExecutionException e)
			{
				PrinofenLog.e(tag, "ExecutionException", e);
				// Each attempt raises the retry count in execute, so resubmitting through
				// sendHttpRequest, which checks the 512 cap again, stops once hasRetriesLeft is
				// false. After that, socket or connect timeouts report -100 and any other failure
				// reports -102 through cancel.
				if (callable.request.hasRetriesLeft())
				{
					// 重新发送
					sendHttpRequest(callable.request);
				}
				else
				{
					if (e.getCause() instanceof SocketTimeoutException)
					{
						// 连接超时
						cancelWithStatus(-100);
					}
					else if (e.getCause() instanceof ConnectTimeoutException)
					{
						// 连接超时
						cancelWithStatus(-100);
					}
					else
					{
						cancel(true);
					}
				}
			}
			catch (CancellationException e)
			{
				// Reached after a cancel, whose override has already reported -102, so here it is
				// only logged.
				PrinofenLog.e(tag, "CancellationException", e);
			}
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning)
		{
			// Unlike SocketRequestTask.cancel, this reports -102 on every call, even when the task
			// is already cancelled.
			cancelWithStatus(-102);
			return super.cancel(mayInterruptIfRunning);
		}

		private void cancelWithStatus(int nativeStatusCode)
		{
			PrinofenLog.e(tag, "cancel.nativeStatusCode = " + nativeStatusCode + ", " + this);
			if (callable.request.getOnHttpResponse() != null)
			{
				callable.request.getOnHttpResponse().onHttpResponse(new HttpResponse2(null, nativeStatusCode, null));
			}
		}

		@Override
		public String toString()
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("HttpRequestTask [" + "request = " + callable.request);
			buffer.append("]");
			return buffer.toString();
		}
	}

}
