package com.cmcc.aoe.ds;

import com.cmcc.aoe.store.HeartbeatMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The push client's shared state: its business state and the state event queue that tells the
 * listeners (StatusMachineChecker) about each change on one event thread, the socket state, and the
 * message queues on the way to the gateway (waiting to be sent, sent and waiting for an answer).
 */
public final class AoeDataHub {

    /** A repeated business state waits this long before it is dispatched again, so retries pace. */
    static final long REPEAT_DELAY_MS = 5000;

    /** At most this many messages wait in a queue. */
    static final int QUEUE_CAPACITY = 500;

    private AoeDataHub() {
    }

    /** The business state; its changes are announced to the listeners. */
    public static final BusinessState instance = new BusinessState();

    /** The same business state, as the gateway processors name it. */
    public static final BusinessState gatewayState = instance;

    public static final StatusHub statusHub = new StatusHub();

    public static final EventLog eventLog = new EventLog();

    public static final GwStateHolder stateHolder = new GwStateHolder();

    /** Messages waiting to be sent, with their expiry. */
    public static final MessageQueue sendQueue = new MessageQueue();

    /** Messages sent and waiting for their answer, with their expiry. */
    public static final MessageQueue sentQueue = new MessageQueue();

    /** The messages that UpMsgSender sends, oldest first. */
    public static final UpQueue messageQueue = new UpQueue();

    public static final Gateway gateway = new Gateway();

    /** Sent messages by their sequence number, until their answer arrives. */
    public static final PendingMessages pendingMessages = new PendingMessages();

    public static final class BusinessState {
        private volatile ConnectionState state;

        /** Sets the business state and announces it to the listeners. */
        public void updateBusinessState(ConnectionState newState) {
            state = newState;
            statusHub.announce(newState);
        }

        public void changeState(ConnectionState newState) {
            updateBusinessState(newState);
        }

        public void setState(ConnectionState newState) {
            updateBusinessState(newState);
        }

        /** The current business state, as an event. */
        public AoeStateEvent getCurrentState() {
            return new AoeStateEvent(AoeStateType.EBusiness, state, null, null);
        }

        public AoeStateEvent getCurrent() {
            return getCurrentState();
        }

        public AoeStateEvent getConnection() {
            return getCurrentState();
        }

        public AoeStateEvent getManager() {
            return getCurrentState();
        }

        ConnectionState get() {
            return state;
        }

        void set(ConnectionState newState) {
            state = newState;
        }
    }

    /** Resets and sets the business state without announcing it. */
    public static final class StatusMachine {
        public void resetConnection() {
            instance.set(null);
            stateHolder.setState(null);
        }

        public void resetPush() {
            sendQueue.clear();
            sentQueue.clear();
            messageQueue.clear();
            pendingMessages.clear();
        }

        public void setState(ConnectionState state) {
            instance.set(state);
        }
    }

    /** The socket state as the last socket event left it. */
    public static final class SocketStatus {
        private volatile SockState sockState = SockState.AOE_SOCK_DISCONNECTED;

        public SockState getSockState() {
            return sockState;
        }
    }

    public static final class StatusHub {
        public final List<AoeStateListener> listeners = new ArrayList<AoeStateListener>();
        public final List<AoeStateEvent> pendingEvents = new LinkedList<AoeStateEvent>();
        public final StatusMachine statusMachine = new StatusMachine();
        private final SocketStatus status = new SocketStatus();
        private Thread dispatcher;
        private ConnectionState lastDispatched;

        public SocketStatus getStatus() {
            return status;
        }

        /** Queues a business state event for the listeners. */
        public void announce(ConnectionState state) {
            post(new AoeStateEvent(AoeStateType.EBusiness, state, null, null));
        }

