// Stands in for the LocationManager library: the mobile network's position (NETWORK_PROVIDER) as LocationChanged events.
package com.rootsoft.locationmanager;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class LocationManager1 {
    private BA ba;
    private String eventName;
    private LocationListener listener;

    private static LocationManager manager() {
        return (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul) + "_locationchanged";
    }

    /**
     * Raises LocationChanged(Longitude, Latitude, Altitude, Accuracy, Bearing, Provider, Speed, Time) for each
     * position the mobile network gives.
     */
    public void requestMobileLocation() {
        stopMobileListening();
        listener = l -> ba.raiseEvent(null, eventName, l.getLongitude(), l.getLatitude(), l.getAltitude(), l.getAccuracy(),
                l.getBearing(), l.getProvider(), l.getSpeed(), l.getTime());
        manager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
    }

    public void stopMobileListening() {
        if (listener != null)
            manager().removeUpdates(listener);
        listener = null;
    }
}
