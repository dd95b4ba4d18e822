/*
 * Robolectric tests of how the customer app finds and shows the pickup position on main. They
 * cover location updates from the network and GPS providers, reverse geocoding into the street,
 * number and city fields, and the draggable pin on the map. They also cover searching an address
 * by name and the checks made before a taxi is called. setUp kills the process before each test.
 * Each test then starts the app, logs in a new account registered at the backend, and asserts on
 * main's static fields and views directly rather than through screenshots of the UI.
 */
package br.com.pelvavel.taxisp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.LocationManager;

import anywheresoftware.b4a.objects.MapFragmentWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PositionTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(RuntimeEnvironment.getApplication());
        host.killProcess();
    }

    private void logIn(String email) throws Exception {
        // The phone number comes from the email's hash as "(11)9" plus a number from 10000000 to
        // 99999998, so each email gets its own stable eight-digit suffix.
        AppHost.backend().createAccount("Lia Prado", email, "(11)9" + (10000000 + Math.abs(email.hashCode()) % 89999999), "02/03/1991", "lia", true);
        // Lets the start splash run its course before logging in; StartTest shows it still up at
        // 4900 ms and gone at 5100 ms.
        host.advance(5000);
        host.logIn(email, "lia", false);
    }

    private static MapFragmentWrapper.GoogleMap map() {
        // Reads the map of the main activity now shown; getObject throws if the wrapper was never
        // bound, and in this file it is only called after login has shown the map.
        return main.mostCurrent._gmaps.getObject();
    }

    /** The network's position, then GPS; the map with the draggable pin; the address from reverse geocoding, again after a drag. */
    @Test
    public void locateTheCustomer() throws Exception {
        host.start();
        // A network reading alone sets main's position, even before login.
        host.location(LocationManager.NETWORK_PROVIDER, -23.5612, -46.6561);
        assertEquals(-23.5612, main._latitude, 0);
        assertEquals(-46.6561, main._longitude, 0);
        logIn("lia1@example.com");
        // Reverse geocoding fills the fields asynchronously, so the test polls until the street is
        // non-empty; the city is shown as city and state joined by a slash.
        host.waitFor(() -> host.text("edtAddress").length() > 0);
        assertEquals("Avenida Paulista", host.text("edtAddress"));
        assertEquals("1578", host.text("edtAddressNumber"));
        assertEquals("São Paulo/SP", host.text("edtCityName"));
        // The first marker is the customer's own pin.
        MapFragmentWrapper.Marker pin = map().markers.get(0);
        assertEquals("Minha posição", pin.title);
        assertTrue(pin.draggable);
        assertNotNull("the pinpassageiro drawable", pin.icon);
        // The camera centres on the network position at zoom 16.
        assertEquals(-23.5612, map().camera.target.latitude, 0);
        assertEquals(16, map().camera.zoom, 0);
        assertTrue(main.mostCurrent._pnlmap.getObject().getChildAt(0) instanceof MapFragmentWrapper.MapView);

        // A later GPS reading replaces the network position.
        host.location(LocationManager.GPS_PROVIDER, -23.5600, -46.6590);
        assertEquals(-23.5600, main._latitude, 0);
        // Dragging the pin wins over the GPS reading: main takes the pin's coordinates and
        // geocodes them again, giving a new street and number.
        map().dragMarker(pin, -23.5505, -46.6342);
        host.waitFor(() -> host.text("edtAddress").equals("Praça da Sé"));
        assertEquals(-23.5505, main._latitude, 0);
        assertEquals("108", host.text("edtAddressNumber"));
    }

    /** A searched address gives the position and the map; empty street or city, and an unknown address, give messages. */
    @Test
    public void searchAnAddress() throws Exception {
        host.start();
        logIn("lia2@example.com");
        // The street is checked first: with both fields empty, only the street message appears.
        host.click("btnSearchAddress");
        assertEquals("Por favor, informe o endereço que deseja pesquisar", host.dialog());
        host.type("edtAddress", "Rua Augusta");
        host.click("btnSearchAddress");
        assertEquals("Por favor, informe o nome da cidade que deseja pesquisar", host.dialog());
        host.type("edtCityName", "São Paulo");
        host.click("btnSearchAddress");
        assertEquals("O endereço informado não foi localizado", host.dialog());
        // The position stays 0 because this test gave no location update and the search found
        // nothing.
        assertEquals(0, main._latitude, 0);

        Address found = new Address(new Locale("pt", "BR"));
        found.setLatitude(-23.5596);
        found.setLongitude(-46.6595);
        // Robolectric's shadow geocoder returns this list for name lookups as well as coordinate
        // lookups; the Address carries only coordinates.
        shadowOf(main._locateaddress.getObject()).setFromLocation(Collections.singletonList(found));
        host.type("edtAddressNumber", "1508");
        host.click("btnSearchAddress");
        assertEquals(-23.5596, main._latitude, 0);
        assertEquals(-46.6595, main._longitude, 0);
        assertEquals(-23.5596, map().markers.get(0).position.latitude, 0);
        // The found Address has no street, and the street field keeps the typed text.
        assertEquals("Rua Augusta", host.text("edtAddress"));
    }

    /** Call taxi checks the position, street, number and city in that order, then opens ConfirmTaxi with the address. */
    @Test
    public void callATaxi() throws Exception {
        host.start();
        logIn("lia3@example.com");
        // Before any location update or search, the position check fails first, whatever the
        // fields hold.
        host.click("btnCallTaxi");
        assertEquals("Busque por seu endereço, ou aguarde que sua região seja localizada pelo GPS", host.dialog());
        host.location(LocationManager.GPS_PROVIDER, -23.5614, -46.6559);
        // Each remaining check is reached by emptying one field while the earlier ones hold
        // values, which shows the order street, number, city.
        host.type("edtAddress", "");
        host.click("btnCallTaxi");
        assertEquals("Por favor, informe o endereço corretamente", host.dialog());
        host.type("edtAddress", "Avenida Paulista");
        host.type("edtAddressNumber", "");
        host.click("btnCallTaxi");
        assertEquals("Por favor, informe o número corretamente", host.dialog());
        host.type("edtAddressNumber", "1578");
        host.type("edtCityName", "");
        host.click("btnCallTaxi");
        assertEquals("Por favor, informe o nome da cidade corretamente", host.dialog());
        // A failed check leaves main on top.
        assertTrue(host.top() instanceof main);
        host.type("edtCityName", "São Paulo/SP");
        host.click("btnCallTaxi");
        // Once all four checks pass, calltaxidriver opens on ConfirmTaxi with the address fields
        // and main's GPS position copied into its own statics.
        assertTrue(host.top() instanceof calltaxidriver);
        assertTrue(host.shows("btnConfirmTaxi"));
        assertEquals("Avenida Paulista", host.text("edtAddress"));
        assertEquals("1578", host.text("edtAddressNumber"));
        assertEquals(-23.5614, calltaxidriver._latitude, 0);
        assertEquals(-46.6559, calltaxidriver._longitude, 0);
        assertFalse(host.shows("btnCallTaxi"));
    }
}
