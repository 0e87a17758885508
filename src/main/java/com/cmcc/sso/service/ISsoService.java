package com.cmcc.sso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The sign-in service's interface across processes: a request bundle and the callback that gets
 * the answer. Stub is the service side; Proxy is what an app holds after binding.
 */
public interface ISsoService extends IInterface {

    void callback(Bundle values, IPCCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISsoService {

        static final String DESCRIPTOR = "com.cmcc.sso.service.ISsoService";
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISsoService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISsoService) {
                return (ISsoService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_callback) {
                data.enforceInterface(DESCRIPTOR);
                Bundle values = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                IPCCallback cb = IPCCallback.Stub.asInterface(data.readStrongBinder());
                callback(values, cb);
                reply.writeNoException();
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISsoService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callback(Bundle values, IPCCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (values != null) {
                        data.writeInt(1);
                        values.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    remote.transact(TRANSACTION_callback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
