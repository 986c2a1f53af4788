/*
 * Binder interface with four calls, each carrying two strings, one string, or an int plus a JSON
 * string. Stub is the receiving side: it tags itself with DESCRIPTOR, and onTransact maps each
 * transaction code to one method. It reads the arguments from the Parcel in the order a caller
 * must write them, calls the abstract method, then writes a no-exception reply with no return
 * value.
 */
package com.taltato.appstore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    void sendAction(String jsonStr);

    void sendCode(int type, String jsonStr);

    void sendEvent(String key, String value);

    void sendMessage(int type, String jsonStr);

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.taltato.appstore.IRemoteService";

        /**
         * These codes must match what callers send. They do not follow declaration order
         * (sendEvent is 1), so renumbering breaks any caller built against these numbers.
         */
        static final int TRANSACTION_sendAction = 2;
        static final int TRANSACTION_sendCode = 3;
        static final int TRANSACTION_sendEvent = 1;
        static final int TRANSACTION_sendMessage = 4;

        public Stub() {
            // attachInterface makes queryLocalInterface return this object for callers in the same
            // process.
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
                    // Answers the descriptor query used by interface checks.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendEvent: {
                    // enforceInterface rejects a parcel whose interface token is not DESCRIPTOR
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Strings are read in the order written: key first, then value.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    sendEvent(_arg0, _arg1);
                    // The reply holds only the no-exception header, since these methods return
                    // nothing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendAction: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    sendAction(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int type is read before the JSON string, so callers must write them in
                    // that order.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    sendCode(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    sendMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }
}
