/*
 * Holds a single process-wide channel that starts Prinofen2BesideService with an init extra, binds
 * a Beside2PrinofenProxy service and forwards group, news, sharing, broadcast and game-center
 * calls through that proxy. initApplication must run first, because starting, binding and
 * unbinding all use the stored Application. When the proxy is bound, each forwarding method calls
 * it directly. When it is not, the method opens a new binding, repeats the call in the connection
 * callback with the result discarded, and returns null or -1 at once. The listeners, notice-state
 * list, base URL and database hook live in fields that destoryBeside leaves in place.
 */
package com.obvalin.beside.prinofen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obvalin.beside.model.Beside2PrinofenProxy;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.model.ShareMap;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PrinofenBesideChannel为beside业务提供的唯一实例
 *
 */
public class PrinofenBesideChannel {
    /**
     * Run from the per-call ServiceConnection in bindService after mServiceProxy has been set, so
     * a forwarding method can replay its call once the binding arrives.
     */
    static interface OnBindSuccess {
        void onServiceConnected(ComponentName name, IBinder service);
    }

    /**
     * Host package; COMPONENT names Prinofen2BesideService inside it, so the start and stop
     * intents are explicit.
     */
    private static final String BESIDE_SERVICE_PKG_NAME = "cn.com.prinofen";
    private static final String BESIDE_SERVICE_NAME = "com.obvalin.beside.prinofen.Prinofen2BesideService";
    /**
     * Created lazily by getChannelInstance and never reset.
     */
    private static PrinofenBesideChannel INSTANCE = null;
    private static final ComponentName COMPONENT = new ComponentName(BESIDE_SERVICE_PKG_NAME, BESIDE_SERVICE_NAME);
    public static final String TAG = PrinofenBesideChannel.class.getSimpleName();
    /**
     * Set and cleared by the connection callbacks and read by every forwarding method; whether it
     * is null decides between a direct call and a new binding.
     */
    private Beside2PrinofenProxy mServiceProxy = null;
    /**
     * Connections created by the private bindService, kept so destoryBeside can unbind each one;
     * every access locks on the list itself.
     */
    private final List<ServiceConnection> mProxyConnections = new ArrayList<ServiceConnection>();
    private IUserBehaviorCounter counter;
    private ArrayList<NoticeUIState> noticeUIStateList;
    /**
     * Static, so initApplication sets it for the whole process; startService and bindService throw
     * IllegalArgumentException while it is null.
     */
    private static Application app;

    /**
     * Values for the visual argument of setGroupVisual; getGroupVisual in this class returns -1,
     * outside both values, when no answer is available.
     */
    public static final int VISUAL_MEMBER = 0;// 仅成员可见
    public static final int VISUAL_ALL = 1;// 所有人可见

    private static String sBesideBasUrl;

    private static BesideInterface besideInterface;
    private static BesideNoticeTipListener listener;

    /**
     * 返回FetionBesideChannel的单例实例对象
     *
     * @return PrinofenChannel
     */
    public static final PrinofenBesideChannel getChannelInstance() {
        // Both the null check and the creation happen under the class lock, so concurrent first
        // calls create only one instance.
        synchronized (PrinofenBesideChannel.class) {
            if (INSTANCE == null) {
                INSTANCE = new PrinofenBesideChannel();
            }
        }
        return INSTANCE;
    }

    /**
     * 开发beside框架埋点接口。
     * @param counter
     */
    public void setUserBehaviorCounter(IUserBehaviorCounter counter) {
        this.counter = counter;
    }

    public IUserBehaviorCounter getUserBehaviorCounter() {
       return counter;
    }

    /**
     * 注册回调，监听NoticeUIState状态变化，即首页红点变化。
     * @param item
     */
    public void registerNoticeUIStateChangeListener(NoticeUIState item) {
        // The list is created on the first registration, so getNoticeUIStates returns null until
        // then; the same item registered twice appears twice.
        if (noticeUIStateList == null) {
            noticeUIStateList = new ArrayList<NoticeUIState>();
        }
        noticeUIStateList.add(item);
    }

