// Stand-in for Icy: the base class of the file importers that Icy hands a file to.
package icy.plugin.abstract_;

import icy.common.exception.UnsupportedFormatException;
import icy.image.IcyBufferedImage;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import loci.formats.ome.OMEXMLMetadataImpl;

public abstract class PluginSequenceFileImporter
{
    public abstract String getOpened();

    public abstract boolean open(String path, int flags) throws UnsupportedFormatException, IOException;

    public abstract boolean acceptFile(String path);

    public abstract List<FileFilter> getFileFilters();

    public abstract boolean close() throws IOException;

    public abstract OMEXMLMetadataImpl getMetaData() throws UnsupportedFormatException, IOException;

    public abstract IcyBufferedImage getImage(int serie, int resolution, Rectangle rectangle, int z, int t, int c)
            throws UnsupportedFormatException, IOException;
}
