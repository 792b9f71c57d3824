// Replacement for Bio-Formats' class of that name: a file chooser filter on file extensions.
package loci.formats.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
{
    private final String[] extensions;
    private final String description;

    public ExtensionFileFilter(String[] extensions, String description)
    {
        this.extensions = extensions;
        this.description = description;
    }

    /** Directories, and the files whose extension is one of those given. */
    @Override
    public boolean accept(File file)
    {
        if (file.isDirectory())
            return true;
        for (String extension : extensions)
            if (file.getName().endsWith("." + extension))
                return true;
        return false;
    }

    @Override
    public String getDescription()
    {
        return description;
    }
}
