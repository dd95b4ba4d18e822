/*
 * Runs the start screens of a taxi-calling customer app: login, account creation and confirmation,
 * password recovery and choosing a pickup point on a map. It hosts the Android activity lifecycle
 * and passes each callback to a named event sub through the BA dispatcher; those subs are the
 * static methods further down. On first creation, files in internal storage decide which layout
 * appears. Buttons post form data through httpjob, and _jobdone sends each reply to the matching
 * _success or _fail handler by job name. The position comes from the mobile network, then GPS,
 * from geocoding a typed address, or from dragging the map marker. State is shared through static
 * fields (coordinates, customer data, the layout the back button loads) and through widget fields
 * on mostCurrent, which _globals must fill before any layout is loaded.
 */
package br.com.pelvavel.taxisp.customer;

import adr.splashfadelibrary.splashfade;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.gifdecoder.GifDecoder;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MapFragmentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;

import com.rootsoft.locationmanager.LocationManager1;

import flm.b4a.maskededittext.MaskedEditTextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.martinpearman.b4a.androidresources.AndroidResources;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.googlemap.OnInfoWindowClickListener;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.googlemap.OnMarkerDragListener;
import uk.co.martinpearman.b4a.googlemapsextras.GoogleMapsExtras;
import uk.co.martinpearman.b4a.location.AddressWrapper;
import uk.co.martinpearman.b4a.location.GeocoderWrapper;

public class main extends Activity implements B4AActivity{
	/**
	 * Instance that currently owns the screen. Set in onCreate and onResume, cleared in onPause.
	 * The static handlers dereference it, so they expect an activity between resume and pause.
	 */
	public static main mostCurrent;
	/**
	 * Makes WaitForLayout call afterFirstLayout at most once per onCreate, even if a poll runnable
	 * is still queued.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has run. Its value reaches _activity_create as
	 * firsttime and chooses full setup or a state restore.
	 */
	static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals run every module's _process_globals at most once per process.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide dispatcher that holds the sub table. It is built only on the first onCreate and
	 * reused by every later instance.
	 */
	public static BA processBA;
    /**
     * Per-instance dispatcher tied to the view tree. It stays null until afterFirstLayout runs,
     * and onResume checks for that.
     */
    BA activityBA;
	ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate finishes it
     * so that only one instance stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached result of the activity_keypress lookup. Null means the lookup has not been done yet;
     * it is filled on the first key press.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

	/**
	 * GPS listener for event prefix GPSPhone. Started in _login_success or as a fallback in
	 * _locationmanager_locationchanged, and stopped on exit or when the user closes the screen.
	 */
	public static GPS _gpsphone = null;
/**
 * Base address that every account endpoint path is appended to. Its final value is assigned in
 * _process_globals.
 */
public static String _enviromenturl = "";
/**
 * Plain HTTP client used only for the reverse-geocoding GET. Its replies arrive in
 * _hc_responsesuccess or _hc_responseerror with task id 1.
 */
public static HttpClientWrapper _hc = null;
public static String _customername = "";
public static String _customerphonenumber = "";
public static int _customerid = 0;
/**
 * Drives the waiting animation. It is enabled when a request is posted and disabled in every
 * _success and _fail handler.
 */
public static Timer _timerforgif = null;
public static geolocalizationparse _geolocalization = null;
public static Phone.PhoneWakeState _wakestate = null;
/**
 * Together with _longitude, a pair equal to 0,0 is treated as "no position yet" by
 * _btncalltaxi_click, _locationmanager_locationchanged, _gpsphone_locationchanged and
 * _login_success.
 */
public static double _latitude = 0;
public static double _longitude = 0;
public static GeocoderWrapper _locateaddress = null;
/**
 * Name of the layout _btnback_click loads. "Menu" is mapped to CallTaxi; any other value is used
 * as the layout name as it is.
 */
public static String _screentoloadwhenback = "";
/**
 * Device identifier chosen in _activity_create. It is appended as simCardNumber to the login,
 * account, confirmation, resend and recovery requests.
 */
public static String _simcardnumber = "";
/**
 * Index of the GIF frame currently shown. It is reset to 0 in _activity_create and _globals.
 */
public static int _frame = 0;
public Common __c = null;
public splashfade _myfade = null;
public GifDecoder _timergif = null;
public HttpClientWrapper.HttpUriRequestWrapper _req = null;
public MapFragmentWrapper _mfragment = null;
public MapFragmentWrapper.GoogleMapWrapper _gmaps = null;
public GoogleMapsExtras _gmapsextras = null;
public OnMarkerDragListener _gmarkerlistener = null;
public MapFragmentWrapper.MarkerWrapper _gmarker = null;
public LocationManager1 _lm = null;
public AndroidResources _ar = null;
/**
 * Panel that hosts the map fragment. It must be bound by the CallTaxi layout before
 * _mfragment.Initialize is called.
 */
public PanelWrapper _pnlmap = null;
/**
 * Together with _edtaddressnumber and _edtcityname, filled by reverse geocoding in
 * _getgeolocation_streamfinish and checked by _btncalltaxi_click and _btnsearchaddress_click.
 */
public EditTextWrapper _edtaddress = null;
public EditTextWrapper _edtaddressnumber = null;
public CompoundButtonWrapper.CheckBoxWrapper _chkautomaticlogin = null;
public EditTextWrapper _edtpassword = null;
public EditTextWrapper _edtcityname = null;
public MaskedEditTextWrapper _edtphonenumber = null;
public MaskedEditTextWrapper _edtdateofbirth = null;
public EditTextWrapper _edtemail = null;
public ImageViewWrapper _progressbar = null;
public EditTextWrapper _edtname = null;
public EditTextWrapper _edtconfirmpassword = null;
public ButtonWrapper _btnsavenewaccount = null;
public ButtonWrapper _btnconfirmaccount = null;
public LabelWrapper _lblphonenumber = null;
public EditTextWrapper _edttoken = null;
public ButtonWrapper _btnresendsms = null;
public ButtonWrapper _btnrecoverpassword = null;
public dateutils _dateutils = null;
public calltaxidriver _calltaxidriver = null;
public callingtaxidriver _callingtaxidriver = null;
public lookingtaxidriver _lookingtaxidriver = null;
public qualifytaxidriverservice _qualifytaxidriverservice = null;
public sendmessage _sendmessage = null;
public menu _menu = null;
public simulatecost _simulatecost = null;
public qualifytaxidriver _qualifytaxidriver = null;
public taxispnews _taxispnews = null;
public customerdatasubmenu _customerdatasubmenu = null;
public httputils2service _httputils2service = null;
public statemanager _statemanager = null;

