// Replaces the B4A runtime's B4AClass: the base of the app's classes (httpjob, loginparse ...), each with its own BA.
package anywheresoftware.b4a;

public interface B4AClass {
    BA getBA();

    BA getActivityBA();

    abstract class ImplB4AClass implements B4AClass {
        protected BA ba;

        public BA getBA() {
            return ba;
        }

        /** The BA of the activity this instance's process belongs to, or its own BA when none is shown. */
        public BA getActivityBA() {
            java.lang.ref.WeakReference<BA> w = ba.sharedProcessBA.activityBA;
            BA activityBA = w == null ? null : w.get();
            return activityBA == null ? ba : activityBA;
        }
    }
}
