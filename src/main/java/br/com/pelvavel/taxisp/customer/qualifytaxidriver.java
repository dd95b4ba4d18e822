/*
 * Shows a screen where the customer rates a finished taxi ride with two rows of five star buttons
 * (driver and car) and an optional comment, then posts the rating over HTTP. Android lifecycle
 * callbacks drive a process-wide BA object: onCreate sets up the layout and posts WaitForLayout,
 * which polls until the layout has a size and then calls afterFirstLayout to build activityBA,
 * initialize the globals and raise activity_create and activity_resume. The static underscore subs
 * are event handlers that processBA calls by name; they reach the visible instance through the
 * static mostCurrent and share the static star counts and GIF timer. Confirming validates the
 * input, checks the network, locks the buttons, starts the waiting animation and posts a job, and
 * _jobdone routes the job result to _comment_success, which closes the screen, or to
 * _comment_fail, which unlocks it.
 */
package br.com.pelvavel.taxisp.customer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

/**
 * Android activity that also implements B4AActivity; its Java lifecycle methods translate into
 * named events that processBA dispatches to the static underscore subs below.
 */
public class qualifytaxidriver extends Activity implements B4AActivity{
	/**
	 * Instance the static event subs operate on; set in onCreate and onResume and cleared in
	 * onPause, so a sub that runs while no instance is showing finds it null.
	 */
	public static qualifytaxidriver mostCurrent;
	/**
	 * Guards WaitForLayout so that afterFirstLayout runs once per create; each onCreate resets it
	 * to false.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create in the process has been raised; its value is passed to
	 * _activity_create as _firsttime and then cleared.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide event dispatcher, created only on the first create and shared by every later
	 * instance.
	 */
	public static BA processBA;
	/**
	 * Per-instance dispatcher bound to this layout; it stays null until afterFirstLayout, which
	 * onResume relies on to tell a first create from a real resume.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * so that only one copy of the screen stays alive.
     */
    public static WeakReference<Activity> previousOne;

	public static Class<?> getObject() {
		return qualifytaxidriver.class;
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the first create the process dispatcher is built and the device density is recorded;
        // on later creates any older paused instance other than this one is finished instead.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.qualifytaxidriver");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (qualifytaxidriver).");
				p.finish();
			}
		}
        // Requesting the no-title feature must happen before setContentView below, or Android
        // rejects the request.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
        mostCurrent = this;
        // The link to the old activity dispatcher is dropped until afterFirstLayout installs the
        // new one, so events in the gap do not reach a stale layout.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Setup waits for the first measurement: the flag is reset and WaitForLayout is first
		// posted 5 ms later.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
		BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Runnable that re-posts itself every 5 ms while the layout width is still 0, then finishes
	 * setup once on the current instance.
	 */
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// polls until the layout has been measured
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// The measured pixel size is written into the layout params before activity_create
			// runs and LoadLayout fills the layout.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // If another instance became current while this one waited for layout, this one skips
        // setup entirely.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.qualifytaxidriver");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the SHELL event is raised on the first create only, and CREATE hands the
        // new objects to the shell before the wrapper is reinitialized for it.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			
            processBA.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.qualifytaxidriver", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals go first, then instance globals; _globals creates the wrapper objects
        // that _activity_create uses, so raising activity_create before it would dereference null
        // fields.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (qualifytaxidriver) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared only after activity_create, so _activity_create sees _firsttime true once per
		// process and sets up the shared timer only then.
		isFirst = false;
		// Resume is not raised if mostCurrent no longer points to this instance after
		// activity_create returns.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (qualifytaxidriver) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        

        // On API 11 and later the options menu is rebuilt through reflection, so items added
        // during activity_create are shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * The list is created lazily; with no items onCreateOptionsMenu returns false and no menu is
	 * shown.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        if (menuItems == null)
            return false;
        for (final B4AMenuItem item : menuItems) {
            android.view.MenuItem menuItem = menu.add(item.title);
            if (item.drawable != null)
                menuItem.setIcon(item.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (item.addToBar) {
                        // Only items flagged addToBar are asked to appear in the action bar when
                        // there is room; reflection keeps older API levels from needing the
                        // method.
                        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The event name is lowercased with BA.cul, so an item named "mnuHelp" raises
            // "mnuhelp_click".
            menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
        }
		return true;
	}   
		@Override
	 public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when a sub for it exists.
       if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
	}
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// The menu item title is passed as the event sender.
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
 /**
  * The sub lookup is cached in onKeySubExist; on API 18 and later the back key is consumed at once
  * and handled on a later handler pass, while other keys are handled synchronously and fall back
  * to the default when the sub returns false.
  */
 public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                 HandleKeyDelayed hke = new HandleKeyDelayed();
                 hke.kc = keyCode;
                 BA.handler.post(hke);
                 return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
		return super.onKeyDown(keyCode, event);

	}
	 public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// A null or true result from the key-up sub consumes the key; false passes it on to
			// the default handling.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	 @Override
	 public void onNewIntent(android.content.Intent intent) {
		// Only the stored intent is replaced, so getIntent returns the newest one; no event is
		// raised.
		this.setIntent(intent);
	}
    @Override 
	 public void onPause() {
		super.onPause();
       // A null wrapper means afterFirstLayout never ran, so no pause event is raised for a screen
       // that was never created.
       if (_activity == null)
           return;
		 Msgbox.dismiss(true);
        // isFinishing reports whether the activity is closing for good, and the same value is
        // passed to activity_pause as _userclosed.
        BA.LogInfo("** Activity (qualifytaxidriver) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // An instance paused but not finishing is remembered so a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed instance is no longer a candidate for the onCreate cleanup.
		previousOne = null;
	}
    @Override 
	 public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will skip on first activity create
            // The resume event is posted rather than raised here, and ResumeMessage drops it if
            // another instance has become current by then.
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
    }
	 @Override
		protected void onActivityResult(int requestCode, int resultCode,
		    android.content.Intent data) {
		// Results from launched activities are handed to the process dispatcher for routing.
		processBA.onActivityResult(requestCode, resultCode, data);
		
	}
	 
	/**
	 * Raises the "globals" event, which reaches _globals and recreates this instance's fields.
	 */
	private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
