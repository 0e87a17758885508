/*
 * Runs one engine per Beside process that holds a registry of data managers and a registry of
 * data-change listeners keyed by data class. getEngine creates the engine lazily. The constructor
 * fills both maps and calls init(context, engine) on every manager, then listens for exit, logout
 * and login broadcasts and initialises the Baidu map SDK. Managers report changes through the
 * package-private notify methods, which pass each event to the listeners registered for exactly
 * that class. Logout and exit destroy the managers, drop all listeners and free the singleton
 * slot, and a later login runs init again on the engine that holds the slot.
 */
package com.obvalin.beside.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.com.prinofen.util.AppReceivers;

import com.baidu.mapapi.SDKInitializer;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.model.BaseData;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BesideEngine {

    private static final String TAG = BesideEngine.class.getSimpleName();

    /**
     * Singleton slot, set by getEngine or by a login broadcast and cleared by destory, so the next
     * getEngine after a logout or exit builds a new engine.
     */
    private static BesideEngine sInstance = null;

    private Context mContext;

    /**
     * Listeners per data class; the notify methods compare keys with ==, so a listener registered
     * for a superclass does not receive events sent for a subclass.
     */
    private Map<Class<? extends BaseData>, Set<DataListener>> mListeners;
    /**
     * Managers keyed by their own class; destoryManager empties this map but keeps it, so
     * getManager then returns null instead of running init again.
     */
    private Map<Class<? extends BaseManager>, BaseManager> mManagerMap;

    /**
     * init runs before the receiver is registered, so both maps exist and every manager is
     * initialised before any login or logout broadcast can reach this engine.
     */
    private BesideEngine(Context context) {
        mContext = context;
        init();

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.prinofen.exit");
        filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT");
        filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
        filter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
        AppReceivers.register(mContext, mReceiver, filter);
        SDKInitializer.initialize(context.getApplicationContext());
    }

    /**
     * Exit destroys the engine and stops listening; logout destroys it but keeps the receiver, so
     * the next login can initialise the managers again on the same engine.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "cn.com.prinofen.exit")) {
                destory();
                try {
                    // Any exception from unregistering is only logged, so exit handling still
                    // completes after destory has run.
                    mContext.unregisterReceiver(mReceiver);
                } catch (Exception e) {
                    LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
                }
            }
            else if (TextUtils.equals(action, "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT")) {
                destory();
            } else if (TextUtils.equals(action, "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN")
                    || TextUtils.equals(action, "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE")) {
                // An engine replaced by a newer one stops listening instead of re-initialising the
                // managers with itself.
                synchronized (BesideEngine.class) {
                    // After a logout has cleared the slot, the engine that receives the login
                    // takes the slot back before it re-initialises.
                    if (sInstance == null) {
                        sInstance = BesideEngine.this;
                    } else if (sInstance != BesideEngine.this) {
                        mContext.unregisterReceiver(mReceiver);
                        return;
                    }
                }
                // Creates the maps only if they are missing, registers every manager again and
                // calls init on each of them with this engine.
                init();
            }
        }
    };

    public final static BesideEngine getEngine(Context context) {
        // Outside the Beside process this returns null without creating an engine or a receiver,
        // so callers must handle null.
        if (!BesideInitUtil.isBesideProcess(context)) return null;
        synchronized (BesideEngine.class) {
            if (sInstance == null) {
                sInstance = new BesideEngine(context);
            }
            return sInstance;
        }
    }

    /**
     * Repeated calls keep the existing map objects and the listeners in them. Each call overwrites
     * every manager entry and calls init on all managers again, so a manager can be initialised
     * more than once without being destroyed in between.
     */
    private void init() {
        synchronized (BesideEngine.class) {
            if (mManagerMap == null) {
                mManagerMap = new HashMap<Class<? extends BaseManager>, BaseManager>();
            }
            if (mListeners == null) {
                mListeners = new HashMap<Class<? extends BaseData>, Set<DataListener>>();
            }
            registManager();
        }
    }

    /**
     * 注册相应的数据管理器
     */
    private void registManager() {
        mManagerMap.put(BroadcastManager.class, BroadcastManager.getBroadcastManager());
        mManagerMap.put(ReportManager.class, ReportManager.getReportManager());
        mManagerMap.put(LocationManager.class, LocationManager.getLocationManager());
        mManagerMap.put(FriendGroupManager.class, FriendGroupManager.getFriendGroupManager());
        mManagerMap.put(NoticeManager.class, NoticeManager.getNoticeManager());
        mManagerMap.put(GroupManager.class, GroupManager.getGroupManager());
        mManagerMap.put(PersonalInfoManager.class, PersonalInfoManager.getPersonalInfoManager());
        mManagerMap.put(BesideHelpManager.class, BesideHelpManager.getBesideHelpManager());
        mManagerMap.put(RelationshipManager.class, RelationshipManager.getInstance());
        mManagerMap.put(BesideAroundPersonManager.class, BesideAroundPersonManager.getInstance());
        mManagerMap.put(ContactsManager.class, ContactsManager.getInstance());
        mManagerMap.put(PersonalSubInfoManager.class, PersonalSubInfoManager.getInstance());
        mManagerMap.put(ChatRoomManager.class, ChatRoomManager.getChatRoomManager());
        // HashMap iteration order is not the order of the puts above, so managers are initialised
        // in no fixed order.
        Set<Entry<Class<? extends BaseManager>, BaseManager>> entrys = mManagerMap.entrySet();
        Iterator<Entry<Class<? extends BaseManager>, BaseManager>> it = entrys.iterator();
        while (it.hasNext()) {
            Entry<Class<? extends BaseManager>, BaseManager> entry = it.next();
            entry.getValue().init(mContext, BesideEngine.this);
        }
    }

    /**
     * Calls destory on each manager before clearing the map, so every manager gets its teardown
     * call before its reference is dropped.
     */
    private void destoryManager() {
        if (mManagerMap != null) {
            Set<Entry<Class<? extends BaseManager>, BaseManager>> entrys = mManagerMap.entrySet();
            Iterator<Entry<Class<? extends BaseManager>, BaseManager>> it = entrys.iterator();
            while (it.hasNext()) {
                Entry<Class<? extends BaseManager>, BaseManager> entry = it.next();
                entry.getValue().destory();
            }
            mManagerMap.clear();
        }

    }

    /**
     * 清除 Listener
     */
    private void clearDataListener() {
        if (mListeners != null) mListeners.clear();
    }

    /**
     * 注册数据变化监听器
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseData> void registDataListener(Class<T> dataClass,
            DataListener dataListener) {

        // Adding the same listener to the same class twice stores it once, because the set is a
        // HashSet. One listener may be registered under several classes. The cast only widens the
        // generic key type.
        Set<DataListener> listenerSet = mListeners.get(dataClass);
        if (listenerSet == null) {
            listenerSet = new HashSet<DataListener>();
        }
        listenerSet.add(dataListener);
        mListeners.put((Class<BaseData>)dataClass, listenerSet);

    }

    /**
     * 取消注册数据监听
     */
    public void unRegistDataListener(DataListener listener) {
        // Removes the listener by identity from the set of every class. The iterator's remove is
        // used so the set can shrink while it is being walked. An emptied set stays in the map.
        Set<Entry<Class<? extends BaseData>, Set<DataListener>>> allListeners =
                mListeners.entrySet();
        Iterator<Entry<Class<? extends BaseData>, Set<DataListener>>> iterator =
                allListeners.iterator();
        while (iterator.hasNext()) {
            Entry<Class<? extends BaseData>, Set<DataListener>> entry = iterator.next();
            Set<DataListener> dataListeners = entry.getValue();
            if (dataListeners != null) {
                Iterator<DataListener> dataListener = dataListeners.iterator();
                while (dataListener.hasNext()) {
                    DataListener thisListner = dataListener.next();
                    if (thisListner == listener) {
                        dataListener.remove();
                    }
                }
            }
        }
    }

    /**
     * 数据更新
     *
     * @param dataClass 数据类的class
     * @param id 结果id,
     * @param data　更新后的对象数据
     * @param result 结果标示
     */
    @SuppressWarnings("unchecked")
    <T extends BaseData> void notifyUpdate(Class<? extends BaseData> dataClass, long id, T data,
            Object result) {
        // Scans all entries and matches the key by identity, so only the set for dataClass is
        // used. Listeners run synchronously on the caller's thread, in HashSet order.
        Set<Entry<Class<? extends BaseData>, Set<DataListener>>> listenerSet = mListeners
                .entrySet();

        Iterator<Entry<Class<? extends BaseData>, Set<DataListener>>> iterator = listenerSet
                .iterator();

        while (iterator.hasNext()) {
            Entry<Class<? extends BaseData>, Set<DataListener>> entry = iterator.next();
            if (entry.getKey() == dataClass) {
                Set<DataListener> listnerSet = entry.getValue();
                if (listnerSet != null) {
                    for (DataListener dataListener : listnerSet) {
                        dataListener.onUpdate(id, data, result);
                    }
                }
            }
        }
    }

    /**
     * 数据删除
     */
    @SuppressWarnings("unchecked")
    <T extends BaseData> void notifyDelete(Class<? extends BaseData> dataClass, long id, T data,
            Object result) {
        // Same lookup as notifyUpdate; only the listener's onDelete is called.
        Set<Entry<Class<? extends BaseData>, Set<DataListener>>> listenerSet = mListeners
                .entrySet();

        Iterator<Entry<Class<? extends BaseData>, Set<DataListener>>> iterator = listenerSet
                .iterator();

        while (iterator.hasNext()) {
            Entry<Class<? extends BaseData>, Set<DataListener>> entry = iterator.next();
            if (entry.getKey() == dataClass) {
                Set<DataListener> listnerSet = entry.getValue();
                if (listnerSet != null) {
                    for (DataListener dataListener : listnerSet) {
                        dataListener.onDelete(id, data, result);
                    }
                }
            }
        }
    }

    /**
     * 列表数据变更
     */
    @SuppressWarnings("unchecked")
    <T extends BaseData> void notifyRefresh(Class<T> dataClass, List<T> data, Object result) {
        // Unlike update and delete, the class type here ties the list element type to dataClass.
        Set<Entry<Class<? extends BaseData>, Set<DataListener>>> listenerSet = mListeners
                .entrySet();

        Iterator<Entry<Class<? extends BaseData>, Set<DataListener>>> iterator = listenerSet
                .iterator();

        while (iterator.hasNext()) {
            Entry<Class<? extends BaseData>, Set<DataListener>> entry = iterator.next();
            if (entry.getKey() == dataClass) {
                Set<DataListener> listnerSet = entry.getValue();
                if (listnerSet != null) {
                    for (DataListener dataListener : listnerSet) {
                        dataListener.onRefresh(data, result);
                    }
                }
            }
        }
    }

    /**
     * 数据增加
     */
    @SuppressWarnings("unchecked")
    <T extends BaseData> void notifyAdd(Class<T> dataClass, T data, Object result) {
        // Each listener registered for exactly dataClass gets onAdd with the same data and result
        // objects.
        Set<Entry<Class<? extends BaseData>, Set<DataListener>>> listenerSet = mListeners
                .entrySet();

        Iterator<Entry<Class<? extends BaseData>, Set<DataListener>>> iterator = listenerSet
                .iterator();

        while (iterator.hasNext()) {
            Entry<Class<? extends BaseData>, Set<DataListener>> entry = iterator.next();
            if (entry.getKey() == dataClass) {
                Set<DataListener> listnerSet = entry.getValue();
                if (listnerSet != null) {
                    for (DataListener dataListener : listnerSet) {
                        dataListener.onAdd(data, result);
                    }
                }
            }
        }
    }

    /**
     * Sets hold this type raw, so T is not checked. A listener receives whatever data the
     * notifying manager passes for the class it registered under, with the notifier's result
     * object as extras.
     */
    public interface DataListener<T extends BaseData> {
        void onUpdate(long id, T data, Object extras);

        void onDelete(long id, T data, Object extras);

        void onAdd(T data, Object extras);

        void onRefresh(List<T> datas, Object extras);
    }

    /**
     * Resets the cached account to an empty name and portrait and user id -1. It then destroys the
     * managers, drops all listeners and frees the singleton slot. The map objects themselves
     * remain.
     */
    public void destory() {

        // 清除缓存的用户信息
        Account.setUserName("");
        Account.setPortraitUri("");
        Account.setUserId(-1L);

        destoryManager();
        clearDataListener();
        sInstance = null;

    }

    /**
     * Calls clear on every manager but leaves them registered and initialised, unlike
     * destoryManager, which empties the map.
     */
    public void clearCache() {
        Set<Entry<Class<? extends BaseManager>, BaseManager>> entrys = mManagerMap.entrySet();
        Iterator<Entry<Class<? extends BaseManager>, BaseManager>> it = entrys.iterator();
        while (it.hasNext()) {
            Entry<Class<? extends BaseManager>, BaseManager> entry = it.next();
            entry.getValue().clear();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseManager> T getManager(Class<T> managerClass) {
        // Because the constructor runs init, the map is only null if init has never run. After
        // destory the map is empty, so this returns null until a login registers the managers
        // again.
        if (mManagerMap == null) {
            init();
        }
        // The cast holds because registManager stores each manager under its own class. An
        // unregistered class gives null.
        return (T)mManagerMap.get(managerClass);
    }

}
