/*
 * Runs the customer's taxi-request screen. It checks the pickup form and starts a background
 * service to call drivers. Once a driver accepts, it switches to a waiting layout, asks the
 * backend for the order every 10 seconds and draws the driver's route on a Google map. HTTP
 * requests are made with httpjob objects, and JobDone dispatches each finished job by its name to
 * the matching _success or _fail handler. Process-wide statics (timers, coordinates, order data,
 * the parser) outlive the activity, while Globals rebuilds the per-activity view wrappers on each
 * creation. The Android lifecycle methods at the end wait for the first layout pass, run the
 * globals initializers, and only then raise Activity_Create and Activity_Resume into the static
 * handlers.
 */
package br.com.pelvavel.taxisp.customer;

import android.app.Activity;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Combines the Android Activity with the screen's handlers, which are static members. mostCurrent
 * points at the live instance so the static handlers can reach its view wrappers.
 */
public class calltaxidriver extends Activity implements B4AActivity{
	/**
	 * Assigned in onCreate and onResume and cleared in onPause. The static handlers read views
	 * through it, so they expect an instance to be in front.
	 */
	public static calltaxidriver mostCurrent;
	/**
	 * Reset to false on every onCreate and set to true once WaitForLayout sees a measured layout.
	 * This stops a queued runnable from running the creation sequence twice.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first Activity_Create in this process has run. It is passed as
	 * FirstTime, so the timers and the HTTP client are set up only once.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created on the first onCreate and shared by every later instance. Timers and jobs are bound
	 * to it rather than to a single activity.
	 */
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing. A new onCreate uses it to
     * finish that older instance.
     */
    public static WeakReference<Activity> previousOne;
    
public Common __c = null;
/**
 * Plays the waiting animation. Code enables it whenever a request starts, and each result handler
 * disables it.
 */
public static Timer _timerforgif = null;
public Phone.PhoneWakeState _wakestate = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper _mfragment = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper _gmaps = null;
public uk.co.martinpearman.b4a.androidresources.AndroidResources _ar = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtaddress = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtaddressnumber = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlmap = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chkmoney = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chkdebitcard = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chkcreditcard = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _progressbar = null;
/**
 * Index of the GIF frame currently shown. TimerForGif_Tick advances it and wraps it back to 0.
 */
public static int _frame = 0;
public anywheresoftware.b4a.agraham.gifdecoder.GifDecoder _timergif = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btncancelorder = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnconfirmtaxi = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnladdress = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnladitionalinfo = null;
/**
 * Order-polling timer. TaxiDriverAccepted enables it; it is disabled when the driver has arrived,
 * when cancelling succeeds, or by the driver-arrived button.
 */
public static anywheresoftware.b4a.objects.Timer _timerwaitingfortaxidriver = null;
/**
 * Customer coordinates. They place the camera and the "Minha posição" marker and serve as the
 * route destination; in this file they are only reset to 0.
 */
public static double _latitude = 0;
public static double _longitude = 0;
public static String _address = "";
public static String _addressnumber = "";
/**
 * Names of the ticked payment methods, joined with ';' when the request is confirmed.
 */
public static String _paymentmethod = "";
public static String _destinationaddress = "";
public static String _messagetotaxidriver = "";
public static boolean _accessibletaxi = false;
public static boolean _extraspace = false;
public anywheresoftware.b4a.objects.LabelWrapper _lblinfo = null;
/**
 * Route points decoded from the directions polylines, kept in path order. They are used both for
 * the polyline and for fitting the camera.
 */
public anywheresoftware.b4a.objects.collections.List _lmapspoints = null;
/**
 * Sent as the orderNumber parameter by the cancel request and by each poll.
 */
public static String _ordernumber = "";
/**
 * A single parser instance reused for every poll. GetOrderNumber_Success initializes it again with
 * each new response stream.
 */
public static br.com.pelvavel.taxisp.customer.getordernumberparse _getorder = null;
public static anywheresoftware.b4a.http.HttpClientWrapper _hc = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btntaxidriverarrived = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltaxidriver = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblcarmodel = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbldistancetocustomer = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbllicenseplate = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chkvoucher = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblphonenumber = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtdestination = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chkaccessibletaxi = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chkextraspace = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtmessagetotaxidriver = null;
public b4a.example.dateutils _dateutils = null;
public br.com.pelvavel.taxisp.customer.main _main = null;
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

/**
 * One decoded route point, latitude and longitude in degrees. iPassed is only ever set to 0 here.
 */
public static class _mapspointitem{
public boolean IsInitialized;
public double dLatitude;
public double dLongitude;
public int iPassed;
/**
 * MapsDecodePolyline calls this before it fills in the coordinates, so every stored item reports
 * IsInitialized true.
 */
public void Initialize() {
IsInitialized = true;
dLatitude = 0;
dLongitude = 0;
iPassed = 0;
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);
}}
public static String  _activity_create(boolean _firsttime) throws Exception{
// The GIF is loaded on every creation because _timergif is a per-activity wrapper that Globals
// rebuilds. The timers and the client below are process statics, so they are set up only on the
// first run.
mostCurrent._timergif.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"waiting.gif");
if (_firsttime) { 
_frame = (int) (0);
// Takes the delay of frame 0 as a fixed interval for all frames. Initialize reads the interval
// back from the timer, so it gets the same value, and the prefix "TimerForGif" routes ticks to
// TimerForGif_Tick.
_timerforgif.setInterval((long) (mostCurrent._timergif.Delay(_frame)));
_timerforgif.Initialize(processBA,"TimerForGif",_timerforgif.getInterval());
// Kept off until a request is in flight, so the animation only runs while the spinner is shown.
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// 10*1000 = 10000 ms. Each tick calls GetOrderNumberWS, and the timer only starts polling once
// TaxiDriverAccepted enables it.
_timerwaitingfortaxidriver.Initialize(processBA,"TimerWaitingForTaxiDriver",(long) (10*1000));
// The prefix "hc" links this client's responses to Hc_ResponseSuccess and Hc_ResponseError.
_hc.Initialize("hc");
 };
