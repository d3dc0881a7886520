package com.cylaro.gpsspeedometer.theme.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.annotation.NonNull;

/**
 * Asks the LocationManager for GPS fixes and hands each one to the LocationCallback.
 */
public class LocationTracker implements LocationListener {
    private final LocationManager locationManager;
    private final LocationCallback callback;

    public LocationTracker(Context context, LocationCallback callback) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callback = callback;
    }

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * A second call replaces the first registration, so fixes are not delivered twice.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this);
    }

    public void removeLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        callback.onLocationReceived(location);
    }
}