    /**
     * On the first creation, builds the process dispatcher and loads the sub table; on later
     * creations, finishes a stale instance that is still alive. The real setup is put off until
     * the root layout has a nonzero size, which WaitForLayout checks every 5 ms.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFirst) {
            processBA = new BA(this.getApplicationContext(), null, null, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.main");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (main).");
                previous.finish();
            }
        }
        // requestFeature must come before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mostCurrent = this;
        // Drops the weak link to the previous instance's activity dispatcher until
        // afterFirstLayout publishes a new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        BA.handler.postDelayed(new WaitForLayout(), 5);
    }

    /**
     * Runs once the root layout has been measured. The order is: build and publish the activity
     * dispatcher, process globals, per-activity globals (which create the widget wrappers),
     * activity_create, then activity_resume. activity_create therefore always sees wrappers that
     * are ready for LoadLayout.
     */
    private void afterFirstLayout() {
        // Another instance may have become current while this one was waiting for layout.
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.main");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // From here on, onCreate takes the previousOne branch and activity_create receives false.
        isFirst = false;
        // mostCurrent can change while activity_create runs, for example when it starts another
        // activity, so resume only if this instance is still current.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called through reflection so that onCreateOptionsMenu runs again and picks up menu items
        // added while activity_create ran.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false tells Android to show no options menu.
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The event name is lower-cased with the dispatcher's culture so that, for example,
            // "mnuX" raises "mnux_click".
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The lookup runs on every focus change, not once, and the event is raised only when the
        // sub exists.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Raises "<eventname>_click", with the menu item's title as the sender.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEvent(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // the back key is handled asynchronously on newer devices
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed delayed = new HandleKeyDelayed();
                delayed.kc = keyCode;
                BA.handler.post(delayed);
                return true;
            } else {
                boolean handled = new HandleKeyDelayed().runDirectly(keyCode);
                if (handled)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            // A null result counts as handled. A false result on the back key finishes the
            // activity; on any other key it lets Android handle the key.
            Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (result == null || result == true)
                return true;
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (result == null || result == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_activity == null)
            return;
        // Closes any open message box before the pause event runs.
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // UserClosed is isFinishing(). _activity_pause uses it to choose between discarding and
        // saving the state of "Main".
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only an instance that stays alive without finishing is remembered, so the next onCreate
        // can finish it.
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
            // Skips the event if the activity paused again or was replaced before the runnable
            // ran.
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
        }
    }

    private static class WaitForLayout implements Runnable {
        /**
         * Polls every 5 ms until the root layout has a width. It then pins the measured height and
         * width into the layout params and calls afterFirstLayout once.
         */
        @Override
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Raises "globals", which reaches _globals and creates fresh widget wrappers on the current
     * instance.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

public static void initializeProcessGlobals() {
    // Runs once per process, in this fixed order. Any checked exception is rethrown as a
    // RuntimeException.
    if (processGlobalsRun == false) {
        processGlobalsRun = true;
        try {
            dateutils._process_globals();
            main._process_globals();
            calltaxidriver._process_globals();
            callingtaxidriver._process_globals();
            lookingtaxidriver._process_globals();
            qualifytaxidriverservice._process_globals();
            sendmessage._process_globals();
            menu._process_globals();
            simulatecost._process_globals();
            qualifytaxidriver._process_globals();
            taxispnews._process_globals();
            customerdatasubmenu._process_globals();
            httputils2service._process_globals();
            statemanager._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
/**
 * True while at least one of the eight listed activity modules is between resume and pause, since
 * each clears its mostCurrent in onPause.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (calltaxidriver.mostCurrent != null);
vis = vis | (sendmessage.mostCurrent != null);
vis = vis | (menu.mostCurrent != null);
vis = vis | (simulatecost.mostCurrent != null);
vis = vis | (qualifytaxidriver.mostCurrent != null);
vis = vis | (taxispnews.mostCurrent != null);
vis = vis | (customerdatasubmenu.mostCurrent != null);
return vis;}
/**
 * Loads the waiting GIF on every creation. On the first creation it sets up location sources, the
 * timer, the HTTP client and the splash, and picks the start screen from the stored files.
 * Otherwise it restores the saved state of "Main" and picks the screen again only if that restore
 * fails.
 */
public static String _activity_create(boolean _firsttime) throws Exception{
mostCurrent._timergif.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"waiting.gif");
if (_firsttime) { 
if (_gpsphone.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_gpsphone.Initialize("GPSPhone");};
_frame = (int) (0);
// The timer interval comes from frame 0's delay, is passed back into Initialize, and is never
// changed afterwards.
_timerforgif.setInterval((long) (mostCurrent._timergif.Delay(_frame)));
_timerforgif.Initialize(processBA,"TimerForGif",_timerforgif.getInterval());
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_geolocalization._initialize(processBA);
mostCurrent._lm.Initialize(processBA,"LocationManager");
// Asks for a network-based position; the answer arrives in _locationmanager_locationchanged.
mostCurrent._lm.requestMobileLocation();
// first non-empty identifier of the SIM / subscriber / line / device
if (Phone.PhoneId.GetSimSerialNumber().trim().length()>0) { 
// The chosen value is reused unchanged for the lifetime of the process.
_simcardnumber = Phone.PhoneId.GetSimSerialNumber();
 }else if(Phone.PhoneId.GetSubscriberId().trim().length()>0) { 
_simcardnumber = Phone.PhoneId.GetSubscriberId();
 }else if(Phone.PhoneId.GetLine1Number().trim().length()>0) { 
_simcardnumber = Phone.PhoneId.GetLine1Number();
 }else {
_simcardnumber = Phone.PhoneId.GetDeviceId();
 };
// The start screen is chosen before the splash is shown on top of it.
_loadlogininfo();
_hc.Initialize("hc");
mostCurrent._myfade._initialize(mostCurrent.activityBA,mostCurrent._activity,main.getObject(),"powered-splash.png",Gravity.FILL,(int) (5000),(int) (1000),"Fade",anywheresoftware.b4a.keywords.Common.False);
 }else {
// A false result means no state was restored under "Main", so the screen is chosen again from the
// stored files.
if (main.mostCurrent._statemanager._restorestate(mostCurrent.activityBA,mostCurrent._activity,"Main",(int) (0))==anywheresoftware.b4a.keywords.Common.False) { 
_loadlogininfo();
 };
 };
return "";
}
/**
 * When the user closes the screen, GPS stops and the saved "Main" state is discarded; otherwise
 * the view state is saved for _activity_create to restore. Settings are saved and the wake lock is
 * released in both cases.
 */
public static String _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
_gpsphone.Stop();
main.mostCurrent._statemanager._resetstate(mostCurrent.activityBA,"Main");
 }else {
main.mostCurrent._statemanager._savestate(mostCurrent.activityBA,mostCurrent._activity,"Main");
 };
main.mostCurrent._statemanager._savesettings(mostCurrent.activityBA);
_wakestate.ReleaseKeepAlive();
return "";
}
public static String _activity_resume() throws Exception{
// With GPS off, the user is told to turn it on and the system location settings screen is opened;
// the rest of resume still runs.
if (_gpsphone.getGPSEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Por favor, habilitar o GPS de seu telefone",anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(_gpsphone.getLocationSettingsIntent()));
 };
// Paired with ReleaseKeepAlive in _activity_pause, _btnexit_click and _finishapp.
_wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Example: after _btnmenu_click sets "CallTaxi", the else branch loads the CallTaxi layout and
 * logs it. The value "Menu" reaches the same layout through the first branch.
 */
public static String _btnback_click() throws Exception{
if ((_screentoloadwhenback).equals("Menu")) { 
mostCurrent._activity.Invalidate();
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("CallTaxi",mostCurrent.activityBA);
 }else {
mostCurrent._activity.Invalidate();
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout(_screentoloadwhenback,mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.Log("Voltou para: "+_screentoloadwhenback);
 };
return "";
}
public static String _btnbacktologin_click() throws Exception{
// The email input type is set again after every load of the Login layout, as in the other paths
// that show Login.
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
mostCurrent._edtemail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
return "";
}
/**
 * Checks run in order: known position, street, number, city. Only the first failing check shows a
 * message and moves focus. When all pass, the coordinates and street fields are copied into the
 * calltaxidriver module after StartActivity is called.
 */
public static String _btncalltaxi_click() throws Exception{
if (_latitude==0 && _longitude==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Busque por seu endereço, ou aguarde que sua região seja localizada pelo GPS","Atenção",mostCurrent.activityBA);
mostCurrent._edtaddress.RequestFocus();
 }else if (mostCurrent._edtaddress.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe o endereço corretamente","Atenção",mostCurrent.activityBA);
mostCurrent._edtaddress.RequestFocus();
 }else if (mostCurrent._edtaddressnumber.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe o número corretamente","Atenção",mostCurrent.activityBA);
mostCurrent._edtaddressnumber.RequestFocus();
 }else if (mostCurrent._edtcityname.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe o nome da cidade corretamente","Atenção",mostCurrent.activityBA);
mostCurrent._edtcityname.RequestFocus();
 }else {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)("CallTaxiDriver"));
mostCurrent._calltaxidriver._latitude = _latitude;
mostCurrent._calltaxidriver._longitude = _longitude;
mostCurrent._calltaxidriver._address = mostCurrent._edtaddress.getText();
mostCurrent._calltaxidriver._addressnumber = mostCurrent._edtaddressnumber.getText();
 };
return "";
}
/**
 * Needs a token and network access. Both buttons are disabled until _confirmaccount_success or
 * _confirmaccount_fail turns them back on, so one request is outstanding at a time. Job name
 * "ConfirmAccount" is case 2 in _jobdone.
 */
public static String _btnconfirmaccount_click() throws Exception{
String _url = "";
utils _network = null;
String _phonenumber = "";
httpjob _conference = null;
if (mostCurrent._edttoken.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe o token recebido para confirmar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edttoken.RequestFocus();
 }else {
_url = _enviromenturl+"/taxiapp/customer/confirmAccount";
_network = new br.com.pelvavel.taxisp.customer.utils();
_network._initialize(processBA);
if (_network._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnresendsms.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnconfirmaccount.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// drop the "Celular: " label prefix
_phonenumber = mostCurrent._lblphonenumber.getText().substring((int) (9));
_conference = new br.com.pelvavel.taxisp.customer.httpjob();
_conference._initialize(processBA,"ConfirmAccount",main.getObject());
_conference._poststring(_url,"phoneNumber="+_phonenumber+"&token="+mostCurrent._edttoken.getText()+"&simCardNumber="+_simcardnumber);
anywheresoftware.b4a.keywords.Common.Log("Confirmando conta: "+_phonenumber);
 };
 };
return "";
}
public static String _btnexit_click() throws Exception{
// Finishing here leads to onPause with UserClosed true, which also discards the saved "Main"
// state.
_gpsphone.Stop();
_wakestate.ReleaseKeepAlive();
mostCurrent._activity.Finish();
return "";
}
public static String _btngotologin_click() throws Exception{
loginpreferences _preferences = null;
Map _mapreturn = null;
// Back goes to the first menu. If saved preferences exist, the checkbox is ticked and the fields
// are filled from the first map entry: the key is the email, the value the password.
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.Invalidate();
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
mostCurrent._edtemail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"PrefTaxiSP.txt")) { 
mostCurrent._chkautomaticlogin.setChecked(anywheresoftware.b4a.keywords.Common.True);
_preferences = new br.com.pelvavel.taxisp.customer.loginpreferences();
_preferences._initialize(processBA,"","");
_mapreturn = new anywheresoftware.b4a.objects.collections.Map();
_mapreturn = _preferences._getpreferences();
mostCurrent._edtemail.setText(_mapreturn.GetKeyAt((int) (0)));
mostCurrent._edtpassword.setText(_mapreturn.GetValueAt((int) (0)));
 };
