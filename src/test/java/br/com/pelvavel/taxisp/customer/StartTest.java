/*
 * Runs four app starts in one test, killing the process between them and writing the stored login
 * files with loginpreferences. It checks that main picks its first screen from those files:
 * nothing stored gives FirstMenu after the splash, and saved credentials give a filled-in login
 * screen. An unconfirmed account gives the confirmation screen, and a cached authentication reply
 * gives the call-taxi screen.
 */
package br.com.pelvavel.taxisp.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Four starts, each a fresh process, each showing the screen the stored files call for. */
    @Test
    public void startShowsTheScreenTheStoredFilesCallFor() throws Exception {
        AppHost host = new AppHost(RuntimeEnvironment.getApplication());
        host.start();
        assertEquals(AppHost.SIM_SERIAL, main._simcardnumber);
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // Start registers for network location updates right away.
        assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        ViewGroup screen = main.mostCurrent._activity.getObject();
        // The splash panel sits as the second child over FirstMenu for about 5 s: still there at
        // 4900 ms, gone at 5100 ms.
        host.advance(4900);
        assertEquals("the splash still covers FirstMenu", 2, screen.getChildCount());
        assertTrue(screen.getChildAt(1).getBackground() instanceof BitmapDrawable);
        host.advance(200);
        assertEquals(1, screen.getChildCount());
        assertTrue(host.shows("btnGoToLogin"));
        assertTrue(host.screen(), host.screen().contains("[Entrar]"));

        loginpreferences prefs = new loginpreferences();
        prefs._initialize(main.processBA, "ana@example.com", "segredo1");
        // After the restart, the login screen shows these saved values with the automatic-login
        // box checked.
        prefs._savepreferences();
        host.killProcess();
        host.start();
        assertEquals("ana@example.com", host.text("edtEmail"));
        assertEquals("segredo1", host.text("edtPassword"));
        assertTrue(((CheckBox) host.view("chkAutomaticLogin")).isChecked());

        prefs = new loginpreferences();
        // Email and password are empty, so only the unconfirmed-account record steers the next
        // start.
        prefs._initialize(main.processBA, "", "");
        prefs._accountcreatedandnotconfirmed("Ana Souza", "(11)98765-4321");
        host.killProcess();
        host.startPastSplash();
        assertEquals("Celular: (11)98765-4321", host.text("lblPhoneNumber"));
        assertTrue(host.shows("btnConfirmAccount"));

        prefs = new loginpreferences();
        prefs._initialize(main.processBA, "", "");
        // A cached reply with statusCode 1 and customer id 7 logs the customer in on start, as
        // _customerid and _customername show.
        prefs._savecache("<authenticationStatus><statusCode>1</statusCode><message>ok</message><customer><id>7</id>"
                + "<customerName>Ana Souza</customerName><email>ana@example.com</email><phoneNumber>(11)98765-4321</phoneNumber>"
                + "<simCardNumber>1</simCardNumber><dataOfBirth>1990-05-17T00:00:00</dataOfBirth></customer></authenticationStatus>");
        host.killProcess();
        host.startPastSplash();
        assertTrue(host.shows("btnCallTaxi"));
        assertFalse(host.shows("btnLogin"));
        assertEquals(7, main._customerid);
        assertEquals("Ana Souza", main._customername);
    }
}
