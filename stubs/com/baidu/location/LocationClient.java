// Stands in for Baidu's location SDK: hands on the last GPS fix later, unconverted.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private final Context context;
    private BDLocationListener listener;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {}

    /**
     * Unlike the real client, starting here delivers no callback. A fix arrives only through
     * requestLocation.
     */
    public void start() {}

    public void requestLocation() {
        Location fix = context.getSystemService(LocationManager.class).getLastKnownLocation("gps");
        BDLocation location = fix == null
                ? new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE)
                : new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveLocation(location));
    }
}