return "";
}
public static String _btngotonewaccount_click() throws Exception{
loginpreferences _preferences = null;
Map _mapreturn = null;
// The marker file for an account created but not yet confirmed sends the user to the confirmation
// screen, with the phone taken from the first value of the stored account info. Without it, the
// new-account form is shown with both masked fields set up.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ConfirmAccount.txt")) { 
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.LoadLayout("ConfirmAccount",mostCurrent.activityBA);
_preferences = new br.com.pelvavel.taxisp.customer.loginpreferences();
_preferences._initialize(processBA,"","");
_mapreturn = new anywheresoftware.b4a.objects.collections.Map();
_mapreturn = _preferences._getinfofromaccount();
mostCurrent._lblphonenumber.setText((Object)("Celular: "+BA.ObjectToString(_mapreturn.GetValueAt((int) (0)))));
 }else {
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.Invalidate();
mostCurrent._activity.LoadLayout("NewAccount",mostCurrent.activityBA);
_loadeditlogin();
_loadeditdataofbirth();
 };
return "";
}
public static String _btngotorecoverpassword_click() throws Exception{
// The masks must be set after LoadLayout, because they apply to the fields bound by that layout.
mostCurrent._activity.LoadLayout("RecoverPassword",mostCurrent.activityBA);
_loadeditdataofbirth();
_loadeditlogin();
return "";
}
public static String _btnlogin_click() throws Exception{
loginpreferences _preferences = null;
Map _mapreturn = null;
String _url = "";
utils _network = null;
httpjob _conference = null;
// Email and password must not be blank after trim. With automatic login ticked, preferences are
// rewritten only when none are stored or the typed pair differs from the stored one; with it
// unticked, stored preferences stay as they are. Job name "Login" is case 0 in _jobdone.
if (mostCurrent._edtemail.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Informe o seu e-mail para efetuar o login","Atenção",mostCurrent.activityBA);
mostCurrent._edtemail.RequestFocus();
 }else if (mostCurrent._edtpassword.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Informe sua senha para efetuar o login","Atenção",mostCurrent.activityBA);
mostCurrent._edtpassword.RequestFocus();
 }else {
if (mostCurrent._chkautomaticlogin.getChecked()) { 
_preferences = new br.com.pelvavel.taxisp.customer.loginpreferences();
_preferences._initialize(processBA,mostCurrent._edtemail.getText(),mostCurrent._edtpassword.getText());
_mapreturn = new anywheresoftware.b4a.objects.collections.Map();
_mapreturn = _preferences._getpreferences();
// A map that is not initialized is taken to mean nothing has been saved yet.
if (_mapreturn.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_preferences._savepreferences();
 }else if ((mostCurrent._edtemail.getText()).equals(BA.ObjectToString(_mapreturn.GetKeyAt((int) (0)))) == false || (mostCurrent._edtpassword.getText()).equals(BA.ObjectToString(_mapreturn.GetValueAt((int) (0)))) == false) { 
// stored credentials differ from the typed ones
_preferences._savepreferences();
 };
 };
_url = _enviromenturl+"/taxiapp/customer/authenticate/v2";
_network = new br.com.pelvavel.taxisp.customer.utils();
_network._initialize(processBA);
if (_network._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_conference = new br.com.pelvavel.taxisp.customer.httpjob();
_conference._initialize(processBA,"Login",main.getObject());
// Email and password are URL-encoded as UTF-8; the SIM identifier is appended as it is.
_conference._poststring(_url,"email="+java.net.URLEncoder.encode(mostCurrent._edtemail.getText(),"UTF-8")+"&password="+java.net.URLEncoder.encode(mostCurrent._edtpassword.getText(),"UTF-8")+"&simCardNumber="+_simcardnumber);
anywheresoftware.b4a.keywords.Common.Log("Efetuando login: "+mostCurrent._edtemail.getText());
 };
 };
return "";
}
public static String _btnmenu_click() throws Exception{
// Stores "CallTaxi" rather than "Menu", so _btnback_click reaches the CallTaxi layout through its
// else branch.
_screentoloadwhenback = "CallTaxi";
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(menu.getObject()));
return "";
}
/**
 * Phone and email are checked first, then the birth date. Example: "Dt. nascimento: 01/02/1990"
 * becomes "01/02/1990" after the 16-character prefix is dropped. Job name "RecoverPassword" is
 * case 4 in _jobdone.
 */
