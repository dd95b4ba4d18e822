package br.com.pelvavel.taxisp.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import standin.Backend;

/**
 * Robolectric is the phone: this host gives the app what a phone has (external storage, a mobile network,
 * a SIM, locations), runs the activities and services the app starts as Android would, and does what a
 * person does (typing, tapping, answering dialogs). The backend stand-in serves the app's requests.
 */
public class AppHost {
    public static final String SIM_SERIAL = "89550311000012345678";
    private static final String[] MODULES = {"main", "calltaxidriver", "customerdatasubmenu", "qualifytaxidriver", "menu",
            "callingtaxidriver", "lookingtaxidriver", "httputils2service", "qualifytaxidriverservice"};
    private static Backend backend;

    public final Application app;
    private final ArrayList<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final HashSet<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public AppHost(Application app) {
        this.app = app;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(SIM_SERIAL);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE);
    }

    /** The backend stand-in, started once for the JVM, with the proxy setting that sends Google's geocoding to it. */
    public static synchronized Backend backend() throws java.io.IOException {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        return backend;
    }

    /** Forgets the running process, as when Android kills it: the next start begins a new one. */
    public void killProcess() throws Exception {
        BA.handler.removeCallbacksAndMessages(null);
        activities.clear();
        stopped.clear();
        services.clear();
        for (String m : MODULES) {
            Class<?> c = Class.forName("br.com.pelvavel.taxisp.customer." + m);
            reset(c, "isFirst", true);
            reset(c, "afterFirstLayout", false);
            reset(c, "processGlobalsRun", false);
            reset(c, "processBA", null);
            reset(c, "mostCurrent", null);
            reset(c, "previousOne", null);
        }
        java.lang.reflect.Field waiting = BA.class.getDeclaredField("waitingCalls");
        waiting.setAccessible(true);
        ((HashMap<?, ?>) waiting.get(null)).clear();
        DateTime.setDateFormat("MM/dd/yyyy");
    }

    private static void reset(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f;
        try {
            f = c.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return;
        }
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Launches main from the home screen, pointed at the backend stand-in, and lets its first layout run. */
    public main start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, main.class);
        activities.add(Robolectric.buildActivity(main.class, launch).setup());
        main.initializeProcessGlobals();
        main._enviromenturl = backend().url();
        layout();
        return main.mostCurrent;
    }

    /** Starts the app and waits, as a person does, until the splash is gone. */
    public void startPastSplash() throws Exception {
        start();
        advance(5000);
    }

    /** From FirstMenu: Login with the e-mail and password (remember-me ticked when asked), up to CallTaxi. */
    public void logIn(String email, String password, boolean remember) throws Exception {
        click("btnGoToLogin");
        if (remember)
            click("chkAutomaticLogin");
        type("edtEmail", email);
        type("edtPassword", password);
        click("btnLogin");
        waitFor(() -> shows("btnCallTaxi"));
    }

    /** Runs what is due on the main thread, and the activities and services the app started or stopped, until all is still. */
    public void pump() throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!step())
                return;
        }
        throw new IllegalStateException("the app never settles");
    }

    private boolean step() throws Exception {
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i != null) {
            if (i.getComponent() != null)
                launch(i);
            return true;
        }
        i = shadowOf(app).getNextStartedService();
        if (i != null) {
            ServiceController<? extends Service> s = services.get(i.getComponent().getClassName());
            if (s == null) {
                s = Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create();
                services.put(i.getComponent().getClassName(), s);
            }
            s.withIntent(i).startCommand(0, ++startId);
            return true;
        }
        i = shadowOf(app).getNextStoppedService();
        if (i != null) {
            ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
            if (s != null)
                s.destroy();
            return true;
        }
        for (int a = activities.size() - 1; a >= 0; a--) {
            ActivityController<? extends Activity> c = activities.get(a);
            if (c.get().isFinishing()) {
                activities.remove(a);
                if (!stopped.remove(c))
                    c.pause().stop();
                c.destroy();
                ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
                if (below != null && !below.get().isFinishing() && stopped.remove(below))
                    below.restart().resume();
                return true;
            }
        }
        return false;
    }

    private void launch(Intent i) throws Exception {
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null && stopped.add(below))
            below.pause().stop();
        activities.add(Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup());
        layout();
    }

    /** Lets Android lay the new screen out: B4A's activities wait for that before their Create. */
    private void layout() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        pump();
    }

    /** Android destroys the top activity and makes it anew, as on a configuration change. */
    public void recreate() throws Exception {
        activities.get(activities.size() - 1).recreate();
        layout();
    }

    /** Lets the clock run, as the phone would, with the replies of the requests it sends on the way. */
    public void advance(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            pump();
            waitFor(() -> httputils2service._taskidtojob == null || httputils2service._taskidtojob.isEmpty());
        }
    }

    /** Waits (for background requests) until the condition holds. */
    public void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        pump();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            Thread.sleep(5);
            pump();
        }
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public boolean running(Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }

    /** The layers of the top activity's screen, top first (layouts are loaded over each other). */
    private ArrayList<View> layers() {
        ViewGroup layout = (ViewGroup) ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0);
        ArrayList<View> layers = new ArrayList<>();
        for (int i = layout.getChildCount() - 1; i >= 0; i--)
            layers.add(layout.getChildAt(i));
        return layers;
    }

    /** The view with that id in the highest layer that has one. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String id) {
        int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
        for (View layer : layers()) {
            ArrayList<View> found = new ArrayList<>();
            find(layer, resId, found);
            if (!found.isEmpty())
                return (V) found.get(found.size() - 1);
        }
        throw new AssertionError("no view " + id + " on " + top().getClass().getSimpleName());
    }

    private static void find(View v, int id, ArrayList<View> found) {
        if (v.getId() == id && v.isShown())
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                find(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** Whether the top layer, the one a person sees, shows that view. */
    public boolean shows(String id) {
        ArrayList<View> found = new ArrayList<>();
        if (top() != null && !layers().isEmpty())
            find(layers().get(0), app.getResources().getIdentifier(id, "id", app.getPackageName()), found);
        return !found.isEmpty();
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void click(String id) throws Exception {
        View v = view(id);
        if (!v.isEnabled())
            throw new AssertionError(id + " is disabled");
        v.performClick();
        pump();
    }

    /** Types the text into the field, one character after another, over what it held. */
    public void type(String id, String text) throws Exception {
        EditText e = view(id);
        e.requestFocus();
        e.getText().clear();
        for (char c : text.toCharArray())
            e.getText().append(c);
        pump();
    }

    /** The message of the dialog showing now, or null. */
    public String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
    }

    /** The message of the latest dialog, even one its activity closed since. */
    public String lastDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog showing now. */
    public void press(int which) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        pump();
    }

    /** The answer to the next modal dialog, given before the tap that shows it, as its wait reads the queue. */
    public void answerNext(final int which) {
        BA.handler.post(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick());
    }

    /** A position from the phone's location provider ("gps" or "network"). */
    public void location(String provider, double latitude, double longitude) throws Exception {
        Location l = new Location(provider);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        pump();
    }

    /** The texts a person sees on the top layer of the top activity: labels, buttons, fields (or their hints). */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        if (!layers().isEmpty())
            texts(layers().get(0), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown())
            return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
            if (!s.isEmpty())
                sb.append(v instanceof android.widget.Button ? "[" + s + "]" : s).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
