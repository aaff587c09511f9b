/*
 * Declares the chat service's cross-process calls and the Binder plumbing that carries them. A
 * client gets an IChatAidl from Stub.asInterface. In the service's own process that is the Stub
 * object itself; elsewhere it is a Proxy2 that writes the interface token and arguments into a
 * Parcel and sends them under a numbered transaction code. On the service side, Stub.onTransact
 * checks the token, reads the arguments back in the same order, calls the matching method of the
 * subclass (ChatMessageBinder here) and writes an empty success reply. Each call's TRANSACTION_
 * code and argument order must agree in Proxy2 and onTransact.
 */
package com.jalrevo.moerfinance.studio.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 得到所有的聊天模块的aidl方法.
 */
public interface IChatAidl extends IInterface {
    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IChatAidl {
        /**
         * Sent as the interface token by every Proxy2 call and checked by enforceInterface in
         * onTransact. It also keys attachInterface and queryLocalInterface, so both processes must
         * use the same value.
         */
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.studio.chat.IChatAidl";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering the stub under DESCRIPTOR makes queryLocalInterface return it, which
            // lets asInterface skip the proxy for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.jalrevo.moerfinance.studio.chat.IChatAidl
         * interface, generating a proxy if needed.
         */
        public static IChatAidl asInterface(IBinder obj) {
            // A null binder yields null instead of a proxy.
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself comes back and calls are plain Java calls with
            // no parceling; otherwise Proxy2 wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IChatAidl) {
                return (IChatAidl) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Every case follows one pattern. enforceInterface rejects a parcel whose token is not
            // DESCRIPTOR, the arguments are read in the order Proxy2 wrote them, and the method
            // runs. writeNoException then leaves a clean reply for Proxy2's readException.
            switch (code) {
            // INTERFACE_TRANSACTION is the framework's descriptor query and needs no token check.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_connect: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _arg0;
                // The binder comes through as a reference and is passed to connect;
                // ChatMessageBinder hands it to PreferencesBinderProvider.
                _arg0 = data.readStrongBinder();
                this.connect(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateUser: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                // Two strings in order; ChatMessageBinder treats the first as the user token and
                // the second as the phone.
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                this.updateUser(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_logout: {
                data.enforceInterface(DESCRIPTOR);
                this.logout();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerStateCallback: {
                data.enforceInterface(DESCRIPTOR);
                IStateCallBack _arg0;
                // The callback arrives as a binder and is turned back into an interface; a null
                // binder gives a null callback.
                _arg0 = IStateCallBack.Stub.asInterface(data.readStrongBinder());
                this.registerStateCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerMessageCallback: {
                data.enforceInterface(DESCRIPTOR);
                OnReceiveStudioMessageListener _arg0;
                _arg0 = OnReceiveStudioMessageListener.Stub.asInterface(data
                        .readStrongBinder());
                this.registerMessageCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterMessageCallback: {
                data.enforceInterface(DESCRIPTOR);
                // Unregistering works because RemoteCallbackList matches callbacks by their
                // underlying binder, so the proxy made here finds the one registered earlier.
                OnReceiveStudioMessageListener _arg0;
                _arg0 = OnReceiveStudioMessageListener.Stub.asInterface(data
                        .readStrongBinder());
                this.unregisterMessageCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_joinGroup: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                this.joinGroup(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_openStudio: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                this.openStudio(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerConnectionCallback: {
                data.enforceInterface(DESCRIPTOR);
                IConnectionCallBack _arg0;
                _arg0 = IConnectionCallBack.Stub.asInterface(data
                        .readStrongBinder());
                this.registerConnectionCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setSoundEnabled: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                // Booleans travel as ints; any nonzero value reads as true, matching Proxy2's 1 or
                // 0.
                _arg0 = (0 != data.readInt());
                this.setSoundEnabled(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setVibrateEnabled: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                this.setVibrateEnabled(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerMessageObserver: {
                data.enforceInterface(DESCRIPTOR);
                StudioInfoChangeCallBack _arg0;
                _arg0 = StudioInfoChangeCallBack.Stub.asInterface(data
                        .readStrongBinder());
                this.registerMessageObserver(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setServerMode: {
                data.enforceInterface(DESCRIPTOR);
                this.setServerMode(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setSocketMode: {
                data.enforceInterface(DESCRIPTOR);
                this.setSocketMode(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_subscribe: {
                data.enforceInterface(DESCRIPTOR);
                this.subscribe(data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unsubscribe: {
                data.enforceInterface(DESCRIPTOR);
                this.unsubscribe(data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setForeground: {
                data.enforceInterface(DESCRIPTOR);
                this.setForeground((0 != data.readInt()));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setAutoConnect: {
                data.enforceInterface(DESCRIPTOR);
                this.setAutoConnect((0 != data.readInt()));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_disconnect: {
                data.enforceInterface(DESCRIPTOR);
                this.disconnect();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateUnreadCount: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                int _arg1;
                // The id string is read before the count, matching updateUnreadCount's write order.
                _arg1 = data.readInt();
                this.updateUnreadCount(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not handled above fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side IChatAidl that turns each call into one synchronous transaction on the
         * remote binder.
         */
        private static class Proxy2 implements IChatAidl {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this object, so passing a proxy on to another
                // process sends the service's binder.
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * IPC idl的形式传递一个binder对象
             *
             * @param binder
             */
            @Override
            public void connect(IBinder binder) throws RemoteException {
                // Each proxy method has this shape. It takes two pooled Parcels, writes the
                // interface token first and the arguments in onTransact's read order, and makes a
                // blocking transact with flags 0. readException rethrows any exception the service
                // wrote, and the finally block returns both Parcels even when the call fails.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The binder is written as a reference, so the service receives a handle to
                    // the client's object.
                    _data.writeStrongBinder(binder);
                    this.remote.transact(Stub.TRANSACTION_connect, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateUser(String userId, String userName)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // userId is written first and read by the Stub as the first string; swapping
                    // these writes would swap token and phone on the service side.
                    _data.writeString(userId);
                    _data.writeString(userName);
                    this.remote.transact(Stub.TRANSACTION_updateUser, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void logout() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote
                            .transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerStateCallback(IStateCallBack callBack)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder instead of failing on asBinder.
                    _data.writeStrongBinder((((callBack != null)) ? (callBack
                            .asBinder()) : (null)));
                    this.remote.transact(Stub.TRANSACTION_registerStateCallback,
                            _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * IPC idl的形式传递聊天的消息监听
             */
            @Override
            public void registerMessageCallback(OnReceiveStudioMessageListener callBack) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callBack != null)) ? (callBack
                            .asBinder()) : (null)));
                    this.remote
                            .transact(Stub.TRANSACTION_registerMessageCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * IPC idl的形式解除注册聊天的消息监听
             */
            @Override
            public void unregisterMessageCallback(OnReceiveStudioMessageListener callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This must be the binder of the callback registered earlier for the service
                    // to find a match.
                    _data.writeStrongBinder((((callback != null)) ? (callback
                            .asBinder()) : (null)));
                    this.remote.transact(Stub.TRANSACTION_unregisterMessageCallback,
                            _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void joinGroup(String groupId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupId);
                    this.remote.transact(Stub.TRANSACTION_joinGroup, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openStudio(String studioId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(studioId);
                    this.remote.transact(Stub.TRANSACTION_openStudio, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerConnectionCallback(IConnectionCallBack callBack)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callBack != null)) ? (callBack
                            .asBinder()) : (null)));
                    this.remote
                            .transact(
                                    Stub.TRANSACTION_registerConnectionCallback,
                                    _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSoundEnabled(boolean enable) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is sent as 1 and false as 0.
                    _data.writeInt(((enable) ? (1) : (0)));
                    this.remote.transact(Stub.TRANSACTION_setSoundEnabled,
                            _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVibrateEnabled(boolean enable) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    this.remote
                            .transact(Stub.TRANSACTION_setVibrateEnabled, _data,
                                    _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerMessageObserver(StudioInfoChangeCallBack callBack)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callBack != null)) ? (callBack
                            .asBinder()) : (null)));
                    this.remote.transact(
                            Stub.TRANSACTION_registerMessageObserver, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateUnreadCount(String id, int unreadCount)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // String then int, the order TRANSACTION_updateUnreadCount reads them.
                    _data.writeString(id);
                    _data.writeInt(unreadCount);
                    this.remote
                            .transact(Stub.TRANSACTION_updateUnreadCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setServerMode(int mode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int is sent unchanged; ChatMessageBinder only stores it.
                    _data.writeInt(mode);
                    this.remote.transact(Stub.TRANSACTION_setServerMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSocketMode(int mode) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    this.remote.transact(Stub.TRANSACTION_setSocketMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribe(String subscription) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(subscription);
                    this.remote.transact(Stub.TRANSACTION_subscribe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unsubscribe(String subscription) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null string is read back as null, which unsubscribe ignores.
                    _data.writeString(subscription);
                    this.remote.transact(Stub.TRANSACTION_unsubscribe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setForeground(boolean foreground) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(foreground ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setForeground, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAutoConnect(boolean autoConnect) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(autoConnect ? 1 : 0);
                    this.remote.transact(Stub.TRANSACTION_setAutoConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments, so only the token is sent.
                    this.remote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION, and proxy and stub must share the same
         * numbering. Appending a new call at the next free offset keeps existing codes stable;
         * reusing or renumbering an offset sends calls to the wrong method.
         */
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_updateUser = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_logout = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerStateCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerMessageCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregisterMessageCallback = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_joinGroup = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_openStudio = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerConnectionCallback = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setSoundEnabled = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setVibrateEnabled = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_registerMessageObserver = (IBinder.FIRST_CALL_TRANSACTION + 11);
        /**
         * Keeps offset 12 even though its case sits last in onTransact; only the number matters,
         * not the switch order.
         */
        static final int TRANSACTION_updateUnreadCount = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setServerMode = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setSocketMode = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_subscribe = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_unsubscribe = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setForeground = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setAutoConnect = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 19);
    }

    /**
     * Hands the service a binder from the client; ChatMessageBinder uses it to bind preference
     * services and then copies the user's settings.
     */
    void connect(IBinder binder) throws RemoteException;

    /**
     * Whatever the parameter names say, the implementation stores the first value as the token and
     * the second as the phone, then restarts the connection.
     */
    void updateUser(String userId, String userName) throws RemoteException;

    /**
     * Clears the stored user and ends the connection; registered state callbacks hear onLogout.
     */
    void logout() throws RemoteException;

    /**
     * Callbacks registered here are notified by logout.
     */
    void registerStateCallback(IStateCallBack callBack) throws RemoteException;

    /** 注册聊天的消息监听. */
    void registerMessageCallback(OnReceiveStudioMessageListener callBack)
            throws RemoteException;

    /** 解除聊天的消息监听的注册. */
    void unregisterMessageCallback(OnReceiveStudioMessageListener callback)
            throws RemoteException;

    /**
     * Makes groupId the current studio, the same effect subscribe has in ChatMessageBinder.
     */
    void joinGroup(String groupId) throws RemoteException;

    /**
     * Asks StudioManager to open the studio using the service's Context.
     */
    void openStudio(String studioId) throws RemoteException;

    /**
     * Registered callbacks hear onConnectionConflict when the session becomes invalid, just before
     * logout.
     */
    void registerConnectionCallback(IConnectionCallBack callBack) throws RemoteException;

    /**
     * Passed on to StudioManager, as is setVibrateEnabled.
     */
    void setSoundEnabled(boolean enable) throws RemoteException;

    void setVibrateEnabled(boolean enable) throws RemoteException;

    /**
     * Observers get per-studio updates with the latest message and unread count.
     */
    void registerMessageObserver(StudioInfoChangeCallBack callBack)
            throws RemoteException;

    /**
     * Sets the unread count of the given studio.
     */
    void updateUnreadCount(String id, int unreadCount) throws RemoteException;

    // Connection settings and room subscriptions the app side hands to the service.
    void setServerMode(int mode) throws RemoteException;

    void setSocketMode(int mode) throws RemoteException;

    /**
     * Sets the current studio; unsubscribe clears it only when the id matches.
     */
    void subscribe(String subscription) throws RemoteException;

    void unsubscribe(String subscription) throws RemoteException;

    /**
     * ChatMessageBinder only stores the flag.
     */
    void setForeground(boolean foreground) throws RemoteException;

    /**
     * true starts the connection at once; false only stores the flag.
     */
    void setAutoConnect(boolean autoConnect) throws RemoteException;

    /**
     * Ends the connection without clearing the stored user.
     */
    void disconnect() throws RemoteException;
}
