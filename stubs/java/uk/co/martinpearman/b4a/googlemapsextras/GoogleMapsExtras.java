// Stands in for the GoogleMapsExtras library over the map stand-in: listeners and framing a bounds.
package uk.co.martinpearman.b4a.googlemapsextras;

import anywheresoftware.b4a.objects.MapFragmentWrapper;

public class GoogleMapsExtras {
    public static void SetOnMarkerDragListener(MapFragmentWrapper.GoogleMap map, MapFragmentWrapper.MarkerDragListener listener) {
        map.dragListener = listener;
    }

    public static void SetOnInfoWindowClickListener(MapFragmentWrapper.GoogleMap map, MapFragmentWrapper.InfoWindowClickListener listener) {
        map.infoWindowClickListener = listener;
    }

    /** Centres the camera on the bounds, zoomed so they fit width x height less the padding on each side. */
    public static void AnimateToBounds2(MapFragmentWrapper.GoogleMap map, MapFragmentWrapper.Bounds bounds, int width, int height, int padding) {
        double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        double lng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        double spanLat = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
        double spanLng = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
        double pixelsPerDegree = Math.min(Math.max(width - 2 * padding, 1) / spanLng, Math.max(height - 2 * padding, 1) / spanLat);
        map.camera.target = new MapFragmentWrapper.LatLng(lat, lng);
        map.camera.zoom = (float) Math.min(21, Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
        map.view.invalidate();
    }
}
