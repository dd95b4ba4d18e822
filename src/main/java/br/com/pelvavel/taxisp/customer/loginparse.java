/*
 * Reads a login response XML stream into public customer and status fields using a SAX parser.
 * `_initialize` stores the stream and parses it at once, so the caller reads the fields after it
 * returns. The "Parser" event prefix routes each end-element event to `_parser_endelement`, which
 * checks two ancestor groups: customer for profile data, and authenticationStatus for the outcome
 * codes. Elements that never appear leave the defaults set in `_class_globals`.
 */
package br.com.pelvavel.taxisp.customer;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class loginparse  extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA once and fills the shared `htSubs` map for the first instance only. Outside
     * shell mode it raises class_globals, which creates `_parser` before `_initialize` uses it.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "br.com.pelvavel.taxisp.customer.loginparse");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            if (BA.isShellModeRuntimeCheck(ba)) {
                ba.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.loginparse", ba);
                return;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.SaxParser _parser = null;
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _vfile = null;
public int _customerid = 0;
public String _dateofbirth = "";
public String _customername = "";
public String _customeremail = "";
public String _customerphonenumber = "";
public String _simcardnumber = "";
public String _message = "";
public int _statuscode = 0;
public int _accountstatus = 0;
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
_parser = new anywheresoftware.b4a.objects.SaxParser();
_vfile = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_customerid = 0;
_dateofbirth = "";
_customername = "";
_customeremail = "";
_customerphonenumber = "";
_simcardnumber = "";
_message = "";
_statuscode = 0;
_accountstatus = 0;
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _infile) throws Exception{
innerInitialize(_ba);
// The order matters: the parser must be initialized and the stream stored before `_parse` reads
// it.
_parser.Initialize(ba);
_vfile = _infile;
_parse();
return "";
}
public String  _parse() throws Exception{
// The "Parser" prefix makes the parser's end-element events call `_parser_endelement`.
_parser.Parse((java.io.InputStream)(_vfile.getObject()),"Parser");
return "";
}
// Reads the customer data and the authentication status from the response.
public String  _parser_endelement(String _uri,String _name,anywheresoftware.b4a.keywords.StringBuilderWrapper _text) throws Exception{
// Matches any element whose ancestors include customer, at any depth. A repeated element
// overwrites the earlier value.
if (_parser.Parents.IndexOf((Object)("customer"))>-1) { 
if ((_name).equals("id")) { 
// The number is cast to int, so a fractional value would be truncated.
_customerid = (int)(BA.ObjectToNumber(_text));};
if ((_name).equals("customerName")) { 
_customername = _text.ToString();};
if ((_name).equals("email")) { 
_customeremail = _text.ToString();};
if ((_name).equals("phoneNumber")) { 
_customerphonenumber = _text.ToString();};
if ((_name).equals("simCardNumber")) { 
_simcardnumber = _text.ToString();};
if ((_name).equals("dataOfBirth")) { 
// Sets the date format of `DateTime` for the whole app, not only for this parse. Parsing and
// formatting then both use yyyy-MM-dd.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
// Keeps the first 10 characters, so "1990-05-17T00:00:00" becomes "1990-05-17", which is parsed to
// ticks and formatted back as "1990-05-17". Text shorter than 10 characters makes substring throw.
_dateofbirth = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_text.ToString().substring((int) (0),(int) (10))));};
 };
// This block is checked independently of the one above, so an element under both ancestors is
// handled by both. `customerId` and `phoneNumber` write the same fields as `id` and `phoneNumber`
// under customer, and whichever element ends last wins.
if (_parser.Parents.IndexOf((Object)("authenticationStatus"))>-1) { 
if ((_name).equals("customerId")) { 
_customerid = (int)(BA.ObjectToNumber(_text));};
if ((_name).equals("phoneNumber")) { 
_customerphonenumber = _text.ToString();};
if ((_name).equals("message")) { 
_message = _text.ToString();};
if ((_name).equals("statusCode")) { 
// `_statuscode` and `_accountstatus` keep 0 if their elements are missing, so 0 cannot be told
// apart from an absent value.
_statuscode = (int)(BA.ObjectToNumber(_text));};
if ((_name).equals("accountStatus")) { 
_accountstatus = (int)(BA.ObjectToNumber(_text));};
 };
return "";
}
public String  _parser_startelement(String _uri,String _name,anywheresoftware.b4a.objects.SaxParser.AttributesWrapper _attributes) throws Exception{
// Start events do nothing, because every field is taken from the element text when the element
// ends.
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// The sender is recorded, and `SubNotFound` is returned for every name.
ba.sharedProcessBA.sender = sender;
return BA.SubDelegator.SubNotFound;
}
}
