// Replaces the B4A runtime's ViewWrapper: the members every view wrapper shares, and its click events.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    /** Raises eventName_Click and eventName_LongClick on ba where it has those subs. */
    public static void setEvents(final BA ba, final View view, String eventName) {
        final String click = eventName.toLowerCase(BA.cul) + "_click", longClick = eventName.toLowerCase(BA.cul) + "_longclick";
        if (ba.subExists(click))
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ba.raiseEvent(view, click);
                }
            });
        if (ba.subExists(longClick))
            view.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    ba.raiseEvent(view, longClick);
                    return true;
                }
            });
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public boolean RequestFocus() {
        return getObject().requestFocus();
    }

    public void Invalidate() {
        getObject().invalidate();
    }

    public void BringToFront() {
        getObject().bringToFront();
    }

    public void SendToBack() {
        View v = getObject();
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null && parent.indexOfChild(v) > 0) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            parent.removeView(v);
            parent.addView(v, 0, lp);
        }
    }

    public void RemoveView() {
        View v = getObject();
        if (v.getParent() != null)
            ((ViewGroup) v.getParent()).removeView(v);
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    private BALayout.LayoutParams absolute() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        return lp instanceof BALayout.LayoutParams ? (BALayout.LayoutParams) lp : null;
    }

    public int getLeft() {
        BALayout.LayoutParams lp = absolute();
        return lp != null ? lp.left : getObject().getLeft();
    }

    public void setLeft(int left) {
        absolute().left = left;
        getObject().requestLayout();
    }

    public int getTop() {
        BALayout.LayoutParams lp = absolute();
        return lp != null ? lp.top : getObject().getTop();
    }

    public void setTop(int top) {
        absolute().top = top;
        getObject().requestLayout();
    }

    public int getWidth() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        return lp != null && lp.width >= 0 ? lp.width : getObject().getWidth();
    }

    public int getHeight() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        return lp != null && lp.height >= 0 ? lp.height : getObject().getHeight();
    }
}
