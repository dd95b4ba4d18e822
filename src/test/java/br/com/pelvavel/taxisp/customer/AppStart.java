/*
 * Launches the app the way the start command does and prints what a person would see before and
 * after the five-second splash. It then prints every log line tagged B4A with any attached
 * throwable. Nothing is asserted.
 */
package br.com.pelvavel.taxisp.customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start command (README): launches main on the Robolectric phone and shows what a person sees. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(RuntimeEnvironment.getApplication());
        host.start();
        String first = host.screen();
        // An empty screen text means the top layer held no visible text, which is reported as the
        // splash image covering the screen.
        System.out.println("== on screen at start ==\n" + (first.isEmpty() ? "(the splash image covers the screen)\n" : first));
        host.advance(5000);
        System.out.println("== on screen after the splash ==\n" + host.screen());
        System.out.println("== the app's log ==");
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.equals("B4A"))
                System.out.println(item.msg + (item.throwable == null ? "" : " " + item.throwable));
    }
}
