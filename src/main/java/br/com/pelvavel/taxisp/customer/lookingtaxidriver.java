/*
 * Android service that polls the server about once per second to learn whether a taxi driver
 * accepted the current order. Each start sets _seconds to 45 and enables the timer created in
 * _service_create. Each tick reports the remaining seconds to calltaxidriver, then either sends a
 * getOrderNumber HttpJob or, at zero, stops the timer and signals a timeout. Replies arrive in
 * _jobdone, which routes the LookingForTaxiDriver job to the success or fail handler; on
 * acceptance the timer stops and TaxiDriverAccepted is called. The timer, the counter and
 * processBA are static, so they are shared across service instances.
 */
package br.com.pelvavel.taxisp.customer;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;

public class lookingtaxidriver extends  android.app.Service{
	/**
	 * Turns any broadcast into a start of this service, nesting the original intent under
	 * b4a_internal_intent so handleStart can unwrap it.
	 */
	public static class lookingtaxidriver_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			android.content.Intent in = new android.content.Intent(context, lookingtaxidriver.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			context.startService(in);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static subs reach calltaxidriver and main
     * through it.
     */
    static lookingtaxidriver mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
     public static Timer _lookingtaxidrivertimer = null;
public static int _seconds = 0;
    public static Class<?> getObject() {
		return lookingtaxidriver.class;
	}
	@Override
	public void onCreate() {
        mostCurrent = this;
        // Runs once per process: main's initializeProcessGlobals is invoked reflectively before
        // the sub table is loaded, and any failure is rethrown unchecked.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.lookingtaxidriver");
			try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.lookingtaxidriver", processBA, _service);
        }
        BA.LogInfo("** Service (lookingtaxidriver) Create **");
        // The service_create handler initializes the timer, so the Timer object from
        // _process_globals must already exist.
        processBA.raiseEvent(null, "service_create");
	}
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		handleStart(intent);
	}
		@Override
	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
		handleStart(intent);
		// START_NOT_STICKY means Android does not restart the service after its process is killed
		// unless a new start request arrives.
		return android.app.Service.START_NOT_STICKY;
	}
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (lookingtaxidriver) Start **");
    	// The handler is looked up by name; if it is missing, nothing is raised. If it takes a
    	// parameter, it receives a wrapper holding the forwarded intent when present, else the
    	// start intent itself; a null intent leaves the wrapper unset.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
    			if (intent != null) {
                    if (intent.hasExtra("b4a_internal_intent"))
                        iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
                    else
				        iw.setObject(intent);
                }
				processBA.raiseEvent(null, "service_start", iw);
			}
            else {
                processBA.raiseEvent(null, "service_start");
            }
		}
    }
	
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
	@Override 
	public void onDestroy() {
        BA.LogInfo("** Service (lookingtaxidriver) Destroy **");
		// The service_destroy handler disables the timer before the service reference is cleared.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public br.com.pelvavel.taxisp.customer.main _main = null;
public br.com.pelvavel.taxisp.customer.calltaxidriver _calltaxidriver = null;
public br.com.pelvavel.taxisp.customer.callingtaxidriver _callingtaxidriver = null;
public br.com.pelvavel.taxisp.customer.qualifytaxidriverservice _qualifytaxidriverservice = null;
public br.com.pelvavel.taxisp.customer.sendmessage _sendmessage = null;
public br.com.pelvavel.taxisp.customer.menu _menu = null;
public br.com.pelvavel.taxisp.customer.simulatecost _simulatecost = null;
public br.com.pelvavel.taxisp.customer.qualifytaxidriver _qualifytaxidriver = null;
public br.com.pelvavel.taxisp.customer.taxispnews _taxispnews = null;
public br.com.pelvavel.taxisp.customer.customerdatasubmenu _customerdatasubmenu = null;
public br.com.pelvavel.taxisp.customer.httputils2service _httputils2service = null;
public br.com.pelvavel.taxisp.customer.statemanager _statemanager = null;
/**
 * Only the LookingForTaxiDriver job name maps to case 0; any other name falls through, and every
 * job is released at the end.
 */
public static String  _jobdone(br.com.pelvavel.taxisp.customer.httpjob _job) throws Exception{
br.com.pelvavel.taxisp.customer.utils _util = null;
if (_job._success) { 
anywheresoftware.b4a.keywords.Common.Log(_job._getstring());
switch (BA.switchObjectToInt(_job._jobname,"LookingForTaxiDriver")) {
case 0: {
_util = new br.com.pelvavel.taxisp.customer.utils();
_util._initialize(processBA);
_lookingfortaxidriver_success(_util._stringtoinputstream(_job._getstring()));
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage);
switch (BA.switchObjectToInt(_job._jobname,"LookingForTaxiDriver")) {
case 0: {
_lookingfortaxidriver_fail();
 break; }
}
;
 };
_job._release();
return "";
}
/**
 * A single failed request stops polling for good; there is no retry.
 */
public static String  _lookingfortaxidriver_fail() throws Exception{
_lookingtaxidrivertimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _lookingfortaxidriver_success(anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _stream) throws Exception{
br.com.pelvavel.taxisp.customer.getordernumberparse _ordernumberparse = null;
_ordernumberparse = new br.com.pelvavel.taxisp.customer.getordernumberparse();
_ordernumberparse._initialize(processBA,_stream);
_ordernumberparse._parse();
// A driver accepted the order: stop polling and notify CallTaxiDriver
if ((_ordernumberparse._orderserviceaccepted.toUpperCase()).equals("TRUE")) { 
_lookingtaxidrivertimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// If calltaxidriver is paused, the call is queued until it resumes; otherwise it runs immediately.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._calltaxidriver.getObject())) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._calltaxidriver.getObject(),"TaxiDriverAccepted");
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,mostCurrent._calltaxidriver.getObject(),"TaxiDriverAccepted");
 };
 };
return "";
}
public static String  _lookingtaxidrivertimer_tick() throws Exception{
String _url = "";
br.com.pelvavel.taxisp.customer.httpjob _job = null;
// Sent before the zero check, so calltaxidriver sees 45, 44 and so on down to 0. With a start
// value of 45, ticks 1 to 45 each send a request and tick 46 ends the search.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,mostCurrent._calltaxidriver.getObject(),"UpdateTimeLookingTaxiDriver",(Object)(_seconds));
if (_seconds==0) { 
_lookingtaxidrivertimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,mostCurrent._calltaxidriver.getObject(),"TimeLookingTaxiDriverFinish");
 }else {
// The URL is main's _enviromenturl plus a fixed path, and the order number is sent as the
// orderNumber parameter.
_url = mostCurrent._main._enviromenturl /*String*/ +"/youmobitaxi/os/getOrderNumber";
_job = new br.com.pelvavel.taxisp.customer.httpjob();
_job._initialize(processBA,"LookingForTaxiDriver",lookingtaxidriver.getObject());
_job._download2(_url,new String[]{"orderNumber",mostCurrent._calltaxidriver._ordernumber});
anywheresoftware.b4a.keywords.Common.Log("Aguardando resposta de taxistas do pedido: "+mostCurrent._calltaxidriver._ordernumber);
// Decremented only after a request is sent, so the zero branch runs on the tick after the last
// poll.
_seconds = (int) (_seconds-1);
 };
return "";
}
public static String  _process_globals() throws Exception{
_lookingtaxidrivertimer = new anywheresoftware.b4a.objects.Timer();
_seconds = 0;
return "";
}
public static String  _service_create() throws Exception{
// The 1000 ms interval sets the polling pace, and the event prefix makes ticks call
// _lookingtaxidrivertimer_tick.
_lookingtaxidrivertimer.Initialize(processBA,"LookingTaxiDriverTimer",(long) (1000));
return "";
}
public static String  _service_destroy() throws Exception{
_lookingtaxidrivertimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Calling start again resets the counter to 45 even while the timer is running, which lengthens
// the current search.
_seconds = (int) (45);
_lookingtaxidrivertimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
}