    public List<NoticeUIState> getNoticeUIStates() {
        // Returns the live field rather than a copy, so callers see later registrations and can
        // modify the list.
        return noticeUIStateList;
    }

    /**
     * 保存Application，供启动和绑定服务使用
     * @param app
     */
    public void initApplication(Application app) {
        PrinofenBesideChannel.app = app;
    }

    /**
     *  获取Application
     * @return Application
     */
    public Application getApplication() {
        return app;
    }

    /**
     * 初始化Beside
     */
    public void initBeside() {
        LogSystem.d(TAG, "############ PrinofenBesideChannel,begin initBeside.........");
        // This intent sets extra_key to the value that Prinofen2BesideService.onStartCommand maps
        // to its init path. Because startService runs first, a missing Application throws
        // IllegalArgumentException here, before app.bindService is reached.
        Intent intent = new Intent();
        intent.putExtra("extra_key", "extra_service_init_beside");
        intent.setComponent(COMPONENT);
        intent.setAction("com.obvalin.beside.init.besideservice");
        startService(intent);

        Intent mIntent = new Intent("com.obvalin.beside.proxy.service");
        // Binds the proxy service in the host package with flag 1, which is
        // Context.BIND_AUTO_CREATE, so the service is created if it is not running; mConnection
        // then fills mServiceProxy.
        mIntent.setComponent(new ComponentName(BESIDE_SERVICE_PKG_NAME,
                "com.obvalin.beside.prinofen.Beside2PrinofenProxyService"));
        app.bindService(mIntent, mConnection, 1);
    }

    /**
     * destoryBeside unbinds this connection and those made by bindService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogSystem.d(TAG, "PrinofenBesideChannel,onServiceDisconnected,name = " + name);
            // Clearing the proxy makes the next forwarding call open a new binding instead of
            // calling a dead binder.
            mServiceProxy = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogSystem.d(TAG, "PrinofenBesideChannel,onServiceConnected,name = " + name);
            // asInterface returns the local stub if the service runs in this process, and a proxy
            // over the binder otherwise.
            mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
        }
    };

    public void setBesideBaseUrl(String besideBaseUrl) {
        PrinofenBesideChannel.sBesideBasUrl = besideBaseUrl;
    }

    public String getBesideBaseUrl() {
        return PrinofenBesideChannel.sBesideBasUrl;
    }

    /**
     * 通过BesideInterface保存通知数据
     * @param data
     */
    public void saveNofityToDB(NoticeData data) {
        // Does nothing until setBesideInterface has supplied a handler; the handler receives the
        // stored Application as its context.
        if (besideInterface != null) {
            besideInterface.saveNofityToDB(app, data);
        }
    }

    /**
     * 关闭Beside
     */
    public void destoryBeside() {
        // Unbinds the initBeside connection, then every tracked connection under the list lock.
        // Clearing the list afterwards keeps a later call from unbinding the same connections
        // again. Finally it drops the proxy and stops Prinofen2BesideService by its explicit
        // component.
        app.unbindService(mConnection);
        synchronized (mProxyConnections) {
            for (ServiceConnection conn : mProxyConnections) {
                app.unbindService(conn);
            }
            mProxyConnections.clear();
        }
        mServiceProxy = null;

        Intent mIntent = new Intent();
        mIntent.setComponent(COMPONENT);
        app.stopService(mIntent);
    }

    /**
     * 通知home页UI，显示或者关闭提示
     * @param tipVisible
     */
    public void changeTipVisible(int tipVisible){
        LogSystem.d("changeTipVisibile", "channel class, changeTipVisible =  " + tipVisible + ",listener = " + listener);
        // Only the one listener set by registNoticeTipListener is told; with none set, the change
        // is dropped after logging.
        if(listener != null){
            listener.onNoticeTipChange(tipVisible);
        }
    }

    /**
     * 传递数据库保存数据接口
     * @param besideInterface
     */
    public void setBesideInterface(BesideInterface besideInterface) {
        PrinofenBesideChannel.besideInterface = besideInterface;
    }

