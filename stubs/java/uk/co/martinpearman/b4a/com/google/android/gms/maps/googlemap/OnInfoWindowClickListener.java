// Stands in for the maps library's info-window click listener: raises <event>_Click(Marker) on the map stand-in's taps.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.googlemap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.MapFragmentWrapper;

public class OnInfoWindowClickListener extends AbsObjectWrapper<MapFragmentWrapper.InfoWindowClickListener> {
    /** Stays uninitialized when the module has no Click sub for it. */
    public void Initialize(final BA ba, String eventName) {
        final String click = eventName.toLowerCase(BA.cul) + "_click";
        if (!ba.subExists(click))
            return;
        setObject(marker -> {
            MapFragmentWrapper.MarkerWrapper m = new MapFragmentWrapper.MarkerWrapper();
            m.setObject(marker);
            ba.raiseEvent(null, click, m);
        });
    }
}
