/*
 * Gives JavaScript the device position from the Baidu location client, plus a check and a prompt
 * for the system location settings. pluginInitialize builds, configures and starts the client and
 * registers the listener. getLocation calls are queued, and each recognised action ends by asking
 * the client for a fix. When a fix arrives, the listener answers every queued callback with one
 * lat/lng object and empties the queue.
 */
package it.garlalor.plugins;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.LinkedList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geo extends CordovaPlugin {

    public static final String TAG = "Geo Plugin";
    /**
     * Filled by execute and drained by the listener, so callbacks queued before one fix all
     * receive that same fix.
     */
    public LinkedList<CallbackContext> callbackQueue = new LinkedList<CallbackContext>();
    public LocationClient locationClient = null;
    public CallbackContext settingsCallback = null;
    public BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix that arrives with nothing queued is dropped.
            if (!callbackQueue.isEmpty()) {
                double lat = bdLocation.getLatitude();
                double lng = bdLocation.getLongitude();
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                        || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                        || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    //正确获取位置信息
                } else {
                    // Any other location type is still reported as success, with coordinates 0,0,
                    // so a failed fix reaches callers as {"lat":0,"lng":0}.
                    lat = 0;
                    lng = 0;
                }

                Log.d(TAG, "lat:" + lat + " lng:" + lng);

                try {
                    JSONObject result = new JSONObject();
                    result.put("lat", lat);
                    result.put("lng", lng);
                    // Drains in arrival order, and each callback gets the same JSONObject
                    // instance.
                    while (!callbackQueue.isEmpty()) {
                        callbackQueue.removeFirst().success(result);
                    }
                } catch (Exception e) {
                    // If building the result throws, callbacks not yet removed stay queued until
                    // the next fix.
                    Log.e(TAG, e.toString());
                }
            }
        }
    };

    @Override
    protected void pluginInitialize() {
        Log.d(TAG, "pluginInitialize");
        // The client must exist before execute runs, because every recognised action calls
        // requestLocation on it.
        locationClient = new LocationClient(webView.getContext());
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "execute");
        // Unknown actions return false before requestLocation is reached.
        if (action.equals("getLocation")) {
            callbackQueue.addLast(callbackContext);
        } else if (action.equals("isGpsEnabled")) {
            boolean ok = this.isGpsEnabled();
            callbackContext.success(ok ? 1 : 0);
        } else if (action.equals("enableGPS")) {
            // Only the latest enableGPS callback is kept, and an earlier one is overwritten.
            settingsCallback = callbackContext;
            cordova.startActivityForResult(this, new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 123123123);
        } else {
            return false;
        }
        // The fix arrives later through the listener, which answers the callbacks queued above.
        locationClient.requestLocation();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Answered whatever the request or result code, with no payload, so the caller learns
        // nothing about whether location was switched on.
        settingsCallback.success();
    }

    public final boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) this.webView.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled("gps");
        boolean network = manager.isProviderEnabled("network");
        // Either provider counts, so with GPS off but network location on, the isGpsEnabled action
        // still returns 1.
        return gps || network;
    }
}
