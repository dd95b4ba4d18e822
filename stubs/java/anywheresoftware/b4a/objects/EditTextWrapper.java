// Replaces the B4A runtime's EditTextWrapper (an EditText).
package anywheresoftware.b4a.objects;

import android.widget.EditText;

public class EditTextWrapper extends TextViewWrapper<EditText> {
    public void setInputType(int type) {
        getObject().setInputType(type);
    }
}