// Loading the layout binds the view wrappers by name. It must come before the map setup because
// pnlmap comes from this layout.
mostCurrent._activity.LoadLayout("ConfirmTaxi",mostCurrent.activityBA);
// Checking for Play services or creating the fragment can throw on devices without map support.
// The catch stores the exception and shows a toast, and the screen carries on without a map.
try {
if ((mostCurrent._mfragment.IsGooglePlayServicesAvailable(mostCurrent.activityBA))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Google Play services not available",anywheresoftware.b4a.keywords.Common.True);
 }else {
// Places the map fragment inside pnlmap under the prefix "Map", so Map_Ready runs when the map is
// ready.
mostCurrent._mfragment.Initialize(mostCurrent.activityBA,"Map",(android.view.ViewGroup)(mostCurrent._pnlmap.getObject()));
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Seu aparelho não tem suporte ao recurso de mapas, e portando um mapa da região não poderá ser exibido",anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// UserClosed is the activity's isFinishing value (see onPause). The calling service is stopped
// only when the user leaves, so backgrounding or recreation keeps the search running.
if (_userclosed==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,(Object)(mostCurrent._callingtaxidriver.getObject()));
 };
// Releases the keep-alive taken in Activity_Resume, so every resume and pause come as a pair.
mostCurrent._wakestate.ReleaseKeepAlive();
return "";
}
public static String  _activity_resume() throws Exception{
// Fills the address fields from the statics, so the entered text survives a rebuilt activity.
mostCurrent._edtaddress.setText(_address);
mostCurrent._edtaddressnumber.setText(_addressnumber);
// KeepAlive with True keeps the screen on and bright while this screen is in front.
mostCurrent._wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _btnback_click() throws Exception{
// Finishing makes onPause report UserClosed true, which stops the calling service in
// Activity_Pause.
mostCurrent._activity.Finish();
return "";
}
public static String  _btncancelorder_click() throws Exception{
int _answer = 0;
String _url = "";
br.com.pelvavel.taxisp.customer.httpjob _j = null;
br.com.pelvavel.taxisp.customer.utils _u = null;
_answer = 0;
// Msgbox2 blocks until the user picks a button. Only the POSITIVE answer ("Sim") goes on to cancel
// the order.
_answer = anywheresoftware.b4a.keywords.Common.Msgbox2("Seu pedido será cancelado. Deseja prosseguir?","Atenção","Sim","","Não",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_answer==anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE) { 
_url = "";
_url = mostCurrent._main._enviromenturl +"/youmobitaxi/notification/cancelNotification";
_j = new br.com.pelvavel.taxisp.customer.httpjob();
_u = new br.com.pelvavel.taxisp.customer.utils();
_u._initialize(processBA);
// Network is checked before the UI is locked, so an offline tap leaves every button usable.
if (_u._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
// Shows the spinner and disables both buttons. CancelOrder_Success or CancelOrder_Fail turns them
// back on.
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btncancelorder.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btntaxidriverarrived.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// The job name CancelOrderNotification selects case 1 in JobDone. getObject() names this module as
// the target for the result.
_j._initialize(processBA,"CancelOrderNotification",getObject());
// Form body. For example, order 123 and customer 45 give
// "orderNumber=123&customerId=45&messageToTaxiDriver=".
_j._poststring(_url,"orderNumber="+_ordernumber+"&customerId="+anywheresoftware.b4a.keywords.Common.NumberToString(mostCurrent._main._customerid)+"&messageToTaxiDriver=");
anywheresoftware.b4a.keywords.Common.Log("Enviando solicitação de corrida orderNumber: "+_ordernumber);
 };
 };
return "";
}
public static String  _btnconfirmtaxi_click() throws Exception{
br.com.pelvavel.taxisp.customer.utils _u = null;
// Checks run in order and stop at the first failure, focusing the field at fault. Latitude and
// longitude both at 0 are taken to mean there is no GPS fix.
if (mostCurrent._main._latitude==0 && mostCurrent._main._longitude==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sinal de GPS perdido. Busque uma região livre de prédios e solicite o táxi novamente","Atenção",mostCurrent.activityBA);
 }else if(mostCurrent._edtaddress.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("O endereço não foi informado","Atenção",mostCurrent.activityBA);
mostCurrent._edtaddress.RequestFocus();
 }else if(mostCurrent._edtaddressnumber.getText().trim().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox("O número do endereço não foi informado","Atenção",mostCurrent.activityBA);
mostCurrent._edtaddressnumber.RequestFocus();
 }else if(mostCurrent._chkmoney.getChecked()==anywheresoftware.b4a.keywords.Common.False && mostCurrent._chkdebitcard.getChecked()==anywheresoftware.b4a.keywords.Common.False && mostCurrent._chkcreditcard.getChecked()==anywheresoftware.b4a.keywords.Common.False && mostCurrent._chkvoucher.getChecked()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Pelo menos uma forma de pagamento deve ser informada","Atenção",mostCurrent.activityBA);
mostCurrent._chkmoney.RequestFocus();
 }else {
// A ';' is added only when a name already precedes, so there is never a leading separator. Money
// plus credit gives "Dinheiro;Crédito"; debit alone gives "Débito".
_paymentmethod = "";
if (mostCurrent._chkmoney.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
_paymentmethod = "Dinheiro";};
if (mostCurrent._chkdebitcard.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
if (_paymentmethod.trim().length()>0) { 
_paymentmethod = _paymentmethod+";";};
_paymentmethod = _paymentmethod+"Débito";
 };
if (mostCurrent._chkcreditcard.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
if (_paymentmethod.trim().length()>0) { 
_paymentmethod = _paymentmethod+";";};
_paymentmethod = _paymentmethod+"Crédito";
 };
if (mostCurrent._chkvoucher.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
if (_paymentmethod.trim().length()>0) { 
_paymentmethod = _paymentmethod+";";};
_paymentmethod = _paymentmethod+"Voucher";
 };
_u = new br.com.pelvavel.taxisp.customer.utils();
_u._initialize(processBA);
// When offline, the form stays enabled and no request is made.
if (_u._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
// Copies the extra request data into public statics before the service starts, where other modules
// can read it.
_destinationaddress = mostCurrent._edtdestination.getText();
_messagetotaxidriver = mostCurrent._edtmessagetotaxidriver.getText();
_accessibletaxi = mostCurrent._chkaccessibletaxi.getChecked();
_extraspace = mostCurrent._chkextraspace.getChecked();
// Disabling the confirm button blocks a second request. CallTaxiDriver_Fail enables it again.
mostCurrent._btnconfirmtaxi.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnladitionalinfo.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// DoEvents lets the spinner and the hidden panel repaint before the service is started.
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._callingtaxidriver.getObject()));
anywheresoftware.b4a.keywords.Common.Log("Enviando solicitação de corrida orderNumber: "+_ordernumber);
 };
 };
