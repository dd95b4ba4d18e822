// Replaces the B4A runtime's LabelWrapper (a TextView).
package anywheresoftware.b4a.objects;

public class LabelWrapper extends TextViewWrapper<android.widget.TextView> {
}
