/*
 * Process-wide singleton that broadcasts data-change events to registered listeners on the main
 * thread. Listeners are held by weak reference, so registering does not keep them alive, and
 * cleared references are pruned during notification. notifyDataListener posts one Runnable per
 * live listener to a main-looper Handler, so onUpdateData runs later on the UI thread whatever
 * thread the caller is on. clear instead calls onReleaseListener directly on the caller's thread
 * and then drops every registration.
 */
package com.obvalin.beside.center;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class DataMonitor {
    /**
     * These codes are opaque to this class; notifyDataListener passes them to listeners unchanged.
     */
    public static final int DATA_TYPE_NETWORK = 0x00000001;

    public static final int DATA_TYPE_UPDATA_VERSION = 0x00000002;// 升级提示

    public static final int ACT_TYPE_OPERATION_ADD = 0x00100000;
    public static final int ACT_TYPE_OPERATION_UPDATE = 0x00100001;
    public static final int ACT_TYPE_OPERATION_DELETE = 0x00100002;
    public static final int ACT_TYPE_OPERATION_SUCCEED = 0x00100003;
    public static final int ACT_TYPE_OPERATION_FAILED = 0x00100004;
    public static final int ACT_TYPE_OPERATION_FALSE_ADD = 0x00100005;

    public static final int ACT_SEND_BROADCAST_RESULT_SEND_DEFAULT = 0x00100005;
    public static final int ACT_SEND_BROADCAST_RESULT_SEND_WAITING = 0x00100007;
    public static final int ACT_SEND_BROADCAST_RESULT_SENDDING = 0x00100006;
    public static final int ACT_SEND_BROADCAST_RESULT_SEND_SUCCESS = 0x00100008;
    public static final int ACT_SEND_BROADCAST_RESULT_SEND_FAILED = 0x00100009;
    public static final int ACT_SEND_BROADCAST_RESULT_DB_NUMBER = 0x00100010;
    public static final int ACT_SEND_BROADCAST_RESULT_DB_CHANGED = 0x00100011;
    public static final int ACT_TYPE_NEW_NOTICE_ABOUT_ME = 0x00100012;// 有人@我，评论等
    public static final int ACT_TYPE_NEW_NOTICE_FRIEND = 0x00100013;// 有人@我，评论等
    public static final int ACT_TYPE_FRIEND_LIST_UPDATA = 0x00100016;

    public static final int ACT_TYPE_GROUPPHOTOS_SUCCESS = 0x00100014;
    public static final int ACT_TYPE_GROUPPHOTOS_FAILED = 0x00100015;

    public static final int DATA_TYPE_NOTIFY_GET_NEW_BROADCAST_LIST = 0x00000018;
    public static final int DATA_TYPE_NOTIFY_GET_MY_BROADCAST_LIST = 0x00000019;
    public static final int DATA_TYPE_NOTIFY_DELETE_BROADCAST_RESULT = 0x00000016;

    public static final int DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT = 0x00000017;

    public static final int DATA_TYPE_NOTIFY_REPORT_BROADCAST_RESULT = 0x00000015;

    public static final int DATA_TYPE_NOTIFY_CREATE_LANDMARK_RESULT = 0x00000013;

    public static final int DATA_TYPE_NOTIFY_SIGN_LANDMARK_RESULT = 0x00000012;

    public static final int DATA_TYPE_NOTIFY_ATTENTION_MARKER_LISTVIEW = 0x00000010;
    public static final int DATA_TYPE_NOTIFY_QUERY_MARKERS_LISTVIEW = 0x00000011;

    public static final int DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW = 0x00000020;
    public static final int DATA_TYPE_NOTIFY_SEND_COMMENT_BROADCAST = 0x00000021;

    public static final int DATA_TYPE_NOTIFY_NOTIFICATION_LISTVIEW = 0x00000022;

    public static final int DATA_TYPE_NOTIFY_AROUND_MARKER_LIST = 0x00000025; // 周围打标签的人信息
    public static final int DATA_TYPE_NOTIFY_MARKER_AROUND_BROADCAST = 0x00000024; // 周围发表
    public static final int DATA_TYPE_NOTIFY_BESIDE_GROUP_LANDMARK = 0x00000023; // 定位地标

    public static final int DATA_TYPE_NOTIFY_SEND_GROUP_BROADCAST_RESULT = 0x00000026; // 定位地标发表广播结果
    public static final int DATA_TYPE_NOTIFY_NAVIGATE_NEW_NOTICE = 0x00000027; // 有没有新的事件提醒，比如@人，发表话题等需要刷新首页上的咚咚按钮

    public static final int DATA_TYPE_NOTIFY_SENDQUEUE_BROADCAST = 0x00000028;
    public static final int DATA_TYPE_NOTIFY_SEND_TOPIC_RESULT = 0x00000029; // 发布话题结果通知
    public static final int DATA_TYPE_NOTIFY_SENDQUEUE_TOPIC = 0x00000030; // 话题。发送队列变化

    public static final int DATA_TYPE_NOTIFY_NEW_TOPIC_NOTICE = 0x00000031;

    public static final int DATA_TYPE_NOTIFY_NEW_GROUPPHOTOS_RESULT = 0x00000032;
    public static final int DATA_TYPE_NOTIFY_UPDATA_FRIEND_LIST = 0x00000033;
    /**
     * Bound to the main looper, so every posted update callback runs on the UI thread.
     */
    private Handler handler;

    /**
     * Registry of listeners. unregisterListener and notifyDataListener lock this Vector for their
     * whole loop, so removals by index do not interleave.
     */
    private Vector<WeakReference<DataListener>> _dataListeners;

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DataMonitor mInstance = null;

    public static DataMonitor getInstance() {
        if (mInstance == null) {
            synchronized (DataMonitor.class) {
                // The second check stops two threads that both passed the first check from
                // creating two instances.
                if (mInstance == null)
                    mInstance = new DataMonitor();
            }
        }
        return mInstance;
    }

    private DataMonitor() {
        // Using getMainLooper rather than the current thread's looper lets the singleton be
        // created from any thread.
        handler = new Handler(Looper.getMainLooper());
        _dataListeners = new Vector<WeakReference<DataListener>>();
    }

    /**
     * 注册Listener
     * 
     * @param dl DataListener对象
     */
    public void registerDataListener(DataListener dl) {
        if (_dataListeners == null) {
            _dataListeners = new Vector<WeakReference<DataListener>>();
        }
        // A listener already present (compared by equals) is not added twice. Cleared references
        // are skipped here and pruned later by notifyDataListener.
        for (int i = 0; i < _dataListeners.size(); i++) {
            DataListener dlTemp = _dataListeners.elementAt(i).get();
            if (dlTemp != null && dlTemp.equals(dl)) {
                return;
            }
        }
        WeakReference<DataListener> reference = new WeakReference<DataListener>(dl);
        _dataListeners.addElement(reference);
    }

    /**
     * 取消注册Listener
     * 
     * @param dl DataListener对象
     */
    public void unregisterListener(DataListener dl) {
        // A null listener or an empty registry leaves nothing to remove.
        if (dl == null || _dataListeners == null || _dataListeners.size() <= 0) {
            return;
        }
        synchronized (_dataListeners) {
        for (int i = 0; i < _dataListeners.size(); i++) {
            DataListener dlTemp = _dataListeners.elementAt(i).get();
            if (dlTemp != null && dlTemp.equals(dl)) {
                // Only the first match is removed, which is enough because registerDataListener
                // never stores the same listener twice.
                _dataListeners.removeElementAt(i);
                return;
            }
        }
        }
    }

    /**
     * 通知Listener数据变更
     * 
     * @param dataType
     * @param operationType
     * @param data
     */
    public void notifyDataListener(final int dataType, final int operationType, final Object data) {
        synchronized (_dataListeners) {
        // j advances only when a live entry is kept, because removing an entry shifts the next one
        // into slot j. For example, with [A, cleared, B]: j=0 posts to A, j=1 removes the cleared
        // entry leaving [A, B], and j stays 1 to post to B.
        for (int j = 0; j < _dataListeners.size();) {
            final DataListener dlTemp = _dataListeners.elementAt(j).get();
            if (dlTemp != null) {
                try {
                    // The Runnable captures a strong reference to the listener, so it stays
                    // reachable until the main thread runs the update.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dlTemp.onUpdateData(dataType, operationType, data);
                        }
                    });
                } catch (Exception e) {
                    // A failed post is only logged, and the loop moves on to the next listener.
                    e.printStackTrace();
                }
                j++;
            } else {
                _dataListeners.removeElementAt(j);
            }
        }
        }
    }

    /**
     * 清理，抹掉所有的注册信息
     */
    public void clear() {
        if (_dataListeners != null && _dataListeners.size() > 0) {
            // onReleaseListener is called synchronously on the caller's thread, not posted through
            // the handler.
            for (WeakReference<DataListener> dl : _dataListeners) {
                DataListener listener = dl.get();
                if (listener != null) {
                    listener.onReleaseListener();
                }
            }
        }
        // Every registration is dropped, including cleared references that were never pruned.
        _dataListeners.clear();
    }

}
