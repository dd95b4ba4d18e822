/*
 * Runs the customer account screen. It is a submenu that can swap its layout for an editable
 * profile form or a password-change form, fetch the stored profile, and post changes to the
 * server. Android lifecycle callbacks wrap a BA event runtime: once the first layout pass gives
 * the root view a real size, afterFirstLayout raises globals, activity_create and activity_resume,
 * which reach the static underscore methods of those names. Button handlers check input, show a
 * GIF progress image stepped by the shared _timerforgif, and start an httpjob whose outcome
 * returns through _jobdone. _jobdone picks a success or fail handler by job name. The handlers
 * reach the live screen through the static mostCurrent.
 */
package br.com.pelvavel.taxisp.customer;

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
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import flm.b4a.maskededittext.MaskedEditTextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class customerdatasubmenu extends Activity implements B4AActivity{
	/**
	 * Instance that currently owns the screen. It is set in onCreate and onResume, cleared in
	 * onPause, and checked by the posted runnables so that work queued for a replaced or paused
	 * instance is dropped.
	 */
	public static customerdatasubmenu mostCurrent;
	/**
	 * True once WaitForLayout has seen a non-zero width and handed off to afterFirstLayout. It is
	 * reset in each onCreate, so the wait restarts for every new instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first afterFirstLayout of the process ends. It gates creation of processBA
	 * and is passed to activity_create as its first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Instance that was paused without finishing. The next non-first onCreate finishes it if it is
     * still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-wide timer that steps the waiting GIF. Being static, it outlives each activity
     * instance, and Initialize runs only in the first activity_create.
     */
    public static Timer _timerforgif = null;
/**
 * Index of the GIF frame now shown, kept between 0 and frame count minus one by the tick handler.
 */
public static int _frame = 0;
public Common __c = null;
public GifDecoder _timergif = null;
public ImageViewWrapper _progressbar = null;
public MaskedEditTextWrapper _edtphonenumber = null;
public MaskedEditTextWrapper _edtdateofbirth = null;
public ButtonWrapper _btnchangepassword = null;
public EditTextWrapper _edtpassword = null;
public EditTextWrapper _edtnewpassword = null;
public EditTextWrapper _edtconfirmnewpassword = null;
public ButtonWrapper _btnupdatecustomerdata = null;
public EditTextWrapper _edtname = null;
public EditTextWrapper _edtemail = null;
public dateutils _dateutils = null;
public main _main = null;
public calltaxidriver _calltaxidriver = null;
public callingtaxidriver _callingtaxidriver = null;
public lookingtaxidriver _lookingtaxidriver = null;
public qualifytaxidriverservice _qualifytaxidriverservice = null;
public sendmessage _sendmessage = null;
public menu _menu = null;
public simulatecost _simulatecost = null;
public qualifytaxidriver _qualifytaxidriver = null;
public taxispnews _taxispnews = null;
public httputils2service _httputils2service = null;
public statemanager _statemanager = null;

public customerdatasubmenu() {
}
        @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The process BA and device scale are built only on the first creation. Later creations
		// reuse them and instead finish a stale paused instance.
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.customerdatasubmenu");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        } else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (customerdatasubmenu).");
				p.finish();
			}
		}
        // requestFeature must come before setContentView, because Android rejects it once content
        // is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mostCurrent = this;
        // Clears the old activity BA reference so nothing targets the previous instance while this
        // one waits for its layout.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // The activity BA and the create events are deferred until the layout has a size; polling
        // starts after 5 ms.
        WaitForLayout wl = new WaitForLayout();
        BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout is measured. It then pins the layout params to the
	 * measured height and width so later layout loads see fixed sizes, and starts the real
	 * creation.
	 */
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// Stops polling while no instance is current, for example after onPause.
			if (mostCurrent == null)
				return;
            
			// A zero width means the first layout pass has not run yet, so the check is
			// rescheduled instead of blocking the main thread.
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
	/**
	 * Builds the activity-level BA, raises globals and activity_create, then resumes. It returns
	 * early if another instance has become current in the meantime.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.customerdatasubmenu");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets the view id counter so views made by this instance are numbered from zero again.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the create call goes through the shell runtime, and the activity wrapper
        // is rebuilt afterwards.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
		    processBA.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.customerdatasubmenu", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process-level globals are set up before the per-activity globals and before
        // activity_create runs.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (customerdatasubmenu) Create, isFirst = " + isFirst + " **");
        // activity_create receives isFirst before it is cleared below. That makes
        // _activity_create's first-time branch (timer setup) run once per process, not
        // once per activity instance.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can finish or replace the activity, so resume is raised only if this
		// instance is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (customerdatasubmenu) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called reflectively so the action bar rebuilds its menu from
        // items added during activity_create. Failures are only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Queues a menu item for onCreateOptionsMenu; the list is created on first use.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning false shows no options menu when no items were added.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        // Called reflectively, so it is only resolved at runtime on API 11 and later.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Event names are lowercased with the BA.cul locale so the click event matches the
			// lowercase sub name. For example, an item with event name Save raises save_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}	
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when a handler sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
   }
	/**
	 * Raises the item's click event with the item title as sender and always reports the click as
	 * handled.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Passed to httpjob as the target, so finished jobs raise their completion event on this
     * class.
     */
    public static Class<?> getObject() {
		return customerdatasubmenu.class;
	}
    /**
     * Cached results of subExists, so each lookup runs once per instance; null means not yet
     * checked.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On API 18 and later the back key is handled on a later main-loop pass and reported
            // as consumed at once. If the keypress handler then returns false, run() finishes the
            // activity.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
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
    /**
     * Runs the activity_keypress handler, either posted to the handler or called directly from
     * onKeyDown.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);   	
		    // A null result or true means the handler consumed the key. False on back finishes the
		    // activity, and false on any other key lets the system handle it.
		    if (res == null || res == true) {
                return true;
            }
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
		// Same rule as key down: null or true from activity_keyup consumes the event, and false
		// falls through to the default handling.
		if (onKeyUpSubExist) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
		// Only stores the new intent so getIntent returns it; no event is raised.
		this.setIntent(intent);
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is still null when pausing before the first layout, so there is nothing to
        // notify.
        if (_activity == null)
            return;
		// Open message boxes are dismissed before the pause event is raised.
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (customerdatasubmenu) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // isFinishing tells activity_pause whether the user closed the screen (true) or it only
        // went to the background (false).
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // A paused but unfinished instance is remembered so a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Forgets any remembered instance once an activity is destroyed.
		previousOne = null;
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted rather than raised here, so it runs after this lifecycle
        	// call returns.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
	}
    /**
     * Holds a weak reference so the queued resume does not keep a closed activity alive. The
     * resume is dropped unless that same activity is still current when it runs.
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
            BA.LogInfo("** Activity (customerdatasubmenu) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    final Intent data) {
		// Results from started activities are forwarded to the BA runtime.
		processBA.onActivityResult(requestCode, resultCode, data);
	}
private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
}
/**
 * Calls initializeProcessGlobals on the package's main class by reflection. Any failure, including
 * a missing class, is rethrown unchecked and stops creation.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
}
/**
 * Loads waiting.gif from assets on every creation. Only on the first creation of the process is
 * the shared timer set up: disabled, with the first frame's delay as its interval, and with
 * TimerForGif as its event prefix so ticks reach _timerforgif_tick.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._timergif.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"waiting.gif");
if (_firsttime) { 
_frame = (int) (0);
// setInterval stores the delay so getInterval can pass it to Initialize on the next line.
_timerforgif.setInterval((long) (mostCurrent._timergif.Delay(_frame)));
_timerforgif.Initialize(processBA,"TimerForGif",_timerforgif.getInterval());
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
mostCurrent._activity.LoadLayout("CustomerDataSubMenu",mostCurrent.activityBA);
return "";
}
/**
 * When the user closes the screen, the back handler runs so Menu is recorded as the return screen.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if ((_userclosed)) { 
_btnback_click();
 };
return "";
}
public static String  _activity_resume() throws Exception{
mostCurrent._main._wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Records Menu in main as the screen to load on return, then finishes this activity.
 */
