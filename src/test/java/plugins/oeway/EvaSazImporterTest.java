/*
 * Checks EvaSazImporter against SAZ files that the test writes into a temporary folder. The saz
 * helper builds a 496-byte little-endian header with a fixed leading text and size fields at set
 * offsets, then appends big-endian 16-bit samples. The write helper joins any byte parts into one
 * file. The tests then cover accepting a file, the FileInfo sizes, the printed header listing, the
 * metadata from open, the plane samples and the file filter.
 */
package plugins.oeway;

import static org.junit.Assert.*;

import ij.io.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.filechooser.FileFilter;

import loci.formats.ome.OMEXMLMetadataImpl;
import ome.xml.model.enums.PixelType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EvaSazImporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    EvaSazImporter importer = new EvaSazImporter();

    /** A SAZ file whose header claims the given sizes, followed by the given big-endian samples. */
    String saz(String name, int samplesPerLine, int lines, int images, short... samples) throws IOException
    {
        // The header is exactly 496 bytes, which is why fileInfo's offset is expected to be 496.
        ByteBuffer header = ByteBuffer.allocate(496).order(ByteOrder.LITTLE_ENDIAN);
        header.put("Z-WSam 5  80".getBytes("US-ASCII"));
        // The -2 at offset 180 tests signed decoding ("cscanPos: -2ns"), and byte 64 is the
        // highResolution flag.
        header.putInt(116, 3).putInt(180, -2).put(64, (byte) 1);
        // Offset 492 holds bytes per line, not samples, so 2 samples per line are written as 4.
        header.putInt(92, images).putInt(480, lines).putInt(492, samplesPerLine * 2);
        // ByteBuffer defaults to big-endian, so each sample is stored high byte first, which
        // matches intelByteOrder being false.
        ByteBuffer data = ByteBuffer.allocate(samples.length * 2);
        data.asShortBuffer().put(samples);
        return write(name, header.array(), data.array());
    }

    String write(String name, byte[]... parts) throws IOException
    {
        // TemporaryFolder deletes its root after each test, so files with the same name in
        // different tests do not clash.
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            for (byte[] part : parts)
                out.write(part);
        }
        return file.getPath();
    }

    @Test
    public void acceptsOnlyFilesWithTheSazHeader() throws IOException
    {
        assertTrue(importer.acceptFile(saz("a.saz", 1, 1, 1, (short) 0)));
        // The same text ending in 81 is rejected, so more than the "Z-WSam" prefix is compared.
        assertFalse(importer.acceptFile(write("b.saz", "Z-WSam 5  81 and more".getBytes("US-ASCII"))));
        assertFalse(importer.acceptFile(write("c.saz", "Z-WSam".getBytes("US-ASCII"))));
        // Valid contents under a .png name are rejected, so the extension counts too.
        assertFalse(importer.acceptFile(saz("d.png", 1, 1, 1, (short) 0)));
    }

    @Test
    public void fileInfoTakesItsSizesFromTheHeader() throws IOException
    {
        // Two images of 2 by 3 samples need 12 samples, which is 24 bytes of data.
        FileInfo fi = importer.getFileInfo(saz("a.saz", 2, 3, 2, new short[12]));
        assertEquals(2, fi.width);
        assertEquals(3, fi.height);
        assertEquals(2, fi.nImages);
        assertEquals(496, fi.offset);
        assertEquals(FileInfo.GRAY16_SIGNED, fi.fileType);
        assertFalse(fi.intelByteOrder);
        // The header claims 3 images, which needs 36 samples, but only 12 follow, so null is
        // expected.
        assertNull(importer.getFileInfo(saz("b.saz", 2, 3, 3, new short[12])));
        assertNull(importer.getFileInfo(write("c.saz", "Z-WSam 5  80".getBytes("US-ASCII"))));
    }

    @Test
    public void headerListingDecodesSignedFieldsAndTheHighResolutionByte() throws IOException
    {
        String path = saz("a.saz", 1, 1, 1, (short) 0);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped to capture the listing, and the finally restores it even if
        // getFileInfo throws.
        System.setOut(new PrintStream(printed, true));
        try
        {
            importer.getFileInfo(path);
        }
        finally
        {
            System.setOut(out);
        }
        String listing = printed.toString();
        assertTrue(listing, listing.contains("display: 3\n"));
        assertTrue(listing, listing.contains("cscanPos: -2ns\n"));
        assertTrue(listing, listing.contains("highResolution: 1\n"));
    }

    @Test
    public void openGivesTheSizesAndPixelTypeOfTheFile() throws Exception
    {
        String path = saz("a.saz", 2, 3, 2, new short[12]);
        assertTrue(importer.open(path, 0));
        assertEquals(path, importer.getOpened());
        OMEXMLMetadataImpl meta = importer.getMetaData();
        assertEquals(2, (int) meta.getPixelsSizeX(0).getValue());
        assertEquals(3, (int) meta.getPixelsSizeY(0).getValue());
        // The image count becomes SizeZ, so the images are read as z planes.
        assertEquals(2, (int) meta.getPixelsSizeZ(0).getValue());
        assertEquals(PixelType.INT16, meta.getPixelsType(0));
        // 600 zero bytes are longer than the header but lack its text, so open must return false
        // rather than throw.
        assertFalse(new EvaSazImporter().open(write("b.saz", new byte[600]), 0));
    }

    @Test
    public void getImageGivesTheSignedSamplesOfThePlane() throws Exception
    {
        importer.open(saz("a.saz", 2, 2, 2, (short) 1, (short) 2, (short) 3, (short) 4,
                (short) -32768, (short) -5, (short) 0, (short) 32767), 0);
        // Plane z=1 is the second image, which holds samples 5 to 8.
        short[] plane = (short[]) importer.getImage(0, 0, null, 1, 0, 0).getData();
        // The short extremes come back unchanged, so samples are read as signed 16-bit values.
        assertArrayEquals(new short[] { -32768, -5, 0, 32767 }, plane);
    }

    @Test
    public void fileFilterTakesSazExtensions()
    {
        FileFilter filter = importer.getFileFilters().get(0);
        assertTrue(filter.accept(new File("x.saz")));
        // An upper-case extension must pass as well.
        assertTrue(filter.accept(new File("X.SAZ")));
        assertFalse(filter.accept(new File("x.tif")));
    }
}
