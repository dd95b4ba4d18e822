// Replaces the B4A runtime's File keywords: the app's folders (assets, internal, cache, external) and file I/O.
package anywheresoftware.b4a.objects.streams;

import android.content.Context;
import android.os.Environment;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class File {
    private static final String ASSETS = "AssetsDir";

    private static Context context() {
        return BA.applicationContext;
    }

    public String getDirAssets() {
        return ASSETS;
    }

    public String getDirInternal() {
        return context().getFilesDir().toString();
    }

    public String getDirInternalCache() {
        return context().getCacheDir().toString();
    }

    public String getDirDefaultExternal() {
        java.io.File dir = context().getExternalFilesDir(null);
        dir.mkdirs();
        return dir.toString();
    }

    public boolean getExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A name in DirAssets is checked here as a plain path under a folder called AssetsDir, so
     * files packed in the app's assets are reported missing, unlike B4A, whose Exists looks them
     * up among the assets.
     */
    public boolean Exists(String dir, String fileName) {
        return new java.io.File(dir, fileName).exists();
    }

    public boolean Delete(String dir, String fileName) {
        return new java.io.File(dir, fileName).delete();
    }

    public long Size(String dir, String fileName) {
        return new java.io.File(dir, fileName).length();
    }

    public InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
        InputStreamWrapper in = new InputStreamWrapper();
        in.setObject(ASSETS.equals(dir) ? context().getAssets().open(fileName) : new FileInputStream(new java.io.File(dir, fileName)));
        return in;
    }

    public OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
        OutputStreamWrapper out = new OutputStreamWrapper();
        out.setObject(new FileOutputStream(new java.io.File(dir, fileName), append));
        return out;
    }

    /**
     * Both streams stay open when this stub returns, while B4A's Copy2 closes the input stream at
     * the end, so callers here must close it themselves, as ReadString does.
     */
    public void Copy2(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }

    public String ReadString(String dir, String fileName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = OpenInput(dir, fileName).getObject();
        Copy2(in, out);
        in.close();
        return out.toString("UTF-8");
    }

    public void WriteString(String dir, String fileName, String text) throws IOException {
        OutputStream out = OpenOutput(dir, fileName, false).getObject();
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /** One "key=value" line an entry, in the map's order, escaped as in a properties file. */
    public void WriteMap(String dir, String fileName, Map map) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
            sb.append(escape(String.valueOf(e.getKey()))).append('=').append(escape(String.valueOf(e.getValue()))).append('\n');
        WriteString(dir, fileName, sb.toString());
    }

    public Map ReadMap(String dir, String fileName) throws IOException {
        Map map = new Map();
        map.Initialize();
        BufferedReader r = new BufferedReader(new InputStreamReader(OpenInput(dir, fileName).getObject(), StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            Properties p = new Properties();
            p.load(new StringReader(line));
            for (String key : p.stringPropertyNames())
                map.Put(key, p.getProperty(key));
        }
        r.close();
        return map;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\\': case '=': case ':': case '#': case '!': case ' ': sb.append('\\').append(c); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public void InitializeFromBytesArray(byte[] buffer, int start, int length) {
            setObject(new ByteArrayInputStream(buffer, start, length));
        }
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void InitializeToBytesArray(int startSize) {
            setObject(new ByteArrayOutputStream(Math.max(startSize, 1)));
        }

        public byte[] ToBytesArray() {
            return ((ByteArrayOutputStream) getObject()).toByteArray();
        }
    }

    public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
        public void Initialize2(InputStream in, String encoding) throws IOException {
            setObject(new BufferedReader(new InputStreamReader(in, encoding)));
        }

        /**
         * The reader stays open after this stub's ReadAll, unlike B4A's TextReader, which closes
         * the stream once it has read all the text, so Close must still be called here.
         */
        public String ReadAll() throws IOException {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = getObject().read(buffer)) > 0; )
                sb.append(buffer, 0, n);
            return sb.toString();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
