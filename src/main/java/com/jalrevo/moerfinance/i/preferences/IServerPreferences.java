/*
 * Defines access to eight server endpoints under two sets of names, plus a binder base class that
 * links the two sets. A concrete subclass of ServerPreferencesStub only has to implement the host
 * and address accessors, save and resetAll. Each URL-named call is forwarded to one of those, so
 * both names read and write the same stored value. asInterface returns the object only when the
 * binder holds it locally, and fails instead of building a proxy.
 */
package com.jalrevo.moerfinance.i.preferences;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Server addresses. The URL names read by ServerConfig and the host/address names of the
 * stored preferences are the same eight values: web base = server host, app API = server
 * address, gateway = studio host, group API = studio address, pay base = pay host, pay API =
 * pay address, feed API = feed address, IM base = IM address. clearAll() is resetAll().
 */
public interface IServerPreferences extends IInterface {

    /**
     * In ServerPreferencesStub these URL-named members have bodies that forward to the host and
     * address members further down, so implementations override only that second set.
     */
    String getWebBaseUrl() throws RemoteException;
    void setWebBaseUrl(String value) throws RemoteException;
    String getAppApiUrl() throws RemoteException;
    void setAppApiUrl(String value) throws RemoteException;
    String getGatewayBaseUrl() throws RemoteException;
    void setGatewayBaseUrl(String value) throws RemoteException;
    String getGroupApiUrl() throws RemoteException;
    void setGroupApiUrl(String value) throws RemoteException;
    String getPayBaseUrl() throws RemoteException;
    void setPayBaseUrl(String value) throws RemoteException;
    String getPayApiUrl() throws RemoteException;
    void setPayApiUrl(String value) throws RemoteException;
    String getFeedApiUrl() throws RemoteException;
    void setFeedApiUrl(String value) throws RemoteException;
    String getImBaseUrl() throws RemoteException;
    void setImBaseUrl(String value) throws RemoteException;
    /**
     * Keeps the values set since the last save in place of all earlier ones.
     */
    void clearAll() throws RemoteException;

    /**
     * Left abstract in the stub; these and save and resetAll are what a subclass must supply, and
     * the URL-named members reach storage only through them.
     */
    String getServerAddress() throws RemoteException;
    void setServerAddress(String value) throws RemoteException;
    String getServerHost() throws RemoteException;
    void setServerHost(String value) throws RemoteException;
    String getStudioHost() throws RemoteException;
    void setStudioHost(String value) throws RemoteException;
    String getStudioAddress() throws RemoteException;
    void setStudioAddress(String value) throws RemoteException;
    String getPayHost() throws RemoteException;
    void setPayHost(String value) throws RemoteException;
    String getPayAddress() throws RemoteException;
    void setPayAddress(String value) throws RemoteException;
    String getFeedAddress() throws RemoteException;
    void setFeedAddress(String value) throws RemoteException;
    String getImAddress() throws RemoteException;
    void setImAddress(String value) throws RemoteException;
    /**
     * The stub adds no staging of its own, so whether setters take effect before save depends on
     * the implementation.
     */
    void save() throws RemoteException;
    void resetAll() throws RemoteException;

    /**
     * Local binder of this interface. The modules that receive it (pay) run in the app's own
     * process, so asInterface hands back the object itself.
     */
    abstract class ServerPreferencesStub extends Binder implements IServerPreferences {

        /**
         * Used both to register this object in the constructor and to look it up in asInterface,
         * so the two always agree.
         */
        private static final String DESCRIPTOR = "com.jalrevo.moerfinance.i.preferences.IServerPreferences";

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on its own binder
         * returns it; without this call the lookup would find nothing and asInterface would throw.
         */
        public ServerPreferencesStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the same object when the binder was created in this
         * process under this descriptor. It throws IllegalStateException in every other case,
         * including a binder from another process, because no proxy is built here.
         */
        public static IServerPreferences asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IServerPreferences) {
                return (IServerPreferences) local;
            }
            throw new IllegalStateException("IServerPreferences is only available in process");
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asBinder followed by asInterface returns the very
            // same object.
            return this;
        }

        @Override
        public String getWebBaseUrl() throws RemoteException { return getServerHost(); }
        @Override
        public void setWebBaseUrl(String value) throws RemoteException { setServerHost(value); }
        @Override
        public String getAppApiUrl() throws RemoteException { return getServerAddress(); }
        @Override
        public void setAppApiUrl(String value) throws RemoteException { setServerAddress(value); }
        @Override
        public String getGatewayBaseUrl() throws RemoteException { return getStudioHost(); }
        @Override
        public void setGatewayBaseUrl(String value) throws RemoteException { setStudioHost(value); }
        @Override
        public String getGroupApiUrl() throws RemoteException { return getStudioAddress(); }
        @Override
        public void setGroupApiUrl(String value) throws RemoteException { setStudioAddress(value); }
        @Override
        public String getPayBaseUrl() throws RemoteException { return getPayHost(); }
        @Override
        public void setPayBaseUrl(String value) throws RemoteException { setPayHost(value); }
        @Override
        public String getPayApiUrl() throws RemoteException { return getPayAddress(); }
        @Override
        public void setPayApiUrl(String value) throws RemoteException { setPayAddress(value); }
        @Override
        public String getFeedApiUrl() throws RemoteException { return getFeedAddress(); }
        @Override
        public void setFeedApiUrl(String value) throws RemoteException { setFeedAddress(value); }
        @Override
        public String getImBaseUrl() throws RemoteException { return getImAddress(); }
        @Override
        public void setImBaseUrl(String value) throws RemoteException { setImAddress(value); }
        /**
         * Delegates to resetAll, so what gets cleared, and whether save is needed afterwards,
         * depends on how resetAll is implemented.
         */
        @Override
        public void clearAll() throws RemoteException { resetAll(); }
    }
}