public static String  _btnback_click() throws Exception{
mostCurrent._main._screentoloadwhenback = "Menu";
mostCurrent._activity.Finish();
return "";
}
/**
 * Replaces the submenu with the profile form and records TaxiDriverSubMenu as the return target.
 * It then applies masks to the two masked fields of the new layout and starts fetching the stored
 * profile to fill them.
 */
public static String  _btnchangedata_click() throws Exception{
mostCurrent._main._screentoloadwhenback = "TaxiDriverSubMenu";
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("UpdateCustomerData",mostCurrent.activityBA);
// Masks are applied after LoadLayout because the masked fields belong to the UpdateCustomerData
// layout.
_loadeditphonenumber();
_loadeditdataofbirth();
_getcustomerdata();
return "";
}
/**
 * Checks the three password fields in order and stops at the first problem, showing a message and
 * focusing that field. Only when all pass and the network is up does it post the change.
 */
public static String  _btnchangepassword_click() throws Exception{
String _url = "";
utils _u = null;
httpjob _job = null;
if (mostCurrent._edtpassword.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sua senha atual deve ser informada para prossiguir na alteração da senha","Atenção",mostCurrent.activityBA);
mostCurrent._edtpassword.RequestFocus();
 }else 
{ if (mostCurrent._edtnewpassword.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sua nova senha deve ser informada para prossiguir na alteração da senha","Atenção",mostCurrent.activityBA);
mostCurrent._edtnewpassword.RequestFocus();
 }else 
{ if (mostCurrent._edtconfirmnewpassword.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Confirme sua nova senha para prossiguir na alteração da senha","Atenção",mostCurrent.activityBA);
mostCurrent._edtconfirmnewpassword.RequestFocus();
 }else 
{ if ((mostCurrent._edtnewpassword.getText()).equals(mostCurrent._edtconfirmnewpassword.getText())==false) { 
anywheresoftware.b4a.keywords.Common.Msgbox("As novas senhas digitadas não conferem, por favor digite-as novamente","Atenção",mostCurrent.activityBA);
mostCurrent._edtnewpassword.RequestFocus();
mostCurrent._edtnewpassword.setText("");
mostCurrent._edtconfirmnewpassword.setText("");
 }else {
_url = mostCurrent._main._enviromenturl+"/youmobitaxi/customer/changePassword";
_u = new utils();
_u._initialize(processBA);
// When offline, no request is sent and no progress image is shown; the button stays enabled for a
// retry.
if (_u._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// The button stays disabled until _changepassword_success or _changepassword_fail re-enables it,
// so a second tap cannot post a duplicate request.
mostCurrent._btnchangepassword.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_job = new httpjob();
_job._initialize(processBA,"UpdatePassword",customerdatasubmenu.getObject());
// Password values are URL-encoded as UTF-8 so characters such as & or = keep the form body intact.
// The job name UpdatePassword selects case 0 in _jobdone.
_job._poststring(_url,"customerId="+BA.NumberToString(mostCurrent._main._customerid)+"&password="+java.net.URLEncoder.encode(mostCurrent._edtpassword.getText(),"UTF-8")+"&newPassword="+java.net.URLEncoder.encode(mostCurrent._edtnewpassword.getText(),"UTF-8")+"&confirmNewPassword="+java.net.URLEncoder.encode(mostCurrent._edtconfirmnewpassword.getText(),"UTF-8")+"&simCardNumber="+mostCurrent._main._simcardnumber);
anywheresoftware.b4a.keywords.Common.Log("Atualizando senha do cliente: "+BA.NumberToString(mostCurrent._main._customerid));
};
 }}}}
;
return "";
}
/**
 * Swaps in the password form and records CustomerDataSubMenu as the screen to return to.
 */
