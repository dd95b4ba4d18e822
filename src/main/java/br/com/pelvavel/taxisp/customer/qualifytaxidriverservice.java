/*
 * Opens the qualifytaxidriver activity each time the service is started and then stops itself, so
 * the service lives only for one start. onCreate sets up processBA on the first creation in the
 * process and raises service_create. Each onStartCommand raises service_start, whose handler
 * starts the activity and asks for this service to stop; onDestroy then clears mostCurrent and
 * detaches the service from processBA.
 */
package br.com.pelvavel.taxisp.customer;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Started when the driver has arrived: opens the rating screen and stops itself.
 */
public class qualifytaxidriverservice extends  android.app.Service{
    static qualifytaxidriverservice mostCurrent;
    public static BA processBA;

	public anywheresoftware.b4a.keywords.Common __c = null;
	public qualifytaxidriver _qualifytaxidriver = null;

	public static Class<?> getObject() {
		return qualifytaxidriverservice.class;
	}

    @Override
	public void onCreate() {
        mostCurrent = this;
        // Only the first creation in the process builds processBA and runs main's process globals;
        // later creations reuse it.
        if (processBA == null) {
            processBA = new BA(this, null, null, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.qualifytaxidriverservice");
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        processBA.service = this;
        processBA.setActivityPaused(false);
    BA.LogInfo("** Service (qualifytaxidriverservice) Create **");
    processBA.raiseEvent(null, "service_create");
    }

    @Override
   	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
    	BA.LogInfo("** Service (qualifytaxidriverservice) Start **");
    	processBA.raiseEvent(null, "service_start");
   		// Not sticky: Android does not restart the service by itself after killing it, so
   		// service_start runs only for explicit starts.
   		return android.app.Service.START_NOT_STICKY;
   }

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
        BA.LogInfo("** Service (qualifytaxidriverservice) Destroy **");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}

public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_start() throws Exception{
// The activity is started from the service's own BA; the stop request right after ends the service
// once the start is issued.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._qualifytaxidriver.getObject()));
anywheresoftware.b4a.keywords.Common.StopService(processBA,(Object)(qualifytaxidriverservice.getObject()));
return "";
}
}
