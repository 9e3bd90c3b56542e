package com.WellaVik.mVaccine.b2b2c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the isolated-process service (MvcIsolService): asks whether Magisk has left
 * traces in the isolated process.
 */
public interface IMvcIsolService extends IInterface {
    public boolean isMagiskPresent() throws RemoteException;

    /** Receiving side, to be subclassed. */
    public static abstract class Stub extends Binder implements IMvcIsolService {
        private static final String DESCRIPTOR = "com.WellaVik.mVaccine.b2b2c.IMvcIsolService";

        static final int TRANSACTION_isMagiskPresent = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** null for null, the local object in the same process, else a Proxy */
        public static IMvcIsolService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface != null && iInterface instanceof IMvcIsolService) ? (IMvcIsolService) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_isMagiskPresent) {
                data.enforceInterface(DESCRIPTOR);
                boolean result = isMagiskPresent();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMvcIsolService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isMagiskPresent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isMagiskPresent, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