return "";
}
public static String  _btntaxidriverarrived_click() throws Exception{
// Stops the calling service and the polling timer before starting the rating service, then closes
// the screen.
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,(Object)(mostCurrent._callingtaxidriver.getObject()));
_timerwaitingfortaxidriver.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._qualifytaxidriverservice.getObject()));
mostCurrent._activity.Finish();
return "";
}
public static String  _calltaxidriver_fail() throws Exception{
// Puts the form back into its ready state so the user can retry. TimeLookingTaxiDriverFinish
// reuses this after stopping the search service.
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Msgbox("Nenhum taxista disponível em sua região no momento. Tente novamente dentro de alguns instantes","Atenção",mostCurrent.activityBA);
mostCurrent._lblinfo.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnladitionalinfo.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnconfirmtaxi.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _calltaxidriver_success() throws Exception{
// Only confirms the request and shows the info label. The spinner keeps running until
// TaxiDriverAccepted or a failure handler stops it.
anywheresoftware.b4a.keywords.Common.Msgbox("Solicitação enviada com sucesso. Por favor, aguarde o taxista no local solicitado","Informação",mostCurrent.activityBA);
mostCurrent._lblinfo.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lblinfo.setText("Por favor aguarde, localizando taxistas");
return "";
}
public static String  _cancelorder_fail(String _message) throws Exception{
// Unlocks both buttons so the user can try cancelling again, then shows the job's error text.
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btncancelorder.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btntaxidriverarrived.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Msgbox(_message,"Atenção",mostCurrent.activityBA);
return "";
}
public static String  _cancelorder_success() throws Exception{
// Stops the calling service and the polling timer and resets the UI before finishing, so nothing
// keeps running after the screen closes.
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,(Object)(mostCurrent._callingtaxidriver.getObject()));
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btncancelorder.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btntaxidriverarrived.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_timerwaitingfortaxidriver.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._activity.Finish();
return "";
}
public static String  _drawingroute(String _originlat,String _originlng,String _destinationlat,String _destinationlng) throws Exception{
br.com.pelvavel.taxisp.customer.httpjob _j = null;
br.com.pelvavel.taxisp.customer.utils _u = null;
String _url = "";
// The logged URL is only a message. The request actually goes to the backend getDirections
// endpoint built below.
anywheresoftware.b4a.keywords.Common.Log("Fazendo chamada para API Google: http://maps.googleapis.com/maps/api/directions/json?origin="+_originlat+","+_originlng+"&destination="+_destinationlat+","+_destinationlng+"&sensor=true&language=ptBR");
_j = new br.com.pelvavel.taxisp.customer.httpjob();
_u = new br.com.pelvavel.taxisp.customer.utils();
_url = "";
_url = mostCurrent._main._enviromenturl +"/youmobitaxi/geoLocalization/getDirections";
_u._initialize(processBA);
// When offline, only a message is shown and any existing route drawing stays as it is.
if (_u._isnetworkavailable()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos","Atenção",mostCurrent.activityBA);
 }else {
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.True);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btncancelorder.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btntaxidriverarrived.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// The job name GetDirections selects case 2 in JobDone.
_j._initialize(processBA,"GetDirections",getObject());
// download2 takes name/value pairs as query parameters, for example originLatitude=<driver lat>
// ... destinationLongitude=<customer lng>.
_j._download2(_url,new String[]{"originLatitude",_originlat,"originLongitude",_originlng,"destinationLatitude",_destinationlat,"destinationLongitude",_destinationlng});
anywheresoftware.b4a.keywords.Common.Log("Solicitando getDirections");
 };
