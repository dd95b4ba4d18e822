package br.com.pelvavel.taxisp.customer;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * Helpers shared by the screens: the network check done before every request, and the conversions of
 * reply texts.
 */
public class utils  extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "br.com.pelvavel.taxisp.customer.utils");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            if (BA.isShellModeRuntimeCheck(ba)) {
                ba.raiseEvent2(null, true, "CREATE", true, "br.com.pelvavel.taxisp.customer.utils", ba);
                return;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String  _class_globals() throws Exception{
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
// True when the phone has a connected network.
public boolean  _isnetworkavailable() throws Exception{
android.net.ConnectivityManager _cm = null;
android.net.NetworkInfo _info = null;
_cm = (android.net.ConnectivityManager)(ba.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
_info = _cm.getActiveNetworkInfo();
return _info!= null && _info.isConnected();
}
// A number read from a reply text; 0 when the text is no number.
public double  _objecttodouble(String _text) throws Exception{
try {
return Double.parseDouble(_text.trim());
 } 
       catch (NumberFormatException e) {
return 0;
 }
}
// Wraps a reply text (UTF-8) as a stream for the XML parsers.
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper  _stringtoinputstream(String _text) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
byte[] _data = null;
_data = _text.getBytes("UTF8");
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_in.InitializeFromBytesArray(_data,(int) (0),_data.length);
return _in;
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
ba.sharedProcessBA.sender = sender;
return BA.SubDelegator.SubNotFound;
}
}
