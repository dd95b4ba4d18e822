/*
 * Checks how main and statemanager behave across pause, resume, recreation and exit, with AppHost
 * driving the Android lifecycle. Each test starts after killProcess, so the static B4A module
 * state is fresh. The first test follows the wake lock, settings and saved state through a
 * logged-in session. The second calls statemanager directly to save, restore and reset the state
 * of one screen's views.
 */
package br.com.pelvavel.taxisp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import anywheresoftware.b4a.keywords.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(RuntimeEnvironment.getApplication());
        host.killProcess();
    }

    /** Paused, main keeps its state and writes the settings; recreated, it shows the right screen; closed, it forgets. */
    @Test
    public void mainPausedRecreatedAndClosed() throws Exception {
        AppHost.backend().createAccount("Rita Moura", "rita@example.com", "(11)94545-6767", "03/03/1983", "rita", true);
        host.startPastSplash();
        host.logIn("rita@example.com", "rita", true);
        // Logged in with remember-me ticked, main holds the wake lock while it is visible.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Opening the menu makes AppHost pause and stop main beneath it. That is when main must
        // release the lock and write its settings and state.
        host.click("btnMenu");
        assertFalse("released on pause", ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(Common.File.Exists(Common.File.getDirInternal(), "settings.properties"));
        assertTrue(statemanager._states.getObject().containsKey("main"));
        // Back finishes menu; pump destroys it, then restarts and resumes main, which takes the
        // lock again.
        host.top().onBackPressed();
        host.pump();
        assertTrue(host.top() instanceof main);
        assertTrue("held again once visible", ShadowPowerManager.getLatestWakeLock().isHeld());

        main before = main.mostCurrent;
        // recreate destroys and rebuilds the top activity, so mostCurrent must be a new instance
        // that still shows the logged-in screen.
        host.recreate();
        host.advance(200);
        assertNotSame(before, main.mostCurrent);
        assertTrue(host.shows("btnCallTaxi"));
        assertEquals("Rita Moura", main._customername);

        host.click("btnExit");
        assertEquals(null, host.top());
        // Exit removes main's saved state and every GPS listener.
        assertFalse(statemanager._states.getObject().containsKey("main"));
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** The state is applied only to the same views; resetstate forgets it. */
    @Test
    public void restoreStateOnlyOnMatchingViews() throws Exception {
        host.startPastSplash();
        host.click("btnGoToLogin");
        host.type("edtEmail", "saved@example.com");
        host.click("chkAutomaticLogin");
        statemanager._savestate(main.mostCurrent.activityBA, main.mostCurrent._activity, "Main");
        host.type("edtEmail", "other@example.com");
        host.click("chkAutomaticLogin");
        // Restore must undo both edits made after the save, the e-mail text and the checkbox.
        assertTrue(statemanager._restorestate(main.mostCurrent.activityBA, main.mostCurrent._activity, "Main", 10));
        assertEquals("saved@example.com", host.text("edtEmail"));
        assertTrue(main.mostCurrent._chkautomaticlogin.getChecked());

        host.click("btnGoToRecoverPassword");
        // The recover-password layout has other views, so the saved state does not match and
        // restore reports false.
        assertFalse("other views", statemanager._restorestate(main.mostCurrent.activityBA, main.mostCurrent._activity, "Main", 0));
        statemanager._resetstate(main.mostCurrent.activityBA, "Main");
        assertFalse(statemanager._states.getObject().containsKey("main"));
    }
}
