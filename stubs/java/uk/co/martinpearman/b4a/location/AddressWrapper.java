// Stands in for the Geocoder library's AddressWrapper (an android.location.Address).
package uk.co.martinpearman.b4a.location;

import android.location.Address;

public class AddressWrapper extends anywheresoftware.b4a.AbsObjectWrapper<Address> {
    public double getLatitude() {
        return getObject().getLatitude();
    }

    public double getLongitude() {
        return getObject().getLongitude();
    }
}
