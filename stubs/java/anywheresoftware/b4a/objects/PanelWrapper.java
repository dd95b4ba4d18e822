// Replaces the B4A runtime's PanelWrapper: a view group, from a layout or made in code.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    /** A new panel placing its children at absolute positions, raising eventName_Click / _LongClick. */
    public void Initialize(BA ba, String eventName) {
        setObject(new BALayout(ba.context));
        setEvents(ba, getObject(), eventName);
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }
}
