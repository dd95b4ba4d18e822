// Replaces the B4A runtime's Msgbox: message boxes, the modal wait of Msgbox2 and DoEvents on the main queue.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Msgbox {
    public static boolean isDismissing;
    private static final ArrayList<AlertDialog> open = new ArrayList<AlertDialog>();
    private static Method next;

    public static AlertDialog.Builder builder(BA ba, String message, String title) {
        BA shown = ba.activity != null ? ba : ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        if (shown == null || shown.activity == null)
            throw new RuntimeException("Msgbox needs a visible activity: " + message);
        return new AlertDialog.Builder(shown.activity).setTitle(title).setMessage(message);
    }

    public static AlertDialog show(AlertDialog.Builder b) {
        final AlertDialog d = b.create();
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                open.remove(d);
            }
        });
        open.add(d);
        d.show();
        return d;
    }

    /** Shows the dialog and keeps dispatching the main queue's due messages until a button answered it. */
    public static int showModal(AlertDialog.Builder b, String positive, String cancel, String negative) {
        final int[] result = {Integer.MIN_VALUE};
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result[0] = which;
            }
        };
        if (positive.length() > 0)
            b.setPositiveButton(positive, l);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, l);
        if (negative.length() > 0)
            b.setNegativeButton(negative, l);
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                result[0] = DialogInterface.BUTTON_NEUTRAL;
            }
        });
        AlertDialog d = show(b);
        // B4A's Msgbox2 keeps waiting until a person answers. This stub stops waiting as soon as
        // the main queue has nothing due, then dismisses the dialog and returns BUTTON_NEUTRAL
        // (-3, the same value as a cancel). A test must therefore post its answer before the tap
        // that shows the dialog.
        while (result[0] == Integer.MIN_VALUE && dispatchOne()) {
        }
        if (result[0] == Integer.MIN_VALUE) {
            d.dismiss();
            return DialogInterface.BUTTON_NEUTRAL;
        }
        return result[0];
    }

    public static void dismiss(boolean dismissing) {
        isDismissing = dismissing;
        for (AlertDialog d : new ArrayList<AlertDialog>(open))
            d.dismiss();
        open.clear();
    }

    /** Dispatches the messages already due on the main queue; returns at once when none is. */
    public static void doEvents() {
        for (int i = 0; i < 1000 && dispatchOne(); i++) {
        }
    }

    private static boolean dispatchOne() {
        MessageQueue q = Looper.myQueue();
        if (q.isIdle())
            return false;
        try {
            if (next == null) {
                next = MessageQueue.class.getDeclaredMethod("next");
                next.setAccessible(true);
            }
            Message m = (Message) next.invoke(q);
            if (m == null)
                return false;
            m.getTarget().dispatchMessage(m);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
