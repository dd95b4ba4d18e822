/*
 * Android service that sends a taxi request to the server and reports the outcome to the
 * calltaxidriver module. On start it shows a foreground notification, builds an order number and
 * posts the customer's and the trip's details as an HTTP form job. _jobdone then starts
 * lookingtaxidriver and calls CallTaxiDriver_Success, or it calls CallTaxiDriver_Fail. The static
 * subs reach the running instance and other modules through mostCurrent, which is set in onCreate
 * and cleared in onDestroy, so they depend on the service being alive. The nested receiver lets a
 * broadcast start the service with that broadcast's intent attached.
 */
package br.com.pelvavel.taxisp.customer;

import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import b4a.example.dateutils;

public class callingtaxidriver extends  android.app.Service{
	/**
	 * Wraps the received broadcast as the b4a_internal_intent extra of a service intent;
	 * handleStart unwraps it, so Service_Start sees the original broadcast.
	 */
	public static class callingtaxidriver_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			android.content.Intent in = new android.content.Intent(context, callingtaxidriver.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			context.startService(in);
		}

	}
    /**
     * Instance the static subs use to reach _service and the other module fields; it is null
     * before onCreate and after onDestroy.
     */
    static callingtaxidriver mostCurrent;
	/**
	 * Created once per process in process_globals, and set up again in service_create each time
	 * the service is created.
	 */
	public static NotificationWrapper _notification1 = null;
	private ServiceHelper _service;
    public static BA processBA;

	
	public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public calltaxidriver _calltaxidriver = null;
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

	public static Class<?> getObject() {
		return callingtaxidriver.class;
	}

    @Override
	public void onCreate() {
        mostCurrent = this;
        // Process-wide setup runs only for the first service instance in a process: it creates
        // processBA, runs main's process globals through reflection and loads this class's subs. A
        // failure there aborts creation with a RuntimeException.
        if (processBA == null) {
            processBA = new BA(this, null, null, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.callingtaxidriver");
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
        if (BA.isShellModeRuntimeCheck(processBA))
            processBA.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.callingtaxidriver", processBA, _service);
    BA.LogInfo("** Service (callingtaxidriver) Create **");
    processBA.raiseEvent(null, "service_create");
    }
		
    @Override
	public void onStart(android.content.Intent intent, int startId) {
		handleStart(intent);
    }
    @Override
   	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
   		handleStart(intent);
   		// Not sticky: if the system kills the service, it is not restarted until a new start
   		// request arrives.
   		return android.app.Service.START_NOT_STICKY;
   }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (callingtaxidriver) Start **");
    	// Service_Start is optional and may take either the starting intent or nothing; its
    	// parameter count decides which form of the event is raised.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
    			// With a null intent, the wrapper is passed on uninitialized.
    			if (intent != null) {
    				if (intent.hasExtra("b4a_internal_intent"))
    					iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
    				else
    					iw.setObject(intent);
    			}
    			processBA.raiseEvent(null, "service_start", iw);
    		} else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public static String  _jobdone(httpjob _job) throws Exception{
if (_job._success) { 
anywheresoftware.b4a.keywords.Common.Log(_job._getstring());
// Only the SendNotification job is handled; any other job name is just logged and released.
switch (BA.switchObjectToInt(_job._jobname,BA.ObjectToString("SendNotification"))) {
case 0: {
// On success, the driver search service is started and calltaxidriver is told the request went
// through.
anywheresoftware.b4a.keywords.Common.StartService(processBA,mostCurrent._lookingtaxidriver.getObject());
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._calltaxidriver.getObject()),"CallTaxiDriver_Success");
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage);
switch (BA.switchObjectToInt(_job._jobname,BA.ObjectToString("SendNotification"))) {
case 0: {
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._calltaxidriver.getObject()),"CallTaxiDriver_Fail");
 break; }
}
;
 };
// Released on both paths, so the job's resources are freed once its result has been read.
_job._release();
return "";
}
	@Override
	public void onDestroy() {
        BA.LogInfo("** Service (callingtaxidriver) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}

public static String  _process_globals() throws Exception{
_notification1 = new NotificationWrapper();
return "";
}
public static String  _service_create() throws Exception{
_notification1.Initialize();
_notification1.setIcon("icon");
_notification1.setVibrate(Common.False);
_notification1.setSound(Common.False);
return "";
}
public static String  _service_destroy() throws Exception{
// Uses id 1, the same id that service_start passed to StartForeground, so the request's
// notification is the one removed.
mostCurrent._service.StopForeground((int) (1));
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
httpjob _sendnotification = null;
long _now = 0L;
_notification1.SetInfo(processBA,"CITY CAB","Localizando taxistas",(Object)(mostCurrent._calltaxidriver.getObject()));
// Running in the foreground under notification id 1 keeps the service going while the request is
// pending.
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(_notification1.getObject()));
_sendnotification = new httpjob();
// order number: customer id followed by the current hour, minute and second, two digits each, from one reading of the clock
_now = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// For customer id 42 at 09:05:07 this gives 42090507; NumberFormat pads each part to two digits
// with no decimals.
mostCurrent._calltaxidriver._ordernumber = BA.NumberToString(mostCurrent._main._customerid)+anywheresoftware.b4a.keywords.Common.NumberFormat(anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_now),(int) (2),(int) (0))+anywheresoftware.b4a.keywords.Common.NumberFormat(anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_now),(int) (2),(int) (0))+anywheresoftware.b4a.keywords.Common.NumberFormat(anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(_now),(int) (2),(int) (0));
// The job names this service as its callback module, so the result comes back to _jobdone, where
// the job name SendNotification picks the branch.
_sendnotification._initialize(processBA,"SendNotification",callingtaxidriver.getObject());
// Free-text fields are URL-encoded as UTF-8, while ids, coordinates and the two flags are appended
// as plain number or object strings.
_sendnotification._poststring(mostCurrent._main._enviromenturl +"/examplecab/notification/push","orderNumber="+mostCurrent._calltaxidriver._ordernumber +"&customerId="+BA.NumberToString(mostCurrent._main._customerid)+"&customerName="+java.net.URLEncoder.encode(String.valueOf(mostCurrent._main._customername),"UTF-8")+"&customerPhoneNumber="+java.net.URLEncoder.encode(String.valueOf(mostCurrent._main._customerphonenumber),"UTF-8")+"&pickupAddress="+java.net.URLEncoder.encode(mostCurrent._calltaxidriver._address +", "+mostCurrent._calltaxidriver._addressnumber,"UTF-8")+"&latitude="+BA.NumberToString(mostCurrent._main._latitude)+"&longitude="+BA.NumberToString(mostCurrent._main._longitude)+"&paymentMethod="+java.net.URLEncoder.encode(String.valueOf(mostCurrent._calltaxidriver._paymentmethod),"UTF-8")+"&destination="+java.net.URLEncoder.encode(String.valueOf(mostCurrent._calltaxidriver._destinationaddress),"UTF-8")+"&accessibleTaxi="+BA.ObjectToString(mostCurrent._calltaxidriver._accessibletaxi)+"&extraSpace="+BA.ObjectToString(mostCurrent._calltaxidriver._extraspace)+"&messageToTaxiDriver="+java.net.URLEncoder.encode(String.valueOf(mostCurrent._calltaxidriver._messagetotaxidriver),"UTF-8"));
return "";
}
}
