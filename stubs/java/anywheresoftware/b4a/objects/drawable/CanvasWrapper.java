// Replaces the B4A runtime's CanvasWrapper; only its BitmapWrapper (a bitmap loaded from a file) is used.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.Common;

import java.io.IOException;
import java.io.InputStream;

public class CanvasWrapper {
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public void Initialize(String dir, String fileName) throws IOException {
            InputStream in = Common.File.OpenInput(dir, fileName).getObject();
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            if (b == null)
                throw new IOException("Not a bitmap: " + fileName);
            setObject(b);
        }
    }
}