return "";
}
public static String  _getdirections_fail(String _message) throws Exception{
// Logs the error and unlocks the UI. The map keeps whatever it already shows.
anywheresoftware.b4a.keywords.Common.Log(_message);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btncancelorder.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btntaxidriverarrived.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _getdirections_success(String _text) throws Exception{
anywheresoftware.b4a.objects.collections.Map _routes = null;
anywheresoftware.b4a.objects.collections.List _rt = null;
anywheresoftware.b4a.objects.collections.JSONParser _jj = null;
anywheresoftware.b4a.objects.collections.Map _root = null;
String _sduration = "";
String _sdistance = "";
anywheresoftware.b4a.objects.collections.Map _ll = null;
anywheresoftware.b4a.objects.collections.Map _lll = null;
anywheresoftware.b4a.objects.collections.List _lg = null;
anywheresoftware.b4a.objects.collections.List _ls = null;
int _i = 0;
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _mapspoint = null;
anywheresoftware.b4a.objects.collections.List _sp = null;
_mapspointitem _lclmapspointitem = null;
int _iindexpolylinepoints = 0;
int _iindexpoints = 0;
int _istep = 0;
anywheresoftware.b4a.objects.MapFragmentWrapper.PolylineWrapper _gmappolyline = null;
_sduration = "";
_sdistance = "";
_iindexpolylinepoints = 0;
_iindexpoints = 0;
// The UI is unlocked before parsing, so it recovers even if the JSON walk below throws.
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btncancelorder.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btntaxidriverarrived.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Clearing first makes each response replace the previous route instead of adding to it.
mostCurrent._lmapspoints.Clear();
_jj = new anywheresoftware.b4a.objects.collections.JSONParser();
_jj.Initialize(_text);
_root = new anywheresoftware.b4a.objects.collections.Map();
_root = _jj.NextObject();
_routes = new anywheresoftware.b4a.objects.collections.Map();
_rt = new anywheresoftware.b4a.objects.collections.List();
_rt.setObject((java.util.List)(_root.Get((Object)("routes"))));
{
final int routesStep = 1;
final int routesLimit = (int) (_rt.getSize()-1);
_iindexpolylinepoints = (int) (0) ;
// Walks routes, then legs, then steps. _routes is reused as a cursor, first for the leg and then
// for the step; this works because each list is fetched before the cursor is reassigned.
for (;_iindexpolylinepoints <= routesLimit ;_iindexpolylinepoints = _iindexpolylinepoints + routesStep ) {
_routes.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_rt.Get(_iindexpolylinepoints)));
_lg = new anywheresoftware.b4a.objects.collections.List();
_lg.setObject((java.util.List)(_routes.Get((Object)("legs"))));
{
final int legsStep = 1;
final int legsLimit = (int) (_lg.getSize()-1);
_iindexpoints = (int) (0) ;
for (;_iindexpoints <= legsLimit ;_iindexpoints = _iindexpoints + legsStep ) {
_routes.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_lg.Get(_iindexpoints)));
_ll = new anywheresoftware.b4a.objects.collections.Map();
_ll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("distance"))));
// GetValueAt(1) takes the second entry of the distance map in its stored order. Each leg
// overwrites the value, so only the last leg's distance and duration reach the label.
_sdistance = BA.ObjectToString(_ll.GetValueAt((int) (1)));
_ll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("duration"))));
_sduration = BA.ObjectToString(_ll.GetValueAt((int) (1)));
_ls = new anywheresoftware.b4a.objects.collections.List();
_ls.setObject((java.util.List)(_routes.Get((Object)("steps"))));
{
final int stepsStep = 1;
final int stepsLimit = (int) (_ls.getSize()-1);
_istep = (int) (0) ;
// Each step's polyline "points" string is decoded and appended to _lmapspoints. Taking the steps
// in order gives the whole path as one list.
for (;_istep <= stepsLimit ;_istep = _istep + stepsStep ) {
_routes.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_ls.Get(_istep)));
_lll = new anywheresoftware.b4a.objects.collections.Map();
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("distance"))));
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("duration"))));
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("end_location"))));
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("polyline"))));
_mapsdecodepolyline(BA.ObjectToString(_lll.Get((Object)("points"))),mostCurrent._lmapspoints);
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("start_location"))));
 }
};
 }
};
 }
};
// If the distance reads "5 km" and the duration "12 min", the label shows "5 km - 12 min".
mostCurrent._lbldistancetocustomer.setText(_sdistance+" - "+_sduration);
_mapspoint = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_sp = new anywheresoftware.b4a.objects.collections.List();
_sp.Initialize();
{
final int pointsStep = 1;
final int pointsLimit = (int) (mostCurrent._lmapspoints.getSize()-1);
_i = (int) (0) ;
// Turns each stored point into a map LatLng object for the polyline's point list.
for (;_i <= pointsLimit ;_i = _i + pointsStep ) {
_lclmapspointitem = (_mapspointitem)(mostCurrent._lmapspoints.Get(_i));
_mapspoint.Initialize(_lclmapspointitem.dLatitude,_lclmapspointitem.dLongitude);
_sp.Add((Object)(_mapspoint.getObject()));
 }
};
// Fits the camera before drawing. With no decoded points, SetMapZoom does nothing.
_setmapzoom(mostCurrent._lmapspoints);
_gmappolyline = new anywheresoftware.b4a.objects.MapFragmentWrapper.PolylineWrapper();
// The previous line has already been removed by gmaps.Clear in GetOrderNumber_Success, so each
// poll leaves a single route on the map.
_gmappolyline = mostCurrent._gmaps.AddPolyline();
// Colour RGB(51,181,229), width 6, with straight (non-geodesic) segments between the decoded
// points.
_gmappolyline.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (51),(int) (181),(int) (229)));
_gmappolyline.setGeodesic(anywheresoftware.b4a.keywords.Common.False);
_gmappolyline.setWidth((float) (6));
_gmappolyline.setPoints(_sp);
return "";
}
public static String  _getordernumber_fail(String _message) throws Exception{
// Only logs the error. The polling timer stays on, so the next tick retries.
anywheresoftware.b4a.keywords.Common.Log("GetOrderNumber_Fail: "+_message);
return "";
}
public static String  _getordernumber_success(anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _is) throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _gmapcameraupdate = null;
anywheresoftware.b4a.objects.drawable.BitmapDrawable _draw = null;
// Initializes the shared parser again with this response's stream before parsing.
_getorder._initialize(processBA,_is);
_getorder._parse();
// Compared in upper case, so "true" and "True" also match. Any other value leaves the map and
// labels unchanged.
if (_getorder._orderserviceaccepted.toUpperCase().equals("TRUE")) { 
// Clears markers and the old polyline, because both markers and the route are redrawn on every
// poll.
mostCurrent._gmaps.Clear();
// On the first poll after TaxiDriverAccepted the list is empty, so the camera centres on the
// customer at zoom 16. Later polls still hold the previous route, and SetMapZoom fits the camera
// to it instead.
if (mostCurrent._lmapspoints.getSize()==0) { 
_gmapcameraupdate = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
_gmapcameraupdate.Initialize(_latitude,_longitude,(float) (16));
mostCurrent._gmaps.MoveCamera(_gmapcameraupdate.getObject());
 };
_draw = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
// Looks up the app drawable by name. If none is found the wrapper stays uninitialized and the
// default marker is used.
_draw.setObject((android.graphics.drawable.BitmapDrawable)(mostCurrent._ar.GetApplicationDrawable("pinpassageiro")));
if (_draw.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._gmaps.AddMarker3(_latitude,_longitude,"Minha posição",_draw.getBitmap());
 }else {
mostCurrent._gmaps.AddMarker(_latitude,_longitude,"Minha posição");
 };
_draw.setObject((android.graphics.drawable.BitmapDrawable)(mostCurrent._ar.GetApplicationDrawable("pintaxista")));
if (_draw.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._gmaps.AddMarker3(_getorder._latitude,_getorder._longitude,_getorder._taxidrivername,_draw.getBitmap());
 }else {
mostCurrent._gmaps.AddMarker(_getorder._latitude,_getorder._longitude,_getorder._taxidrivername);
 };
// The route runs from the driver (origin) to the customer (destination), with the coordinates
// passed as strings.
_drawingroute(BA.NumberToString(_getorder._latitude),BA.NumberToString(_getorder._longitude),BA.NumberToString(_latitude),BA.NumberToString(_longitude));
mostCurrent._lbltaxidriver.setText("Taxista: "+_getorder._taxidrivername);
mostCurrent._lblphonenumber.setText("Celular: "+_getorder._phonenumber);
mostCurrent._lblcarmodel.setText("Veículo: "+_getorder._carmodel);
mostCurrent._lbllicenseplate.setText("Placa: "+_getorder._licenseplate);
// Lets the labels repaint before the modal message below can appear.
anywheresoftware.b4a.keywords.Common.DoEvents();
// A non-empty arrival time stops polling, so the "already waiting" message is shown once.
if (_getorder._taxidriverarriveddatetime.trim().length()>0) { 
_timerwaitingfortaxidriver.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Msgbox("O taxista já está aguardando no local","Informação",mostCurrent.activityBA);
 };
 };
