/*
 * Defines a Binder IPC contract that carries tip-visibility changes, group-join requests and
 * new-broadcast counts, and answers queries for notice states, user properties and a navigation
 * URL. Callers turn an IBinder into this interface with Stub.asInterface. In the same process they
 * get the Stub subclass itself; otherwise they get a Proxy that writes the arguments into a Parcel
 * and calls transact. On the receiving side, Stub.onTransact switches on the transaction code,
 * reads the arguments back in the same order, calls the abstract method and writes any result.
 * Both sides must share the same descriptor string and the same six codes, or calls will not reach
 * the right method.
 */
package com.obvalin.beside.prinofen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 该接口提供给Beside调用
 *
 */
public interface Prinofen2BesideProxy extends IInterface {

    /**
     * 通知移动社区改变提示
     */
    public void changeTipVisible(final int tipVisible) throws RemoteException;


    /**
     * 获取移动社区红点数据
     */
    public java.util.List<NoticeUIState> getNoticeUIStates() throws RemoteException;

    /**
     * 获取用户信息
     * */
    public String getUserProties(final String properties) throws RemoteException;

    /**
     * 获取移动社区导航页数据
     * */
    public String getBesideNavUrl(final String callback) throws RemoteException;

    /**
     * 处理加群消息
     * */
    public void JionGroup(final String callback, final String NumberUri) throws RemoteException;

    /**
     * 通知有新广播
     * */
    public void updateNewBroadcastCount(final String callback, final int newMarkCount) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements Prinofen2BesideProxy {

        /**
         * Interface token written first into every request and checked by enforceInterface; it is
         * also the key that queryLocalInterface and attachInterface use, so both ends must use
         * this exact string.
         */
        private static final String DESCRIPTOR = "com.obvalin.beside.prinofen.Prinofen2BesideProxy";

        /**
         * Codes run from 1 to 6, and 1 equals IBinder.FIRST_CALL_TRANSACTION; if the caller and
         * receiver number the codes differently, a call is dispatched to the wrong method.
         */
        static final int TRANSACTION_changeTipVisible = 1;

        static final int TRANSACTION_getNoticeUIStates = 2;

        static final int TRANSACTION_getUserProties = 3;

        static final int TRANSACTION_getBesideNavUrl = 4;

        static final int TRANSACTION_JionGroup = 5;

        static final int TRANSACTION_updateNewBroadcastCount = 6;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it, which
            // lets asInterface hand back this instance to callers in the same process without a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.obvalin.beside.prinofen.Prinofen2BesideProxy interface,
         * generating a proxy if needed.
         */
        public static Prinofen2BesideProxy asInterface(final IBinder obj) {
            // A null binder yields null, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process; the instanceof check also
            // rejects an object of another type registered under the same descriptor.
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof Prinofen2BesideProxy)) {
                return (Prinofen2BesideProxy) iin;
            }
            // Otherwise the binder is remote, and each call to asInterface wraps it in a new
            // Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply,
                final int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; it is answered
                // without enforceInterface because the request carries no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_changeTipVisible: {
                    // enforceInterface reads the token that writeInterfaceToken put first and
                    // throws SecurityException if it differs from DESCRIPTOR; it must run before
                    // any argument is read, because the token precedes the arguments in the
                    // parcel.
                    data.enforceInterface(DESCRIPTOR);
                    final int _tipVisible = data.readInt();
                    this.changeTipVisible(_tipVisible);
                    // The status header must be written before any result so that the caller's
                    // readException reads it first; if the method throws, this line is skipped.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNoticeUIStates: {
                    data.enforceInterface(DESCRIPTOR);
                    final java.util.List<NoticeUIState> _result = this.getNoticeUIStates();
                    reply.writeNoException();
                    // writeTypedList writes the size and then each element through its
                    // writeToParcel; a null list is written as size -1, and createTypedArrayList
                    // turns that back into null.
                    reply.writeTypedList(_result);
                    return true;
                } case TRANSACTION_getUserProties: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads exactly one string, matching the single writeString in
                    // Proxy.getUserProties.
                    final String _p = data.readString();
                    String _result = this.getUserProties(_p);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                } case TRANSACTION_getBesideNavUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _p = data.readString();
                    String _result = this.getBesideNavUrl(_p);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                } case TRANSACTION_JionGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    // The strings are read in the order Proxy.JionGroup writes them, callback
                    // first and then NumberUri; reversing the order on either side swaps the two
                    // arguments.
                    final String _p1 = data.readString();
                    final String _p2 = data.readString();
                    this.JionGroup(_p1,_p2);
                    reply.writeNoException();
                    return true;
                }case TRANSACTION_updateNewBroadcastCount: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _p1 = data.readString();
                    // String first, then int, mirroring Proxy.updateNewBroadcastCount; mixing the
                    // read types would misread the parcel.
                    final int _p2 = data.readInt();
                    this.updateNewBroadcastCount(_p1, _p2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder.onTransact, which handles framework codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used when the binder lives in another process: each method fills a fresh request parcel,
         * blocks on transact and unpacks the reply.
         */
        private static class Proxy implements Prinofen2BesideProxy {
            private IBinder mRemote;

            Proxy(final IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void changeTipVisible(final int tipVisible) throws RemoteException {
                // Both parcels are taken from the pool and recycled in finally, so they go back
                // even when transact or readException throws.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(tipVisible);
                    // Flags 0 make this a two-way call: the thread waits until onTransact on the
                    // other side has finished and filled the reply.
                    this.mRemote.transact(Stub.TRANSACTION_changeTipVisible, _data, _reply, 0);
                    // readException rethrows an exception recorded in the reply header and returns
                    // normally when writeNoException was written.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public java.util.List<NoticeUIState> getNoticeUIStates() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                java.util.List<NoticeUIState> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getNoticeUIStates, _data, _reply, 0);
                    _reply.readException();
                    // NoticeUIState.CREATOR rebuilds each element; a stored size of -1 gives null,
                    // so callers can receive null rather than an empty list.
                    _result = _reply.createTypedArrayList(NoticeUIState.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getUserProties(final String properties) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(properties);
                    this.mRemote.transact(Stub.TRANSACTION_getUserProties, _data, _reply, 0);
                    _reply.readException();
                    // Reads the one string the Stub wrote after the status header; a null result
                    // written remotely comes back as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getBesideNavUrl(final String callback) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callback);
                    this.mRemote.transact(Stub.TRANSACTION_getBesideNavUrl, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void JionGroup(final String callback, final String NumberUri) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callback);
                    _data.writeString(NumberUri);
                    // Both strings are already in the request in the order the Stub reads them; no
                    // result is read back.
                    this.mRemote.transact(Stub.TRANSACTION_JionGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateNewBroadcastCount(final String callback, final int count) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callback);
                    // The int follows the string, matching the readString then readInt order in
                    // onTransact.
                    _data.writeInt(count);
                    this.mRemote.transact(Stub.TRANSACTION_updateNewBroadcastCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
