// Replaces the B4A GPS library: GPS_PROVIDER updates raise <event>_LocationChanged(Location).
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import anywheresoftware.b4a.BA;

public class GPS {
    private String eventName;
    private LocationListener listener;

    private static LocationManager manager() {
        return (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul) + "_locationchanged";
    }

    public boolean IsInitialized() {
        return eventName != null;
    }

    public void Start(final BA ba, long minimumTime, float minimumDistance) {
        Stop();
        // Only LocationChanged is raised here. B4A's GPS library also raises UserEnabled and
        // GpsStatus, which this stub never sends.
        listener = location -> {
            LocationWrapper l = new LocationWrapper();
            l.setObject(location);
            ba.raiseEvent(null, eventName, l);
        };
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, minimumTime, minimumDistance, listener, Looper.getMainLooper());
    }

    public void Stop() {
        if (listener != null)
            manager().removeUpdates(listener);
        listener = null;
    }

    public boolean getGPSEnabled() {
        return manager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public Intent getLocationSettingsIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
}
