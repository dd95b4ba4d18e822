// Replaces the B4A runtime's NotificationWrapper: a notification that opens an activity when tapped.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification> {
    private int icon;
    private boolean vibrate = true, sound = true;

    public void Initialize() {
        setObject(new Notification());
    }

    /** The app's drawable of that name. */
    public void setIcon(String name) {
        Context c = BA.applicationContext;
        icon = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    public void setVibrate(boolean value) {
        vibrate = value;
    }

    public void setSound(boolean value) {
        sound = value;
    }

    @SuppressWarnings("deprecation")
    public void SetInfo(BA ba, String title, String body, Object activity) {
        Context c = BA.applicationContext;
        Intent open = new Intent(c, (Class<?>) activity).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int defaults = (vibrate ? Notification.DEFAULT_VIBRATE : 0) | (sound ? Notification.DEFAULT_SOUND : 0);
        setObject(new Notification.Builder(c).setSmallIcon(icon).setContentTitle(title).setContentText(body)
                .setDefaults(defaults).setContentIntent(PendingIntent.getActivity(c, 0, open, PendingIntent.FLAG_IMMUTABLE)).build());
    }
}
