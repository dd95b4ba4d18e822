/*
 * Reads an order XML stream into public fields using a SAX parser. The caller calls `_initialize`
 * with a BA and an input stream, then calls `_parse`. While parsing, the "Parser" event prefix
 * routes each end-element event to `_parser_endelement`, which fills a field whenever the element
 * sits anywhere below an orderService or OrderServiceTO node. Fields for elements that never
 * appear keep the defaults set in `_class_globals`. Unlike `loginparse`, `_initialize` does not
 * start parsing itself.
 */
package br.com.pelvavel.taxisp.customer;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class getordernumberparse  extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA only once per instance, and fills the static `htSubs` map of subs only for the
     * first instance. In shell mode it raises CREATE and returns early; otherwise it raises
     * class_globals, which creates `_parser` and resets the fields before `_initialize` touches
     * `_parser`.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "br.com.pelvavel.taxisp.customer.getordernumberparse");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            if (BA.isShellModeRuntimeCheck(ba)) {
                ba.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.getordernumberparse", ba);
                return;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.SaxParser _parser = null;
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _vfile = null;
public String _ordernumber = "";
public String _orderserviceaccepted = "";
public String _distance = "";
public double _latitude = 0;
public double _longitude = 0;
public String _phonenumber = "";
public int _taxidriverid = 0;
public String _taxidrivername = "";
public String _carmodel = "";
public String _licenseplate = "";
public String _taxidriverarriveddatetime = "";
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
 * Until this runs, `_parser` and `_vfile` are null, so `_initialize` would fail on
 * `_parser.Initialize`.
 */
public String  _class_globals() throws Exception{
_parser = new anywheresoftware.b4a.objects.SaxParser();
_vfile = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_ordernumber = "";
_orderserviceaccepted = "";
_distance = "";
_latitude = 0;
_longitude = 0;
_phonenumber = "";
_taxidriverid = 0;
_taxidrivername = "";
_carmodel = "";
_licenseplate = "";
_taxidriverarriveddatetime = "";
return "";
}
/**
 * `innerInitialize` must come first, because it leads to `_class_globals` creating `_parser`. The
 * stream is only stored here, and nothing is read until `_parse` is called.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _infile) throws Exception{
innerInitialize(_ba);
_parser.Initialize(ba);
_vfile = _infile;
return "";
}
public String  _parse() throws Exception{
// The "Parser" prefix is what makes the end-element event call `_parser_endelement`. The stream is
// unwrapped to a plain InputStream for the parser.
_parser.Parse((java.io.InputStream)(_vfile.getObject()),"Parser");
return "";
}
// Collects the order fields of elements nested in an order service node.
public String  _parser_endelement(String _uri,String _name,anywheresoftware.b4a.keywords.StringBuilderWrapper _text) throws Exception{
// `Parents` lists the names of the open ancestor elements, so `IndexOf` > -1 accepts a match at
// any depth. Elements with these names outside an order node are ignored. A repeated element
// overwrites the earlier value.
if (_parser.Parents.IndexOf((Object)("orderService"))>-1 || _parser.Parents.IndexOf((Object)("OrderServiceTO"))>-1) { 
if ((_name).equals("orderNumber")) { 
_ordernumber = _text.ToString();};
if ((_name).equals("orderServiceAccepted")) { 
_orderserviceaccepted = _text.ToString();};
if ((_name).equals("distance")) { 
_distance = _text.ToString();};
if ((_name).equals("latitude")) { 
// A fresh utils object is created for each coordinate, and its `_objecttodouble` turns the element
// text into the double that is stored.
utils _utils = new utils();
_utils._initialize(ba);
_latitude = _utils._objecttodouble(_text.ToString());};
if ((_name).equals("longitude")) { 
utils _utils = new utils();
_utils._initialize(ba);
_longitude = _utils._objecttodouble(_text.ToString());};
if ((_name).equals("idTaxiDriver")) { 
// The text is turned into a number and then cast to int, so "12.7" would be stored as 12.
_taxidriverid = (int)(BA.ObjectToNumber(_text));};
if ((_name).equals("taxiDriverName")) { 
_taxidrivername = _text.ToString();};
if ((_name).equals("phoneNumber")) { 
_phonenumber = _text.ToString();};
if ((_name).equals("carModel")) { 
_carmodel = _text.ToString();};
if ((_name).equals("licensePlate")) { 
_licenseplate = _text.ToString();};
if ((_name).equals("taxiDriverArrivedDateTime")) { 
_taxidriverarriveddatetime = _text.ToString();};
 };
return "";
}
/**
 * Start events are handled but do nothing, because values are only available once an element's
 * text has ended.
 */
public String  _parser_startelement(String _uri,String _name,anywheresoftware.b4a.objects.SaxParser.AttributesWrapper _attributes) throws Exception{
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// The sender is recorded, but no sub is resolved here, so every name returns `SubNotFound`.
ba.sharedProcessBA.sender = sender;
return BA.SubDelegator.SubNotFound;
}
}
