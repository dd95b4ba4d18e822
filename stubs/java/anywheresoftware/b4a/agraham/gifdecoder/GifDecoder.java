// Replaces the GifDecoder library: every frame of a GIF as an Android Bitmap, with its delay.
package anywheresoftware.b4a.agraham.gifdecoder;

import android.graphics.Bitmap;

import anywheresoftware.b4a.keywords.Common;

import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

public class GifDecoder {
    private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
    private final ArrayList<Integer> delays = new ArrayList<Integer>();

    /** Decodes every frame, each drawn over the ones before at its own offset. */
    public void Load(String dir, String fileName) throws Exception {
        frames.clear();
        delays.clear();
        InputStream in = Common.File.OpenInput(dir, fileName).getObject();
        ImageInputStream iis = ImageIO.createImageInputStream(in);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(iis);
        BufferedImage canvas = null;
        for (int i = 0; i < reader.getNumImages(true); i++) {
            BufferedImage frame = reader.read(i);
            IIOMetadata meta = reader.getImageMetadata(i);
            Node root = meta.getAsTree(meta.getNativeMetadataFormatName());
            int x = 0, y = 0, delay = 0;
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeName().equals("ImageDescriptor")) {
                    x = attribute(n, "imageLeftPosition");
                    y = attribute(n, "imageTopPosition");
                } else if (n.getNodeName().equals("GraphicControlExtension"))
                    delay = attribute(n, "delayTime") * 10;
            }
            // The canvas takes the first frame's offset plus its size, not the logical screen size
            // that a GIF header gives. Any part of a later frame that reaches past it is clipped.
            if (canvas == null)
                canvas = new BufferedImage(x + frame.getWidth(), y + frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
            // Each frame is drawn over everything drawn before it. The disposal method that the
            // GIF standard lets a GraphicControlExtension set is never applied.
            Graphics2D g = canvas.createGraphics();
            g.drawImage(frame, x, y, null);
            g.dispose();
            int w = canvas.getWidth(), h = canvas.getHeight();
            frames.add(Bitmap.createBitmap(canvas.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888));
            delays.add(delay);
        }
        reader.dispose();
        in.close();
    }

    private static int attribute(Node n, String name) {
        return Integer.parseInt(n.getAttributes().getNamedItem(name).getNodeValue());
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap Frame(int index) {
        return frames.get(index);
    }

    /** The frame's delay in milliseconds. */
    public int Delay(int index) {
        return delays.get(index);
    }
}
