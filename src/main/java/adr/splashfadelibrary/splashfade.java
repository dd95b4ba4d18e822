/*
 * Shows a full-screen splash image over an activity and then removes it, either by fading it out
 * or by sliding it off one edge. _initialize resets state through innerInitialize and
 * class_globals, loads the asset bitmap into a panel's background and starts a timer. Timer t1
 * waits out the minimum display time and then hands over to t2. In fade mode each t2 tick lowers
 * the panel's alpha through setviewalpha; otherwise the first t2 tick slides the panel away or
 * removes it. Every path ends in finishsplash, which stops both timers, detaches the panel and
 * notifies the caller's target when the target handles Splash_Complete.
 */
package adr.splashfadelibrary;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;

public class splashfade extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Method table shared by every instance; it is filled from this class on the first
     * innerInitialize and then passed to each new BA.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    public Common __c = null;
    public int _screenwidth = 0;
    public int _screenheight = 0;
    public String _slidedirection = "";
    public BitmapDrawable _backgrounddrawable = null;
    public Object _eventtarget = null;
    public PanelWrapper _panel = null;
    public PanelWrapper _overlaypanel = null;
    public Timer _t1 = null;
    public Timer _t2 = null;
    /**
     * Current panel opacity during a fade; it is set to 1 at the end of _initialize and lowered by
     * 0.05 on each t2 tick.
     */
    public float _alpha = 0.0F;
    /**
     * Decides what t2 ticks do: true steps the fade, while false means a single tick that slides
     * the panel or finishes.
     */
    public boolean _fading = false;

    /**
     * Builds this instance's BA only once, but raises class_globals on every call, which resets
     * all splash fields.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "adr.splashfadelibrary.splashfade");
                        if (htSubs == null) {
                            ba.loadHtSubs(this.getClass());
                            htSubs = ba.htSubs;
                        }
            if (ba.getClass().getName().endsWith("ShellBA")) {
                ba.raiseEvent2(null, true, "CREATE", true, "adr.splashfadelibrary.splashfade",
                    ba);
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

public String  _animatealpha(anywheresoftware.b4a.objects.ConcreteViewWrapper _target,float _alpha) throws Exception{
anywheresoftware.b4j.object.JavaObject _alphaanim = null;
anywheresoftware.b4j.object.JavaObject _alphanimops = null;
// zero-length AlphaAnimation that keeps its end state
_alphaanim = new anywheresoftware.b4j.object.JavaObject();
_alphanimops = new anywheresoftware.b4j.object.JavaObject();
// The start and end alpha are both the target value, so the view jumps straight to it instead of
// changing gradually.
_alphaanim.InitializeNewInstance("android.view.animation.AlphaAnimation",new Object[]{(Object)(_alpha),(Object)(_alpha)});
_alphaanim.RunMethod("setDuration",new Object[]{(Object)((long) (0))});
_alphaanim.RunMethod("setFillAfter",new Object[]{(Object)(__c.True)});
_alphanimops.setObject(_target.getObject());
_alphanimops.RunMethod("startAnimation",new Object[]{_alphaanim.getObject()});
return "";
}
/**
 * Runs on every initialize through the class_globals event (none while a splash shows), so each
 * splash starts from fresh panels, timers and drawable.
 */
public String  _class_globals() throws Exception{
_screenwidth = 0;
_screenheight = 0;
_slidedirection = "";
_backgrounddrawable = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
_eventtarget = new Object();
_panel = new anywheresoftware.b4a.objects.PanelWrapper();
_overlaypanel = new anywheresoftware.b4a.objects.PanelWrapper();
_t1 = new anywheresoftware.b4a.objects.Timer();
_t2 = new anywheresoftware.b4a.objects.Timer();
_panel.Initialize(ba,"pnl1");
_alpha = (float) (0);
_fading = __c.False;
return "";
}
/**
 * Every path that ends the splash comes through here; disabling both timers stops further ticks,
 * and because _initialize's guard checks those timers, a new splash can start afterwards.
 */
