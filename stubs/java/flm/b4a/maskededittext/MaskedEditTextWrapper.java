// Stands in for the MaskedEditText library's wrapper, bound to a MaskedEditText view of a layout.
package flm.b4a.maskededittext;

import android.view.inputmethod.EditorInfo;

import anywheresoftware.b4a.objects.TextViewWrapper;

public class MaskedEditTextWrapper extends TextViewWrapper<MaskedEditText> {
    public final int INPUT_TYPE_NUMBERS = android.text.InputType.TYPE_CLASS_NUMBER;
    public final int INPUT_TYPE_PHONE = android.text.InputType.TYPE_CLASS_PHONE;

    public void setFormat(String mask) {
        getObject().setMask(mask);
    }

    /** The keyboard the field asks for; its text still holds the mask's literals. */
    public void setInputType(int type) {
        getObject().setRawInputType(type);
    }

    public void setSingleLine(boolean single) {
        getObject().setSingleLine(single);
    }

    public void setHint(String hint) {
        getObject().setHint(hint);
    }

    public void setHintColor(int color) {
        getObject().setHintTextColor(color);
    }

    public void setSelectionStart(int position) {
        getObject().setSelection(Math.min(position, getObject().length()));
    }

    public void setForceDoneButton(boolean force) {
        getObject().setImeOptions(force ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_UNSPECIFIED);
    }
}