return "";
}
public static String  _getordernumberws() throws Exception{
br.com.pelvavel.taxisp.customer.httpjob _jw = null;
String _url = "";
// Polls the order state. TaxiDriverAccepted calls this once straight away, and every later call
// comes from a timer tick.
_jw = new br.com.pelvavel.taxisp.customer.httpjob();
_url = "";
_url = mostCurrent._main._enviromenturl +"/youmobitaxi/os/getOrderNumber";
// The job name GetOrderNumber selects case 0 in JobDone.
_jw._initialize(processBA,"GetOrderNumber",getObject());
_jw._download2(_url,new String[]{"orderNumber",_ordernumber});
anywheresoftware.b4a.keywords.Common.Log("Monitorando chegada do taxista: "+_ordernumber);
anywheresoftware.b4a.keywords.Common.DoEvents();
return "";
}
public static String  _globals() throws Exception{
// Creates fresh wrappers on each activity creation. LoadLayout later binds them to views, and the
// frame index goes back to 0.
mostCurrent._wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._mfragment = new anywheresoftware.b4a.objects.MapFragmentWrapper();
mostCurrent._gmaps = new anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper();
mostCurrent._ar = new uk.co.martinpearman.b4a.androidresources.AndroidResources();
mostCurrent._edtaddress = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edtaddressnumber = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._pnlmap = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._chkmoney = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chkdebitcard = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chkcreditcard = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._progressbar = new anywheresoftware.b4a.objects.ImageViewWrapper();
_frame = 0;
mostCurrent._timergif = new anywheresoftware.b4a.agraham.gifdecoder.GifDecoder();
mostCurrent._btncancelorder = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnconfirmtaxi = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._pnladdress = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnladitionalinfo = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lblinfo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lmapspoints = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._btntaxidriverarrived = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lbltaxidriver = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblcarmodel = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbldistancetocustomer = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbllicenseplate = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._chkvoucher = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._lblphonenumber = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edtdestination = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._chkaccessibletaxi = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chkextraspace = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._edtmessagetotaxidriver = new anywheresoftware.b4a.objects.EditTextWrapper();
return "";
}
public static String  _hc_responseerror(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,String _reason,int _statuscode,int _taskid) throws Exception{
// response can be null. A generic message is shown and the response released only when one exists.
if (_response!= null) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Connection Error","",mostCurrent.activityBA);
_response.Release();
 };
