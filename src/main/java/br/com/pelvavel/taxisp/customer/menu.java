/*
 * Shows the Menu layout and routes its two buttons: customer data starts customerdatasubmenu, and
 * exit queues main's FinishApp and then finishes this screen. The rest hands the Android lifecycle
 * to the BA runtime. onCreate installs an empty BALayout and polls every 5 ms until it has a
 * width. afterFirstLayout then builds the activity's BA and raises activity_create and
 * activity_resume, and onPause and onResume raise the matching events later. The static fields are
 * shared by all instances and tell a new instance whether process setup is done and which paused
 * instance to finish.
 */
package br.com.pelvavel.taxisp.customer;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

/**
 * The customer's menu, opened from CallTaxi: customer data, and leaving the app.
 */
public class menu extends Activity implements B4AActivity{
	/**
	 * The instance that last ran onCreate or onResume; onPause sets it to null, and posted
	 * callbacks that find another instance here do nothing.
	 */
	public static menu mostCurrent;
	/**
	 * Set by WaitForLayout once a layout pass is measured; each onCreate resets it so a new
	 * instance waits for its own layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create event of the process has been raised.
	 */
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
	ActivityWrapper _activity;
    /**
     * An instance that paused without finishing; the next onCreate finishes it so only one menu
     * stays open.
     */
    public static WeakReference<Activity> previousOne;

public anywheresoftware.b4a.keywords.Common __c = null;
public main _main = null;
public customerdatasubmenu _customerdatasubmenu = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first instance builds the process BA; later ones reuse it and close a paused
        // older instance instead.
        if (isFirst) {
            processBA = new BA(this.getApplicationContext(), null, null, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.menu");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (menu).");
                previous.finish();
            }
        }
        getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        mostCurrent = this;
        // Detaches the old activity BA until afterFirstLayout attaches this instance's one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // Startup waits for a measured layout before raising any event; see WaitForLayout.
        BA.handler.postDelayed(new WaitForLayout(), 5);
    }

    private void afterFirstLayout() {
        // A newer instance took over while this one waited for layout, so this one raises nothing.
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.menu");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        initializeProcessGlobals();
        BA.LogInfo("** Activity (menu) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // If handling activity_create paused this instance (onPause clears mostCurrent), resume is
        // not raised.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (menu) Resume **");
        processBA.raiseEvent(null, "activity_resume");
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
    }

    public static Class<?> getObject() {
        return menu.class;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused before afterFirstLayout ran: no events were raised for this instance, so no pause
        // event is raised either.
        if (_activity == null)
            return;
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (menu) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only a screen that is paused but not finishing is remembered for the next onCreate to
        // finish.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // activityBA is still null on the resume that follows onCreate, because afterFirstLayout
        // raises that first resume itself.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
    }

    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            // Drops the event when the activity paused again, or another instance became current,
            // before this posted message ran.
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (menu) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
        }
    }

    private static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;
            // Width 0 means no layout pass has run yet, so it retries in 5 ms.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            // Pins the layout params to the measured size before the layout is loaded into it.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }

	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
public static String  _activity_create(boolean _firsttime) throws Exception{
// The Menu layout is loaded on every creation, whether or not it is the first.
mostCurrent._activity.LoadLayout("Menu",mostCurrent.activityBA);
return "";
}
public static String  _btncustomerdata_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._customerdatasubmenu.getObject()));
return "";
}
// Leaving the app: main stops the GPS, releases the wake lock and finishes once it runs again.
public static String  _btnexit_click() throws Exception{
// CallSubDelayed only queues the call, so FinishApp runs after this click handler has finished the
// menu.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"FinishApp");
mostCurrent._activity.Finish();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
