/*
 * Defines a two-method Binder callback for posted and removed status bar notifications, with its
 * Stub and Proxy. Stub.asInterface turns an IBinder into an implementation: the local object when
 * one is registered in this process, otherwise a Proxy. The Proxy writes the interface token, a
 * presence flag and the notification into a Parcel and transacts. Stub.onTransact checks the
 * token, reads the same fields in the same order and calls the matching abstract method, so both
 * sides must agree on codes and field order.
 */
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

public interface IVRNotificationListener extends IInterface {

    public static abstract class Stub extends Binder implements IVRNotificationListener {
        /**
         * The Proxy writes this string as the token on every call and enforceInterface checks it,
         * so both sides must use exactly this string.
         */
        private static final String DESCRIPTOR = "android.app.IVRNotificationListener";
        static final int TRANSACTION_onNotificationPost = 1;
        static final int TRANSACTION_onNotificationRemoved = 2;

        private static class Proxy implements IVRNotificationListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onNotificationPost(StatusBarNotification sbn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading int of 1 or 0 marks whether a notification follows, so null can
                    // cross the call; onTransact reads this flag first.
                    if (sbn != null) {
                        _data.writeInt(1);
                        sbn.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 1 must equal TRANSACTION_onNotificationPost; flags 0 makes the call
                    // wait for the reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the remote side recorded in the reply instead of
                    // returning normally.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even if transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onNotificationRemoved(StatusBarNotification sbn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (sbn != null) {
                        _data.writeInt(1);
                        sbn.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 2 pairs with case 2 in onTransact.
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVRNotificationListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Falls back to a Proxy when no local object is registered under DESCRIPTOR or it has
            // another type.
            if (iin == null || !(iin instanceof IVRNotificationListener)) {
                return new Proxy(obj);
            }
            return (IVRNotificationListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            StatusBarNotification _arg0;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence flag the Proxy wrote; zero yields a null notification.
                    if (data.readInt() != 0) {
                        _arg0 = StatusBarNotification.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onNotificationPost(_arg0);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = StatusBarNotification.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onNotificationRemoved(_arg0);
                    reply.writeNoException();
                    return true;
                // Answers with the descriptor string and does no token check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onNotificationPost(StatusBarNotification statusBarNotification) throws RemoteException;

    void onNotificationRemoved(StatusBarNotification statusBarNotification) throws RemoteException;
}