return "";
}
public static String  _hc_responsesuccess(anywheresoftware.b4a.http.HttpClientWrapper.HttpResponeWrapper _response,int _taskid) throws Exception{
// Streams the body to ParseDirections.json in the default external folder, overwriting it (append
// False). True closes the stream when done, and the prefix "ParseDirections" raises
// ParseDirections_StreamFinish.
_response.GetAsynchronously(processBA,"ParseDirections",(java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"ParseDirections.json",anywheresoftware.b4a.keywords.Common.False).getObject()),anywheresoftware.b4a.keywords.Common.True,_taskid);
return "";
}
public static String  _jobdone(br.com.pelvavel.taxisp.customer.httpjob _job) throws Exception{
br.com.pelvavel.taxisp.customer.utils _u = null;
if (_job._success==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.Log(_job._getstring());
// switchObjectToInt gives the job name's index among the three names. A name that is not listed
// matches no case and is only logged and released.
switch (BA.switchObjectToInt(_job._jobname,"GetOrderNumber","CancelOrderNotification","GetDirections")) {
case 0: {
_u = new br.com.pelvavel.taxisp.customer.utils();
_u._initialize(processBA);
// The parser works on a stream, so the response text is wrapped back into one.
_getordernumber_success(_u._stringtoinputstream(_job._getstring()));
 break; }
case 1: {
_cancelorder_success();
 break; }
case 2: {
_getdirections_success(_job._getstring());
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage);
switch (BA.switchObjectToInt(_job._jobname,"GetOrderNumber","CancelOrderNotification","GetDirections")) {
case 0: {
_getordernumber_fail(_job._errormessage);
 break; }
case 1: {
_cancelorder_fail(_job._errormessage);
 break; }
case 2: {
_getdirections_fail(_job._errormessage);
 break; }
}
;
 };
// Released after either branch. Handlers must read the job's data before this point.
_job._release();
return "";
}
public static String  _map_ready() throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _gmapcameraupdate = null;
anywheresoftware.b4a.objects.drawable.BitmapDrawable _draw = null;
anywheresoftware.b4a.keywords.Common.Log("map ready");
// Until this runs, _gmaps is the empty wrapper from Globals. Every later marker and polyline call
// uses the map set here.
mostCurrent._gmaps = mostCurrent._mfragment.GetMap();
if (mostCurrent._gmaps.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Erro ao inicializar o mapa com sua posição atual",anywheresoftware.b4a.keywords.Common.True);
 }else {
_gmapcameraupdate = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
anywheresoftware.b4a.keywords.Common.Log("Mapa pré chamada do taxi - Latitude: "+anywheresoftware.b4a.keywords.Common.NumberToString(_latitude)+" - Longitude: "+anywheresoftware.b4a.keywords.Common.NumberToString(_longitude));
// Centres on the static coordinates at zoom 16. If they are still 0,0 the camera goes to 0,0.
_gmapcameraupdate.Initialize(_latitude,_longitude,(float) (16));
mostCurrent._gmaps.MoveCamera(_gmapcameraupdate.getObject());
mostCurrent._gmaps.setTrafficEnabled(anywheresoftware.b4a.keywords.Common.False);
_draw = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
_draw.setObject((android.graphics.drawable.BitmapDrawable)(mostCurrent._ar.GetApplicationDrawable("pinpassageiro")));
if (_draw.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._gmaps.AddMarker3(_latitude,_longitude,"Minha posição",_draw.getBitmap());
 }else {
mostCurrent._gmaps.AddMarker(_latitude,_longitude,"Minha posição");
 };
 };
return "";
}
// Decodes a Google encoded polyline and appends one MapsPointItem per point to the list.
public static String  _mapsdecodepolyline(String _encoded,anywheresoftware.b4a.objects.collections.List _outptolist) throws Exception{
int _i = 0;
int _lat = 0;
int _lng = 0;
int _b = 0;
int _shift = 0;
int _result = 0;
float _plat = 0f;
float _plng = 0f;
_mapspointitem _p = null;
_i = (int) (0);
_lat = (int) (0);
_lng = (int) (0);
// Each pass reads a latitude delta and then a longitude delta. _lat and _lng are running sums, so
// each point is the previous point plus the deltas.
while (_i<_encoded.length()) {
_shift = (int) (0);
_result = (int) (0);
do {
// A character minus 63 gives a chunk. Its low 5 bits go in at a shift that grows by 5 each time,
// and a chunk of 32 or more means another chunk follows. A string that ends while a chunk still
// asks for more makes substring throw.
_b = (int) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_encoded.substring(_i,(int) (_i+1))))-63);
_i = (int) (_i+1);
_result = anywheresoftware.b4a.keywords.Common.Bit.Or(_result,anywheresoftware.b4a.keywords.Common.Bit.ShiftLeft(anywheresoftware.b4a.keywords.Common.Bit.And(_b,(int) (31)),_shift));
_shift = (int) (_shift+5);
} while (_b>=32);
// An odd result is negative: Not(result>>1); an even one is result>>1. "A" (65) gives chunk 2, so
// +1; "@" (64) gives chunk 1, so Not(0) = -1.
_lat = (int) (_lat+(anywheresoftware.b4a.keywords.Common.Bit.And(_result,(int) (1))==1 ? anywheresoftware.b4a.keywords.Common.Bit.Not(anywheresoftware.b4a.keywords.Common.Bit.ShiftRight(_result,(int) (1))) : anywheresoftware.b4a.keywords.Common.Bit.ShiftRight(_result,(int) (1))));
_shift = (int) (0);
_result = (int) (0);
do {
// Same chunk reading as above, now for the longitude delta.
_b = (int) (anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_encoded.substring(_i,(int) (_i+1))))-63);
_i = (int) (_i+1);
_result = anywheresoftware.b4a.keywords.Common.Bit.Or(_result,anywheresoftware.b4a.keywords.Common.Bit.ShiftLeft(anywheresoftware.b4a.keywords.Common.Bit.And(_b,(int) (31)),_shift));
_shift = (int) (_shift+5);
} while (_b>=32);
_lng = (int) (_lng+(anywheresoftware.b4a.keywords.Common.Bit.And(_result,(int) (1))==1 ? anywheresoftware.b4a.keywords.Common.Bit.Not(anywheresoftware.b4a.keywords.Common.Bit.ShiftRight(_result,(int) (1))) : anywheresoftware.b4a.keywords.Common.Bit.ShiftRight(_result,(int) (1))));
_plat = (float) (_lat);
_plng = (float) (_lng);
_p = new _mapspointitem();
_p.Initialize();
_p.iPassed = (int) (0);
// Dividing by 100000 gives degrees. With "A@", latitude 1 becomes 0.00001 and longitude -1 becomes
// -0.00001.
_p.dLatitude = _plat/(double)100000;
_p.dLongitude = _plng/(double)100000;
_outptolist.Add((Object)(_p));
 }