public static String _btnrecoverpassword_click() throws Exception{
String _phonenumber = "";
String _birthdate = "";
String _url = "";
utils _helper = null;
httpjob _conference = null;
// drop the "Celular: " mask prefix
_phonenumber = mostCurrent._edtphonenumber.getText().substring((int) (9));
if (_phonenumber.length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Seu celular de cadastro deve ser informado","Atenção",mostCurrent.activityBA);
mostCurrent._edtphonenumber.RequestFocus();
 }else if (mostCurrent._edtemail.getText().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Seu e-mail de cadastro deve ser informado","Atenção",mostCurrent.activityBA);
mostCurrent._edtemail.RequestFocus();
 }else {
// drop the "Dt. nascimento: " mask prefix
_birthdate = mostCurrent._edtdateofbirth.getText().substring((int) (16));
if (_birthdate.length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sua data de nascimento deve ser informada","Atenção",mostCurrent.activityBA);
mostCurrent._edtdateofbirth.RequestFocus();
 }else {
_url = _enviromenturl+"/taxiapp/customer/redefinePassword";
_helper = new br.com.pelvavel.taxisp.customer.utils();
_helper._initialize(processBA);
if (_helper._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnrecoverpassword.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_conference = new br.com.pelvavel.taxisp.customer.httpjob();
_conference._initialize(processBA,"RecoverPassword",main.getObject());
_conference._poststring(_url,("phoneNumber="+_phonenumber+"&email="+java.net.URLEncoder.encode(mostCurrent._edtemail.getText(),"UTF-8")+"&dateOfBirth="+_birthdate+"&simCardNumber="+_simcardnumber));
 };
 };
 };
return "";
}
/**
 * Only network access is checked. Only the resend button is disabled, and _resend_success or
 * _resend_fail turns it back on. Job name "Resend" is case 3 in _jobdone.
 */
public static String _btnresendsms_click() throws Exception{
String _url = "";
utils _helper = null;
String _phonenumber = "";
httpjob _conference = null;
_url = _enviromenturl+"/taxiapp/customer/sendNewToken";
_helper = new br.com.pelvavel.taxisp.customer.utils();
_helper._initialize(processBA);
if (_helper._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnresendsms.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_phonenumber = mostCurrent._lblphonenumber.getText().substring((int) (9));
_conference = new br.com.pelvavel.taxisp.customer.httpjob();
_conference._initialize(processBA,"Resend",main.getObject());
_conference._poststring(_url,("phoneNumber="+_phonenumber+"&simCardNumber="+_simcardnumber));
anywheresoftware.b4a.keywords.Common.Log("Reenviando token: "+_phonenumber);
 };
return "";
}
/**
 * Seven checks in order: email, phone, name, birth date, password, confirmation, and matching
 * passwords. A mismatch clears both password fields. The email is sent twice, as emailAddress and
 * confirmEmailAddress. Job name "CreateAccount" is case 1 in _jobdone.
 */
public static String _btnsavenewaccount_click() throws Exception{
String _phonenumber = "";
String _birthdate = "";
String _url = "";
utils _helper = null;
httpjob _conference = null;
if (mostCurrent._edtemail.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe seu e-mail para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtemail.RequestFocus();
 }else if (mostCurrent._edtphonenumber.getText().substring((int) (9)).trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe seu celular para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtphonenumber.RequestFocus();
 }else if (mostCurrent._edtname.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe seu nome para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtname.RequestFocus();
 }else if (mostCurrent._edtdateofbirth.getText().substring((int) (16)).trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe sua data de nascimento para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtdateofbirth.RequestFocus();
 }else if (mostCurrent._edtpassword.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe sua senha para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtpassword.RequestFocus();
 }else if (mostCurrent._edtconfirmpassword.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, confirme sua senha para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtconfirmpassword.RequestFocus();
 }else if ((mostCurrent._edtpassword.getText()).equals(mostCurrent._edtconfirmpassword.getText()) == false) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, confirme sua senha para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtpassword.setText((Object)(""));
mostCurrent._edtconfirmpassword.setText((Object)(""));
mostCurrent._edtpassword.RequestFocus();
 }else {
_phonenumber = mostCurrent._edtphonenumber.getText().substring((int) (9));
_birthdate = mostCurrent._edtdateofbirth.getText().substring((int) (16));
_url = _enviromenturl+"/taxiapp/customer/createNewAccount";
_helper = new br.com.pelvavel.taxisp.customer.utils();
_helper._initialize(processBA);
if (_helper._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnsavenewaccount.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_conference = new br.com.pelvavel.taxisp.customer.httpjob();
_conference._initialize(processBA,"CreateAccount",main.getObject());
_conference._poststring(_url,"phoneNumber="+_phonenumber.trim()+"&"+"customerName="+java.net.URLEncoder.encode(mostCurrent._edtname.getText().trim(),"UTF-8")+"&"+"emailAddress="+java.net.URLEncoder.encode(mostCurrent._edtemail.getText().trim(),"UTF-8")+"&"+"confirmEmailAddress="+java.net.URLEncoder.encode(mostCurrent._edtemail.getText().trim(),"UTF-8")+"&"+"dateOfBirth="+_birthdate+"&"+"password="+java.net.URLEncoder.encode(mostCurrent._edtpassword.getText().trim(),"UTF-8")+"&"+"confirmPassword="+java.net.URLEncoder.encode(mostCurrent._edtconfirmpassword.getText().trim(),"UTF-8")+"&"+"simCardNumber="+_simcardnumber);
anywheresoftware.b4a.keywords.Common.Log("Criando conta: "+mostCurrent._edtemail.getText()+" - "+mostCurrent._edtphonenumber.getText());
 };
 };
