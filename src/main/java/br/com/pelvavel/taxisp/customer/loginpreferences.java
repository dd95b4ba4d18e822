/*
 * Keeps a customer's login data in small files in the app's internal directory. PrefTaxiSP.txt
 * holds a saved user/password pair, CacheTaxiSP.txt holds a raw login response string, and
 * ConfirmAccount.txt holds an email/password pair for an account awaiting confirmation.
 * _initialize must run first, because it builds the ba context and sets _user and _pass, which
 * _savepreferences later writes. The write, cache-read and remove calls first check
 * File.getExternalWritable and, when it is false, show a message box or log line instead of
 * touching a file. The two map readers return a null-wrapped Map when their file is absent.
 */
package br.com.pelvavel.taxisp.customer;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class loginpreferences extends B4AClass.ImplB4AClass implements BA.SubDelegator {
/**
 * Shared by every instance: the first instance fills it by scanning its own class, and later
 * instances pass the filled table to their BA so the scan runs only once.
 */
private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(anywheresoftware.b4a.BA _ba) throws Exception {
        // ba is built only on the first initialize of an instance; in shell mode the CREATE event
        // is raised and the method returns before class_globals.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "br.com.pelvavel.taxisp.customer.loginpreferences");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
            if (BA.isShellModeRuntimeCheck(ba)) {
                ba.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.loginpreferences", ba);
                return;
            }
        }
        // Raised on every initialize call, so _class_globals resets _user and _pass to empty
        // strings before _initialize assigns the new values.
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
public String _user = "";
public String _pass = "";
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
/**
 * Stores one email-to-password entry for an account that is created but not yet confirmed;
 * _getinfofromaccount reads it back.
 */
public String  _accountcreatedandnotconfirmed(String _email,String _pass) throws Exception{
anywheresoftware.b4a.objects.collections.Map _myaccountmap = null;
adr.stringfunctions.stringfunctions _sf = null;
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
_myaccountmap = new anywheresoftware.b4a.objects.collections.Map();
_myaccountmap.Initialize();
_sf = new adr.stringfunctions.stringfunctions();
_sf._initialize(ba);
for (int i = 0; i <= 0; i++) {
_myaccountmap.Put((Object)(_email),(Object)(_pass));
 }
// WriteMap replaces the whole file, so only the most recently recorded unconfirmed account is
// kept.
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ConfirmAccount.txt",_myaccountmap);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("Não é possível gravar o cache de conta criada","Atenção",getActivityBA());
 };
return "";
}
public String  _class_globals() throws Exception{
_user = "";
_pass = "";
return "";
}
/**
 * Returns the string last written by _savecache, or an empty string when storage is not writable.
 */
public String  _getcache() throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
return anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"CacheTaxiSP.txt");
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("Não é possível gravar as preferências de login","Atenção",getActivityBA());
return "";
 }
}
/**
 * Rebuilds the map read from ConfirmAccount.txt by copying entries one index at a time into a
 * freshly initialized Map.
 */
public anywheresoftware.b4a.objects.collections.Map  _getinfofromaccount() throws Exception{
anywheresoftware.b4a.objects.collections.Map _myaccountmap = null;
anywheresoftware.b4a.objects.collections.Map _temp = null;
int i = 0;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ConfirmAccount.txt")) { 
_myaccountmap = new anywheresoftware.b4a.objects.collections.Map();
_myaccountmap = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"ConfirmAccount.txt");
_temp = new anywheresoftware.b4a.objects.collections.Map();
_temp.Initialize();
{
final int step7 = 1;
// With an empty file the size is 0, so the limit is -1, the loop body never runs, and an
// initialized empty map is returned.
final int limit7 = (int) (_myaccountmap.getSize()-1);
// step7 is fixed at 1, so only the ascending condition ever applies; for example, a size of 1
// copies index 0 and stops.
for (i = 0 ; (step7 > 0 && i <= limit7) || (step7 < 0 && i >= limit7); i = ((int)(0 + i + step7)) ) {
_temp.Put(_myaccountmap.GetKeyAt(i),_myaccountmap.GetValueAt(i));
 }
};
return _temp;
 }else {
// No account file: returns a null map wrapper
return (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(anywheresoftware.b4a.keywords.Common.Null)));
 }
}
/**
 * Reads back the pair written by _savepreferences, passing every key and value through _sf._vv3 as
 * it is copied, whereas the writer used _sf._vv6.
 */
public anywheresoftware.b4a.objects.collections.Map  _getpreferences() throws Exception{
anywheresoftware.b4a.objects.collections.Map _preftaxisp = null;
anywheresoftware.b4a.objects.collections.Map _temp = null;
adr.stringfunctions.stringfunctions _sf = null;
int i = 0;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"PrefTaxiSP.txt")) { 
_preftaxisp = new anywheresoftware.b4a.objects.collections.Map();
_preftaxisp = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"PrefTaxiSP.txt");
_temp = new anywheresoftware.b4a.objects.collections.Map();
_temp.Initialize();
_sf = new adr.stringfunctions.stringfunctions();
_sf._initialize(ba);
{
final int step7 = 1;
final int limit7 = (int) (_preftaxisp.getSize()-1);
for (i = 0 ; (step7 > 0 && i <= limit7) || (step7 < 0 && i >= limit7); i = ((int)(0 + i + step7)) ) {
_temp.Put((Object)(_sf._vv3(BA.ObjectToString(_preftaxisp.GetKeyAt(i)))),(Object)(_sf._vv3(BA.ObjectToString(_preftaxisp.GetValueAt(i)))));
 }
};
return _temp;
 }else {
// No preferences file: returns a null map wrapper
return (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(anywheresoftware.b4a.keywords.Common.Null)));
 }
}
/**
 * Must be called before the save methods, since it creates ba and supplies the credentials that
 * _savepreferences persists.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _u,String _p) throws Exception{
innerInitialize(_ba);
_user = _u;
_pass = _p;
return "";
}
/**
 * Returns Delete's result when storage is writable; otherwise it logs and returns False without
 * deleting anything.
 */
public boolean  _removecache() throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
return anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"CacheTaxiSP.txt");
 }else {
anywheresoftware.b4a.keywords.Common.Log("Não é possível gravar as preferências de login");
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Overwrites CacheTaxiSP.txt with the full login response, so only the latest response is kept.
 */
public String  _savecache(String _loginresponse) throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"CacheTaxiSP.txt",_loginresponse);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("Não é possível gravar as preferências de login","Atenção",getActivityBA());
 };
return "";
}
/**
 * Writes a single-entry map, so each call replaces any previously saved login; if _initialize was
 * never given values, both fields are empty strings.
 */
public String  _savepreferences() throws Exception{
anywheresoftware.b4a.objects.collections.Map _mappreftaxisp = null;
adr.stringfunctions.stringfunctions _sf = null;
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
_mappreftaxisp = new anywheresoftware.b4a.objects.collections.Map();
_mappreftaxisp.Initialize();
_sf = new adr.stringfunctions.stringfunctions();
_sf._initialize(ba);
// User is stored as the key and password as the value, both passed through StringFunctions
_mappreftaxisp.Put((Object)(_sf._vv6(_user)),(Object)(_sf._vv6(_pass)));
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"PrefTaxiSP.txt",_mappreftaxisp);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("Não é possível gravar as preferências de login","Atenção",getActivityBA());
 };
return "";
}
/**
 * Records the sender and then always reports SubNotFound, so no sub is dispatched through this
 * path.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
ba.sharedProcessBA.sender = sender;
return BA.SubDelegator.SubNotFound;
}
}
