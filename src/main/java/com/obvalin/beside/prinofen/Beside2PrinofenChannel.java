package com.obvalin.beside.prinofen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obvalin.beside.utils.log.LogSystem;

/**
 * 魔信通道 数据交互
 */
public class Beside2PrinofenChannel {

	private static Context application;

	private static final String TAG = Beside2PrinofenChannel.class.getSimpleName();

	private Beside2PrinofenChannel() {
	}

	private static Beside2PrinofenChannel INSTANCE = null;

	/**
	 * 单例
	 * 
	 * @param context
	 * @return Beside2PrinofenChannel
	 */
	public static Beside2PrinofenChannel getInstance(Context context) {
		// A null context keeps the previously stored one, so some earlier call must pass a
		// non-null context or no binding ever happens.
		if (context != null) {
			application = context;
		}
		// A bind is attempted on every call while no proxy is connected. mPrinofenProxy is filled in
		// later, when mConnection is notified.
		if (mPrinofenProxy == null && application != null) {
			application.bindService(new Intent("com.obvalin.prinofen.proxy.service").setPackage(application.getPackageName()), mConnection,
					Context.BIND_AUTO_CREATE);
		}
		if (INSTANCE == null) {
			INSTANCE = new Beside2PrinofenChannel();
		}
		return INSTANCE;
	}

	private static Prinofen2BesideProxy mPrinofenProxy = null;
	/**
	 * Shared by getInstance. Clearing the proxy on disconnect makes the next call rebind.
	 */
	private static ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPrinofenProxy = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogSystem.d(TAG, "Beside2PrinofenChannel ,onServiceConnected...");
			mPrinofenProxy = Prinofen2BesideProxy.Stub.asInterface(service);
		}
	};

	/**
	 * 控制Tip的显隐
	 * 
	 * @param visibility
	 */
	public void changeTipVisibile(final int visibility) {
		if (mPrinofenProxy != null) {
			// Any Throwable from the remote call is printed and swallowed, so callers get no
			// failure signal.
			try {
				mPrinofenProxy.changeTipVisible(visibility);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			// The call is deferred until the bind completes, so it runs asynchronously. It never
			// runs if no context was stored.
			bindService(new OnBindSuccess() {

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					LogSystem.d(TAG, "Beside2PrinofenChannel ,onServiceConnected...");
					mPrinofenProxy = Prinofen2BesideProxy.Stub.asInterface(service);
					try {
						mPrinofenProxy.changeTipVisible(visibility);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Each call creates a new connection object. Without a stored context this does nothing and
	 * success is never invoked.
	 */
	private void bindService(final OnBindSuccess success) {
		if (application != null) {
			application.bindService(new Intent("com.obvalin.prinofen.proxy.service").setPackage(application.getPackageName()), new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {
					mPrinofenProxy = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					success.onServiceConnected(name, service);
				}
			}, Context.BIND_AUTO_CREATE);
		}
	}

	interface OnBindSuccess {
		void onServiceConnected(ComponentName name, IBinder service);
	}

	/**
	 * 加入群
	 * 
	 * @param uir
	 *            群的UIR
	 * @param name
	 *            群名
	 */
	public void joinGroup(final String uir, final String name) {
		if (mPrinofenProxy != null) {
			try {
				mPrinofenProxy.JionGroup(uir, name);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			bindService(new OnBindSuccess() {

				@Override
				public void onServiceConnected(ComponentName componentName, IBinder service) {
					LogSystem.d(TAG, "Beside2PrinofenChannel ,onServiceConnected...");
					mPrinofenProxy = Prinofen2BesideProxy.Stub.asInterface(service);
					try {
						mPrinofenProxy.JionGroup(uir, name);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 获取Beside主页的URL
	 * 
	 * @param userId
	 * @return
	 */
	public String getBesideNavUrl(final String userId) {
		// Binding is asynchronous, so a first call while unbound returns null. The callback only
		// establishes the connection and its returned URL is not used; later calls return the URL
		// once connected.
		if (mPrinofenProxy == null) {
			bindService(new OnBindSuccess() {

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					LogSystem.d(TAG, "Beside2PrinofenChannel ,onServiceConnected...");
					mPrinofenProxy = Prinofen2BesideProxy.Stub.asInterface(service);
					try {
						mPrinofenProxy.getBesideNavUrl(userId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
		String url = null;
		if (mPrinofenProxy != null) {
			try {
				url = mPrinofenProxy.getBesideNavUrl(userId);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			LogSystem.d(TAG, "getBesideNavUrl proxy == null");
		}
		return url;
	}

	/**
	 * 获取用户的属性参数
	 * 
	 * @param key
	 *            键
	 * @return 值
	 */
	public String getUserProties(final String key) {
		// As with getBesideNavUrl, this returns null until the service has connected.
		if (mPrinofenProxy == null) {
			bindService(new OnBindSuccess() {

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					LogSystem.d(TAG, "Beside2PrinofenChannel ,onServiceConnected...");
					mPrinofenProxy = Prinofen2BesideProxy.Stub.asInterface(service);
					try {
						mPrinofenProxy.getUserProties(key);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
		String prop = null;
		if (mPrinofenProxy != null) {
			try {
				prop = mPrinofenProxy.getUserProties(key);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			LogSystem.d(TAG, "getUserProties proxy == null");
		}

		return prop;
	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public long getUserId() {
		String id = getUserProties("id");
		// Returns -1 for a null or empty id. A non-numeric id makes Long.parseLong throw
		// NumberFormatException.
		return !TextUtils.isEmpty(id) ? Long.parseLong(id) : -1;
	}

	/**
	 * 更新魔信消息中心 对应广播的 未读数
	 * 
	 * @param groupUir
	 * @param count
	 */
	public void updateNewBroadcastCount(final String groupUir, final int count) {
		if (mPrinofenProxy != null) {
			try {
				mPrinofenProxy.updateNewBroadcastCount(groupUir, count);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			bindService(new OnBindSuccess() {

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					LogSystem.d(TAG, "Beside2PrinofenChannel ,onServiceConnected...");
					mPrinofenProxy = Prinofen2BesideProxy.Stub.asInterface(service);
					try {
						mPrinofenProxy.updateNewBroadcastCount(groupUir, count);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
