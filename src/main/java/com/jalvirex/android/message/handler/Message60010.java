/*
 * Answers a framework message with the device's latitude and longitude, taken only from the
 * network location provider. handlerMessage fails at once when that provider is disabled.
 * Otherwise it registers a listener on its own HandlerThread looper, starts from the last known
 * fix, and polls for up to 4800 ms until the listener or getLastKnownLocation supplies one. It
 * then unregisters the listener, quits the thread, and returns either code 1 with a one-element
 * JSON array of {lat, lon} or code -1 with an error text. The calling thread is blocked for the
 * whole wait.
 */
package com.jalvirex.android.message.handler;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 通过网络定位获取经纬度
 */
public class Message60010 implements IMessageHandler {

    /**
     * Hold the coordinates of the chosen fix; they are written only just before the reply is
     * built.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private LocationManager locationManager;
    /**
     * Volatile because the listener writes it on locationThread while the polling loop reads it on
     * the calling thread; without it the loop might never see the update.
     */
    private volatile Location currentLocation;

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A disabled provider returns -1 before any listener is registered or thread started.
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return MessageManager.getInstance(context).buildMessageReturn(-1, "获取经纬度失败", null);
        }
        LocationListener locationListener = new LocationListener() {

            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.e("asos", "onStatusChanged");
            }

            public void onProviderEnabled(String provider) {
                Log.e("asos", "onProviderEnabled");
            }

            public void onProviderDisabled(String provider) {
                Log.e("asos", "onProviderDisabled");
            }

            // Only non-null fixes are stored, and a stored fix ends the polling loop on its next
            // check.
            public void onLocationChanged(Location location) {
                if (location != null) {
                    currentLocation = location;
                }
            }
        };
        // Callbacks are delivered on this thread's looper, because the calling thread is busy in
        // the loop below and may have no looper of its own.
        HandlerThread locationThread = new HandlerThread("Message60010");
        locationThread.start();
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, locationThread.getLooper());
        // Starting from the cached fix lets the method reply immediately when one exists, skipping
        // the wait.
        currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        long start = System.currentTimeMillis();
        // Busy-polls; each pass re-requests updates with the same listener and checks the cache.
        // Example: no fix ever arrives, so the loop exits about 4800 ms after start and the method
        // returns -1.
        while (currentLocation == null && System.currentTimeMillis() - start < 4800) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, locationThread.getLooper());
            Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastKnown != null) {
                currentLocation = lastKnown;
            }
        }
        // The listener is removed and the thread stopped on both the success path and the timeout
        // path.
        locationManager.removeUpdates(locationListener);
        locationThread.quit();
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            JSONArray list = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("lat",latitude);
                obj.put("lon",longitude);
                list.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return MessageManager.getInstance(context).buildMessageReturn(1, null, list);
        }
        return MessageManager.getInstance(context).buildMessageReturn(-1, "获取经纬度失败", null);
    }
}