;
return "";
}
public static String  _parsedirections_streamfinish(boolean _success,int _taskid) throws Exception{
anywheresoftware.b4a.objects.collections.Map _routes = null;
anywheresoftware.b4a.objects.collections.List _rt = null;
anywheresoftware.b4a.objects.collections.JSONParser _jj = null;
anywheresoftware.b4a.objects.collections.Map _root = null;
String _sduration = "";
String _sdistance = "";
anywheresoftware.b4a.objects.collections.Map _ll = null;
anywheresoftware.b4a.objects.collections.Map _lll = null;
anywheresoftware.b4a.objects.collections.List _lg = null;
anywheresoftware.b4a.objects.collections.List _ls = null;
int _i = 0;
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _mapspoint = null;
anywheresoftware.b4a.objects.collections.List _sp = null;
_mapspointitem _lclmapspointitem = null;
int _iindexpolylinepoints = 0;
int _istep = 0;
anywheresoftware.b4a.objects.MapFragmentWrapper.PolylineWrapper _gmappolyline = null;
_jj = new anywheresoftware.b4a.objects.collections.JSONParser();
// Reads the file written by Hc_ResponseSuccess. _success is not checked before reading.
_jj.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"ParseDirections.json"));
_root = new anywheresoftware.b4a.objects.collections.Map();
_root = _jj.NextObject();
_routes = new anywheresoftware.b4a.objects.collections.Map();
_rt = new anywheresoftware.b4a.objects.collections.List();
_rt.setObject((java.util.List)(_root.Get((Object)("routes"))));
{
final int routesStep = 1;
final int routesLimit = (int) (_rt.getSize()-1);
_iindexpolylinepoints = (int) (0) ;
for (;_iindexpolylinepoints <= routesLimit ;_iindexpolylinepoints = _iindexpolylinepoints + routesStep ) {
_routes.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_rt.Get(_iindexpolylinepoints)));
_lg = new anywheresoftware.b4a.objects.collections.List();
_lg.setObject((java.util.List)(_routes.Get((Object)("legs"))));
{
final int legsStep = 1;
final int legsLimit = (int) (_lg.getSize()-1);
_i = (int) (0) ;
for (;_i <= legsLimit ;_i = _i + legsStep ) {
_routes.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_lg.Get(_i)));
_ll = new anywheresoftware.b4a.objects.collections.Map();
_ll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("distance"))));
_sdistance = BA.ObjectToString(_ll.GetValueAt((int) (1)));
_ll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("duration"))));
_sduration = BA.ObjectToString(_ll.GetValueAt((int) (1)));
_ls = new anywheresoftware.b4a.objects.collections.List();
_ls.setObject((java.util.List)(_routes.Get((Object)("steps"))));
{
final int stepsStep = 1;
final int stepsLimit = (int) (_ls.getSize()-1);
_istep = (int) (0) ;
for (;_istep <= stepsLimit ;_istep = _istep + stepsStep ) {
_routes.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_ls.Get(_istep)));
_lll = new anywheresoftware.b4a.objects.collections.Map();
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("distance"))));
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("duration"))));
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("end_location"))));
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("polyline"))));
// Unlike GetDirections_Success, the list is not cleared first, so the points are appended to
// whatever _lmapspoints already holds.
_mapsdecodepolyline(BA.ObjectToString(_lll.Get((Object)("points"))),mostCurrent._lmapspoints);
_lll.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_routes.Get((Object)("start_location"))));
 }
};
 }
};
 }
};
// The spinner and buttons are left as they are; only the label, the camera and the polyline are
// updated.
mostCurrent._lbldistancetocustomer.setText(_sdistance+" - "+_sduration);
_mapspoint = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_sp = new anywheresoftware.b4a.objects.collections.List();
_sp.Initialize();
{
final int pointsStep = 1;
final int pointsLimit = (int) (mostCurrent._lmapspoints.getSize()-1);
_i = (int) (0) ;
for (;_i <= pointsLimit ;_i = _i + pointsStep ) {
_lclmapspointitem = (_mapspointitem)(mostCurrent._lmapspoints.Get(_i));
_mapspoint.Initialize(_lclmapspointitem.dLatitude,_lclmapspointitem.dLongitude);
_sp.Add((Object)(_mapspoint.getObject()));
 }
};
_setmapzoom(mostCurrent._lmapspoints);
_gmappolyline = new anywheresoftware.b4a.objects.MapFragmentWrapper.PolylineWrapper();
_gmappolyline = mostCurrent._gmaps.AddPolyline();
_gmappolyline.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (51),(int) (181),(int) (229)));
_gmappolyline.setGeodesic(anywheresoftware.b4a.keywords.Common.False);
_gmappolyline.setWidth((float) (6));
_gmappolyline.setPoints(_sp);
return "";
}
public static String  _process_globals() throws Exception{
// These statics live for the whole process. The timers and the HTTP client created here are only
// initialized on the first Activity_Create.
_timerforgif = new anywheresoftware.b4a.objects.Timer();
_timerwaitingfortaxidriver = new anywheresoftware.b4a.objects.Timer();
_latitude = 0;
_longitude = 0;
_address = "";
_addressnumber = "";
_paymentmethod = "";
_destinationaddress = "";
_messagetotaxidriver = "";
_accessibletaxi = false;
_extraspace = false;
_ordernumber = "";
_getorder = new br.com.pelvavel.taxisp.customer.getordernumberparse();
_hc = new anywheresoftware.b4a.http.HttpClientWrapper();
return "";
}
// Animates the camera to the bounding box of the given points.
public static String  _setmapzoom(anywheresoftware.b4a.objects.collections.List _lpoints) throws Exception{
uk.co.martinpearman.b4a.com.google.android.gms.maps.model.LatLngBounds _latlngbounds = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _latlngmin = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _latlngmax = null;
_mapspointitem _item = null;
double _alat = 0;
double _along = 0;
double _ilatmax = 0;
double _ilngmax = 0;
double _ilatmin = 0;
double _ilngmin = 0;
int _i = 0;
// An empty list leaves the camera untouched.
if (_lpoints.getSize()>0) { 
_latlngbounds = new uk.co.martinpearman.b4a.com.google.android.gms.maps.model.LatLngBounds();
_latlngmin = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_latlngmax = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
// Min and max start from the first point, and the loop goes on from index 1.
_item = (_mapspointitem)(_lpoints.Get((int) (0)));
_ilatmax = _item.dLatitude;
_ilngmax = _item.dLongitude;
_ilatmin = _item.dLatitude;
_ilngmin = _item.dLongitude;
{
final int pointsStep = 1;
final int pointsLimit = (int) (_lpoints.getSize()-1);
_i = (int) (1) ;
for (;_i <= pointsLimit ;_i = _i + pointsStep ) {
_item = (_mapspointitem)(_lpoints.Get(_i));
_alat = _item.dLatitude;
_along = _item.dLongitude;
// Example: points (-23.55,-46.63) and (-23.56,-46.62) give min (-23.56,-46.63) and max
// (-23.55,-46.62).
if (_ilatmax<_alat) { 
_ilatmax = _alat;};
if (_ilngmax<_along) { 
_ilngmax = _along;};
if (_ilatmin>_alat) { 
_ilatmin = _alat;};
if (_ilngmin>_along) { 
_ilngmin = _along;};
 }
};
_latlngmax.Initialize(_ilatmax,_ilngmax);
_latlngmin.Initialize(_ilatmin,_ilngmin);
_latlngbounds.Initialize(_latlngmin.getObject(),_latlngmax.getObject());
// Animates to the box using pnlmap's width and height, with 40 px of padding on each side.
uk.co.martinpearman.b4a.googlemapsextras.GoogleMapsExtras.AnimateToBounds2(mostCurrent._gmaps.getObject(),_latlngbounds.getObject(),mostCurrent._pnlmap.getWidth(),mostCurrent._pnlmap.getHeight(),(int) (40));
return "";
 };
return "";
}
public static String  _taxidriveraccepted() throws Exception{
// Stops the animation and the search service before the user is told a driver is on the way.
_timerforgif.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,(Object)(mostCurrent._lookingtaxidriver.getObject()));
anywheresoftware.b4a.keywords.Common.Msgbox("Um taxista já está a caminho, aguarde no local solicitado","Informação",mostCurrent.activityBA);
// Initialize empties the list, so the first poll centres the camera on the customer.
mostCurrent._lmapspoints.Initialize();
// Adds the WaitingTaxiDriver views. The map fragment is then set up again inside the pnlmap from
// this layout.
mostCurrent._activity.LoadLayout("WaitingTaxiDriver",mostCurrent.activityBA);
try {
if ((mostCurrent._mfragment.IsGooglePlayServicesAvailable(mostCurrent.activityBA))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Google Play services not available",anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._mfragment.Initialize(mostCurrent.activityBA,"Map",(android.view.ViewGroup)(mostCurrent._pnlmap.getObject()));
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Seu aparelho não tem suporte ao recurso de mapas, e portando um mapa da região não poderá ser exibido",anywheresoftware.b4a.keywords.Common.True);
 };
// Polls at once, then every 10 seconds through the timer.
_getordernumberws();
_timerwaitingfortaxidriver.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _timelookingtaxidriverfinish() throws Exception{
// Stops the search service, then reuses CallTaxiDriver_Fail to put the form back.
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,(Object)(mostCurrent._lookingtaxidriver.getObject()));
_calltaxidriver_fail();
return "";
}
public static String  _timerforgif_tick() throws Exception{
// Wraps at the frame count. With 12 frames, frame 11 becomes 12 and then 0.
_frame = (int) (_frame+1);
if (_frame>=mostCurrent._timergif.getFrameCount()) { 
_frame = (int) (0);};
// Skips drawing if no image view has been bound yet.
if (mostCurrent._progressbar.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._progressbar.setBitmap(mostCurrent._timergif.Frame(_frame));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
return "";
}
public static String  _timerwaitingfortaxidriver_tick() throws Exception{
// Each tick sends one more order-state request.
_getordernumberws();
return "";
}
public static String  _updatetimelookingtaxidriver(int _iseconds) throws Exception{
// 0 gives the "none found" text, 1 the singular "1 Segundo", and any other value the plural, for
// example 5 gives "5 Segundos".
if (_iseconds==0) { 
mostCurrent._lblinfo.setText("Nenhum taxista encontrado");
 }else if(_iseconds==1) { 
mostCurrent._lblinfo.setText(_iseconds+" Segundo");
 }else {
mostCurrent._lblinfo.setText(_iseconds+" Segundos");
 };
return "";
}

@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared processBA is built only on the first creation. Later creations finish a
        // previous instance that paused without finishing.
        if (isFirst) {
            processBA = new BA(this.getApplicationContext(), null, null, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.calltaxidriver");
            
            // Registers this class's handler methods by name so that raised events can reach them.
            processBA.loadHtSubs(this.getClass());
            // Stores the screen density so layouts scale to the device.
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
            
        }
        else if (previousOne != null) {
			Activity previous = previousOne.get();
			if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (calltaxidriver).");
				previous.finish();
			}
		}
        // The no-title feature has to be requested before setContentView.
        getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        mostCurrent = this;
        // Cleared here; afterFirstLayout attaches the new activityBA.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
	    // Checks every 5 ms until the layout has been measured.
	    BA.handler.postDelayed(wl, 5);

	}
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the layout has not been measured yet, so the check is posted
			// again.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes the layout params to the measured size before any views are loaded.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			// The flag is set before the call, so a runnable still queued returns at once.
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // If a newer instance has become current in the meantime, this one does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "br.com.pelvavel.taxisp.customer", "br.com.pelvavel.taxisp.customer.calltaxidriver");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Starts view ids from 0 for this activity's views.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.calltaxidriver", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Order matters: process globals, then the per-activity Globals, then Create, then Resume.
        // Create loads the GIF into a wrapper that Globals builds.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (calltaxidriver) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// After the first Create, later Creates get FirstTime false and skip setting up the timers
		// and the client.
		isFirst = false;
		// If another instance became current while Create ran, Resume is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (calltaxidriver) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				// Calls invalidateOptionsMenu by reflection so the menu is rebuilt from items
				// added during Create. Errors are printed and ignored.
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created when the first item is added.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
       // Returning false shows no menu when none was added.
       if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
									// setShowAsAction is called by reflection and only for items
									// marked addToBar.
									android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with BA.cul, and a click raises "<name>_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when a matching handler exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		// Passed to httpjob as the target module for its results.
		return calltaxidriver.class;
	}
    /**
     * null means not checked yet; the lookup result is then cached for later key events.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // Back on API 18 and above is consumed at once and handled later on the handler. Other
            // keys are handled straight away.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK &&
				android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hkd = new HandleKeyDelayed();
				hkd.kc = keyCode;
				BA.handler.post(hkd);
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
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result consumes the key. A false result for Back finishes the
			// activity; other keys fall through to the default handling.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
			// Same rule as key down, without the special case for Back.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
		// Stores the new intent so getIntent returns the latest one.
		this.setIntent(intent);
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A null _activity means creation has not finished, so no pause event is raised.
        if (_activity == null)
            return;
		// Closes any open modal dialog before the pause handler runs.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (calltaxidriver) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Drops the reference so a destroyed instance is never finished again.
		previousOne = null;
	}
    @Override 
	public void onResume() {
		super.onResume();
        // Set before posting, so the ResumeMessage guard compares against this instance.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Does nothing if a different instance is current or the activity has paused since the
			// post.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (calltaxidriver) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// Passed to processBA, which delivers the result to whoever started the request.
		processBA.onActivityResult(requestCode, resultCode, data);
	}
	private static void initializeGlobals() {
		// Raising "globals" runs _globals, which rebuilds this instance's wrappers.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	public static void initializeProcessGlobals() {
		try {
			// Calls main's initializeProcessGlobals by reflection. Any failure is rethrown
			// unchecked and stops creation.
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
