// Stand-in for Icy: splits a path into the folder and the file name that ImageJ joins again.
package icy.file;

import java.io.File;

public class FileUtil
{
    /** The file name with its extension. */
    public static String getFileName(String path)
    {
        return new File(path).getName();
    }

    /** The folder with its trailing separator, "" for a bare name. */
    public static String getDirectory(String path)
    {
        final String parent = new File(path).getParent();
        if (parent == null)
            return "";
        return parent.endsWith(File.separator) ? parent : parent + File.separator;
    }
}
