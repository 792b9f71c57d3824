// Stand-in for Icy: tells which files another image reader handles.
package icy.file;

import java.util.Arrays;

import javax.imageio.ImageIO;

public class Loader
{
    /** True where the path's extension is one that the JDK's image readers take (png, jpg, gif, bmp, tif...). */
    public static boolean canDiscardImageFile(String path)
    {
        final String name = FileUtil.getFileName(path).toLowerCase();
        final int dot = name.lastIndexOf('.');
        return dot >= 0 && Arrays.asList(ImageIO.getReaderFileSuffixes()).contains(name.substring(dot + 1));
    }
}
