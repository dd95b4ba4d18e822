// Stands in for the maps library's LatLngBounds wrapper (over the map stand-in's Bounds).
package uk.co.martinpearman.b4a.com.google.android.gms.maps.model;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.MapFragmentWrapper;

public class LatLngBounds extends AbsObjectWrapper<MapFragmentWrapper.Bounds> {
    public void Initialize(MapFragmentWrapper.LatLng southwest, MapFragmentWrapper.LatLng northeast) {
        setObject(new MapFragmentWrapper.Bounds(southwest, northeast));
    }
}