return "";
}
/**
 * Example: street "Rua A", number "10", city "Campinas" gives "Rua A, 10 - Campinas"; without a
 * number it gives "Rua A - Campinas". At most one result is requested, and it arrives in
 * _locateaddress_geocodedone.
 */
public static String _btnsearchaddress_click() throws Exception{
String _address = "";
if (mostCurrent._edtaddress.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe o endereço que deseja pesquisar","Atenção",mostCurrent.activityBA);
mostCurrent._edtaddress.RequestFocus();
 }else if (mostCurrent._edtcityname.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe o nome da cidade que deseja pesquisar","Atenção",mostCurrent.activityBA);
mostCurrent._edtcityname.RequestFocus();
 }else {
if (mostCurrent._edtaddressnumber.getText().trim().length()>0) { 
_address = mostCurrent._edtaddress.getText()+", "+mostCurrent._edtaddressnumber.getText()+" - "+mostCurrent._edtcityname.getText();
 }else {
_address = mostCurrent._edtaddress.getText()+" - "+mostCurrent._edtcityname.getText();
 };
_locateaddress.Initialize(processBA,"LocateAddress");
_locateaddress.GetFromLocationName(processBA,_address,(int) (1),anywheresoftware.b4a.keywords.Common.Null);
 };
return "";
}
public static String _confirmaccount_fail(String _message) throws Exception{
// Each fail and success handler turns the disabled buttons back on and stops the animation before
// anything else.
mostCurrent._btnconfirmaccount.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnresendsms.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// the server reports an already confirmed account as a failure
if (_message.contains("confirmada e está liberada")) { 
// Deleting the pending-confirmation marker stops _loadlogininfo and _btngotonewaccount_click from
// showing the confirmation screen again.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ConfirmAccount.txt");
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.Invalidate();
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
mostCurrent._edtemail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Informação",mostCurrent.activityBA);
 };
return "";
}
public static String _confirmaccount_success(String _message) throws Exception{
mostCurrent._btnconfirmaccount.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnresendsms.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Removes the pending marker before showing the server's message and moving to Login with back set
// to the first menu.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ConfirmAccount.txt");
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Informação",mostCurrent.activityBA);
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.Invalidate();
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
mostCurrent._edtemail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
return "";
}
public static String _createaccount_fail(String _message) throws Exception{
mostCurrent._btnsavenewaccount.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Informação",mostCurrent.activityBA);
return "";
}
/**
 * Stores the name and phone without the 9-character prefix as an unconfirmed account. The
 * confirmation label gets the full masked text, prefix included, which keeps the substring(9) in
 * the confirm and resend handlers correct.
 */
public static String _createaccount_success(String _message) throws Exception{
loginpreferences _preferences = null;
mostCurrent._btnsavenewaccount.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_preferences = new br.com.pelvavel.taxisp.customer.loginpreferences();
_preferences._initialize(processBA,mostCurrent._edtemail.getText(),mostCurrent._edtpassword.getText());
_preferences._accountcreatedandnotconfirmed(mostCurrent._edtname.getText(),mostCurrent._edtphonenumber.getText().substring((int) (9)));
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Informação",mostCurrent.activityBA);
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.Invalidate();
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("ConfirmAccount",mostCurrent.activityBA);
mostCurrent._lblphonenumber.setText((Object)(mostCurrent._edtphonenumber.getText()));
return "";
}
/**
 * Same cleanup as _btnexit_click in a different order: wake lock first, then GPS, then finish.
 */
public static String _finishapp() throws Exception{
_wakestate.ReleaseKeepAlive();
_gpsphone.Stop();
mostCurrent._activity.Finish();
return "";
}
/**
 * Raised once the reverse-geocoding body has been written to Geo.json. On failure the address
 * fields keep their values. Example: city "Campinas" with state "SP" ends as "Campinas/SP"; an
 * empty state leaves just "Campinas".
 */
public static String _getgeolocation_streamfinish(boolean _success,int _jobno) throws Exception{
String _jsondata = "";
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
return "";};
_jsondata = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"Geo.json");
_geolocalization._parse(_jsondata);
mostCurrent._edtaddress.setText((Object)(_geolocalization._address));
mostCurrent._edtaddressnumber.setText((Object)(_geolocalization._addressnumber));
mostCurrent._edtcityname.setText((Object)(_geolocalization._city));
if (_geolocalization._state.length()>0) { 
mostCurrent._edtcityname.setText((Object)(mostCurrent._edtcityname.getText()+"/"+_geolocalization._state));};
return "";
}
public static String _globals() throws Exception{
// Runs through the "globals" event before activity_create, so every new instance gets fresh
// wrappers for LoadLayout to bind.
mostCurrent._myfade = new splashfade();
_frame = 0;
mostCurrent._timergif = new GifDecoder();
mostCurrent._req = new HttpClientWrapper.HttpUriRequestWrapper();
mostCurrent._mfragment = new MapFragmentWrapper();
mostCurrent._gmaps = new MapFragmentWrapper.GoogleMapWrapper();
mostCurrent._gmapsextras = new GoogleMapsExtras();
mostCurrent._gmarkerlistener = new OnMarkerDragListener();
mostCurrent._gmarker = new MapFragmentWrapper.MarkerWrapper();
mostCurrent._lm = new LocationManager1();
mostCurrent._ar = new AndroidResources();
mostCurrent._pnlmap = new PanelWrapper();
mostCurrent._edtaddress = new EditTextWrapper();
mostCurrent._edtaddressnumber = new EditTextWrapper();
mostCurrent._chkautomaticlogin = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._edtpassword = new EditTextWrapper();
mostCurrent._edtcityname = new EditTextWrapper();
mostCurrent._edtphonenumber = new MaskedEditTextWrapper();
mostCurrent._edtdateofbirth = new MaskedEditTextWrapper();
mostCurrent._edtemail = new EditTextWrapper();
mostCurrent._progressbar = new ImageViewWrapper();
mostCurrent._edtname = new EditTextWrapper();
mostCurrent._edtconfirmpassword = new EditTextWrapper();
mostCurrent._btnsavenewaccount = new ButtonWrapper();
mostCurrent._btnconfirmaccount = new ButtonWrapper();
mostCurrent._lblphonenumber = new LabelWrapper();
mostCurrent._edttoken = new EditTextWrapper();
mostCurrent._btnresendsms = new ButtonWrapper();
mostCurrent._btnrecoverpassword = new ButtonWrapper();
return "";
}
/**
 * Dropping the marker takes its position as the new pickup point and sends a reverse-geocoding GET
 * with task id 1. The reply goes through _hc_responsesuccess into Geo.json and then
 * _getgeolocation_streamfinish, which overwrites the address fields.
 */
