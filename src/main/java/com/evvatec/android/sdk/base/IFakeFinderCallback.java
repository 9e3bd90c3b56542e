/*
 * Defines a Binder callback interface whose seven methods report ready success or failure, per-app
 * fetch results and completion of a remote app list across processes. Stub is the receiving side:
 * onTransact checks the interface token, unmarshals the arguments for the transaction code and
 * calls the matching abstract method. Proxy is the sending side: each method writes the token and
 * arguments into a Parcel in the same order Stub reads them and sends a one-way transaction, so no
 * reply is ever awaited or returned. Stub.asInterface returns the local object itself or a Proxy.
 * A process-wide default implementation is called instead when transact returns false, and Default
 * does nothing for every callback.
 */
package com.evvatec.android.sdk.base;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a caller may hold a Proxy, where each call goes
 * through Binder.
 */
public interface IFakeFinderCallback extends IInterface {
    /**
     * result may be null: Proxy marshals null as a 0 flag, and Stub passes null on to the
     * implementation.
     */
    public void onReadySuccess(Bundle result) throws RemoteException;

    /**
     * errorCode is passed through as a raw int, and no values are defined here.
     */
    public void onReadyFail(int errorCode) throws RemoteException;

    /**
     * appId is written before the Bundle flag, so it comes first in the Parcel.
     */
    public void onFetchFakeAppResultSuccess(String appId, Bundle result) throws RemoteException;

    /**
     * Both arguments travel as plain values with no presence flag, so a null appId arrives as null
     * through readString.
     */
    public void onFetchFakeAppResultFail(String appId, int errorCode) throws RemoteException;

    public void onFetchRemoteAppListComplete(Bundle result) throws RemoteException;

    public void onFetchRemoteAppResultSuccess(String appId, Bundle result) throws RemoteException;

    public void onFetchRemoteAppResultFail(String appId, int errorCode) throws RemoteException;

    /**
     * Subclass Stub in the process that receives callbacks and hand its asBinder() to the sender.
     * The constructor registers this object under the descriptor, so asInterface in the same
     * process returns it directly instead of a Proxy.
     */
    public static abstract class Stub extends Binder implements IFakeFinderCallback {
        /**
         * This token string must be the same on both sides, because enforceInterface rejects a
         * Parcel whose token differs.
         */
        private static final String DESCRIPTOR = "com.evvatec.android.sdk.base.IFakeFinderCallback";

        /**
         * There is one transaction code per method. Proxy sends the same literal values 1 to 7
         * that onTransact switches on, so renumbering only one side would route calls to the wrong
         * method.
         */
        static final int TRANSACTION_onFetchFakeAppResultFail = 4;

        static final int TRANSACTION_onFetchFakeAppResultSuccess = 3;

        static final int TRANSACTION_onFetchRemoteAppListComplete = 5;

        static final int TRANSACTION_onFetchRemoteAppResultFail = 7;

        static final int TRANSACTION_onFetchRemoteAppResultSuccess = 6;

        static final int TRANSACTION_onReadyFail = 2;

        static final int TRANSACTION_onReadySuccess = 1;

        public Stub() {
            attachInterface(this, "com.evvatec.android.sdk.base.IFakeFinderCallback");
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, queryLocalInterface
         * yields the Stub itself and calls run directly. Otherwise the binder is wrapped in a
         * Proxy that marshals each call.
         */
        public static IFakeFinderCallback asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("com.evvatec.android.sdk.base.IFakeFinderCallback");
            return (iInterface != null && iInterface instanceof IFakeFinderCallback) ? (IFakeFinderCallback)iInterface : new Proxy(binder);
        }

