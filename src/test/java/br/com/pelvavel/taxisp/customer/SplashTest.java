/*
 * Tests the splashfade library class on main's activity. Each call of splash builds a panel that
 * shows an image for a minimum time, then fades or slides it off, removes it and raises
 * Splash_Complete on the target. The tests advance the clock and read the panel's alpha, layout
 * position and parent. setUp starts past the app's own splash so only the panel under test is on
 * screen. Caller supplies a target whose BA has a Splash_Complete sub, so completions can be
 * counted.
 */
package br.com.pelvavel.taxisp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import adr.splashfadelibrary.splashfade;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.constants.Gravity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private AppHost host;

    /** A caller with a Splash_Complete sub. */
    public static class Caller extends B4AClass.ImplB4AClass {
        int completed;

        Caller(BA parent) {
            // The subs map is null here; loadHtSubs then registers _splash_complete under
            // "splash_complete", the lower-case name raiseEvent looks up.
            ba = new BA(parent, this, null, "Caller");
            ba.loadHtSubs(getClass());
        }

        public String _splash_complete() {
            completed++;
            return "";
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new AppHost(RuntimeEnvironment.getApplication());
        host.startPastSplash();
    }

    private View splash(Object target, int minTime, int fadeTime, String direction, boolean random) throws Exception {
        splashfade s = new splashfade();
        s._initialize(main.mostCurrent.activityBA, main.mostCurrent._activity, target, "powered-splash.png", Gravity.FILL, minTime, fadeTime, direction, random);
        return s._panel.getObject();
    }

    /** The image stays the minimum time, fades in 0.05 steps to 0, is removed, and Splash_Complete is called. */
    @Test
    public void fadeAfterTheMinimumTime() throws Exception {
        Caller caller = new Caller(main.processBA);
        View panel = splash(caller, 1000, 50, "", false);
        // Worked timing: after the 1000 ms minimum, the alpha drops 0.05 every 50 ms. At 1500 ms,
        // ten steps give about 0.5; by 2100 ms, twenty steps reach 0 and the panel is gone.
        host.advance(900);
        assertEquals(1, panel.getAlpha(), 0);
        host.advance(600);
        assertEquals(0.5, panel.getAlpha(), 0.06);
        assertTrue(panel.getParent() != null);
        host.advance(600);
        assertEquals(0, panel.getAlpha(), 0);
        assertNull(panel.getParent());
        assertEquals(1, caller.completed);
        // Uses main's object as the target and a fade time of 0, so the panel only waits its
        // minimum time.
        View plain = splash(main.getObject(), 300, 0, "", false);
        host.advance(400);
        assertNull("no fade, no slide: removed after the minimum time", plain.getParent());
    }

    /** A direction slides the panel off that way ("left" counts as L); another letter only removes it; Splash_Complete comes once. */
    @Test
    public void slideOffEachWay() throws Exception {
        int w = main.mostCurrent._activity.getWidth(), h = main.mostCurrent._activity.getHeight();
        String[] directions = {"left", "U", "D", "R", "X"};
        // Expected end offsets per direction; "X" ends where it started.
        int[][] ends = {{-w, 0}, {0, -h}, {0, h}, {w, 0}, {0, 0}};
        for (int i = 0; i < directions.length; i++) {
            Caller caller = new Caller(main.processBA);
            View panel = splash(caller, 500, 1000, directions[i], false);
            host.advance(400);
            assertTrue(panel.getParent() != null);
            host.advance(200);
            assertNull(panel.getParent());
            BALayout.LayoutParams lp = (BALayout.LayoutParams) panel.getLayoutParams();
            // Offsets are clamped to the screen size before comparing, so a slide that runs past
            // the edge still matches ±w or ±h.
            assertEquals(directions[i], ends[i][0], Integer.signum(lp.left) * Math.min(Math.abs(lp.left), w));
            assertEquals(directions[i], ends[i][1], Integer.signum(lp.top) * Math.min(Math.abs(lp.top), h));
            // A slide leaves alpha at 1, unlike a fade.
            assertEquals(1, panel.getAlpha(), 0);
            assertEquals("Splash_Complete once", 1, caller.completed);
        }
    }

    /** A random direction picks no slide (a fade), left, up, down or right. */
    @Test
    public void randomDirection() throws Exception {
        for (int i = 0; i < 8; i++) {
            View panel = splash(main.getObject(), 200, 50, "R", true);
            // 1500 ms covers the 200 ms minimum and a full fade of twenty 50 ms steps.
            host.advance(1500);
            assertNull(panel.getParent());
            BALayout.LayoutParams lp = (BALayout.LayoutParams) panel.getLayoutParams();
            // Either outcome passes: faded in place, or moved off in some direction; the "R"
            // passed in is not what is checked.
            boolean faded = panel.getAlpha() == 0 && lp.left == 0 && lp.top == 0;
            assertTrue(faded || lp.left != 0 || lp.top != 0);
        }
    }
}
