/*
 * Reads the newest last-known fix among the enabled location providers and hands it to the
 * caller's callback as a map of text values, on the calling thread before getLocation returns.
 * getLocation asks lastKnown for a fix. lastKnown gives null without coarse location permission,
 * without a LocationManager, or when no enabled provider has a fix, and getLocation reports that
 * null as a single failure call.
 */
package com.dalsalia.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.dalsalia.protostar.app.MyApp;

import java.util.HashMap;

/**
 * The device's last known location, reported as text fields (Latitude, Longitude, Accuracy,
 * Altitude, Bearing, Speed); "errorMsg" is set instead when there is none.
 */
public class LocationInfo {
    public interface LocationCallback {
        void onGetLocation(boolean success, HashMap<String, String> data);
    }

    public static void getLocation(LocationCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        Location location = lastKnown(MyApp.mContext);
        // On failure the map holds only errorMsg, so the caller gets none of the six numeric keys.
        if (location == null) {
            data.put("errorMsg", "no location");
            callback.onGetLocation(false, data);
            return;
        }
        // Each number becomes text through String.valueOf; a latitude of 31.5 becomes "31.5".
        data.put("Latitude", String.valueOf(location.getLatitude()));
        data.put("Longitude", String.valueOf(location.getLongitude()));
        data.put("Accuracy", String.valueOf(location.getAccuracy()));
        data.put("Altitude", String.valueOf(location.getAltitude()));
        data.put("Bearing", String.valueOf(location.getBearing()));
        data.put("Speed", String.valueOf(location.getSpeed()));
        callback.onGetLocation(true, data);
    }

    private static Location lastKnown(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        // Only enabled providers are asked. A disabled provider's stored fix is never used,
        // however recent it is.
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            // Keeps the fix with the latest time. A fix from one provider at time 1000 and one
            // from another at 2000 leaves the second.
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }
}