        public static IFakeFinderCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sets the fallback only once. It returns false and keeps the existing fallback if one is
         * already set or if impl is null.
         */
        public static boolean setDefaultImpl(IFakeFinderCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches an incoming transaction. Each case first checks the interface token and then
         * reads the arguments in exactly the order the matching Proxy method wrote them. reply is
         * never written for codes 1 to 7, because Proxy sends them one-way with a null reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            String str;
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, the framework's query for the
            // descriptor, and it is answered after the switch.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.evvatec.android.sdk.base.IFakeFinderCallback");
                        // An int flag comes before the Bundle: 0 means the sender passed null, and
                        // any other value means a Bundle follows. For example,
                        // onReadySuccess(null) arrives as the token followed by 0, and the
                        // implementation receives null.
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle = null;
                        }
                        onReadySuccess(bundle);
                        return true;
                    case 2:
                        data.enforceInterface("com.evvatec.android.sdk.base.IFakeFinderCallback");
                        onReadyFail(data.readInt());
                        return true;
                    case 3:
                        data.enforceInterface("com.evvatec.android.sdk.base.IFakeFinderCallback");
                        // appId is read before the flag to match Proxy's write order. Reading them
                        // the other way round would misparse the Parcel.
                        str = data.readString();
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle = null;
                        }
                        onFetchFakeAppResultSuccess(str, bundle);
                        return true;
                    case 4:
                        data.enforceInterface("com.evvatec.android.sdk.base.IFakeFinderCallback");
                        // Java evaluates arguments left to right, so the string is read before the
                        // int, which matches the order Proxy writes them.
                        onFetchFakeAppResultFail(data.readString(), data.readInt());
                        return true;
                    case 5:
                        data.enforceInterface("com.evvatec.android.sdk.base.IFakeFinderCallback");
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle = null;
                        }
                        onFetchRemoteAppListComplete(bundle);
                        return true;
                    case 6:
                        data.enforceInterface("com.evvatec.android.sdk.base.IFakeFinderCallback");
                        str = data.readString();
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle = null;
                        }
                        onFetchRemoteAppResultSuccess(str, bundle);
                        return true;
                    case 7:
                        data.enforceInterface("com.evvatec.android.sdk.base.IFakeFinderCallback");
                        // The same left-to-right order reads appId and then errorCode, as
                        // onFetchRemoteAppResultFail in Proxy writes them.
                        onFetchRemoteAppResultFail(data.readString(), data.readInt());
                        return true;
                    default:
                        // Unknown codes go to Binder's default handling, which covers the
                        // framework's own codes and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Interface transaction: answer with the descriptor
            reply.writeString("com.evvatec.android.sdk.base.IFakeFinderCallback");
            return true;
        }

        /**
         * Wraps a remote binder. Each method obtains a Parcel, writes the token and arguments,
         * sends one-way, and recycles the Parcel in finally, so the Parcel goes back to the pool
         * even when transact throws.
         */
        private static class Proxy implements IFakeFinderCallback {
            /**
             * This is the process-wide fallback set through Stub.setDefaultImpl, and every Proxy
             * instance shares it.
             */
            public static IFakeFinderCallback sDefaultImpl;

            /**
             * Every transaction goes to this binder. asBinder returns it so that the proxy can be
             * passed on to other code.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.evvatec.android.sdk.base.IFakeFinderCallback";
            }

            public void onFetchFakeAppResultFail(String appId, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evvatec.android.sdk.base.IFakeFinderCallback");
                    // appId is written before errorCode, and case 4 in onTransact reads them in
                    // that order.
                    data.writeString(appId);
                    data.writeInt(errorCode);
                    // Flag 1 is FLAG_ONEWAY, so transact returns without waiting for the receiver.
                    // The call is repeated locally on the default only when transact returns false
                    // and a default is set. A RemoteException from transact reaches the caller.
                    if (!this.mRemote.transact(4, data, null, 1) && IFakeFinderCallback.Stub.getDefaultImpl() != null) {
                        IFakeFinderCallback.Stub.getDefaultImpl().onFetchFakeAppResultFail(appId, errorCode);
                        return;
                    }
                    return;
                } finally {
                    data.recycle();
                }
            }

            public void onFetchFakeAppResultSuccess(String appId, Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evvatec.android.sdk.base.IFakeFinderCallback");
                    data.writeString(appId);
                    // Null is encoded as flag 0 with no Bundle bytes after it. A non-null Bundle
                    // is encoded as flag 1 followed by the Bundle's own parcel form, which Stub
                    // reads back through Bundle.CREATOR.
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 3 must match TRANSACTION_onFetchFakeAppResultSuccess and case 3 in
                    // onTransact.
                    if (!this.mRemote.transact(3, data, null, 1) && IFakeFinderCallback.Stub.getDefaultImpl() != null) {
                        IFakeFinderCallback.Stub.getDefaultImpl().onFetchFakeAppResultSuccess(appId, result);
                        return;
                    }
                    return;
                } finally {
                    data.recycle();
                }
            }

            public void onFetchRemoteAppListComplete(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evvatec.android.sdk.base.IFakeFinderCallback");
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 5 pairs with case 5, which reads only the flag and the optional Bundle,
                    // with no appId.
                    if (!this.mRemote.transact(5, data, null, 1) && IFakeFinderCallback.Stub.getDefaultImpl() != null) {
                        IFakeFinderCallback.Stub.getDefaultImpl().onFetchRemoteAppListComplete(result);
                        return;
                    }
                    return;
                } finally {
                    data.recycle();
                }
            }

            public void onFetchRemoteAppResultFail(String appId, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evvatec.android.sdk.base.IFakeFinderCallback");
                    data.writeString(appId);
                    data.writeInt(errorCode);
                    // Code 7 pairs with case 7, which reads appId and then errorCode.
                    if (!this.mRemote.transact(7, data, null, 1) && IFakeFinderCallback.Stub.getDefaultImpl() != null) {
                        IFakeFinderCallback.Stub.getDefaultImpl().onFetchRemoteAppResultFail(appId, errorCode);
                        return;
                    }
                    return;
                } finally {
                    data.recycle();
                }
            }

            public void onFetchRemoteAppResultSuccess(String appId, Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evvatec.android.sdk.base.IFakeFinderCallback");
                    data.writeString(appId);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 6 pairs with case 6, which reads appId before the Bundle flag, just as
                    // this method writes them.
                    if (!this.mRemote.transact(6, data, null, 1) && IFakeFinderCallback.Stub.getDefaultImpl() != null) {
                        IFakeFinderCallback.Stub.getDefaultImpl().onFetchRemoteAppResultSuccess(appId, result);
                        return;
                    }
                    return;
                } finally {
                    data.recycle();
                }
            }

            public void onReadyFail(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evvatec.android.sdk.base.IFakeFinderCallback");
                    data.writeInt(errorCode);
                    // Code 2 pairs with case 2, whose only argument is the int written above.
                    if (!this.mRemote.transact(2, data, null, 1) && IFakeFinderCallback.Stub.getDefaultImpl() != null) {
                        IFakeFinderCallback.Stub.getDefaultImpl().onReadyFail(errorCode);
                        return;
                    }
                    return;
                } finally {
                    data.recycle();
                }
            }

            public void onReadySuccess(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evvatec.android.sdk.base.IFakeFinderCallback");
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(1, data, null, 1) && IFakeFinderCallback.Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's own Bundle object, because no Parcel
                        // round trip happens on this path.
                        IFakeFinderCallback.Stub.getDefaultImpl().onReadySuccess(result);
                        return;
                    }
                    return;
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method does nothing and asBinder returns null. An instance can serve as the
     * setDefaultImpl fallback, or as a base class that overrides only some callbacks. Because it
     * is declared inside the interface, it is implicitly public and static.
     */
    class Default implements IFakeFinderCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onFetchFakeAppResultFail(String appId, int errorCode) throws RemoteException {}

        public void onFetchFakeAppResultSuccess(String appId, Bundle result) throws RemoteException {}

        public void onFetchRemoteAppListComplete(Bundle result) throws RemoteException {}

        public void onFetchRemoteAppResultFail(String appId, int errorCode) throws RemoteException {}

        public void onFetchRemoteAppResultSuccess(String appId, Bundle result) throws RemoteException {}

        public void onReadyFail(int errorCode) throws RemoteException {}

        public void onReadySuccess(Bundle result) throws RemoteException {}
    }
}
