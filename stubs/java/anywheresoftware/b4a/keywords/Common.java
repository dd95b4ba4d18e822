// Replaces the B4A runtime's Common keywords: messages, components (activities, services, CallSub*), logging, numbers.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Random;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static float Density = 1;
    public static final File File = new File();
    public static final DateTime DateTime = new DateTime();
    public static final anywheresoftware.b4a.keywords.constants.DialogResponse DialogResponse = null;
    private static final Random random = new Random();

    public static class Bit {
        public static int And(int a, int b) {
            return a & b;
        }

        public static int Or(int a, int b) {
            return a | b;
        }

        public static int Not(int a) {
            return ~a;
        }

        public static int ShiftLeft(int a, int shift) {
            return a << shift;
        }

        public static int ShiftRight(int a, int shift) {
            return a >> shift;
        }
    }

    public static class Colors {
        public static final int Black = Color.BLACK;

        public static int RGB(int r, int g, int b) {
            return Color.rgb(r, g, b);
        }
    }

    public static void Log(String message) {
        Log.i("B4A", message);
    }

    public static void Msgbox(String message, String title, BA ba) {
        // Shows the box and returns at once without waiting for the user to answer it, unlike
        // B4A's Msgbox, which is modal.
        Msgbox.show(Msgbox.builder(ba, message, title).setPositiveButton("OK", null));
    }

    public static int Msgbox2(String message, String title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
        AlertDialog.Builder b = Msgbox.builder(ba, message, title);
        if (icon != null)
            b.setIcon(new android.graphics.drawable.BitmapDrawable(ba.context.getResources(), icon));
        return Msgbox.showModal(b, positive, cancel, negative);
    }

    public static void ToastMessageShow(String message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void DoEvents() {
        Msgbox.doEvents();
    }

    public static String NumberToString(double value) {
        return BA.NumberToString(value);
    }

    /** The number with at least minimumIntegers digits and at most maximumFractions decimals. */
    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance();
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        return f.format(number);
    }

    public static int Asc(char c) {
        return c;
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    /** A random whole number from min (inclusive) to max (exclusive). */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, fileName);
        return b;
    }

    // ---- components: a Class names a module, a String a module by its name, an Intent is started as is

    private static Class<?> module(BA ba, Object component) {
        if (component instanceof Class)
            return (Class<?>) component;
        try {
            return Class.forName(ba.packageName + "." + ((String) component).toLowerCase(BA.cul));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Module not found: " + component, e);
        }
    }

    private static BA processBA(Class<?> module) {
        try {
            java.lang.reflect.Field f = module.getDeclaredField("processBA");
            f.setAccessible(true);
            return (BA) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Context starter(BA ba) {
        return ba != null && ba.activity != null ? ba.activity : BA.applicationContext;
    }

    public static void StartActivity(BA ba, Object activity) {
        Context c = starter(ba);
        Intent i = activity instanceof Intent ? (Intent) activity : new Intent(c, module(ba, activity));
        if (!(c instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    public static void StartService(BA ba, Object service) {
        Context c = starter(ba);
        c.startService(service instanceof Intent ? (Intent) service : new Intent(c, module(ba, service)));
    }

    public static void StopService(BA ba, Object service) {
        Context c = starter(ba);
        c.stopService(service instanceof Intent ? (Intent) service : new Intent(c, module(ba, service)));
    }

    public static boolean IsPaused(BA ba, Object component) {
        BA p = processBA(module(ba, component));
        return p == null || p.isActivityPaused();
    }

    public static boolean SubExists(BA ba, Object component, String sub) {
        if (component instanceof B4AClass)
            return ((B4AClass) component).getBA().subExists(sub);
        String name = "_" + sub.toLowerCase(BA.cul);
        for (java.lang.reflect.Method m : module(ba, component).getDeclaredMethods())
            if (m.getName().equals(name))
                return true;
        return false;
    }

    /** Calls the sub now; null when the module does not run or has no such sub. */
    public static Object CallSubNew(BA ba, Object component, String sub) {
        return call(ba, component, sub);
    }

    private static Object call(BA ba, Object component, String sub, Object... args) {
        BA target = component instanceof B4AClass ? ((B4AClass) component).getBA() : processBA(module(ba, component));
        return target == null ? null : target.raiseEvent2(null, true, sub, false, args);
    }

    public static void CallSubDelayed(BA ba, Object component, String sub) {
        delayed(ba, component, sub);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        delayed(ba, component, sub, arg);
    }

    /**
     * Posts the call. When it runs, a running module that is not paused gets it at once; a paused or stopped
     * one is started and gets it once it runs again.
     */
    private static void delayed(final BA ba, final Object component, final String sub, final Object... args) {
        BA.handler.post(new Runnable() {
            public void run() {
                if (component instanceof B4AClass) {
                    call(ba, component, sub, args);
                    return;
                }
                Class<?> m = module(ba, component);
                BA p = processBA(m);
                if (p != null && !p.isActivityPaused()) {
                    p.raiseEvent2(null, true, sub, false, args);
                    return;
                }
                boolean first = BA.waitFor(m.getName(), new Runnable() {
                    public void run() {
                        call(ba, component, sub, args);
                    }
                });
                if (first) {
                    if (Activity.class.isAssignableFrom(m))
                        StartActivity(ba, m);
                    else if (Service.class.isAssignableFrom(m))
                        StartService(ba, m);
                }
            }
        });
    }
}
