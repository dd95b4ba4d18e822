/*
 * Holds one HTTP request and gives access to its result. The caller first calls `_initialize` with
 * a job name and a target, then one of the download or post methods, which sets `_req` and queues
 * SubmitJob on `httputils2service` with this job. `_complete` stores the task id and queues
 * JobDone on the target. The response is read from the file named by `_taskid` in
 * `httputils2service._tempfolder`, through `_getstring`, `_getinputstream` or `_getbitmap`, and
 * `_release` deletes that file. Readers only work between `_complete` and `_release`.
 */
package br.com.pelvavel.taxisp.customer;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class httpjob  extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "br.com.pelvavel.taxisp.customer.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            if (BA.isShellModeRuntimeCheck(ba)) {
                ba.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.httpjob", ba);
                return;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _jobname = "";
public boolean _success = false;
public String _username = "";
public String _password = "";
public String _errormessage = "";
/**
 * Object that receives the JobDone call from `_complete`.
 */
public Object _target = null;
/**
 * Decimal text of the id passed to `_complete`; it serves as the response file name.
 */
public String _taskid = "";
public anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _req = null;
public Object _tag = null;
public b4a.example.dateutils _dateutils = null;
public br.com.pelvavel.taxisp.customer.main _main = null;
public br.com.pelvavel.taxisp.customer.calltaxidriver _calltaxidriver = null;
public br.com.pelvavel.taxisp.customer.callingtaxidriver _callingtaxidriver = null;
public br.com.pelvavel.taxisp.customer.lookingtaxidriver _lookingtaxidriver = null;
public br.com.pelvavel.taxisp.customer.qualifytaxidriverservice _qualifytaxidriverservice = null;
public br.com.pelvavel.taxisp.customer.sendmessage _sendmessage = null;
public br.com.pelvavel.taxisp.customer.menu _menu = null;
public br.com.pelvavel.taxisp.customer.simulatecost _simulatecost = null;
public br.com.pelvavel.taxisp.customer.qualifytaxidriver _qualifytaxidriver = null;
public br.com.pelvavel.taxisp.customer.taxispnews _taxispnews = null;
public br.com.pelvavel.taxisp.customer.customerdatasubmenu _customerdatasubmenu = null;
public br.com.pelvavel.taxisp.customer.httputils2service _httputils2service = null;
public br.com.pelvavel.taxisp.customer.statemanager _statemanager = null;
public String  _class_globals() throws Exception{
_jobname = "";
_username = "";
_password = "";
_errormessage = "";
_taskid = "";
_success = false;
// `_target` is only a placeholder until `_initialize` replaces it with the caller's object.
_target = new Object();
_req = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
_tag = new Object();
return "";
}
public String  _complete(int _id) throws Exception{
// An id of 7 becomes "7", which the readers and `_release` then use as the file name.
_taskid = BA.NumberToString(_id);
// `CallSubDelayed2` queues the call, so JobDone runs later on the target and not inside
// `_complete`.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(getActivityBA(),_target,"JobDone",this);
return "";
}
public String  _download(String _link) throws Exception{
// Sets up a plain GET request and hands the job to the service, which sends it later.
_req.InitializeGet(_link);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(getActivityBA(),_httputils2service.getObject(),"SubmitJob",this);
return "";
}
public String  _download2(String _link,String[] _parameters) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
anywheresoftware.b4a.objects.StringUtils _sutils = null;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append(_link);
// A "?" is added only when there is at least one parameter, so an empty array leaves the link
// unchanged.
if (_parameters.length>0) { 
_sb.Append("?");};
_sutils = new anywheresoftware.b4a.objects.StringUtils();
// Parameters come as name/value pairs.
{
// The array length must be even, because each name at index i is paired with the value at i+1. For
// ["a","1","b","2"], the limit is 3 and i takes the values 0 and 2, giving "link?a=1&b=2".
final int step8 = 2;
final int limit8 = (int) (_parameters.length-1);
_i = (int) (0) ;
for (;_i <= limit8 ;_i = _i + step8 ) {
// A "&" is placed before every pair except the first.
if (_i>0) { 
_sb.Append("&");};
// Names and values are URL-encoded as UTF-8, so reserved characters do not break the query string.
_sb.Append(_sutils.EncodeUrl(_parameters[_i],"UTF8")).Append("=");
_sb.Append(_sutils.EncodeUrl(_parameters[(int) (_i+1)],"UTF8"));
 }
};
_req.InitializeGet(_sb.ToString());
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(getActivityBA(),_httputils2service.getObject(),"SubmitJob",this);
return "";
}
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _getbitmap() throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// Loads the response file of this task as a bitmap; this is only meaningful after JobDone and
// before `_release`.
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmap(_httputils2service._tempfolder,_taskid);
return _bmp;
}
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper  _getinputstream() throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_in = anywheresoftware.b4a.keywords.Common.File.OpenInput(_httputils2service._tempfolder,_taskid);
return _in;
}
public anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper  _getrequest() throws Exception{
return _req;
}
public String  _getstring() throws Exception{
return _getstring2("UTF8");
}
public String  _getstring2(String _encoding) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _tr = null;
String _res = "";
_tr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
// Opens the task's response file and reads all of it as text in the given encoding, then closes
// the reader before returning.
_tr.Initialize2((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(_httputils2service._tempfolder,_taskid).getObject()),_encoding);
_res = "";
_res = _tr.ReadAll();
_tr.Close();
return _res;
}
/**
 * `innerInitialize` runs first, because it resets every field, and only then are the caller's name
 * and target stored.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _jobname1,Object _target1) throws Exception{
innerInitialize(_ba);
_jobname = _jobname1;
_target = _target1;
return "";
}
public String  _postbytes(String _link,byte[] _data) throws Exception{
// Sets up a POST whose body is exactly `_data`. `_postfile` and `_poststring` also end up here.
_req.InitializePost2(_link,_data);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(getActivityBA(),_httputils2service.getObject(),"SubmitJob",this);
return "";
}
public String  _postfile(String _link,String _dir,String _filename) throws Exception{
int _len = 0;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
// Files in the assets folder are refused: the call only logs, nothing is submitted, and so no
// JobDone follows from it.
if ((_dir).equals(anywheresoftware.b4a.keywords.Common.File.getDirAssets())) { 
anywheresoftware.b4a.keywords.Common.Log("Cannot send files from the assets folder.");
 }else {
// The file size is cast to int. It picks the in-memory or streamed path and sets the content
// length.
_len = (int) (anywheresoftware.b4a.keywords.Common.File.Size(_dir,_filename));
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_in = anywheresoftware.b4a.keywords.Common.File.OpenInput(_dir,_filename);
// Small files are read into memory, larger ones are streamed.
if (_len<1000000) { 
// For example, a 500000-byte file is copied into a byte array sized to the file and posted as
// bytes, while a 2000000-byte file is passed on as a stream with its length.
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out.InitializeToBytesArray(_len);
anywheresoftware.b4a.keywords.Common.File.Copy2((java.io.InputStream)(_in.getObject()),(java.io.OutputStream)(_out.getObject()));
_postbytes(_link,_out.ToBytesArray());
 }else {
_req.InitializePost(_link,(java.io.InputStream)(_in.getObject()),_len);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(getActivityBA(),_httputils2service.getObject(),"SubmitJob",this);
 };
 };
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
// The text is sent as its UTF-8 bytes through `_postbytes`.
_postbytes(_link,_text.getBytes("UTF8"));
return "";
}
public String  _release() throws Exception{
// Deletes the response file of this task, so any later call to `_getstring`, `_getinputstream` or
// `_getbitmap` has no file to read.
anywheresoftware.b4a.keywords.Common.File.Delete(_httputils2service._tempfolder,_taskid);
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// The sender is recorded, but every sub name returns `SubNotFound`, so no sub is dispatched
// through here.
ba.sharedProcessBA.sender = sender;
return BA.SubDelegator.SubNotFound;
}
}
