// Replaces the B4A Phone library: SDK version, wake lock and the phone's identifiers.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import anywheresoftware.b4a.BA;

public class Phone {
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static class PhoneWakeState {
        private PowerManager.WakeLock wakeLock;

        /** Keeps the screen on (bright or dim) until ReleaseKeepAlive. */
        @SuppressWarnings("deprecation")
        public void KeepAlive(BA ba, boolean brightScreen) {
            ReleaseKeepAlive();
            PowerManager pm = (PowerManager) BA.applicationContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock((brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK)
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "B4A:KeepAlive");
            wakeLock.acquire();
        }

        public void ReleaseKeepAlive() {
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
            wakeLock = null;
        }
    }

    /** The phone's identifiers; "" where the phone has none or refuses it. */
    public static class PhoneId {
        private interface Read {
            String from(TelephonyManager t);
        }

        private static String read(Read r) {
            try {
                String s = r.from((TelephonyManager) BA.applicationContext.getSystemService(Context.TELEPHONY_SERVICE));
                return s == null ? "" : s;
            } catch (SecurityException e) {
                return "";
            }
        }

        @SuppressWarnings("deprecation")
        public static String GetSimSerialNumber() {
            return read(t -> t.getSimSerialNumber());
        }

        public static String GetSubscriberId() {
            return read(t -> t.getSubscriberId());
        }

        public static String GetLine1Number() {
            return read(t -> t.getLine1Number());
        }

        @SuppressWarnings("deprecation")
        public static String GetDeviceId() {
            return read(t -> t.getDeviceId());
        }
    }
}
