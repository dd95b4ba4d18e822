// Stands in for Google's map fragment (a renderer that cannot be had here): a plain view keeping the map's markers,
// polylines, camera and listeners, drawing markers and lines plainly.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

public class MapFragmentWrapper extends AbsObjectWrapper<MapFragmentWrapper.MapView> {
    public boolean IsGooglePlayServicesAvailable(BA ba) {
        // Always true, with no check, whereas the B4A map library asks whether Google Play
        // services are available.
        return true;
    }

    /** Puts a map view into the panel and raises <event>_Ready afterwards. */
    public void Initialize(final BA ba, String eventName, View parent) {
        MapView view = new MapView(ba.context);
        ((ViewGroup) parent).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setObject(view);
        final String ready = eventName.toLowerCase(BA.cul) + "_ready";
        BA.handler.post(() -> ba.raiseEvent(null, ready));
    }

    public GoogleMapWrapper GetMap() {
        GoogleMapWrapper map = new GoogleMapWrapper();
        map.setObject(getObject().map);
        return map;
    }

    public static class LatLng {
        public final double latitude, longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class CameraPosition {
        public LatLng target;
        public float zoom;
    }

    public static class Bounds {
        public final LatLng southwest, northeast;

        public Bounds(LatLng southwest, LatLng northeast) {
            this.southwest = southwest;
            this.northeast = northeast;
        }
    }

    public static class Marker {
        public LatLng position;
        public String title, snippet;
        public Bitmap icon;
        /**
         * These flags are only stored. No touch drags a marker and no info window is drawn, unlike
         * Google Maps, so drags and info-window taps arrive only through dragMarker and
         * clickInfoWindow.
         */
        public boolean draggable, infoWindowShown;
    }

    public static class Polyline {
        public final ArrayList<LatLng> points = new ArrayList<LatLng>();
        public int color = Color.BLACK;
        public float width = 10;
        /**
         * Stored but not used in drawing: each segment is a straight screen line, whereas Google
         * Maps follows the great circle for a geodesic polyline.
         */
        public boolean geodesic;
    }

    public interface MarkerDragListener {
        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** The map's state; a person's drag of a marker and tap on its info window come in through dragMarker and clickInfoWindow. */
    public static class GoogleMap {
        public final ArrayList<Marker> markers = new ArrayList<Marker>();
        public final ArrayList<Polyline> polylines = new ArrayList<Polyline>();
        public final CameraPosition camera = new CameraPosition();
        /**
         * Only stored; no traffic layer is drawn.
         */
        public boolean trafficEnabled;
        public MarkerDragListener dragListener;
        public InfoWindowClickListener infoWindowClickListener;
        public final View view;

        GoogleMap(View view) {
            this.view = view;
            camera.target = new LatLng(0, 0);
        }

        public void dragMarker(Marker marker, double latitude, double longitude) {
            marker.position = new LatLng(latitude, longitude);
            view.invalidate();
            if (dragListener != null)
                dragListener.onMarkerDragEnd(marker);
        }

        public void clickInfoWindow(Marker marker) {
            if (infoWindowClickListener != null)
                infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public static class MapView extends View {
        public final GoogleMap map = new GoogleMap(this);
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        }

        private float x(LatLng p) {
            return (float) (getWidth() / 2.0 + (p.longitude - map.camera.target.longitude) * scale());
        }

        private float y(LatLng p) {
            return (float) (getHeight() / 2.0 - (p.latitude - map.camera.target.latitude) * scale());
        }

        /**
         * Pixels per degree on both axes: about 0.71 at zoom 0 and 728 at zoom 10. Google Maps
         * stretches latitude by the Mercator projection, so away from the equator north–south
         * distances come out shorter here.
         */
        private double scale() {
            return 256 * Math.pow(2, map.camera.zoom) / 360;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Polyline line : map.polylines) {
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                for (int i = 1; i < line.points.size(); i++)
                    canvas.drawLine(x(line.points.get(i - 1)), y(line.points.get(i - 1)), x(line.points.get(i)), y(line.points.get(i)), paint);
            }
            for (Marker m : map.markers) {
                if (m.icon != null)
                    canvas.drawBitmap(m.icon, x(m.position) - m.icon.getWidth() / 2f, y(m.position) - m.icon.getHeight(), null);
                else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(x(m.position), y(m.position), 12, paint);
                }
            }
        }
    }

    public static class GoogleMapWrapper extends AbsObjectWrapper<GoogleMap> {
        public MarkerWrapper AddMarker3(double latitude, double longitude, String title, Bitmap icon) {
            Marker m = new Marker();
            m.position = new LatLng(latitude, longitude);
            m.title = title;
            m.icon = icon;
            getObject().markers.add(m);
            getObject().view.invalidate();
            MarkerWrapper w = new MarkerWrapper();
            w.setObject(m);
            return w;
        }

        public MarkerWrapper AddMarker(double latitude, double longitude, String title) {
            return AddMarker3(latitude, longitude, title, null);
        }

        public PolylineWrapper AddPolyline() {
            Polyline p = new Polyline();
            getObject().polylines.add(p);
            PolylineWrapper w = new PolylineWrapper();
            w.setObject(p);
            return w;
        }

        public void MoveCamera(CameraPosition position) {
            getObject().camera.target = position.target;
            getObject().camera.zoom = position.zoom;
            getObject().view.invalidate();
        }

        public void setTrafficEnabled(boolean enabled) {
            getObject().trafficEnabled = enabled;
        }

        public void Clear() {
            getObject().markers.clear();
            getObject().polylines.clear();
            getObject().view.invalidate();
        }
    }

    public static class MarkerWrapper extends AbsObjectWrapper<Marker> {
        public LatLngWrapper getPosition() {
            LatLngWrapper p = new LatLngWrapper();
            p.setObject(getObject().position);
            return p;
        }

        public void setDraggable(boolean draggable) {
            getObject().draggable = draggable;
        }

        public void setSnippet(String snippet) {
            getObject().snippet = snippet;
        }

        public void setInfoWindowShown(boolean shown) {
            getObject().infoWindowShown = shown;
        }
    }

    public static class CameraPositionWrapper extends AbsObjectWrapper<CameraPosition> {
        public void Initialize(double latitude, double longitude, float zoom) {
            CameraPosition c = new CameraPosition();
            c.target = new LatLng(latitude, longitude);
            c.zoom = zoom;
            setObject(c);
        }
    }

    public static class LatLngWrapper extends AbsObjectWrapper<LatLng> {
        public void Initialize(double latitude, double longitude) {
            setObject(new LatLng(latitude, longitude));
        }

        public double getLatitude() {
            return getObject().latitude;
        }

        public double getLongitude() {
            return getObject().longitude;
        }
    }

    public static class PolylineWrapper extends AbsObjectWrapper<Polyline> {
        public void setColor(int color) {
            getObject().color = color;
        }

        public void setGeodesic(boolean geodesic) {
            getObject().geodesic = geodesic;
        }

        public void setWidth(float width) {
            getObject().width = width;
        }

        /**
         * Unlike Google Maps, changing a polyline here does not redraw the view, so new points,
         * colour or width appear only at the next invalidate.
         */
        public void setPoints(List points) {
            getObject().points.clear();
            for (Object p : points.getObject())
                getObject().points.add((LatLng) p);
        }
    }
}