public static String  _btnloadchangepassword_click() throws Exception{
mostCurrent._main._screentoloadwhenback = "CustomerDataSubMenu";
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("ChangePassword",mostCurrent.activityBA);
return "";
}
/**
 * Checks e-mail, phone, name and date of birth in that order, stopping at the first empty one,
 * then posts the profile with the job name UpdateCustomerData.
 */
public static String  _btnupdatecustomerdata_click() throws Exception{
String _phonenumber = "";
String _dateofbirth = "";
String _url = "";
utils _u = null;
httpjob _job = null;
if (mostCurrent._edtemail.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe seu e-mail para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtemail.RequestFocus();
 }else 
{
// Cuts the 9-character mask label "Celular: ", so "Celular: (11)98765-4321" yields
// "(11)98765-4321".
_phonenumber = mostCurrent._edtphonenumber.getText().substring((int) (9));
if (_phonenumber.trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe seu celular para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtphonenumber.RequestFocus();
 }else 
{ if (mostCurrent._edtname.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe seu nome para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtname.RequestFocus();
 }else 
{
// Cuts the 16-character label "Dt. nascimento: ", so "Dt. nascimento: 25/12/1990" yields
// "25/12/1990".
_dateofbirth = mostCurrent._edtdateofbirth.getText().substring((int) (16));
if (_dateofbirth.trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Por favor, informe sua data de nascimento para criar sua conta","Atenção",mostCurrent.activityBA);
mostCurrent._edtdateofbirth.RequestFocus();
 }else {
_url = mostCurrent._main._enviromenturl+"/youmobitaxi/customer/updateData";
_u = new utils();
_u._initialize(processBA);
if (_u._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Disabled until _updatecustomerdata_success or _updatecustomerdata_fail re-enables it, which
// blocks duplicate posts.
mostCurrent._btnupdatecustomerdata.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_job = new httpjob();
_job._initialize(processBA,"UpdateCustomerData",customerdatasubmenu.getObject());
// Name and e-mail are URL-encoded as UTF-8; phone and date are appended as cut from the masked
// fields.
_job._poststring(_url,"customerId="+BA.NumberToString(mostCurrent._main._customerid)+"&phoneNumber="+_phonenumber+"&customerName="+java.net.URLEncoder.encode(mostCurrent._edtname.getText(),"UTF-8")+"&email="+java.net.URLEncoder.encode(mostCurrent._edtemail.getText(),"UTF-8")+"&dateOfBirth="+_dateofbirth+"&simCardNumber="+mostCurrent._main._simcardnumber);
anywheresoftware.b4a.keywords.Common.Log("Atualizando conta: "+mostCurrent._edtemail.getText()+" - "+mostCurrent._edtphonenumber.getText());
};
 }}}}
;
return "";
}
/**
 * Restores the idle state set before the request (progress hidden, timer stopped, button enabled)
 * and shows the server's error text.
 */
