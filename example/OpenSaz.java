// Does Icy's part with a file importer: accepts, opens and reads a SAZ file, plane by plane.
import icy.image.IcyBufferedImage;
import loci.formats.ome.OMEXMLMetadataImpl;
import plugins.oeway.EvaSazImporter;

/**
 * Needs a SAZ file path as the first argument, which it uses as args[0] with no length check.
 */
public class OpenSaz
{
    public static void main(String[] args) throws Exception
    {
        final String path = args[0];
        final EvaSazImporter importer = new EvaSazImporter();
        System.out.println("Filter: " + importer.getFileFilters().get(0).getDescription());
        if (!importer.acceptFile(path))
        {
            System.out.println(path + " is not a SAZ file");
            System.exit(1);
        }
        // Any failed check prints a message and exits with status 1 before any metadata is read.
        if (!importer.open(path, 0))
        {
            System.out.println(path + " could not be opened");
            System.exit(1);
        }
        System.out.println("Opened: " + importer.getOpened());
        final OMEXMLMetadataImpl meta = importer.getMetaData();
        // getValue unboxes the PositiveInteger sizes into int loop bounds, and the other sizes
        // print through their toString.
        final int sizeZ = meta.getPixelsSizeZ(0).getValue();
        final int sizeT = meta.getPixelsSizeT(0).getValue();
        System.out.println("Image " + meta.getImageName(0) + ": SizeX " + meta.getPixelsSizeX(0) + ", SizeY "
                + meta.getPixelsSizeY(0) + ", SizeC " + meta.getPixelsSizeC(0) + ", SizeZ " + sizeZ + ", SizeT " + sizeT
                + ", PixelType " + meta.getPixelsType(0));
        for (int t = 0; t < sizeT; t++)
            for (int z = 0; z < sizeZ; z++)
            {
                // Asks for series 0, resolution 0, channel 0 and a null rectangle, which gives the
                // whole plane as the test reads it. t is the outer loop and z the inner one.
                final IcyBufferedImage image = importer.getImage(0, 0, null, z, t, 0);
                // The cast relies on SAZ planes being 16-bit signed (INT16).
                final short[] data = (short[]) image.getData();
                // The starting extremes are replaced by the first sample. For samples -5, 0 and
                // 32767, min is -5 and max is 32767.
                int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
                for (short value : data)
                {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
                System.out.println("t " + t + ", z " + z + ": min " + min + ", max " + max);
            }
        importer.close();
    }
}
