// Stands in for the Geocoder library: Android's Geocoder, answering with <event>_GeocodeDone(Addresses, Tag).
package uk.co.martinpearman.b4a.location;

import android.location.Address;
import android.location.Geocoder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.List;

public class GeocoderWrapper extends AbsObjectWrapper<Geocoder> {
    private String eventName;

    public GeocoderWrapper() {
        setObject(new Geocoder(BA.applicationContext));
    }

    public void Initialize(BA ba, String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul) + "_geocodedone";
    }

    public void GetFromLocationName(final BA ba, String locationName, int maxResults, final Object tag) {
        getObject().getFromLocationName(locationName, maxResults, new Geocoder.GeocodeListener() {
            public void onGeocode(List<Address> addresses) {
                done(ba, addresses, tag);
            }

            public void onError(String message) {
                ba.setLastException(new java.io.IOException(message));
                done(ba, java.util.Collections.<Address>emptyList(), tag);
            }
        });
    }

    private void done(final BA ba, List<Address> addresses, final Object tag) {
        final AddressWrapper[] results = new AddressWrapper[addresses.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = new AddressWrapper();
            results[i].setObject(addresses.get(i));
        }
        BA.handler.post(() -> ba.raiseEvent(null, eventName, results, tag));
    }
}