public static String _gmarkerlistener_dragend(anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper _marker) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("GMarkerListener_DragEnd");
_latitude = _marker.getPosition().getLatitude();
_longitude = _marker.getPosition().getLongitude();
anywheresoftware.b4a.keywords.Common.Log("http://maps.googleapis.com/maps/api/geocode/json?latlng="+anywheresoftware.b4a.keywords.Common.NumberToString(_latitude)+","+anywheresoftware.b4a.keywords.Common.NumberToString(_longitude)+"&sensor=true");
mostCurrent._req.InitializeGet("http://maps.googleapis.com/maps/api/geocode/json?latlng="+anywheresoftware.b4a.keywords.Common.NumberToString(_latitude)+","+anywheresoftware.b4a.keywords.Common.NumberToString(_longitude)+"&sensor=true");
_hc.Execute(processBA,mostCurrent._req,(int) (1));
return "";
}
public static String _gpsphone_locationchanged(LocationWrapper _geolocation) throws Exception{
// show the map once a known position has moved
if (mostCurrent._gmaps.IsInitialized()==anywheresoftware.b4a.keywords.Common.False && (_latitude!=0 || _longitude!=0) && (_latitude!=_geolocation.getLatitude() || _longitude!=_geolocation.getLongitude())) { 
// Example: the first fix arrives while the position is 0,0, so only the coordinates are stored; a
// later, different fix then creates the map. A failure to create the map becomes a toast, and the
// exception is recorded on processBA.
try {
if (mostCurrent._mfragment.IsGooglePlayServicesAvailable(mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Google Play services not available",anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._mfragment.Initialize(mostCurrent.activityBA,"Map",(android.view.View)(mostCurrent._pnlmap.getObject()));
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Seu aparelho não tem suporte ao recurso de mapas, e portando um mapa da região não poderá ser exibido",anywheresoftware.b4a.keywords.Common.True);
 };
 };
// The coordinates are updated on every fix, whether or not the map was created.
_latitude = _geolocation.getLatitude();
_longitude = _geolocation.getLongitude();
return "";
}
public static String _hc_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _jobno) throws Exception{
// Only logs and releases the response; the user sees nothing and the address fields keep their
// values.
if (_response!= null) { 
anywheresoftware.b4a.keywords.Common.Log("Connection Error");
_response.Release();
 };
return "";
}
public static String _hc_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _jobno) throws Exception{
// Streams the body into Geo.json in the default external folder, replacing any earlier file. The
// result is raised as GetGeoLocation with the same task id.
_response.GetAsynchronously(processBA,"GetGeoLocation",(java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"Geo.json",anywheresoftware.b4a.keywords.Common.False).getObject()),anywheresoftware.b4a.keywords.Common.True,_jobno);
return "";
}
public static String _jobdone(br.com.pelvavel.taxisp.customer.httpjob _job) throws Exception{
loginpreferences _preferences = null;
// Job names map by position to cases: Login 0, CreateAccount 1, ConfirmAccount 2, Resend 3,
// RecoverPassword 4. This order must match the list in both switches. A name not in the list
// matches no case. The job is released on every path.
if (_job._success) { 
anywheresoftware.b4a.keywords.Common.Log(_job._getstring());
switch (BA.switchObjectToInt(_job._jobname,"Login","CreateAccount","ConfirmAccount","Resend","RecoverPassword")) {
case 0: {
if (mostCurrent._chkautomaticlogin.getChecked()) { 
_preferences = new br.com.pelvavel.taxisp.customer.loginpreferences();
_preferences._initialize(processBA,"","");
// Stores the raw login response through _savecache; _loadlogininfo passes _getcache output to the
// same _login_success.
_preferences._savecache(_job._getstring());
 };
br.com.pelvavel.taxisp.customer.utils _network = new br.com.pelvavel.taxisp.customer.utils();
_network._initialize(processBA);
_login_success(_network._stringtoinputstream(_job._getstring()));
 break; }
case 1: {
_createaccount_success(_job._getstring());
 break; }
case 2: {
_confirmaccount_success(_job._getstring());
 break; }
case 3: {
_resend_success(_job._getstring());
 break; }
case 4: {
_recoverpassword_success(_job._getstring());
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage);
switch (BA.switchObjectToInt(_job._jobname,"Login","CreateAccount","ConfirmAccount","Resend","RecoverPassword")) {
case 0: {
br.com.pelvavel.taxisp.customer.utils _network = new br.com.pelvavel.taxisp.customer.utils();
_network._initialize(processBA);
// The error text is handed over twice: as a stream for parsing and as a raw string for when the
// parsed status code is not 0.
_login_fail(_network._stringtoinputstream(_job._errormessage),_job._errormessage);
 break; }
case 1: {
_createaccount_fail(_job._errormessage);
 break; }
case 2: {
_confirmaccount_fail(_job._errormessage);
 break; }
case 3: {
_resend_fail(_job._errormessage);
 break; }
case 4: {
_recoverpassword_fail(_job._errormessage);
 break; }
}
;
 };
_job._release();
return "";
}
public static String _loadeditdataofbirth() throws Exception{
// The prefix "Dt. nascimento: " is 16 characters long. The selection start of 16 puts the cursor
// right after it, which is the same offset every substring(16) strips.
mostCurrent._edtdateofbirth.setFormat("Dt. nascimento: ##/##/####");
mostCurrent._edtdateofbirth.setInputType(mostCurrent._edtdateofbirth.INPUT_TYPE_NUMBERS);
mostCurrent._edtdateofbirth.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtdateofbirth.setTextSize((float) (14));
mostCurrent._edtdateofbirth.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edtdateofbirth.setSelectionStart((int) (16));
mostCurrent._edtdateofbirth.setForceDoneButton(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtdateofbirth.setHint("Informe sua data de nascimento");
mostCurrent._edtdateofbirth.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edtdateofbirth.SendToBack();
return "";
}
public static String _loadeditlogin() throws Exception{
// The prefix "Celular: " is 9 characters long, so substring(9) keeps "(##)#####-####". The
// selection start of 10 puts the cursor just after the opening parenthesis.
mostCurrent._edtphonenumber.setFormat("Celular: (##)#####-####");
mostCurrent._edtphonenumber.setInputType(mostCurrent._edtphonenumber.INPUT_TYPE_PHONE);
mostCurrent._edtphonenumber.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtphonenumber.setTextSize((float) (14));
mostCurrent._edtphonenumber.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edtphonenumber.setSelectionStart((int) (10));
mostCurrent._edtphonenumber.setForceDoneButton(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtphonenumber.setHint("Informe seu celular");
mostCurrent._edtphonenumber.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edtphonenumber.SendToBack();
return "";
}
/**
 * Picks the start screen by which file exists, in this priority order: cached login, pending
 * confirmation, saved preferences, and otherwise the first menu. Only the first match is used.
 */
public static String _loadlogininfo() throws Exception{
br.com.pelvavel.taxisp.customer.loginpreferences _prefs = null;
Map _mapreturn = null;
br.com.pelvavel.taxisp.customer.utils _utils = null;
// cached login response: log in directly
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"CacheTaxiSP.txt")) { 
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
// Back is left at "Login". _login_success then replaces the Login layout with CallTaxi.
_screentoloadwhenback = "Login";
_prefs = new br.com.pelvavel.taxisp.customer.loginpreferences();
_prefs._initialize(processBA,"","");
_utils = new br.com.pelvavel.taxisp.customer.utils();
_utils._initialize(processBA);
_login_success(_utils._stringtoinputstream(_prefs._getcache()));
 }else if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ConfirmAccount.txt")) { 
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.LoadLayout("ConfirmAccount",mostCurrent.activityBA);
_prefs = new br.com.pelvavel.taxisp.customer.loginpreferences();
_prefs._initialize(processBA,"","");
_mapreturn = new anywheresoftware.b4a.objects.collections.Map();
_mapreturn = _prefs._getinfofromaccount();
anywheresoftware.b4a.keywords.Common.Log("Key: "+BA.ObjectToString(_mapreturn.GetKeyAt((int) (0)))+" / Value: "+BA.ObjectToString(_mapreturn.GetValueAt((int) (0))));
// The label gets the same "Celular: " prefix that the confirm and resend handlers strip with
// substring(9).
mostCurrent._lblphonenumber.setText((Object)("Celular: "+BA.ObjectToString(_mapreturn.GetValueAt((int) (0)))));
 }else if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"PrefTaxiSP.txt")) { 
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
mostCurrent._chkautomaticlogin.setChecked(anywheresoftware.b4a.keywords.Common.True);
_prefs = new br.com.pelvavel.taxisp.customer.loginpreferences();
_prefs._initialize(processBA,"","");
_mapreturn = new anywheresoftware.b4a.objects.collections.Map();
_mapreturn = _prefs._getpreferences();
mostCurrent._edtemail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
mostCurrent._edtemail.setText(_mapreturn.GetKeyAt((int) (0)));
mostCurrent._edtpassword.setText(_mapreturn.GetValueAt((int) (0)));
 }else {
mostCurrent._activity.LoadLayout("FirstMenu",mostCurrent.activityBA);
 };