/**
 * Looks up the app's main class by package name and calls its initializeProcessGlobals; any
 * reflection failure is rethrown unchecked and stops the create.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.agraham.gifdecoder.GifDecoder _timergif = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn1startaxidriver = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn2startaxidriver = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn3startaxidriver = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn4startaxidriver = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn5startaxidriver = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn1starcar = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn2starcar = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn3starcar = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn4starcar = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn5starcar = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtcomment = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btncancelcomment = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnconfirmcomment = null;
/**
 * Driver rating from 0 to 5, with 0 meaning no star chosen yet; _globals resets it on every create
 * and confirm refuses to send while it is 0.
 */
public static int _startaxidriver = 0;
/**
 * Car rating with the same 0 to 5 rule as _startaxidriver.
 */
public static int _starcar = 0;
public anywheresoftware.b4a.objects.ImageViewWrapper _progressbar = null;
/**
 * Process-wide timer that animates the waiting GIF; created in _process_globals and set up in the
 * first _activity_create.
 */
public static anywheresoftware.b4a.objects.Timer _timerforgif = null;
/**
 * Index of the GIF frame shown next, kept in the range 0 to frame count minus 1 by
 * _timerforgif_tick.
 */
public static int _frame = 0;
/**
 * Bitmap loaded from star-close.png and used for buttons above the chosen count.
 */
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmap = null;
/**
 * Bitmap loaded from star-open.png and used for buttons up to and including the chosen count.
 */
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmapqualify = null;
public b4a.example.dateutils _dateutils = null;
public br.com.pelvavel.taxisp.customer.main _main = null;
public br.com.pelvavel.taxisp.customer.calltaxidriver _calltaxidriver = null;
public br.com.pelvavel.taxisp.customer.callingtaxidriver _callingtaxidriver = null;
public br.com.pelvavel.taxisp.customer.lookingtaxidriver _lookingtaxidriver = null;
public br.com.pelvavel.taxisp.customer.qualifytaxidriverservice _qualifytaxidriverservice = null;
public br.com.pelvavel.taxisp.customer.sendmessage _sendmessage = null;
public br.com.pelvavel.taxisp.customer.menu _menu = null;
public br.com.pelvavel.taxisp.customer.simulatecost _simulatecost = null;
public br.com.pelvavel.taxisp.customer.taxispnews _taxispnews = null;
public br.com.pelvavel.taxisp.customer.customerdatasubmenu _customerdatasubmenu = null;
public br.com.pelvavel.taxisp.customer.httputils2service _httputils2service = null;
public br.com.pelvavel.taxisp.customer.statemanager _statemanager = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// The GIF, the star bitmaps and the layout belong to this instance and are loaded on every create.
// The timer is a process global, set up only on the first create in the process.
mostCurrent._timergif.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"waiting.gif");
mostCurrent._bmapqualify.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"star-open.png");
mostCurrent._bmap.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"star-close.png");
if (_firsttime) { 
_frame = (int) (0);
// The interval comes from frame 0's delay and is never changed by the tick, so every frame shows
// for that long; a 100 ms first frame gives ten ticks a second.
_timerforgif.setInterval(mostCurrent._timergif.Delay(_frame));
_timerforgif.Initialize(processBA,"TimerForGif",_timerforgif.getInterval());
// The timer stays off until confirm starts the upload.
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
mostCurrent._activity.LoadLayout("QualifyTaxiDriver",mostCurrent.activityBA);
return "";
}
/**
 * Empty handler; nothing is saved on pause.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Each of the ten star handlers sets its count to N and gives buttons 1 to N the star-open image
 * and the rest star-close; for example _btn3starcar_click sets _starcar to 3 and marks car buttons
 * 1 to 3.
 */