        void post(AoeStateEvent event) {
            synchronized (pendingEvents) {
                pendingEvents.add(event);
                pendingEvents.notifyAll();
                if (dispatcher == null || !dispatcher.isAlive()) {
                    dispatcher = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            dispatchLoop();
                        }
                    }, "AoeStateDispatcher");
                    dispatcher.setDaemon(true);
                    dispatcher.start();
                }
            }
        }

        private void dispatchLoop() {
            try {
                while (true) {
                    AoeStateEvent event;
                    synchronized (pendingEvents) {
                        while (pendingEvents.isEmpty()) {
                            pendingEvents.wait();
                        }
                        event = pendingEvents.remove(0);
                    }
                    if (event.getType() == AoeStateType.EBusiness) {
                        if (event.getBusinessState() == lastDispatched) {
                            Thread.sleep(REPEAT_DELAY_MS);
                        }
                        lastDispatched = event.getBusinessState();
                    }
                    List<AoeStateListener> snapshot;
                    synchronized (listeners) {
                        snapshot = new ArrayList<AoeStateListener>(listeners);
                    }
                    for (AoeStateListener l : snapshot) {
                        l.onStateChanged(event);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                eventLog.failed = true;
                throw e;
            }
        }
    }

    /** Records socket events and hands them to the listeners with the business state of the moment. */
    public static final class EventLog {
        volatile boolean failed;

        public void report(AoeEventCode code) {
            report(code, null);
        }

        public void report(AoeEventCode code, AoeErrorCode reason) {
            switch (code) {
                case AOE_SOCK_CONNETING:
                    statusHub.status.sockState = SockState.AOE_SOCK_CONNECTING;
                    break;
                case AOE_SOCK_CONNECTED:
                    statusHub.status.sockState = SockState.AOE_SOCK_CONNECTED;
                    break;
                default:
                    statusHub.status.sockState = SockState.AOE_SOCK_DISCONNECTED;
                    break;
            }
            statusHub.post(new AoeStateEvent(AoeStateType.ESocket, instance.get(), code, reason));
        }

        /** 1 while events are dispatched normally, 0 once the event thread failed. */
        public int getStatus() {
            return failed ? 0 : 1;
        }
    }

    /** The gateway connection state that the message checkers read and set. */
    public static final class GwStateHolder {
        private volatile AoiGwState state;

        public GwStateHolder get() {
            return this;
        }

        public AoiGwState getState() {
            return state;
        }

        public void setState(AoiGwState newState) {
            state = newState;
        }
    }

    /** A bounded queue of messages with expiry, oldest first. */
    public static final class MessageQueue {
        private final LinkedList<QueuedMessage> queue = new LinkedList<QueuedMessage>();

        public synchronized int size() {
            return queue.size();
        }

        public synchronized boolean isFull() {
            return queue.size() >= QUEUE_CAPACITY;
        }

        /** The oldest message; it stays queued until removed. Null when empty. */
        public synchronized QueuedMessage take() {
            return queue.peekFirst();
        }

        public synchronized List<QueuedMessage> snapshot() {
            return new ArrayList<QueuedMessage>(queue);
        }

        public synchronized void add(QueuedMessage message) {
            if (isFull()) {
                queue.removeFirst();
            }
            queue.addLast(message);
            notifyAll();
            if (this == sendQueue) {
                messageQueue.add(message);
            }
        }

        /** Queues an app's request as a message that expires after the send time-out. */
        public void addTask(PushTransferLine task) {
            QueuedMessage q = new QueuedMessage();
            q.id = task.seq;
            q.message = task.data;
            q.task = task.message;
            q.info = task.message;
            q.msgId = task.message.getMsgId();
            q.level = task.message.getLevel();
            q.expireTime = String.valueOf(System.currentTimeMillis() + Gateway.SEND_TIMEOUT_MS);
            add(q);
        }

        public synchronized boolean remove(QueuedMessage message) {
            return queue.remove(message);
        }

        public synchronized void removeById(String id) {
            for (Iterator<QueuedMessage> it = queue.iterator(); it.hasNext();) {
                QueuedMessage q = it.next();
                if (id != null && id.equals(q.id)) {
                    it.remove();
                }
            }
        }

        public synchronized boolean containsApp(String appId) {
            for (QueuedMessage q : queue) {
                HeartbeatMessage task = q.task;
                if (task != null && appId != null && appId.equals(task.getAppId())) {
                    return true;
                }
            }
            return false;
        }

        /** Waits until a message is added. */
        public synchronized void await() throws InterruptedException {
            wait();
        }

        synchronized void clear() {
            queue.clear();
        }
    }

    /** The queue that UpMsgSender works through: the head stays until removeHead. */
    public static final class UpQueue {
        private final LinkedList<QueuedMessage> queue = new LinkedList<QueuedMessage>();

        public synchronized QueuedMessage poll() {
            return queue.peekFirst();
        }

        public synchronized void removeHead() {
            if (!queue.isEmpty()) {
                queue.removeFirst();
            }
        }

        public synchronized void waitForMessage() throws InterruptedException {
            while (queue.isEmpty()) {
                wait();
            }
        }

        synchronized void add(QueuedMessage message) {
            queue.addLast(message);
            notifyAll();
        }

        synchronized boolean isEmpty() {
            return queue.isEmpty();
        }

        synchronized void clear() {
            queue.clear();
        }
    }

    public static final class Gateway {
        /** A message not answered within this time counts as failed. */
        static final long SEND_TIMEOUT_MS = 60000;

        /**
         * Whether the sender should wait: true while there is nothing to send or the gateway
         * connection is not open.
         */
        public boolean isReady() {
            return messageQueue.isEmpty() || instance.get() != ConnectionState.AOI_GW_DATA_CONNECTION_OPEN;
        }

        /** A sent message now waits for its answer, by its sequence number. */
        public void requeue(QueuedMessage message) {
            sendQueue.remove(message);
            sentQueue.add(message);
            if (message.message != null) {
                pendingMessages.put(String.valueOf(message.message.getMSEQ()), message);
            }
        }
    }

    public static final class PendingMessages {
        private final Map<String, QueuedMessage> map = new LinkedHashMap<String, QueuedMessage>();

        synchronized void put(String mseq, QueuedMessage message) {
            map.put(mseq, message);
        }

        public synchronized QueuedMessage get(String mseq) {
            return map.get(mseq);
        }

        /** Removes the message under this sequence number, or with this message id. */
        public synchronized void remove(String key) {
            QueuedMessage removed = map.remove(key);
            for (Iterator<QueuedMessage> it = map.values().iterator(); it.hasNext();) {
                QueuedMessage q = it.next();
                if (key != null && key.equals(q.msgId)) {
                    removed = q;
                    it.remove();
                }
            }
            if (removed != null) {
                sentQueue.remove(removed);
            }
        }

        /** Removes every message built from a request of this method ("reg", "uninstallApp"...). */
        public synchronized void removeByMethod(String method) {
            for (Iterator<QueuedMessage> it = map.values().iterator(); it.hasNext();) {
                QueuedMessage q = it.next();
                if (q.task != null && method.equals(q.task.getMethod())) {
                    it.remove();
                    sentQueue.remove(q);
                }
            }
        }

        synchronized void clear() {
            map.clear();
        }
    }
}
