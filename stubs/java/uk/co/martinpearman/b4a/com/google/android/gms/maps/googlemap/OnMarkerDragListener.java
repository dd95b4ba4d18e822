// Stands in for the maps library's marker drag listener: raises <event>_DragEnd(Marker) on the map stand-in's drags.
package uk.co.martinpearman.b4a.com.google.android.gms.maps.googlemap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.MapFragmentWrapper;

public class OnMarkerDragListener extends AbsObjectWrapper<MapFragmentWrapper.MarkerDragListener> {
    /** Stays uninitialized when the module has none of the DragStart, Drag, DragEnd subs. */
    public void Initialize(final BA ba, String eventName) {
        final String prefix = eventName.toLowerCase(BA.cul);
        if (!ba.subExists(prefix + "_dragstart") && !ba.subExists(prefix + "_drag") && !ba.subExists(prefix + "_dragend"))
            return;
        setObject(marker -> {
            MapFragmentWrapper.MarkerWrapper m = new MapFragmentWrapper.MarkerWrapper();
            m.setObject(marker);
            ba.raiseEvent(null, prefix + "_dragend", m);
        });
    }
}
