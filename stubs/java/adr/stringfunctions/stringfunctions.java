// Stands in for the StringFunctions library class: _vv6 encodes a stored login value (Base64 of UTF-8), _vv3 decodes it.
package adr.stringfunctions;

import android.util.Base64;

import anywheresoftware.b4a.BA;

import java.nio.charset.StandardCharsets;

public class stringfunctions {
    private BA ba;

    public String _initialize(BA ba) {
        this.ba = ba;
        return "";
    }

    public String _vv6(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String _vv3(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
