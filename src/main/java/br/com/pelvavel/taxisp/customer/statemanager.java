/*
 * Saves the values of an activity's views in the static _states map and puts them back later,
 * keyed by the activity name in lower case. It also writes the _settings map to a file. _savestate
 * walks the view tree depth-first through _listviews and _innerviews, records each view's class
 * name, and stores one value per view. _restorestate walks the tree again and copies values back
 * only if the class-name list is equal. This way the value at index i always goes to a view of the
 * class that produced it. _process_globals must run first, as it creates both maps. States are
 * held only in memory.
 */
package br.com.pelvavel.taxisp.customer;

import anywheresoftware.b4a.BA;

/**
 * Keeps the state of an activity's views while the process lives: for each name, the time it was saved,
 * the kinds of its views in tree order and their values (EditText text, CompoundButton checked). The
 * settings map is written to a file in the internal folder.
 */
public class statemanager {
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Lower-cased activity name -> Object[3]: save time in ms, List of view class names, and a list of
 * values aligned by index with those views.
 */
public static anywheresoftware.b4a.objects.collections.Map _states = null;
public static anywheresoftware.b4a.objects.collections.Map _settings = null;
public static String _settingsfilename = "";

// Every view under V, in tree order.
public static String  _innerviews(android.view.View _v,anywheresoftware.b4a.objects.collections.List _views) throws Exception{
int _i = 0;
// Each view is added before its children (pre-order), so the activity's root view is index 0.
_views.Add((Object)(_v));
if (_v instanceof android.view.ViewGroup) { 
final android.view.ViewGroup _g = (android.view.ViewGroup) _v;
for (_i = 0; _i < _g.getChildCount(); _i++) {
_innerviews(_g.getChildAt(_i),_views);
 }
 };
return "";
}
public static anywheresoftware.b4a.objects.collections.List  _listviews(anywheresoftware.b4a.objects.ActivityWrapper _activity) throws Exception{
anywheresoftware.b4a.objects.collections.List _views = null;
_views = new anywheresoftware.b4a.objects.collections.List();
_views.Initialize();
_innerviews((android.view.View)(_activity.getObject()),_views);
return _views;
}
public static anywheresoftware.b4a.objects.collections.List  _kinds(anywheresoftware.b4a.objects.collections.List _views) throws Exception{
anywheresoftware.b4a.objects.collections.List _kinds = null;
int _i = 0;
_kinds = new anywheresoftware.b4a.objects.collections.List();
_kinds.Initialize();
for (_i = 0; _i < _views.getSize(); _i++) {
// Full class names, so a layout that adds, removes or swaps a view changes this list and blocks a
// restore.
_kinds.Add((Object)(_views.Get(_i).getClass().getName()));
 }
return _kinds;
}
public static String  _process_globals() throws Exception{
_states = new anywheresoftware.b4a.objects.collections.Map();
_states.Initialize();
_settings = new anywheresoftware.b4a.objects.collections.Map();
_settings.Initialize();
_settingsfilename = "settings.properties";
return "";
}
public static String  _resetstate(anywheresoftware.b4a.BA _ba,String _activityname) throws Exception{
// Names are lower-cased on save, restore and reset alike, so "Main" and "main" share one state.
_states.Remove((Object)(_activityname.toLowerCase()));
return "";
}
// Applies a kept state when it exists, is younger than ValidPeriodInMinutes (0 = no limit) and was taken
// from views of the same kinds, in the same order, as those the activity holds now.
public static boolean  _restorestate(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _activity,String _activityname,int _validperiodinminutes) throws Exception{
Object[] _state = null;
anywheresoftware.b4a.objects.collections.List _views = null;
java.util.List<Object> _values = null;
int _i = 0;
_state = (Object[])(_states.GetDefault((Object)(_activityname.toLowerCase()),anywheresoftware.b4a.keywords.Common.Null));
if (_state== null) { 
return anywheresoftware.b4a.keywords.Common.False;};
// Example: saved at 1,000,000 ms with a 5-minute period, the limit is 1,000,000 + 5 × 60,000 =
// 1,300,000. At any later time the state is ignored, but it is not removed.
if (_validperiodinminutes>0 && (Long)(_state[0])+_validperiodinminutes*60000L<anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
return anywheresoftware.b4a.keywords.Common.False;};
_views = _listviews(_activity);
// Lists compare element by element, so a different count or order of view classes returns false
// before any view is changed.
if ((_kinds(_views).getObject()).equals(_state[1])==false) { 
return anywheresoftware.b4a.keywords.Common.False;};
_values = (java.util.List<Object>)(_state[2]);
// Views that are neither kind hold Null in the values list and are skipped here.
for (_i = 0; _i < _views.getSize(); _i++) {
if (_views.Get(_i) instanceof android.widget.CompoundButton) { 
((android.widget.CompoundButton)(_views.Get(_i))).setChecked((Boolean)(_values.get(_i)));
 }else if (_views.Get(_i) instanceof android.widget.EditText) { 
((android.widget.EditText)(_views.Get(_i))).setText(BA.ObjectToString(_values.get(_i)));
 };
 }
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _savesettings(anywheresoftware.b4a.BA _ba) throws Exception{
// The file goes to the internal folder under _settingsfilename, replacing any earlier file of that
// name.
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_settingsfilename,_settings);
return "";
}
public static String  _savestate(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _activity,String _activityname) throws Exception{
anywheresoftware.b4a.objects.collections.List _views = null;
java.util.List<Object> _values = null;
int _i = 0;
_views = _listviews(_activity);
_values = new java.util.ArrayList<Object>();
for (_i = 0; _i < _views.getSize(); _i++) {
if (_views.Get(_i) instanceof android.widget.CompoundButton) { 
_values.add((Object)(((android.widget.CompoundButton)(_views.Get(_i))).isChecked()));
 }else if (_views.Get(_i) instanceof android.widget.EditText) { 
_values.add((Object)(((android.widget.EditText)(_views.Get(_i))).getText().toString()));
 }else {
// Null keeps the values list as long as the views list, so indexes still line up on restore.
_values.add(anywheresoftware.b4a.keywords.Common.Null);
 };
 }
// Saving again under the same name replaces the earlier state, including its time.
_states.Put((Object)(_activityname.toLowerCase()),(Object)(new Object[]{anywheresoftware.b4a.keywords.Common.DateTime.getNow(),_kinds(_views).getObject(),_values}));
return "";
}
}