public static String  _changepassword_fail(String _errorresponse) throws Exception{
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnchangepassword.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Msgbox(_errorresponse,"Informação",mostCurrent.activityBA);
return "";
}
/**
 * After a password change the cached login is removed, the UI goes back to idle, the server
 * message is shown and the activity is finished.
 */
public static String  _changepassword_success(String _successmessage) throws Exception{
loginpreferences _lp = null;
_lp = new loginpreferences();
_lp._initialize(processBA,"","");
_lp._removecache();
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnchangepassword.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Msgbox(_successmessage,"Informação",mostCurrent.activityBA);
mostCurrent._activity.Finish();
return "";
}
/**
 * Requests the stored profile with a GET carrying customerId as a query parameter. Unlike the
 * update calls it disables no button, and its result returns as GetCustomerData in _jobdone.
 */
public static String  _getcustomerdata() throws Exception{
String _url = "";
utils _u = null;
httpjob _job = null;
_url = mostCurrent._main._enviromenturl+"/youmobitaxi/customer/getCustomerData";
_u = new utils();
_u._initialize(processBA);
if (_u._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_job = new httpjob();
_job._initialize(processBA,"GetCustomerData",customerdatasubmenu.getObject());
_job._download2(_url,new String[]{"customerId",BA.NumberToString(mostCurrent._main._customerid)});
anywheresoftware.b4a.keywords.Common.Log("Buscando dados do cliente: "+BA.NumberToString(mostCurrent._main._customerid));
};
return "";
}
/**
 * A failed fetch shows the error and finishes the activity instead of leaving the form open.
 */
public static String  _getcustomerdata_fail(String _errorresponse) throws Exception{
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Msgbox(_errorresponse,"Atenção",mostCurrent.activityBA);
mostCurrent._activity.Finish();
return "";
}
/**
 * Parses the response body with loginparse and fills the four form fields, converting the date
 * between formats.
 */
public static String  _getcustomerdata_success(File.InputStreamWrapper _inputstream) throws Exception{
loginparse _loginparse = null;
long _dt = 0L;
String _date = "";
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_loginparse = new loginparse();
_loginparse._initialize(processBA,_inputstream);
mostCurrent._edtname.setText(_loginparse._customername);
mostCurrent._edtemail.setText(_loginparse._customeremail);
mostCurrent._edtphonenumber.setText(_loginparse._customerphonenumber);
// the server sends the date as yyyy-MM-dd; it is shown as dd/MM/yyyy
DateTime.setDateFormat("yyyy-MM-dd");
// Example: 1990-12-25 parses to a tick value, which prints as 25/12/1990 under the second format.
// The global date format is left at dd/MM/yyyy afterwards.
_dt = DateTime.DateParse(_loginparse._dateofbirth);
DateTime.setDateFormat("dd/MM/yyyy");
_date = DateTime.Date(_dt);
mostCurrent._edtdateofbirth.setText(_date);
mostCurrent._edtname.RequestFocus();
return "";
}
/**
 * Creates fresh wrapper objects for this instance's fields. It is raised through initializeGlobals
 * before activity_create on every creation, so each instance starts with uninitialized views.
 */
