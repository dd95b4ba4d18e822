// Replaces the B4A runtime's StringUtils: URL encoding.
package anywheresoftware.b4a.objects;

public class StringUtils {
    public String EncodeUrl(String text, String charset) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(text, charset);
    }
}
