package com.taltato.appstore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    void sendAction(String str);

    void sendCode(int i, String str);

    void sendEvent(String str, String str2);

    void sendMessage(int i, String str);

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.taltato.appstore.IRemoteService";

        static final int TRANSACTION_sendAction = 2;
        static final int TRANSACTION_sendCode = 3;
        static final int TRANSACTION_sendEvent = 1;
        static final int TRANSACTION_sendMessage = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    sendEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendAction: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg02 = data.readString();
                    sendAction(_arg02);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg03 = data.readInt();
                    String _arg12 = data.readString();
                    sendCode(_arg03, _arg12);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg04 = data.readInt();
                    String _arg13 = data.readString();
                    sendMessage(_arg04, _arg13);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

    }
}