public static String  _globals() throws Exception{
mostCurrent._timergif = new anywheresoftware.b4a.agraham.gifdecoder.GifDecoder();
_frame = 0;
mostCurrent._progressbar = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._edtphonenumber = new flm.b4a.maskededittext.MaskedEditTextWrapper();
mostCurrent._edtdateofbirth = new flm.b4a.maskededittext.MaskedEditTextWrapper();
mostCurrent._btnchangepassword = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._edtpassword = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edtnewpassword = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edtconfirmnewpassword = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnupdatecustomerdata = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._edtname = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edtemail = new anywheresoftware.b4a.objects.EditTextWrapper();
return "";
}
/**
 * Routes a finished httpjob by name: index 0 is UpdatePassword, 1 is UpdateCustomerData and 2 is
 * GetCustomerData. Success handlers get the response body, and fail handlers get the error
 * message.
 */
public static String  _jobdone(httpjob _job) throws Exception{
utils _u = null;
if (_job._success==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.Log(_job._getstring());
switch (BA.switchObjectToInt(_job._jobname,"UpdatePassword","UpdateCustomerData","GetCustomerData")) {
case 0:
_changepassword_success(_job._getstring());
 break;
case 1:
_updatecustomerdata_success(_job._getstring());
 break;
case 2:
// The profile parser reads a stream, so the body string is turned into an input stream first.
_u = new utils();
_u._initialize(processBA);
_getcustomerdata_success(_u._stringtoinputstream(_job._getstring()));
 break;
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage);
switch (BA.switchObjectToInt(_job._jobname,"UpdatePassword","UpdateCustomerData","GetCustomerData")) {
case 0:
_changepassword_fail(_job._errormessage);
 break;
case 1:
_updatecustomerdata_fail(_job._errormessage);
 break;
case 2:
_getcustomerdata_fail(_job._errormessage);
 break;
}
;
 };
// The job is released after either branch, once its body or error has been read.
_job._release();
return "";
}
/**
 * Applies the date mask whose 16-character label precedes the digits; selection start 16 places
 * the cursor right after that label.
 */
public static String  _loadeditdataofbirth() throws Exception{
mostCurrent._edtdateofbirth.setFormat("Dt. nascimento: ##/##/####");
mostCurrent._edtdateofbirth.setInputType(InputType.TYPE_CLASS_NUMBER);
mostCurrent._edtdateofbirth.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtdateofbirth.setTextSize((float) (16));
mostCurrent._edtdateofbirth.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edtdateofbirth.setSelectionStart((int) (16));
mostCurrent._edtdateofbirth.setForceDoneButton(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtdateofbirth.setHint("Informe sua data de nascimento");
mostCurrent._edtdateofbirth.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
return "";
}
public static String  _loadeditphonenumber() throws Exception{
mostCurrent._edtphonenumber.setFormat("Celular: (##)#####-####");
mostCurrent._edtphonenumber.setInputType(InputType.TYPE_CLASS_PHONE);
mostCurrent._edtphonenumber.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtphonenumber.setTextSize((float) (16));
mostCurrent._edtphonenumber.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
// Index 10 puts the cursor after "Celular: (" (9 characters plus the parenthesis), on the first
// area-code digit.
mostCurrent._edtphonenumber.setSelectionStart((int) (10));
mostCurrent._edtphonenumber.setForceDoneButton(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtphonenumber.setHint("Informe seu celular");
mostCurrent._edtphonenumber.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
return "";
}
/**
 * Creates the shared timer object; Initialize is called later, in the first activity_create.
 */
public static String  _process_globals() throws Exception{
_timerforgif = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Advances one frame and wraps. With 12 frames, frame 11 becomes 12, which is not below 12, so it
 * goes back to 0.
 */
public static String  _timerforgif_tick() throws Exception{
_frame = (int) (_frame+1);
if (_frame>=mostCurrent._timergif.getFrameCount()) { 
_frame = (int) (0);
 };
// Frames are drawn only once the progress view has been initialized; DoEvents lets the new bitmap
// paint during other work.
if (mostCurrent._progressbar.IsInitialized()) { 
mostCurrent._progressbar.setBitmap(mostCurrent._timergif.Frame(_frame));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
return "";
}
/**
 * Returns the form to idle, shows the error and moves focus to the name field.
 */
public static String  _updatecustomerdata_fail(String _errorresponse) throws Exception{
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnupdatecustomerdata.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Msgbox(_errorresponse,"Atenção",mostCurrent.activityBA);
mostCurrent._edtname.RequestFocus();
return "";
}
/**
 * Returns the form to idle and shows the server's message. Unlike a password change, the activity
 * stays open.
 */
public static String  _updatecustomerdata_success(String _successmessage) throws Exception{
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnupdatecustomerdata.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Msgbox(_successmessage,"Informação",mostCurrent.activityBA);
return "";
}
}
