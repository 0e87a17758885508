/*
 * Routes action intents to registered listeners and carries a request and response protocol over a
 * socket held by NetworkManager. Each outgoing request is wrapped by the shared PBObject under
 * mLockSending and run as a McpRequestTask on the core pool or the request pool. The packet is
 * written in done(), after a timeout timer keyed by message id has started. Incoming packets are
 * parsed and handed, by command class, to one of four pools. Each McpResponseTask either forwards
 * a server-initiated packet to the receiver or removes the matching timer and reports success to
 * the request's listener. Connectivity callbacks pause, resume and resend requests through
 * onNetworkChanged.
 */
package com.obvalin.sdk.imps;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obvalin.sdk.common.ActionListener;
import com.obvalin.sdk.common.IConnectivityEvent;
import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.common.network.HttpRequest;
import com.obvalin.sdk.common.network.HttpResponse;
import com.obvalin.sdk.common.network.IConnectionReadEvent;
import com.obvalin.sdk.common.network.NetworkManager;
import com.obvalin.sdk.common.util.AndroidUtil;
import com.obvalin.sdk.common.util.FileUtil;
import com.obvalin.sdk.common.util.MultiValueMap;
import com.obvalin.sdk.common.util.PausableThreadPoolExecutor;
import com.obvalin.beside.utils.log.PriorityThreadFactory;
import com.obvalin.sdk.common.util.TimerTaskManager;
import com.obvalin.sdk.common.util.WakeLockUtil;
import com.obvalin.sdk.imps.notify.ReceiverLogic;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.sdk.protocol.McpParser;
import com.obvalin.sdk.protocol.PBObject;
import com.obvalin.sdk.protocol.ProtocolEntity;
import com.obvalin.sdk.protocol.ProtocolInferface;
import com.obvalin.superpojo.SuperPojo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BzLogicManager implements IConnectivityEvent {
    private final String fTag = "BzLogicManager";
    public static final String EXTRA_ACTION_HASHCODE = "com.obvalin.sdk.service.PrinofenService.EXTRA_ACTION_HASHCODE";
    /** 普通的socket发送的最长超时时间 */
    public static final long TIMEOUT_SOCKET_RESPONSE = 60000L;
    /** 消息相关的socket发送的最长超时时间 */
    public static final long TIMEOUT_MESSAGE_SOCKET_RESPONSE = 180000L;

    /** 断网后敏感期的时长 */
    public static final long TIMEOVER_SENSITIVITY = 5000L;

    /** 注册给logic的实现当onHandleAction的 */
    private MultiValueMap<String, ActionListener> bzLogicMap;
    /**
     * Static, but the constructor replaces it with a new map, so registerAccountNotify must run
     * after a manager is built, and building another instance drops every earlier registration.
     */
    private static MultiValueMap<String, ActionListener> mAcountNotify;

    /**
     * The single packet builder shared by all sends; buildSocketBytes mutates it under
     * mLockSending, and the request task's toString reads its user id.
     */
    private PBObject mPBObject;

    private NetworkManager mNetworkManager;
    
    private WakeLockUtil mWakeLockUtil;
    /** 核心链路的单个线程线程池 */
    private final PausableThreadPoolExecutor mExecutorCoreBz;
    /** 普通socket请求链路的单个线程线程池 */
    private final PausableThreadPoolExecutor mExecutorMcpRequest;
    /** 在线状态相关的socket通知的线程池 */
    private final PausableThreadPoolExecutor mExecutorMcpNotify;
    /** 普通socket响应链路的线程池 */
    private final PausableThreadPoolExecutor mExecutorMcpResponse;
    /** 普通socket响应Message链路的线程池 */
    private final PausableThreadPoolExecutor mExecutorMcpMessage;
    /** 定时器保存McpRequest.TimerTask */
    private final TimerTaskManager mTaskManagerMcpRequest;
    /** 定时器 敏感期过期定时器 */
    private final TimerTaskManager mTaskManagerSensitivityTimeOver;

    /**
     * Runs resumeMcpRequest once TIMEOVER_SENSITIVITY has passed after a disconnect, unless a
     * reconnect cancels it first.
     */
    final private Runnable mTimerTaskSensitivityTimeOver;

    /**
     * Limit compared with getQueueSize in sendSocketRequest; at 512 or more counted tasks a new
     * request fails at once with -104.
     */
    private final static int fMaxQueueSize = 512;
    /**
     * Written by onNetworkChanged and read on pool threads by McpRequestCallable.call and by
     * resumeMcpRequest.
     */
    private Boolean mIsNetworkConnected = false;

    /**
     * Lock that guards the shared mPBObject and every scan of mTaskManagerMcpRequest, so a
     * request's bytes, message id and timer list change as one step.
     */
    private final byte[] mLockSending = new byte[0];
    /**
     * Four-byte initial option for mPBObject; setIdentity replaces it.
     */
    private final byte[] optionTemp = new byte[4];
    private Context context;
    /**
     * Used only by the NIO read path; one parse of a buffer may yield several entities.
     */
    McpParser mcpParse=new McpParser();

    /**
     * Held by the tasks, which acquire the wake lock in call() and release it when the last
     * pending work ends.
     */
    private final NetworkManager.WakeLockProxy mWakeLockProxy;
    
	/**
	 * Receives packets the server sends on its own initiative (isRequest() true), as opposed to
	 * replies to our requests.
	 */
	ReceiverLogic receiver;
    
    public Context getContext(){
    	return this.context;
    }

    public BzLogicManager(ReceiverLogic receiver,String usrid,final Context context) {
    	
    	this.context=context;
    	this.receiver=receiver;
        // Every construction replaces the static map, so account listeners must be registered
        // after this point.
        mAcountNotify = new MultiValueMap<String, ActionListener>();
        mTaskManagerMcpRequest = new TimerTaskManager("TaskManagerMcpRequest");
        // Initial option and user id set here; setIdentity can change both later.
        mPBObject = new PBObject((byte) 1, true, "ANDROID", usrid);
        mPBObject.setOption(optionTemp);

        mTaskManagerSensitivityTimeOver = new TimerTaskManager("TaskManagerSensitivityTimeOver");
        mTimerTaskSensitivityTimeOver = new Runnable() {

            @Override
            public void run() {
                resumeMcpRequest();
            }
        };

        // Both proxy methods do nothing while mWakeLockUtil is null.
        mNetworkManager = new NetworkManager(new NetworkManager.WakeLockProxy() {

            @Override
            public void acquireWakeLock() {
                if (mWakeLockUtil != null) {
                	mWakeLockUtil.acquireWakeLock();
                }
            }

            @Override
            public void releaseWakeLock() {
                if (mWakeLockUtil != null) {
                	mWakeLockUtil.releaseWakeLock();
                }
            }
        }, new IConnectionReadEvent() {

            @Override
            public void onConnectionRead(InputStream inputStream) {
                // Stream reads carry a single entity per call, while NIO reads may carry several;
                // both paths end in the same per-command routing.
                processMcpPacket(inputStream);
            }

			@Override
            public void onConnectionNioRead(ByteBuffer byteBuffer) {
                processMcpPacket(byteBuffer);
            }
        });
        // Taken back from the manager so the inner task classes can use it.
        mWakeLockProxy = mNetworkManager.mWakeLockProxy;

        bzLogicMap = new MultiValueMap<String, ActionListener>();

        // The rejection handlers cancel a rejected FutureTask; for a request task, the overridden
        // cancel reports -102 to its listener before the cancel takes effect.
        mExecutorCoreBz = new PausableThreadPoolExecutor(0, 1, 10000, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("ExecutorAccount"), new RejectedExecutionHandler() {

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        if (r instanceof FutureTask) {
                            ((FutureTask<?>) r).cancel(true);
                        }
                        if (LogF.DEBUG) {
                            LogF.d(fTag, "mExecutorAccount.rejectedExecution.r = " + r);
                        }
                    }
                });
        // Paused here and resumed only by resumeCoreRequest, which onNetworkChanged calls on
        // connect. Until then, processCommand actions and login or logout traffic only queue.
        mExecutorCoreBz.pause();

        // Single worker for ordinary requests, so their sends run one at a time; pauseMcpRequest
        // holds it while the network is down.
        mExecutorMcpRequest = new PausableThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("ExecutorSocketRequest"), new RejectedExecutionHandler() {

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        if (r instanceof FutureTask) {
                            ((FutureTask<?>) r).cancel(true);
                        }
                        if (LogF.DEBUG)
                            LogF.e(fTag, "ExecutorSocketRequest.rejectedExecution.r = " + r);
                    }
                });

     
        // Pool for packets classed by ClientInfoMap.isNotify; processEntity and the stream read
        // path send them here.
        mExecutorMcpNotify = new PausableThreadPoolExecutor(0, 3, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("ExecutorSocketResponsePresence"),
                new RejectedExecutionHandler() {

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        if (r instanceof FutureTask) {
                            ((FutureTask<?>) r).cancel(true);
                        }
                        if (LogF.DEBUG)
                            LogF.e(fTag, "ExecutorSocketResponsePresence.rejectedExecution.r = "
                                    + r);
                    }
                });
        
        
     
        // Pool for every packet that none of the other three command classes claims.
        mExecutorMcpResponse = new PausableThreadPoolExecutor(0, 3, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("ExecutorSocketResponse"), new RejectedExecutionHandler() {

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        if (r instanceof FutureTask) {
                            ((FutureTask<?>) r).cancel(true);
                        }
                        if (LogF.DEBUG)
                            LogF.e(fTag, "ExecutorSocketResponse.rejectedExecution.r = " + r);
                    }
                });

        // Pool for packets classed by ClientInfoMap.isMessageCmd; it is not paused when the
        // request pool is.
        mExecutorMcpMessage = new PausableThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("ExecutorSocketResponse"), new RejectedExecutionHandler() {

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        if (r instanceof FutureTask) {
                            ((FutureTask<?>) r).cancel(true);
                        }
                        if (LogF.DEBUG)
                            LogF.e(fTag, "ExecutorSocketResponse.rejectedExecution.r = " + r);
                    }
                });

    }

    /**
     * Null listeners, null lists and null action strings are skipped; each remaining action maps
     * to the listener in the static map.
     */
    public static void registerAccountNotify(ActionListener listener, List<String> actions) {
        if (LogF.DEBUG)
            LogF.d("BzLogicManager", "registerAccountNotify.listener = "
                    + (listener == null ? null : listener.getClass().getName()) + ", actions.size() = "
                    + (actions == null ? 0 : actions.size()));
        if (listener == null || actions == null) {
            return;
        }
        for (String action : actions) {
            if (action != null) {
                mAcountNotify.put(action, listener);
            }
        }

    }

    /**
     * Calls every listener registered for the intent's action, in list order, while holding the
     * map's lock; the Action argument is always null on this path.
     */
    public void accountNotify(Intent intent) {
        if (LogF.DEBUG) {
            LogF.d("BzLogicManager", "accountNotify.intent = " + AndroidUtil.toString(intent));
        }
        if (intent != null) {
            String action = intent.getAction();
            synchronized (mAcountNotify) {
                if (!TextUtils.isEmpty(action) && mAcountNotify.containsKey(action)) {
                    List<ActionListener> listeners = mAcountNotify.get(action);
                    for (int i = 0; i < listeners.size(); i++) {
                        if (LogF.DEBUG)
                            LogF.d("BzLogicManager", "accountNotify.listener = "
                                    + listeners.get(i).getClass().getName() + ", action = " + action);
                        // A listener that throws stops the loop, so the listeners after it miss
                        // this intent.
                        listeners.get(i).onHandleAction(intent, null);
                    }
                } else {
                    if (LogF.DEBUG)
                        LogF.e("BzLogicManager", "accountNotify.action = " + action + " is unregister !");
                }
            }

        }
    }

    /**
     * Adds active and queued tasks across the request, notify, response and message pools; the
     * core pool is not counted. For example, one running request plus two queued responses gives
     * 3.
     */
    private int getQueueSize() {
        int socketRequestCount = mExecutorMcpRequest.getActiveCount() + mExecutorMcpRequest.getQueue().size();
        int socketResponsePresenceCount = mExecutorMcpNotify.getActiveCount() + mExecutorMcpNotify.getQueue().size();
        int socketResponseCount = mExecutorMcpResponse.getActiveCount() + mExecutorMcpResponse.getQueue().size();
        int socketMessageCount = mExecutorMcpMessage.getActiveCount() + mExecutorMcpMessage.getQueue().size();
        if (LogF.DEBUG)
            LogF.d(fTag, "getQueueSize.socketRequestCount = " + socketRequestCount
                    + ", httpRequestCount = , socketResponsePresenceCount = " + socketResponsePresenceCount
                    + ", socketResponseCount = " + socketResponseCount
                    + ", socketMessageCount= " + socketMessageCount);
        return socketRequestCount + socketResponsePresenceCount + socketResponseCount + socketMessageCount;
    }

    /**
     * On connect, resumes both request paths and cancels the pending timer, so resumeMcpRequest
     * does not run again later. On disconnect, the request pool is paused, the socket is closed
     * and the timer starts. Example: a link that drops and returns within 5000 ms keeps its
     * pending requests, because the timer never fires.
     */
    private void onNetworkChanged(boolean isConnected) {
        mIsNetworkConnected = isConnected;
        if (LogF.DEBUG) {
            LogF.d(fTag, "onNetworkChanged.mIsNetworkConnected = " + mIsNetworkConnected);
        }
        if (mIsNetworkConnected) {// connected
            resumeCoreRequest();
            resumeMcpRequest();
            // 防止至不规则执行敏感期逻辑
            mTaskManagerSensitivityTimeOver.cancelTask(mTimerTaskSensitivityTimeOver);
        } else {
            // Requests sent from now on wait in the paused pool rather than failing at once.
            pauseMcpRequest();
            mNetworkManager.closeSocket();
            mTaskManagerSensitivityTimeOver.addTask(mTimerTaskSensitivityTimeOver, TIMEOVER_SENSITIVITY);
        }
    }

    /**
     * Dispatches to the listeners registered by registerAction for the intent's action, passing
     * the same Intent object to each; an empty or unregistered action is only logged.
     */
    public void onHandleAction(Intent intent, Action<?> action) {
        if (LogF.DEBUG) {
            LogF.d(fTag, "onHandleAction.intent = " + AndroidUtil.toString(intent));
        }
        if (intent != null) {
        	// The component is cleared before any listener sees the intent, and the change stays
        	// on the caller's object.
        	intent.setComponent(null);
            String actionName = intent.getAction();
            synchronized (bzLogicMap) {
                if (!TextUtils.isEmpty(actionName) && bzLogicMap.containsKey(actionName)) {
                    List<ActionListener> listenerList = bzLogicMap.get(actionName);
                    if (listenerList != null) {
                        for (int i = 0; i < listenerList.size(); i++) {
                            if (LogF.DEBUG) {
                                LogF.d(fTag, "onHandleAction.listener = " + listenerList.get(i).getClass().getName()
                                        + ", action = " + actionName);
                            }
                            // Listeners run while the bzLogicMap lock is held, so registerAction
                            // from inside a listener on another thread would wait until dispatch
                            // ends.
                            listenerList.get(i).onHandleAction(intent, action);
                        }

                    }
                } else {
                    if (LogF.DEBUG)
                        LogF.e(fTag, "resolveAction.action = " + actionName + " is unregister !");
                }
            }
        }
    }


    /**
     * The listener supplies its own action list; each non-null action maps to it in bzLogicMap.
     */
    public void registerAction(ActionListener listener) {
        List<String> actions = listener.getAction();
        if (LogF.DEBUG) {
            LogF.d(fTag, "registerAction.listener = " + (listener == null ? null : listener.getClass().getName())
                    + ", actions.size() = " + (actions == null ? 0 : actions.size()));
        }
        if (listener == null || actions == null) {
            return;
        }
        for (String action : actions) {
            if (action != null) {
                this.bzLogicMap.put(action, listener);
            }
        }
    }

    /**
     * 发送命令
     *
     * @param intent
     * @param action
     */
    public void processCommand(final Intent intent, final Action<?> action) {
        // Runs on the core pool, so commands run one at a time in submit order and wait while that
        // pool is paused.
        mExecutorCoreBz.execute(new Runnable() {
            @Override
            public void run() {
                onHandleAction(intent, action);
            }
        });
    }

    /**
     * Copies the buffer's remaining bytes, which advances its position to the limit; a parse
     * failure is logged and every entity from that buffer is dropped.
     */
    public void processMcpPacket(ByteBuffer byteBuffer) {
    	LinkedList<ProtocolEntity> entitys=null;
        try {
        	byte[] byres=new  byte[byteBuffer.remaining()];
        	byteBuffer.get(byres);
        	entitys=mcpParse.parse(byres, byres.length);
        } catch (Exception e) {
            LogF.e(fTag, " parse error :", e);
        }
		if (entitys!=null&&!entitys.isEmpty()) {
			for (ProtocolEntity entity : entitys) {
				processEntity(entity);
			}

		}
    }

    /**
     * The order of the checks decides the pool when a command fits more than one class: login or
     * logout first, then message, then notify, else the general response pool. Exceptions, such as
     * a rejection from a shut-down pool, are logged and the entity is dropped.
     */
    private void processEntity(ProtocolEntity entity){
            try {
                if (entity != null) {
                    if(LogF.DEBUG)
                        LogF.d(fTag, "processMcpPacket.cmd = " + entity.cmd);
                    if (ClientInfoMap.isLoginAndLogoutCmd(entity.cmd)) {
                        mExecutorCoreBz.execute(new McpResponseTask(new McpResponseCallable(entity)));
                    } else if (ClientInfoMap.isMessageCmd(entity.cmd)) {
                        mExecutorMcpMessage.execute(new McpResponseTask(new McpResponseCallable(entity)));
                    } else if (ClientInfoMap.isNotify(entity.cmd)) {
                        mExecutorMcpNotify.execute(new McpResponseTask(new McpResponseCallable(entity)));
                    } else {
                        mExecutorMcpResponse.execute(new McpResponseTask(new McpResponseCallable(entity)));
                    }
                }
            } catch (Exception e) {
                LogF.e(fTag, " processEntity :", e);
            }
    }
    
    /**
     * Same routing as processEntity, applied to the single entity read from the stream.
     */
    public void processMcpPacket(InputStream inputStream) {
        try {
            ProtocolEntity entity = ProtocolInferface.parserProtocolEntity(inputStream);
            if (entity != null) {
                if(LogF.DEBUG)
                    LogF.d(fTag, "processMcpPacket.cmd = " + entity.cmd);
                if (ClientInfoMap.isLoginAndLogoutCmd(entity.cmd)) {
                    mExecutorCoreBz.execute(new McpResponseTask(new McpResponseCallable(entity)));
                } else if (ClientInfoMap.isMessageCmd(entity.cmd)) {
                    mExecutorMcpMessage.execute(new McpResponseTask(new McpResponseCallable(entity)));
                } else if (ClientInfoMap.isNotify(entity.cmd)) {
                    mExecutorMcpNotify.execute(new McpResponseTask(new McpResponseCallable(entity)));
                } else {
                    mExecutorMcpResponse.execute(new McpResponseTask(new McpResponseCallable(entity)));
                }

            }
        } catch (Exception e) {
            LogF.e(fTag, " processMcpPacket :", e);
        }
    }

    /**
     * 超时时间在{@link McpRequest#getTimeout()}设置，未设置时使用默认超时时间
     *
     * @param req
     */
    public void sendSocketRequest(McpRequest<?, ?> req) {

        // The lock is held across buildSocketBytes, the queue check and the submit, so two callers
        // cannot interleave their changes to mPBObject.
        synchronized (mLockSending) {

            byte[] bytes = buildSocketBytes(req);
            McpRequestTask task = new McpRequestTask(new McpRequestCallable(req, bytes));
            // A task cancelled with -104 is never submitted, so its listener hears the failure on
            // the caller's thread.
            if (getQueueSize() >= fMaxQueueSize) {
                task.cancel(-104);
            } else if (ClientInfoMap.isLoginAndLogoutCmd(req.getCmd())) {
                mExecutorCoreBz.execute(task);
            } else {
                mExecutorMcpRequest.execute(task);
            }
        }
    }


    public void sendHttpRequest(HttpRequest req) {
    	mNetworkManager.sendHttpRequest(req);
    }

    /**
     * http 要返回值
     *
     * @param req
     * @return
     * @throws IOException
     */
    public HttpResponse getHttpResult(HttpRequest req) throws IOException {
        return mNetworkManager.getHttpResult(req);
    }

    /**
     * Caller must hold mLockSending, since the shared mPBObject is changed and then reset.
     * Encryption is on when safe mode is on or the request asks for it, and the global key is set
     * before wrapping.
     */
    private byte[] buildSocketBytes(McpRequest<?, ?> req) {

        mPBObject.setCMD(req.getCmd());
        mPBObject.setEntity((SuperPojo) req.getReqArgs());
        mPBObject.setEncrypte(Account.isSafeMode() || req.isEncrypted());
        ProtocolInferface.setEncryptedKey(Account.getSafeModeKey());
        byte[] bytes = null;
        try {
            bytes = ProtocolInferface.wrapper(mPBObject);
        } catch (Exception e) {
            if (LogF.DEBUG)
                LogF.e(fTag, "buildSocketBytes.Exception", e);
        }

        // The message id is copied into the request so the response, and the timeout timer keyed
        // by this id, can be matched back to it.
        req.setMsgId(mPBObject.getMsgId());

        // Command and entity are reset so a later wrap cannot carry this request's payload.
        mPBObject.setCMD(-1);
        mPBObject.setEntity(null);
        return bytes;
    }

    /**
     * 消息发送命令的超时时间长，其它命令的超时时间短
     *
     * @param cmd
     * @return
     */
    private long getDefaultTimeout(short cmd) {
        // Send-message commands get 180000 ms and all other commands get 60000 ms; a positive
        // timeout set on the request takes precedence at each call site.
        return ClientInfoMap.isSendMessageCmd(cmd) ? TIMEOUT_MESSAGE_SOCKET_RESPONSE : TIMEOUT_SOCKET_RESPONSE;
    }

    /**
     * After shutdownNow, the pools reject new work, so a destroyed manager cannot send again and a
     * new one must be built.
     */
    public void destroy() {
        if (LogF.DEBUG)
            LogF.d(fTag, "destroy");

        // 立即取消没开始的线程直接运行
        shutdownNow(mExecutorCoreBz);
        shutdownNow(mExecutorMcpRequest);
        shutdownNow(mExecutorMcpNotify);
        shutdownNow(mExecutorMcpResponse);
        shutdownNow(mExecutorMcpMessage);
        // The socket is closed after the pools stop, so no queued send is left to reopen it.
        mNetworkManager.closeSocket();
    }

    /**
     * sets the socket IP and port, this is important information.
     *
     * @param address
     */
    public void setSocketAddress(String address) {
        mNetworkManager.setSocketAddress(address);
    }

    /**
     * Sets the option to the UTF-8 bytes of usr; UTF-8 is supported on every Java platform, so the
     * catch is not reached in practice.
     */
    public void setIdentity(String usr) {
        try {
            mPBObject.setOption(usr.getBytes("UTF-8"));
            mPBObject.setUserId(200036118);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops each pool at once, interrupting running workers and returning the tasks that never
     * started.
     */
    private void shutdownNow(ThreadPoolExecutor executor) {
        List<Runnable> list = executor.shutdownNow();
        if (LogF.DEBUG)
            LogF.e(fTag, "shutdownNow.list.size() = " + (list == null ? 0 : list.size()));
        if (list != null) {
            // For a request task, cancel(true) reports failure code -102 to its listener; a queued
            // command of processCommand is a plain Runnable, and is only dropped.
            for (Runnable r : list) {
                if (r instanceof FutureTask)
                    ((FutureTask<?>) r).cancel(true);
            }
            list.clear();
        }
    }

    public void closeSocketConn() {
        mNetworkManager.closeSocket();
    }

    /**
     * Resumes only the three response pools; the core and request pools are controlled separately.
     */
    public void resumeMcpResponse() {
        if (LogF.DEBUG)
            LogF.d(fTag, "resumeSocketResponse.mExecutorSocketNotify = " + mExecutorMcpNotify
                    + ", mExecutorSocketResponse = " + mExecutorMcpResponse
                    + ", mExecutorMcpMessage = " + mExecutorMcpMessage);
        mExecutorMcpMessage.resume();
        mExecutorMcpNotify.resume();
        mExecutorMcpResponse.resume();
    }

    /**
     * Pauses only the request pool; the core pool and the response pools keep running.
     */
    public void pauseMcpRequest() {
        if (LogF.DEBUG)
            LogF.d(fTag, "pauseSocketRequest.mExecutorSocketRequest = " + mExecutorMcpRequest);
        mExecutorMcpRequest.pause();
    }

    /**
     * 恢复请求线程池；有网时重发未超时的消息请求，无网时取消所有等待响应的请求
     */
    public void resumeMcpRequest() {
        if (LogF.DEBUG)
            LogF.d(fTag, "resumeMcpRequest.mExecutorMcpRequest = " + mExecutorMcpRequest);
        // The pool resumes before the timers are examined, so resent requests can run straight
        // away.
        mExecutorMcpRequest.resume();

        List<McpRequest> waitForSend = null;
        // Only McpResponseTimeoutTimerTask objects may be added to mTaskManagerMcpRequest, because
        // the loops below cast every entry to that type.
        synchronized (mLockSending) {
            List<Runnable> tasks = mTaskManagerMcpRequest.getAllTasksByList();
            if (LogF.DEBUG)
                LogF.e(fTag, "resumeSocketRequest.tasks.size = " + (tasks == null ? 0 : tasks.size()));
            if (tasks != null && !tasks.isEmpty()) {
                // While connected, only unexpired, uncancelled send-message requests are resent,
                // and their old timers are cancelled first. Other requests keep their running
                // timers. Example: a send-message request with no own timeout uses 180000 ms, and
                // with an up time of 30000 it is resent.
                if (mIsNetworkConnected) {
                    waitForSend = new ArrayList<McpRequest>();
					for (Runnable runnable : tasks) {
						McpResponseTimeoutTimerTask timerTask = (McpResponseTimeoutTimerTask) runnable;
						long timeout = timerTask.mTask.mCallable.mRequest
								.getTimeout() > 0 ? timerTask.mTask.mCallable.mRequest
								.getTimeout()
								: getDefaultTimeout((short) timerTask.mTask.mCallable.mRequest
										.getCmd());
						if (ClientInfoMap
								.isSendMessageCmd(timerTask.mTask.mCallable.mRequest
										.getCmd())
								&& timerTask.mTask.mCallable.mRequest
										.getUpTime() < timeout
								&& !timerTask.mTask.isCancelled()) {// 未超时且未取消的消息发送请求重新发送
							timerTask.mTask.cancelTimer();
							waitForSend.add(timerTask.mTask.mCallable.mRequest);
						}
					}
                } else {
                    // Still disconnected after the sensitivity period: every request that awaits a
                    // response fails with -101, and each cancel also removes its own timer.
                    for (Runnable runnable : tasks) {
                        ((McpResponseTimeoutTimerTask) runnable).mTask.cancel(-101);
                    }
                }
                tasks.clear();
            }
        }

        // The resends run after the lock is released. Each one takes the lock again in
        // sendSocketRequest, which rebuilds the bytes and assigns the message id from mPBObject.
        if (waitForSend != null) {
            for (McpRequest socketRequest : waitForSend) {
                sendSocketRequest(socketRequest);
            }

            waitForSend.clear();
        }

    }


    /**
     * Synchronized on the manager, so concurrent callers cannot both find the pool paused and
     * resume it twice.
     */
    public synchronized void resumeCoreRequest() {
        if (mExecutorCoreBz.isPaused()) {
            mExecutorCoreBz.resume();
        }
    }

    public interface TryLoginProxy {
        void tryLogin();
    }

    /**
     * call() only acquires the wake lock and reports connectivity; the socket write happens in
     * done(). done() runs on the worker after call, or on the cancelling thread when the task is
     * cancelled, where get() then throws CancellationException.
     */
    private class McpRequestTask extends FutureTask<Boolean> {

        private McpRequestCallable mCallable;

        /**
         * Must be given a McpRequestCallable; with any other Callable, mCallable stays null and
         * done(), cancel and toString would fail on it.
         */
        private McpRequestTask(Callable<Boolean> callable) {
            super(callable);
            if (callable instanceof McpRequestCallable) {
                mCallable = (McpRequestCallable) callable;
            }
        }

        @Override
        protected void done() {
            try {
                // get() returns at once because done() follows completion; false means call saw no
                // network, and the request fails with -101.
                if (get() && !isCancelled()) {
                    // For commands that need a fresh connection, other pending requests of the
                    // same kind lose only their timers, so their listeners are never told. The
                    // socket is then closed and reopened.
                    if (ClientInfoMap.isNeedSocketConnectCmd(mCallable.mRequest.getCmd())) {
                        // 取消其它需要重新连接的请求的超时定时器
                        synchronized (mLockSending) {
							List<Runnable> tasks = mTaskManagerMcpRequest
									.getAllTasksByList();
                            if (tasks != null && !tasks.isEmpty()) {
                                for (Runnable runnable : tasks) {
                                    McpResponseTimeoutTimerTask timerTask = (McpResponseTimeoutTimerTask) runnable;
                                    if (mCallable.mRequest.getMsgId() != timerTask.mTask.mCallable.mRequest.getMsgId()
                                            && ClientInfoMap.isNeedSocketConnectCmd(timerTask.mTask.mCallable.mRequest.getCmd()))
                                        timerTask.mTask.cancelTimer();
                                }

                                tasks.clear();
                            }
                        }

                        // 每次都重新连接sock
                        mNetworkManager.closeSocket();
                        // A failed connect ends in this.cancel(true). The task is not cancelled
                        // yet, so -102 is reported, and super.cancel then returns false because
                        // the task has already completed.
                        boolean connectSuc = mNetworkManager.connectSocket();
                        if (!connectSuc) {
                            this.cancel(true);
                            return;
                        }
                    }
                    // 真正发送
                    mCallable.mRequest.makeSendTime();
                    if (LogF.DEBUG)
                        LogF.d(fTag, "send.task = " + this);
                    // The timeout timer, by which the response finds its request, starts before the
                    // write: the response may come before this thread goes on. A write failure
                    // cancels it and reports -101.
                    // The timer delay is the remaining time. Example: timeout 60000 and up
                    // time 15000 give a timer of 45000 ms.
                    long timeout = mCallable.mRequest.getTimeout() > 0 ? mCallable.mRequest.getTimeout() : getDefaultTimeout((short) mCallable.mRequest.getCmd());
                    mTaskManagerMcpRequest.addTask(mCallable.mRequest.getMsgId(), new McpResponseTimeoutTimerTask(mCallable.mRequest, this), timeout - mCallable.mRequest.getUpTime());
                    // Write failure calls the int cancel, not FutureTask.cancel, so isCancelled
                    // stays false.
                    boolean result = mNetworkManager.sendSocketRequest(mCallable.mBytes);
                    if (!result) {
            			LogF.d(fTag, "McpRequestTask result is "+result);
            			cancel(-101);
                    }
                }
				else {
					LogF.d(fTag, "McpRequestTask else get() or isCancelled");
					cancel(-101);
				}
            } catch (InterruptedException e) {
                if (LogF.DEBUG)
                    LogF.e(fTag, "InterruptedException", e);
                cancel(true);
            } catch (ExecutionException e) {
                if (LogF.DEBUG)
                    LogF.e(fTag, "ExecutionException", e);
                cancel(true);
            } catch (CancellationException e) {
                if (LogF.DEBUG)
                    LogF.e(fTag, "CancellationException", e);
                cancel(true);
            }
        }

        /**
         * Reports -102 to the listener before the FutureTask cancel of a task not yet cancelled,
         * so every cancel path notifies once.
         */
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            if (!isCancelled()) {
                cancel(-102);
            }
            return super.cancel(mayInterruptIfRunning);
        }

        /**
         * Removes the timeout timer and reports failure with the given code; this does not change
         * the FutureTask's cancelled state.
         */
        private void cancel(int nativeStatusCode) {
            if (LogF.DEBUG) {
                LogF.w(fTag, "cancel.nativeStatusCode = " + nativeStatusCode + ", " +  this);
            }
            cancelTimer();
            if (mCallable.mRequest.getOnMcpResponse() != null) {
                mCallable.mRequest.getOnMcpResponse().onMcpResponse(false, null, nativeStatusCode);
            }
            // Releases the wake lock when the timer manager reports exactly one task.
            if (mTaskManagerMcpRequest.getAllTasksSize() == 1) {
                if (mWakeLockProxy != null) {
                    mWakeLockProxy.releaseWakeLock();
                }
            }
        }

        /**
         * Removing the timer by message id makes a late response find no timer, so it is dropped
         * in McpResponseTask.done.
         */
        private void cancelTimer() {
            if (LogF.DEBUG) {
                LogF.w(fTag, "cancelTimer.task = " +  this);
            }
            mTaskManagerMcpRequest.cancelTask(mCallable.mRequest.getMsgId());
        }

        @Override
        public String toString() {
            SuperPojo pbEntity = mCallable.mRequest.getReqArgs();
            StringBuffer sb = new StringBuffer();
            sb.append("SocketRequestTask [userId = ").append(mPBObject.getUserId());
            sb.append(", cmdName = ").append(pbEntity == null ? null : pbEntity.getClass().getName());
            sb.append(", cmd = ").append(mCallable.mRequest.getCmd());
            sb.append(", packageSize = ").append(FileUtil.formatSize(mCallable.mBytes == null ? 0 : mCallable.mBytes.length));
            sb.append(", request = ").append(mCallable.mRequest);
            sb.append(", pbEntity = ").append(pbEntity == null ? null : pbEntity.toString());
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Holds the request and its prebuilt bytes; the unchecked cast lets the listener receive
     * SuperPojo results.
     */
    private class McpRequestCallable implements Callable<Boolean> {
        private final McpRequest<SuperPojo, SuperPojo> mRequest;
        private final byte[] mBytes;

        private McpRequestCallable(McpRequest<?, ?> request, byte[] bytes) {
            this.mRequest = (McpRequest<SuperPojo, SuperPojo>) request;
            mBytes = bytes;
        }

        @Override
        public Boolean call() throws Exception {
            if (mWakeLockProxy != null) {
                mWakeLockProxy.acquireWakeLock();
            }
            // Connectivity is read when the task runs, not when it was queued, so a request queued
            // while offline still goes out if the network returns first.
            return mIsNetworkConnected;
        }
    }

    /**
     * Completes on one of the response pools; done() decides whether the parsed packet is a server
     * notify or a reply to one of our requests.
     */
    private class McpResponseTask extends FutureTask<PBObject> {
        McpResponseCallable mCallable;

        private McpResponseTask(Callable<PBObject> callable) {
            super(callable);
            this.mCallable = (McpResponseCallable) callable;
        }

        @Override
        protected void done() {
            try {
                // A null parse result, or an exception from parserBody reaching get() as
                // ExecutionException, drops the packet; the finally block still runs.
                if (get() != null && !isCancelled()) {
                    if (LogF.DEBUG)
                        LogF.d(fTag, "receive.task = " + this);

                    if (mCallable.mPBObject.isRequest()) {
                        receiver.onMcpNotify(new McpResponse(mCallable.mPBObject.getCMD(),mCallable.mEntity.seq, mCallable.mPBObject.getEntity()));
                    } else {
						// Removing the timer by message id both claims the reply and stops the
						// timeout, so a reply can reach a listener once at most. After a timeout
						// has fired, the timer is gone and the reply is ignored.
						McpResponseTimeoutTimerTask timerTask = (McpResponseTimeoutTimerTask) mTaskManagerMcpRequest.cancelTask(mCallable.mPBObject.getMsgId());
						if (timerTask != null) {
							McpRequest<SuperPojo, SuperPojo> request=timerTask.mTask.mCallable.mRequest;
							if (request.getOnMcpResponse() != null) {
								// Success is reported with status -1, while failures use -100,
								// -101, -102 or -104.
								request.getOnMcpResponse().onMcpResponse(true, mCallable.mPBObject.getEntity(), -1);
							}
						}
                    }
                }
            } catch (InterruptedException e) {
                if (LogF.DEBUG)
                    LogF.e(fTag, "InterruptedException", e);
            } catch (ExecutionException e) {
                if (LogF.DEBUG)
                    LogF.e(fTag, "ExecutionException", e);
            } catch (CancellationException e) {
                if (LogF.DEBUG)
                    LogF.e(fTag, "CancellationException", e);
            } finally {
                // The count includes this task while done() runs on one of the four counted pools,
                // so 1 is read as no other counted work left, and the wake lock is released.
                if (getQueueSize() == 1) {
                    if (mWakeLockProxy != null) {
                        mWakeLockProxy.releaseWakeLock();
                    }
                }
            }

        }

        @Override
        public String toString() {
            SuperPojo pbEntity = mCallable.mPBObject.getEntity();
            StringBuffer sb = new StringBuffer();
            sb.append("SocketResponseTask [ mParseTime = ").append(mCallable.mParseTime);
            sb.append(", packageSize = ").append(FileUtil.formatSize(mCallable.mPBObject.getPackageSize()));
            sb.append(", userId = ").append(mCallable.mPBObject.getUserId());
            sb.append(", cmdName = ").append(pbEntity == null ? null : pbEntity.getClass().getName());
            sb.append(", cmd = ").append(mCallable.mPBObject.getCMD());
            sb.append(", isRequest = ").append(mCallable.mPBObject.isRequest());
            sb.append(", msgId = ").append(mCallable.mPBObject.getMsgId());
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Parsing of the body is deferred to the pool thread; mPBObject stays null until call() runs.
     */
    private class McpResponseCallable implements Callable<PBObject> {
        private long mParseTime;
        private PBObject mPBObject;
        private final ProtocolEntity mEntity;

        private McpResponseCallable(ProtocolEntity entity) {
            this.mEntity = entity;
        }

        @Override
        public PBObject call() throws Exception {
            if (mWakeLockProxy != null) {
                mWakeLockProxy.acquireWakeLock();
            }
            long time = System.currentTimeMillis();
            // The body parse is timed so toString can show mParseTime in milliseconds.
            mPBObject = ProtocolInferface.parserBody(mEntity);
            mParseTime = System.currentTimeMillis() - time;
            return mPBObject;
        }
    }

    /**
     * Scheduled in McpRequestTask.done with the request's remaining time, and looked up and
     * removed by message id.
     */
    private class McpResponseTimeoutTimerTask extends TimerTask {
		private final McpRequestTask mTask;

		private McpResponseTimeoutTimerTask(McpRequest<?, ?> request,
				McpRequestTask task) {
			this.mTask = task;
		}

        @Override
        public void run() {
			// Without a listener the timer does nothing. With one, cancel(-100) reports the
			// timeout and removes this timer entry.
			if (mTask.mCallable.mRequest.getOnMcpResponse() != null) {
				mTask.cancel(-100);
			}
        }
    }

 

    /**
     * The connectivity callbacks map onto onNetworkChanged with true for connect and false for
     * disconnect.
     */
    @Override
    public void onConnected(NetworkInfo info) throws Exception {
        onNetworkChanged(true);
    }

    @Override
    public void onDisconnected(NetworkInfo info) {
        onNetworkChanged(false);
    }
}
