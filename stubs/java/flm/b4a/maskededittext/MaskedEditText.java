// Stands in for the MaskedEditText library's view: an EditText whose text follows a mask ('#' = a digit, any other character literal).
package flm.b4a.maskededittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText {
    private String mask;
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (mask == null || formatting)
                    return;
                String formatted = format(s.toString());
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
                setSelection(s.length());
            }
        });
    }

    public void setMask(String mask) {
        this.mask = mask;
        setText(getText());
    }

    /**
     * The digits of text laid into the mask: the literals up to each filled '#', nothing after the last digit
     * (with no digit, the literals before the first '#').
     */
    String format(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        StringBuilder sb = new StringBuilder();
        int d = 0;
        for (char c : mask.toCharArray()) {
            if (c != '#')
                sb.append(c);
            else if (d < digits.length())
                sb.append(digits.charAt(d++));
            else
                break;
        }
        return sb.toString();
    }
}