public static String  _btn1starcar_click() throws Exception{
_starcar = (int) (1);
mostCurrent._btn1starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn3starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn4starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn5starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
return "";
}
public static String  _btn1startaxidriver_click() throws Exception{
_startaxidriver = (int) (1);
mostCurrent._btn1startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn3startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn4startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn5startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
return "";
}
public static String  _btn2starcar_click() throws Exception{
_starcar = (int) (2);
mostCurrent._btn1starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn3starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn4starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn5starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
return "";
}
public static String  _btn2startaxidriver_click() throws Exception{
_startaxidriver = (int) (2);
mostCurrent._btn1startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn3startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn4startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn5startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
return "";
}
public static String  _btn3starcar_click() throws Exception{
_starcar = (int) (3);
mostCurrent._btn1starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn3starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn4starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn5starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
return "";
}
public static String  _btn3startaxidriver_click() throws Exception{
_startaxidriver = (int) (3);
mostCurrent._btn1startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn3startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn4startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
mostCurrent._btn5startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
return "";
}
public static String  _btn4starcar_click() throws Exception{
_starcar = (int) (4);
mostCurrent._btn1starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn3starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn4starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn5starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
return "";
}
public static String  _btn4startaxidriver_click() throws Exception{
_startaxidriver = (int) (4);
mostCurrent._btn1startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn3startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn4startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn5startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmap.getObject()));
return "";
}
public static String  _btn5starcar_click() throws Exception{
_starcar = (int) (5);
mostCurrent._btn1starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn3starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn4starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn5starcar.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
return "";
}
public static String  _btn5startaxidriver_click() throws Exception{
_startaxidriver = (int) (5);
mostCurrent._btn1startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn2startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn3startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn4startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
mostCurrent._btn5startaxidriver.SetBackgroundImage((android.graphics.Bitmap)(mostCurrent._bmapqualify.getObject()));
return "";
}
public static String  _btncancelcomment_click() throws Exception{
int _respose = 0;
_respose = 0;
// Msgbox2 blocks until the user answers; a positive answer leaves the screen open so the user can
// still rate.
_respose = anywheresoftware.b4a.keywords.Common.Msgbox2("Sua opinião é muito importante para nós.\nVocê deseja avaliar o serviço prestado?","Avaliar serviço prestado","Sim","","Não quero avaliar",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
// the negative button closes the screen without rating
if ((_respose==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE)) { 
mostCurrent._activity.Finish();
 };
return "";
}
/**
 * Checks run in order and only the first failure is shown: driver stars, then car stars, then
 * comment length; with 4 driver stars and 0 car stars only the car message appears.
 */
public static String  _btnconfirmcomment_click() throws Exception{
br.com.pelvavel.taxisp.customer.utils _networktest = null;
br.com.pelvavel.taxisp.customer.httpjob _comment = null;
if (_startaxidriver==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, classifique o serviço prestado pelo taxista","Atenção",mostCurrent.activityBA);
 }else if (_starcar==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, classifique o veículo em que o serviço foi prestado","Atenção",mostCurrent.activityBA);
 }else if (mostCurrent._edtcomment.getText().trim().length()>500) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, descreva seu atendimento em no máximo 500 caracteres","Atenção",mostCurrent.activityBA);
mostCurrent._edtcomment.RequestFocus();
 }else {
_networktest = new br.com.pelvavel.taxisp.customer.utils();
_networktest._initialize(processBA);
// Nothing is sent and the buttons stay enabled while no network is available.
if ((_networktest._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False)) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
// Both buttons are disabled so no second submit or cancel can start while the job runs;
// _comment_fail and _comment_success re-enable them.
mostCurrent._btncancelcomment.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnconfirmcomment.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_comment = new br.com.pelvavel.taxisp.customer.httpjob();
// The job name "CommentTaxiDriver" is the value _jobdone matches to pick the result handler.
_comment._initialize(processBA,"CommentTaxiDriver",qualifytaxidriver.getObject());
// The body is form-encoded and the description is the only value passed through URLEncoder; with 4
// driver stars and 5 car stars it contains "numberOfStarsTaxiDriver=4&numberOfStarsCar=5".
_comment._poststring(mostCurrent._main._enviromenturl+"/youmobitaxi/os/qualifyTaxiDriver","orderNumber="+mostCurrent._calltaxidriver._ordernumber+"&idCustomer="+BA.NumberToString(mostCurrent._main._customerid)+"&"+"idTaxiDriver="+BA.NumberToString(mostCurrent._calltaxidriver._getorder._taxidriverid)+"&"+"numberOfStarsTaxiDriver="+BA.NumberToString(_startaxidriver)+"&"+"numberOfStarsCar="+BA.NumberToString(_starcar)+"&"+"description="+java.net.URLEncoder.encode(mostCurrent._edtcomment.getText(),"UTF-8"));
 };
 };
