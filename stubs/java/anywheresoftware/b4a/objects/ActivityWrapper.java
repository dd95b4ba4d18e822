// Replaces the B4A runtime's ActivityWrapper: the activity's BALayout, its layouts (with view binding) and Finish.
package anywheresoftware.b4a.objects;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.lang.reflect.Field;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    private BA ba;

    public ActivityWrapper(BA activityBA, String eventName) {
        reinitializeForShell(activityBA, eventName);
    }

    public void reinitializeForShell(BA activityBA, String eventName) {
        ba = activityBA;
        setObject(activityBA.vg);
    }

    /**
     * Inflates layout/<name lower-cased> on top of what the activity shows, filling it, and binds every view
     * with an id to the module's field _<id lower-cased>, raising <id>_Click / _LongClick.
     */
    public void LoadLayout(String layoutName, BA activityBA) throws Exception {
        Resources res = activityBA.activity.getResources();
        // Reads an Android layout resource of that name, whereas B4A's LoadLayout loads a designer
        // .bal file from the app's assets.
        int id = res.getIdentifier(layoutName.toLowerCase(BA.cul), "layout", activityBA.activity.getPackageName());
        if (id == 0)
            throw new RuntimeException("Layout not found: " + layoutName);
        View root = LayoutInflater.from(activityBA.activity).inflate(id, getObject(), false);
        getObject().addView(root, new BALayout.LayoutParams(0, 0, -1, -1));
        bind(activityBA, root);
    }

    @SuppressWarnings("unchecked")
    private static void bind(BA ba, View view) throws Exception {
        if (view.getId() != View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId()).toLowerCase(BA.cul);
            Field f = field(ba.activity.getClass(), "_" + name);
            if (f != null && AbsObjectWrapper.class.isAssignableFrom(f.getType())) {
                AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) f.getType().getDeclaredConstructor().newInstance();
                w.setObject(view);
                f.set(ba.activity, w);
            }
            setEvents(ba, view, name);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                bind(ba, ((ViewGroup) view).getChildAt(i));
    }

    private static Field field(Class<?> module, String name) {
        try {
            Field f = module.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }

    public void Finish() {
        ba.activity.finish();
    }
}
