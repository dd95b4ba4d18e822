/*
 * Pulls street, number, neighborhood, city and state out of a JSON document and keeps them in
 * public fields for callers to read after _parse. _initialize sets up the instance and, through
 * class_globals, clears all five fields; _parse itself never clears them. It walks every entry of
 * results and every address component within each one, matching on the component's types list, so
 * a later match overwrites an earlier one.
 */
package br.com.pelvavel.taxisp.customer;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

public class geolocalizationparse extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Method table shared by all instances, loaded from this class on the first innerInitialize.
     */
    private static HashMap<String, Method> htSubs;
public anywheresoftware.b4a.keywords.Common __c = null;
public String _address = "";
public String _addressnumber = "";
public String _neighborhood = "";
public String _city = "";
public String _state = "";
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
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "br.com.pelvavel.taxisp.customer.geolocalizationparse");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            // In shell mode it returns after raising CREATE, before class_globals runs.
            if (BA.isShellModeRuntimeCheck(ba)) {
                ba.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.geolocalizationparse",
                    ba);
                return;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
public String  _class_globals() throws Exception{
_address = "";
_addressnumber = "";
_neighborhood = "";
_city = "";
_state = "";
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
// reads street, number, neighborhood, city and state from a geocoding JSON response
public String  _parse(String _address2) throws Exception{
JSONParser _json = null;
Map _root = null;
Map _components = null;
List _results = null;
List _addresscomponents = null;
List _types = null;
_json = new JSONParser();
// The input must be a JSON object holding a results list; NextObject reads that top-level object.
_json.Initialize(_address2);
_root = new Map();
_root = _json.NextObject();
_components = new Map();
_results = new List();
_results.setObject((java.util.List) _root.Get(((Object)("results"))));
{
final int step3 = 1;
// An empty results list gives a limit of -1, so the loop body never runs and the fields keep their
// values.
final int limit3 = (int) (_results.getSize()-1);
for (int i = (int) (0); (step3 > 0 && i <= limit3) || (step3 < 0 && i >= limit3) ; i = ((int)(0 + i + step3)) ) {
// _components holds the result here and is then pointed at each address component below; the
// component list has already been taken, so the inner loop does not need the result again.
_components.setObject((Map.MyMap) _results.Get(i));
_addresscomponents = new List();
_addresscomponents.setObject((java.util.List) _components.Get(((Object)("address_components"))));
{
final int step10 = 1;
final int limit10 = (int) (_addresscomponents.getSize()-1);
for (int j = (int) (0); (step10 > 0 && j <= limit10) || (step10 < 0 && j >= limit10) ; j = ((int)(0 + j + step10)) ) {
_components.setObject((Map.MyMap) _addresscomponents.Get(j));
_types = new List();
_types.setObject((java.util.List) _components.Get(((Object)("types"))));
if (_types.IndexOf((Object)("street_number"))>=0) { 
_addressnumber = BA.ObjectToString(_components.GetDefault((Object)("long_name"),(Object)("")));
 };
if (_types.IndexOf((Object)("route"))>=0) { 
_address = BA.ObjectToString(_components.GetDefault((Object)("long_name"),(Object)("")));
 };
if (_types.IndexOf((Object)("neighborhood"))>=0) { 
_neighborhood = BA.ObjectToString(_components.GetDefault((Object)("long_name"),(Object)("")));
 };
if (_types.IndexOf((Object)("locality"))>=0) { 
_city = BA.ObjectToString(_components.GetDefault((Object)("long_name"),(Object)("")));
 };
// The second-level area is a fallback city, used only while no locality has set one; because the
// fields persist, a city left from an earlier parse also blocks it.
if (_types.IndexOf((Object)("administrative_area_level_2"))>=0 && _city.length()==0) { 
_city = BA.ObjectToString(_components.GetDefault((Object)("long_name"),(Object)("")));
 };
if (_types.IndexOf((Object)("administrative_area_level_1"))>=0) { 
// State takes short_name while the other fields take long_name; a missing name gives an empty
// string.
_state = BA.ObjectToString(_components.GetDefault((Object)("short_name"),(Object)("")));
 };
 }
};
 }
};
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        ba.sharedProcessBA.sender = sender;
        return BA.SubDelegator.SubNotFound;
	}
}
