/*
 * Runs the HTTP requests of httpjob objects through one shared client and hands each result back
 * to its job. _submitjob gives a job the next task id, stores it in _taskidtojob and executes its
 * request. The client's callbacks then either stream a good reply into a cache-folder file or
 * report an error. Both paths end in _completejob, which takes the job out of the map and
 * completes it. _process_globals must run before _service_create, because _service_create
 * initializes _hc, which _process_globals creates.
 */
package br.com.pelvavel.taxisp.customer;


import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * Sends the requests of httpjob. Each job gets a task id; its reply is streamed to the file named by that
 * id in _tempfolder, then the job completes and its target's JobDone runs.
 */
public class httputils2service extends  android.app.Service{
    /**
     * The running instance: onCreate sets it and onDestroy clears it back to null.
     */
    static httputils2service mostCurrent;
	private ServiceHelper _service;
    /**
     * Built only by the first onCreate in the process and reused by later instances; onDestroy
     * detaches the service from it but keeps it.
     */
    public static BA processBA;

	public static anywheresoftware.b4a.http.HttpClientWrapper _hc = null;
	/**
	 * Jobs in flight, keyed by task id; an entry lives from _submitjob until _completejob removes
	 * it.
	 */
	public static java.util.HashMap<Integer, httpjob> _taskidtojob = null;
	public static String _tempfolder = "";
	/**
	 * Last task id handed out; it grows by one per submission for the life of the process.
	 */
	public static int _taskcounter = 0;

	public static Class<?> getObject() {
		return httputils2service.class;
	}

    @Override
	public void onCreate() {
        mostCurrent = this;
        // First creation in the process: main's process globals run here, so _hc and the map exist
        // before service_create uses them.
        if (processBA == null) {
            processBA = new BA(this, null, null, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.httputils2service");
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
            processBA.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.httputils2service", processBA, _service);
    BA.LogInfo("** Service (httputils2service) Create **");
    processBA.raiseEvent(null, "service_create");
    }

    @Override
   	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
    	BA.LogInfo("** Service (httputils2service) Start **");
   		// Starting does no work here. START_NOT_STICKY means Android does not recreate the service
   		// after killing it.
   		return android.app.Service.START_NOT_STICKY;
   }

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
        BA.LogInfo("** Service (httputils2service) Destroy **");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}

public static String  _completejob(int _taskid,boolean _success,String _errormessage) throws Exception{
httpjob _job = null;
// remove both finds and drops the job, so each task id is completed at most once; for an id not in
// the map it returns null.
_job = _taskidtojob.remove(_taskid);
_job._success = _success;
_job._errormessage = _errormessage;
_job._complete(_taskid);
return "";
}
// The request failed: the reply's body is the error message, or the failure's text when there was no reply.
public static String  _hc_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
if (_response!= null) { 
// Reading the body as UTF-8 replaces the client's reason text; Release then frees the response.
_reason = _response.GetString("UTF8");
_response.Release();
 };
_completejob(_taskid,anywheresoftware.b4a.keywords.Common.False,_reason);
return "";
}
public static String  _hc_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
// The body is not read here. GetAsynchronously copies it into a file named after the task id,
// opened without append so an older file is overwritten. It raises response_streamfinish with the
// same id when the copy ends.
_response.GetAsynchronously(processBA,"response",(java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.File.OpenOutput(_tempfolder,BA.NumberToString(_taskid),anywheresoftware.b4a.keywords.Common.False).getObject()),anywheresoftware.b4a.keywords.Common.True,_taskid);
return "";
}
public static String  _process_globals() throws Exception{
_hc = new anywheresoftware.b4a.http.HttpClientWrapper();
_taskidtojob = new java.util.HashMap<Integer, httpjob>();
_tempfolder = "";
_taskcounter = 0;
return "";
}
public static String  _response_streamfinish(boolean _success,int _taskid) throws Exception{
if (_success) { 
_completejob(_taskid,_success,"");
 }else {
// On a failed copy, the text of the last exception that processBA recorded becomes the job's error
// message.
_completejob(_taskid,_success,String.valueOf(processBA.getLastException()));
 };
return "";
}
public static String  _service_create() throws Exception{
_tempfolder = anywheresoftware.b4a.keywords.Common.File.getDirInternalCache();
_hc.Initialize("hc");
return "";
}
public static String  _submitjob(httpjob _job) throws Exception{
// Incremented before use, so the first job gets id 1; that id ties the callbacks and the reply
// file back to this job.
_taskcounter = (int) (_taskcounter+1);
_taskidtojob.put(_taskcounter,_job);
_hc.Execute(processBA,_job._getrequest(),_taskcounter);
return "";
}
}
