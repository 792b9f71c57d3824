// Stand-in for Icy: one plane of pixels, as an importer hands it to Icy.
package icy.image;

import java.awt.image.BufferedImage;

public class IcyBufferedImage
{
    private final int width;
    private final int height;
    private final Object data;
    private final boolean signed;

    public IcyBufferedImage(int width, int height, Object data, boolean signed)
    {
        this.width = width;
        this.height = height;
        this.data = data;
        this.signed = signed;
    }

    /** The image's packed RGB pixels, one int each. */
    public static IcyBufferedImage createFrom(BufferedImage image)
    {
        final int w = image.getWidth();
        final int h = image.getHeight();
        return new IcyBufferedImage(w, h, image.getRGB(0, 0, w, h, null, 0, w), false);
    }

    public Object getData()
    {
        return data;
    }
}