public String  _finishsplash() throws Exception{
_t1.setEnabled(__c.False);
_t2.setEnabled(__c.False);
_backgrounddrawable.setObject((android.graphics.drawable.BitmapDrawable)(__c.Null));
_panel.RemoveAllViews();
_panel.RemoveView();
// The callback is optional: it is made only when the target defines Splash_Complete, so a target
// without that sub gets no error.
if (__c.SubExists(ba,_eventtarget,"Splash_Complete")) { 
__c.CallSubNew(ba,_eventtarget,"Splash_Complete");
 };
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _targetactivity,Object _target,String _imageasset,int _fitmode,int _mindisplaytime,int _fadeouttime,String _slideoffdirection,boolean _randomslideoffdirection) throws Exception{
// A call while a splash is still showing changes nothing: class_globals would replace its timers and panel.
if (_t1 != null && (_t1.getEnabled() || _t2.getEnabled())) { 
return "";};
innerInitialize(_ba);
String _direction = "";
_screenwidth = _targetactivity.getWidth();
_screenheight = _targetactivity.getHeight();
// t1 holds the minimum display time and t2 the interval between fade steps; in slide or no-fade
// mode, t2's interval is replaced below by the display time.
_t1.Initialize(ba,"t1",_mindisplaytime);
_t2.Initialize(ba,"t2",_fadeouttime);
_direction = "";
// pick the slide-off direction, either at random or from the given one
if (_randomslideoffdirection==__c.True) { 
// Rnd excludes its upper bound, so values 0 to 4 pick no slide, left, up, down or right with equal
// odds; 0 keeps the fade.
switch (__c.Rnd((int) (0),(int) (5))) {
case 0: {
_direction = "";
 break; }
case 1: {
_direction = "L";
 break; }
case 2: {
_direction = "U";
 break; }
case 3: {
_direction = "D";
 break; }
case 4: {
_direction = "R";
 break; }
default: {
_direction = _slideoffdirection;
 break; }
}
;
 }else if (__c.Not(_randomslideoffdirection) && _slideoffdirection.equals(BA.ObjectToString(""))==false) { 
// Only the first letter counts, uppercased, so "left" becomes "L" and "down" becomes "D".
_direction = _slideoffdirection.substring((int) (0),(int) (1)).toUpperCase();
 };
// sliding off replaces fading
if ((_direction).equals(BA.ObjectToString("")) == false) { 
_slidedirection = _direction;
if (1<1) { 
_slidedirection = "L";};
_fadeouttime = (int) (0);
 };
// With no fade time, t1 is skipped and t2 fires once after mindisplaytime; for example,
// mindisplaytime 2000 with a slide starts the slide after about 2 seconds.
if (_fadeouttime<1) { 
_t2.setInterval(_mindisplaytime);
_fading = __c.False;
 }else {
_fading = __c.True;
 };
_backgrounddrawable.Initialize((android.graphics.Bitmap)(__c.LoadBitmap(__c.File.getDirAssets(),_imageasset).getObject()));
_backgrounddrawable.setGravity(_fitmode);
_eventtarget = _target;
// The panel covers the whole activity from its top-left corner, and BringToFront keeps it above
// views that were added earlier.
_targetactivity.AddView((android.view.View)(_panel.getObject()),(int) (0),(int) (0),_targetactivity.getWidth(),_targetactivity.getHeight());
_panel.setBackground((android.graphics.drawable.Drawable)(_backgrounddrawable.getObject()));
_panel.BringToFront();
if (_fading==__c.True) { 
_t1.setEnabled(__c.True);
 }else {
_t2.setEnabled(__c.True);
 };
_alpha = (float) (1);
return "";
}
public String  _pnl1_click() throws Exception{
return "";
}
public String  _pnl1_longclick() throws Exception{
return "";
}
public String  _read_me() throws Exception{
return "";
}
public String  _setviewalpha(anywheresoftware.b4a.objects.ConcreteViewWrapper _target,float _alpha) throws Exception{
anywheresoftware.b4a.phone.Phone _phone1 = null;
anywheresoftware.b4j.object.JavaObject _alphaops = null;
_phone1 = new anywheresoftware.b4a.phone.Phone();
// View.setAlpha needs API 11; older versions use an animation instead
if (_phone1.getSdkVersion()<android.os.Build.VERSION_CODES.HONEYCOMB) { 
_animatealpha(_target,_alpha);
 }else {
_alphaops = new anywheresoftware.b4j.object.JavaObject();
_alphaops.setObject(_target.getObject());
_alphaops.RunMethod("setAlpha",new Object[]{(Object)(_alpha)});
 };
return "";
}
/**
 * Moves the panel 50 pixels per step until it is fully off screen, calling DoEvents between steps
 * so that each position is drawn; the call blocks until the slide is done. On a 480-pixel-wide
 * screen sliding left, the limit is 480 - 960 = -480, which is passed after 10 steps at -500.
 */
public String  _slide_off() throws Exception{
_slidedirection = _slidedirection.toUpperCase();
_slidedirection = _slidedirection.substring((int) (0),(int) (1));
// A letter other than L, U, D or R matches no case, so the panel is removed without moving.
switch (BA.switchObjectToInt(_slidedirection,"L","U","D","R")) {
case 0: {
while (_panel.getLeft()>(_screenwidth-(_screenwidth*2))) {
_panel.setLeft((int) (_panel.getLeft()-50));
__c.DoEvents();
 }
;
 break; }
case 1: {
while (_panel.getTop()>(_screenheight-(_screenheight*2))) {
_panel.setTop((int) (_panel.getTop()-50));
__c.DoEvents();
 }
;
 break; }
case 2: {
while (_panel.getTop()<_screenheight) {
_panel.setTop((int) (_panel.getTop()+50));
__c.DoEvents();
 }
;
 break; }
case 3: {
while (_panel.getLeft()<_screenwidth) {
_panel.setLeft((int) (_panel.getLeft()+50));
__c.DoEvents();
 }
;
 break; }
}
;
_finishsplash();
return "";
}
/**
 * Fires once after the minimum display time and hands over to t2 so that the fade begins.
 */
public String  _t1_tick() throws Exception{
_t1.setEnabled(__c.False);
_t2.setEnabled(__c.True);
return "";
}
public String  _t2_tick() throws Exception{
if (_fading==__c.True) { 
// Starting from 1 in steps of 0.05, the fade takes about 20 ticks, so a fade-out time of 50 ms
// lasts roughly one second; clamping at 0 keeps a negative alpha from being applied.
_alpha = (float) (_alpha-0.05);
if (_alpha<0) { 
_alpha = (float) (0);};
_setviewalpha((anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_panel.getObject())),_alpha);
if (_alpha<=0) { 
_alpha = (float) (0);
_finishsplash();
 };
 }else {
// Without fading, this single tick ends the wait, so t2 is stopped before the slide, which blocks
// while the panel moves.
_t2.setEnabled(__c.False);
if ((_slidedirection).equals(BA.ObjectToString("")) == false) { 
_slide_off();}else {
_finishsplash();
 };
 };
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Records the sender; returning SubNotFound leaves each call to the reflected methods held
        // in htSubs.
        ba.sharedProcessBA.sender = sender;
        return BA.SubDelegator.SubNotFound;
	}
}