return "";
}
/**
 * Unlocks the buttons and stops the animation, then shows the error and keeps the screen open so
 * the user can retry.
 */
public static String  _comment_fail(String _message) throws Exception{
mostCurrent._btncancelcomment.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnconfirmcomment.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Informação",mostCurrent.activityBA);
return "";
}
/**
 * Same unlocking as _comment_fail, but after the server's message is shown the screen is closed.
 */
public static String  _comment_success(String _message) throws Exception{
mostCurrent._btncancelcomment.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnconfirmcomment.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Informação",mostCurrent.activityBA);
mostCurrent._activity.Finish();
return "";
}
/**
 * Runs on every create, so each new instance starts with fresh wrappers, zero stars and frame 0.
 */
public static String  _globals() throws Exception{
mostCurrent._timergif = new anywheresoftware.b4a.agraham.gifdecoder.GifDecoder();
mostCurrent._btn1startaxidriver = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btn2startaxidriver = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btn3startaxidriver = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btn4startaxidriver = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btn5startaxidriver = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btn1starcar = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btn2starcar = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btn3starcar = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btn4starcar = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btn5starcar = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._edtcomment = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btncancelcomment = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnconfirmcomment = new anywheresoftware.b4a.objects.ButtonWrapper();
_startaxidriver = 0;
_starcar = 0;
mostCurrent._progressbar = new anywheresoftware.b4a.objects.ImageViewWrapper();
_frame = (int) (0);
mostCurrent._bmap = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._bmapqualify = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
return "";
}
/**
 * Logs the response or error, then dispatches by job name; a job with any other name is only
 * logged, and the job is released in both cases.
 */
public static String  _jobdone(br.com.pelvavel.taxisp.customer.httpjob _job) throws Exception{
if (_job._success) { 
anywheresoftware.b4a.keywords.Common.Log(_job._getstring());
switch (BA.switchObjectToInt(_job._jobname,"CommentTaxiDriver")) {
case 0: {
_comment_success(_job._getstring());
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage);
switch (BA.switchObjectToInt(_job._jobname,"CommentTaxiDriver")) {
case 0: {
_comment_fail(_job._errormessage);
 break; }
}
;
 };
_job._release();
return "";
}
/**
 * Runs once per process; only the timer object is created here, and _activity_create initializes
 * it.
 */
public static String  _process_globals() throws Exception{
_timerforgif = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _timerforgif_tick() throws Exception{
// advances the waiting animation one frame, wrapping around at the end
_frame = (int) (_frame+1);
// With 8 frames, the tick after frame 7 raises _frame to 8, which wraps to 0.
if (_frame>=mostCurrent._timergif.getFrameCount()) { 
_frame = (int) (0);};
// Frames are drawn only while the image view is initialized, so a tick after the layout is gone
// just advances the index.
if (mostCurrent._progressbar.IsInitialized()) { 
mostCurrent._progressbar.setBitmap((android.graphics.Bitmap)(mostCurrent._timergif.Frame(_frame)));
// DoEvents lets the new frame be drawn while the handler is still running.
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
return "";
}
    /**
     * Null until the first key event, then caches whether the key subs exist so the lookup runs
     * once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    /**
     * Posted from onResume; it holds only a weak reference and raises activity_resume only if that
     * instance is still mostCurrent when it runs.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
        public void run() {
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (qualifytaxidriver) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
        }
    }
/**
 * Raises activity_keypress; a null or true result consumes the key, a false result for the back
 * key finishes the activity, and false for any other key returns false for default handling.
 */
private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true)
                return true;
            else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
            
        }
    }
}