    /**
     * 设置红点提示监听，通知显示红点还是隐藏。只保存一个监听。
     * @param listener
     */
    public void registNoticeTipListener(BesideNoticeTipListener listener) {
        // Replaces any earlier listener, since only one is stored.
        PrinofenBesideChannel.listener = listener;
    }

    private void bindService(final OnBindSuccess onSuccess) {
        // Throws before any connection is created if initApplication has not run.
        if (app == null)
            throw new IllegalArgumentException("PrinofenBesideChannel must initApplication");
        LogSystem.d(TAG, "app begin bindservice...");
        // A new connection is made for each call; its callback sets mServiceProxy before running
        // onSuccess, so the replayed call finds a bound proxy.
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogSystem.d(TAG, "PrinofenBesideChannel,onServiceDisconnected,name = " + name);
                mServiceProxy = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogSystem.d(TAG, "PrinofenBesideChannel,onServiceConnected,name = " + name);
                mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                onSuccess.onServiceConnected(name, service);
            }
        };
        // Unlike initBeside, this binds by action, limited to the application's own package, again
        // with flag 1 (BIND_AUTO_CREATE).
        app.bindService(new Intent("com.obvalin.beside.proxy.service").setPackage(app.getPackageName()), conn, 1);
        synchronized (mProxyConnections) {
            // Each call made while the proxy is unbound adds another connection, so several
            // bindings can be pending at once, and destoryBeside unbinds them all.
            mProxyConnections.add(conn);
        }
    }

    private void startService(Intent intent) {
       if (app == null)
           throw new IllegalArgumentException("PrinofenBesideChannel must initApplication");
        app.getApplicationContext().startService(intent);
    }

    /**
     * 个人业务
     * 获取 新闻封面图url
     * @param userId
     * @return
     */
    public List<String> getRecentNewsImg(final int userId) {
        // Each forwarding method below works the same way. A bound proxy answers synchronously; a
        // RemoteException is printed and the method falls through to its fallback value. When
        // unbound, it opens a binding, repeats the call once connected with the result dropped,
        // and returns the fallback value at once.
        if (mServiceProxy != null) {
            try {
                return mServiceProxy.getPersonalNewestImg(userId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // This reassignment repeats what the connection callback already did before
                    // calling onSuccess.
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.getPersonalNewestImg(userId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // null covers both cases: a failed remote call and a call that is still waiting for the
        // binding.
        return null;
    }

    /**
     * 群业务
     * 和广播业务共用
     * 获取广播最新图片url
     * @param groupuri
     * @return
     */
    public List<String> getGroupNewsImg(final String groupuri) {
        if (mServiceProxy != null) {
            try {
                return mServiceProxy.getGroupNewestImg(groupuri);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.getGroupNewestImg(groupuri);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return null;
    }

    /**
     * 群业务
     * 和广播业务共用
     * 获取群可见状态 
     * @param groupuri
     * @return
     */
    public int getGroupVisual(final String groupuri) {
        if (mServiceProxy != null) {
            try {
                return mServiceProxy.getGroupVisual(groupuri);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.getGroupVisual(groupuri);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // -1 signals that no answer was obtained, either because the proxy was unbound or because
        // the call threw; it differs from VISUAL_MEMBER (0) and VISUAL_ALL (1).
        return -1;
    }
    
    /**
     * 群业务
     * 和广播业务共用
     * 设置群可见状态
     * @param groupuri
     * @param visual：0仅成员可见,1所有人可见
     * @return
     */
    public int setGroupVisual(final String groupuri,final int visual) {
        if (mServiceProxy != null) {
            try {
                // visual is passed through unchecked; the constants above give its two documented
                // values.
                return mServiceProxy.setGroupVisual(groupuri, visual);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.setGroupVisual(groupuri, visual);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // -1 means the proxy was unbound or the call failed; when the binding completes later, the
        // visibility is still set, but its result is discarded.
        return -1;
    }
    
    
    /**
     * 群业务
     * 和广播业务共用
     * 获取群标志性建筑
     * @param groupuri
     * @return
     */
    public Marker getGroupMarker(final String groupuri) {
        if (mServiceProxy != null) {
            try {
                return mServiceProxy.getGroupMarker(groupuri);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.getGroupMarker(groupuri);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // null here cannot be told apart from a null Marker returned by the service.
        return null;
    }
    
    /**
     * 群业务
     * 和广播业务共用
     * 绑定群标志性建筑
     * @param groupuri
     * @param markId
     * @param longt
     * @param lat
     * @return
     */
    public int bindGroupMarker(final String groupuri, final long markId, final double longt, final double lat){
        if (mServiceProxy != null) {
            try {
                // The marker id and the longitude/latitude pair are passed in that order,
                // longitude first.
                return mServiceProxy.bindGroupMarker(groupuri, markId, longt, lat);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.bindGroupMarker(groupuri, markId, longt, lat);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // -1 is returned for both an unbound proxy and a failed call; the replayed call's own
        // result is discarded.
        return -1;
    }

    /***
     * 每日轮播，混合图文
     * @param type
     * @param content
     */
    public int informBesideBN(final String type,final String content){
        if (mServiceProxy != null) {
            try {
               // Forwards type and content to the proxy's informBeside; only this direct path
               // returns its result.
               return mServiceProxy.informBeside(type, content);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.informBeside(type,content);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return -1;
    }
    
    /**
     * 显示广播详情页面
     * @param broadcast
     */
    public void showDetailBroadcast(final String broadcast) {
        if (mServiceProxy != null) {
            try {
                mServiceProxy.showDetailBroadcast(broadcast);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.showDetailBroadcast(broadcast);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * 更新游戏中心未读消息总数
     * @param count
     */
    public void updateGameCenterUnreadNoticeCount (final int count) {
        if (mServiceProxy != null) {
            try {
                // count is passed through unchecked; a negative or zero value goes to the service
                // as is.
                mServiceProxy.updateGameCenterUnreadNoticeCount(count);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.updateGameCenterUnreadNoticeCount(count);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * 转发游戏页面
     * @param information
     */
    public void shareGameToBroadcast(String information) {
        LogSystem.d(TAG, "shareGameToBroadcast  information ===="+information);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Entries are separated by ';' and each has the form key='value'; for example,
        // "title='abc'" gives key "title" and value "abc".
        String[] str = information.split(";");
        int length=str.length;
        for(int i=0; i<length; i++) {
            // indexOf finds the first '=', so a value may itself contain '='; an entry without '='
            // gives -1, and substring then throws StringIndexOutOfBoundsException.
            int j=str[i].indexOf("=");
            // j + 2 skips the '=' and the opening quote, and length - 1 drops the closing quote:
            // for "title='abc'" j is 5, giving keys 0..5 and values 7..10, which is "abc". A
            // repeated key keeps its last value.
            hashMap.put(str[i].substring(0, j), str[i].substring(j + 2, str[i].length() - 1));
        }
        shareGameToBroadcast(hashMap);
    }

    /**
     * 转发游戏页面
     * @param cardInformation
     */
    public void shareGameToBroadcast(HashMap<String, String> cardInformation) {
        // Only the card map is set; broadcastInformation keeps whatever default ShareMap gives it.
        final ShareMap share = new ShareMap();
        share.cardInformation = cardInformation;

        if (mServiceProxy != null) {
            try {
                mServiceProxy.shareGameToBroadcast(share);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.shareGameToBroadcast(share);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 转发图文混排
     * @param cardInformation
     * @param broadcastInformation
     */
    public void shareToBroadcast(HashMap<String,String> cardInformation, HashMap<String,String> broadcastInformation) {
        // Both maps go into one ShareMap, which is final so the callback can replay the same
        // object after binding.
        final ShareMap information = new ShareMap();
        information.cardInformation = cardInformation;
        information.broadcastInformation = broadcastInformation;

        if (mServiceProxy != null) {
            try {
                mServiceProxy.shareToBroadcast(information);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService(new OnBindSuccess() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mServiceProxy = Beside2PrinofenProxy.Stub.asInterface(service);
                    try {
                        mServiceProxy.shareToBroadcast(information);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