return "";
}
public static String _locateaddress_geocodedone(AddressWrapper[] _addresses,Object _cookie) throws Exception{
AddressWrapper _address = null;
int _i = 0;
// The loop keeps the coordinates of the last address returned; with the single result requested,
// that is the only one. With no results the previous coordinates stay, and map creation is still
// attempted.
if (_addresses.length>0) { 
_address = new AddressWrapper();
{
final int step6 = 1;
final int limit6 = (int) (_addresses.length-1);
for (_i = (int) (0); (step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6); _i = ((int)(0 + _i + step6))) {
_address = _addresses[_i];
_latitude = _address.getLatitude();
_longitude = _address.getLongitude();
 }
};
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("O endereço informado não foi localizado","Informação",mostCurrent.activityBA);
 };
// Map setup is attempted after every search. When it succeeds, _map_ready runs and centres the map
// on the current coordinates.
try {
if (mostCurrent._mfragment.IsGooglePlayServicesAvailable(mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Google Play services not available",anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._mfragment.Initialize(mostCurrent.activityBA,"Map",(android.view.View)(mostCurrent._pnlmap.getObject()));
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Seu aparelho não tem suporte ao recurso de mapas, e portando um mapa da região não poderá ser exibido",anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String _locationmanager_locationchanged(double _alongitude,double _alatitude,double _speed,float _bearing,float _accuracy,String _provider,float _distance,long _time) throws Exception{
// Only the first fix is used, and only while no position is known. Listening stops after that
// first callback, whatever it reported.
if (_latitude==0 && _longitude==0) { 
_latitude = _alatitude;
_longitude = _alongitude;
mostCurrent._lm.stopMobileListening();
// no position from the mobile network: fall back to GPS
if (_latitude==0 && _longitude==0) { 
// Zero interval and zero distance ask for every GPS update.
_gpsphone.Start(processBA,(long) (0),(float) (0));
 };
 };
return "";
}
/**
 * When the parsed status code is 0, the parsed message is shown; otherwise the raw error text is
 * shown. An account status of 0 also switches to the confirmation screen and records the account
 * as unconfirmed with an empty name.
 */
public static String _login_fail(File.InputStreamWrapper _inputstream,String _message) throws Exception{
br.com.pelvavel.taxisp.customer.loginparse _loginparse = null;
loginpreferences _preferences = null;
_loginparse = new br.com.pelvavel.taxisp.customer.loginparse();
_loginparse._initialize(processBA,_inputstream);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_loginparse._statuscode==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox(_loginparse._message,"Atenção",mostCurrent.activityBA);
// account exists but is not confirmed yet
if (_loginparse._accountstatus==0) { 
_screentoloadwhenback = "FirstMenu";
mostCurrent._activity.LoadLayout("ConfirmAccount",mostCurrent.activityBA);
mostCurrent._lblphonenumber.setText((Object)("Celular: "+_loginparse._customerphonenumber));
_preferences = new br.com.pelvavel.taxisp.customer.loginpreferences();
_preferences._initialize(processBA,"","");
_preferences._accountcreatedandnotconfirmed("",_loginparse._customerphonenumber);
 };
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Atenção",mostCurrent.activityBA);
 };
return "";
}
/**
 * Stores the customer id, name and phone from the parsed response, clears any pending-confirmation
 * marker, shows CallTaxi and starts GPS. The map is created here only when a position is already
 * known; otherwise _gpsphone_locationchanged or a geocoded search creates it later.
 */
public static String _login_success(File.InputStreamWrapper _inputstream) throws Exception{
br.com.pelvavel.taxisp.customer.loginparse _loginparse = null;
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_loginparse = new br.com.pelvavel.taxisp.customer.loginparse();
_loginparse._initialize(processBA,_inputstream);
_customerid = _loginparse._customerid;
_customername = _loginparse._customername;
_customerphonenumber = _loginparse._customerphonenumber;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ConfirmAccount.txt")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ConfirmAccount.txt");
 };
mostCurrent._activity.Invalidate();
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("CallTaxi",mostCurrent.activityBA);
_gpsphone.Start(processBA,(long) (0),(float) (0));
if (_latitude!=0 || _longitude!=0) { 
try {
if (mostCurrent._mfragment.IsGooglePlayServicesAvailable(mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Google Play services not available",anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._mfragment.Initialize(mostCurrent.activityBA,"Map",(android.view.View)(mostCurrent._pnlmap.getObject()));
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Seu aparelho não tem suporte ao recurso de mapas, e portando um mapa da região não poderá ser exibido",anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
/**
 * Raised for event prefix "Map" after _mfragment.Initialize. An empty address field triggers a
 * reverse-geocoding request for the current position. It then places a draggable marker, hooks up
 * the drag and info-window listeners, and moves the camera to zoom 16 with traffic shown.
 */
public static String _map_ready() throws Exception{
BitmapDrawable _draw = null;
OnInfoWindowClickListener _l = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _gmapcameraupdate = null;
anywheresoftware.b4a.keywords.Common.Log("map ready");
mostCurrent._gmaps = mostCurrent._mfragment.GetMap();
if (mostCurrent._gmaps.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Erro ao inicializar o mapa com sua posição atual",anywheresoftware.b4a.keywords.Common.True);
 }else {
// no address typed yet: reverse geocode the current position
if (mostCurrent._edtaddress.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Log("http://maps.googleapis.com/maps/api/geocode/json?latlng="+anywheresoftware.b4a.keywords.Common.NumberToString(_latitude)+","+anywheresoftware.b4a.keywords.Common.NumberToString(_longitude)+"&sensor=true");
mostCurrent._req.InitializeGet("http://maps.googleapis.com/maps/api/geocode/json?latlng="+anywheresoftware.b4a.keywords.Common.NumberToString(_latitude)+","+anywheresoftware.b4a.keywords.Common.NumberToString(_longitude)+"&sensor=true");
_hc.Execute(processBA,mostCurrent._req,(int) (1));
 };
_draw = new BitmapDrawable();
_draw.setObject((android.graphics.drawable.BitmapDrawable)(AndroidResources.GetApplicationDrawable("pinpassageiro")));
// Falls back to the default marker when the application drawable could not be loaded.
if (_draw.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._gmarker = mostCurrent._gmaps.AddMarker3(_latitude,_longitude,"Minha posição",_draw.getBitmap());
 }else {
mostCurrent._gmarker = mostCurrent._gmaps.AddMarker(_latitude,_longitude,"Minha posição");
 };
mostCurrent._gmarker.setDraggable(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._gmarker.setSnippet("Segure e arraste até a posição desejada");
mostCurrent._gmarker.setInfoWindowShown(anywheresoftware.b4a.keywords.Common.True);
// The drag listener raises GMarkerListener events; _gmarkerlistener_dragend handles the drop.
mostCurrent._gmarkerlistener.Initialize(mostCurrent.activityBA,"GMarkerListener");
if (mostCurrent._gmarkerlistener.IsInitialized()) { 
GoogleMapsExtras.SetOnMarkerDragListener(mostCurrent._gmaps.getObject(),mostCurrent._gmarkerlistener.getObject());
 }else {
anywheresoftware.b4a.keywords.Common.Log("GMarkerListener is not initialized - check that the Activity contains at least one callback Sub");
 };
_l = new OnInfoWindowClickListener();
_l.Initialize(mostCurrent.activityBA,"OnInfoWindowClickListener1");
if (_l.IsInitialized()) { 
GoogleMapsExtras.SetOnInfoWindowClickListener(mostCurrent._gmaps.getObject(),_l.getObject());
 }else {
anywheresoftware.b4a.keywords.Common.Log("OnInfoWindowClickListener1 is not initialized - check that the Activity contains a Click callback Sub");
 };
_gmapcameraupdate = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
_gmapcameraupdate.Initialize(_latitude,_longitude,(float) (16));
mostCurrent._gmaps.MoveCamera(_gmapcameraupdate.getObject());
mostCurrent._gmaps.setTrafficEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Only logs. Its presence gives OnInfoWindowClickListener1 a Click sub, which the check at
 * _map_ready needs for the listener to be initialized.
 */
public static String _oninfowindowclicklistener1_click(anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper _marker) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("OnInfoWindowClickListener1_Click");
return "";
}
/**
 * Resets every static field. _enviromenturl is set twice and the last assignment wins; every
 * endpoint path, such as "/taxiapp/customer/confirmAccount", is appended to it.
 */
public static String _process_globals() throws Exception{
_gpsphone = new GPS();
_enviromenturl = "";
_hc = new HttpClientWrapper();
_customername = "";
_customerphonenumber = "";
_customerid = 0;
_timerforgif = new Timer();
_geolocalization = new geolocalizationparse();
_wakestate = new Phone.PhoneWakeState();
_latitude = 0;
_longitude = 0;
_locateaddress = new GeocoderWrapper();
_screentoloadwhenback = "";
_simcardnumber = "";
_enviromenturl = "https://mobile-prod.taxiapp.example";
return "";
}
public static String _recoverpassword_fail(String _message) throws Exception{
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnrecoverpassword.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Informação",mostCurrent.activityBA);
return "";
}
/**
 * The success body is shown as the new password. The cached login is removed through _removecache
 * so that it is not used again.
 */
public static String _recoverpassword_success(String _password) throws Exception{
br.com.pelvavel.taxisp.customer.loginpreferences _prefs = null;
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnrecoverpassword.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_prefs = new br.com.pelvavel.taxisp.customer.loginpreferences();
_prefs._initialize(processBA,"","");
_prefs._removecache();
anywheresoftware.b4a.keywords.Common.Msgbox("Sua nova senha é: "+_password,"Informação",mostCurrent.activityBA);
return "";
}
public static String _resend_fail(String _message) throws Exception{
mostCurrent._btnresendsms.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Informação",mostCurrent.activityBA);
// Returns focus to the token field so the user can retry or type the token.
mostCurrent._edttoken.RequestFocus();
return "";
}
public static String _resend_success(String _message) throws Exception{
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnresendsms.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Informação",mostCurrent.activityBA);
return "";
}
/**
 * Example with 8 frames: frame 7 becomes 8, which is not below 8, so it wraps to 0. A frame is
 * drawn only when the current layout has bound the progress image. DoEvents lets the UI repaint
 * between ticks.
 */
public static String _timerforgif_tick() throws Exception{
// advance the waiting animation one frame, wrapping around
_frame = (int) (_frame+1);
if (_frame>=mostCurrent._timergif.getFrameCount()) { 
_frame = (int) (0);};
if ((mostCurrent._progressbar.IsInitialized())) { 
mostCurrent._progressbar.setBitmap((android.graphics.Bitmap)(mostCurrent._timergif.Frame(_frame)));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
return "";
}
}
