/*
 * Imports SAZ files into Icy as stacks of signed 16-bit planes. acceptFile checks the 12-byte
 * header tag, then open has getFileInfo turn the little-endian header fields into an ImageJ raw
 * FileInfo, which FileOpener reads into an ImagePlus. open also records the dimensions, pixel type
 * and signed flag, and builds OME metadata. Those are the fields that getImage and getMetaData
 * later read. So open must succeed before getImage or getMetaData return anything but null.
 */
package plugins.oeway;

import icy.common.exception.UnsupportedFormatException;
import icy.file.FileUtil;
import icy.file.Loader;
import icy.image.IcyBufferedImage;
import icy.math.ArrayMath;
import icy.plugin.abstract_.PluginSequenceFileImporter;
import icy.sequence.MetaDataUtil;
import icy.type.DataType;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.FileOpener;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import loci.common.services.ServiceException;
import loci.formats.gui.ExtensionFileFilter;
import loci.formats.ome.OMEXMLMetadataImpl;

public class EvaSazImporter extends  PluginSequenceFileImporter{
	

	/**
	 * Whole stack loaded by open, or null if no open has succeeded yet; getImage reads planes from
	 * it.
	 */
	ImagePlus image;

	/**
	 * Dimensions copied from the ImagePlus in open; sizeZ comes from the header's pixelHeight
	 * plane count.
	 */
	int sizeX;
	int sizeY;
	int sizeC;
	int sizeZ;
	int sizeT;
	int type;
	/**
	 * Set from ImageJ's calibration; getImage uses it to move stored samples back into signed
	 * range.
	 */
	boolean signed16;
	String filePath;
	OMEXMLMetadataImpl meta;

    /**
     * Returns null on any read failure or when the header sizes do not fit the file, so callers
     * must check for null.
     */
    public  FileInfo getFileInfo(String path) {
		File file = new File(path);
		String fileName = FileUtil.getFileName(path);
		String directory = FileUtil.getDirectory(path);
		HashMap<String, Object> msgDict = new HashMap<String, Object>();
		try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
			// Read the header fields
			System.out.println("---------------------header info of saz file--------------------");
			// Offsets are absolute byte positions, so each field seeks and the read order does not
			// matter. A file shorter than an offset raises EOFException, and the file is rejected.
			msgDict.put("head",ReadFromFile(f,"head",0,12,"12s"));
		    // The string fields come back as String and every other field as Integer, which the
		    // casts further down rely on.
		    msgDict.put("unit",ReadFromFile(f,"unit",128,28,"28s"));
		    msgDict.put("transducor",ReadFromFile(f,"transducor",448,8,"8s"));
		    msgDict.put("realWidth",ReadFromFile(f,"realWidth",76,4,"<L","um"));
		    msgDict.put("realHeight",ReadFromFile(f,"realHeight",80,4,"<L","um"));
		    msgDict.put("pixelWidth",ReadFromFile(f,"pixelWidth",88,4,"<L","pixel"));
		    msgDict.put("pixelHeight",ReadFromFile(f,"pixelHeight",92,4,"<L","pixel"));
		    msgDict.put("resolutionX",ReadFromFile(f,"resolutionX",84,4,"<L","pixel/mm"));
		    msgDict.put("resolutionY",ReadFromFile(f,"resolutionY",96,4,"<L","X"));
		    msgDict.put("display",ReadFromFile(f,"display",116,4,"<i",""));
		    msgDict.put("xPos",ReadFromFile(f,"xPos",100,4,"<L","um"));
		    msgDict.put("yPos",ReadFromFile(f,"yPos",104,4,"<L","um"));
		    msgDict.put("zPos",ReadFromFile(f,"zPos",108,4,"<L","um"));
		    msgDict.put("cscanWidth",ReadFromFile(f,"cscanWidth",184,4,"<L","ns"));
		    msgDict.put("cscanPos",ReadFromFile(f,"cscanPos",180,4,"<i","ns"));
		    msgDict.put("bscanPos",ReadFromFile(f,"bscanPos",188,4,"<i","ns"));
		    msgDict.put("bscanWidth",ReadFromFile(f,"bscanWidth",192,4,"<L","ns"));
		    msgDict.put("sftPos",ReadFromFile(f,"sftPos",196,4,"<i","ns"));
		    msgDict.put("sftWidth",ReadFromFile(f,"sftWidth",200,4,"<L","ns"));
		    msgDict.put("highResolution",ReadFromFile(f,"highResolution",64,1,"<B"));
		    msgDict.put("highPass",ReadFromFile(f,"highPass",292,4,"<L","MHz"));
		    msgDict.put("lowPass",ReadFromFile(f,"lowPass",288,4,"<L","MHz"));
		    msgDict.put("voltage",ReadFromFile(f,"voltage",280,4,"<L","V"));
		    msgDict.put("gain",ReadFromFile(f,"gain",284,4,"<L","dB"));
		    msgDict.put("dataWidth",ReadFromFile(f,"dataWidth",480,4,"<L"));
		    msgDict.put("dataHeight",ReadFromFile(f,"dataHeight",484,4,"<L"));
		    msgDict.put("dataAspectRatio",ReadFromFile(f,"dataAspectRatio",488,4,"<L"));
		    msgDict.put("waveformLength",ReadFromFile(f,"waveformLength",492,4,"<L","byte"));
		    System.out.println("--------------------------------------------------------");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Fill the info. of the input file.
		FileInfo fi = new FileInfo();
		fi.fileFormat = FileInfo.RAW;
		fi.fileName = fileName;
		fi.directory = directory;
		// Each sample takes two bytes, so a waveformLength of 2048 gives a plane width of 1024.
		fi.width = (Integer)msgDict.get("waveformLength")/2;
		fi.height = (Integer)msgDict.get("dataWidth");
		// Pixel data starts right after a fixed 496-byte header.
		int offset = 496;
		if (offset > Integer.MAX_VALUE) {
			fi.longOffset = offset;
		} else {
			fi.offset = offset;
		}
		fi.nImages = (Integer)msgDict.get("pixelHeight");
		// The header sizes must describe image data that lies within the file.
		long planeSize = (long) fi.width * fi.height;
		long available = file.length() - offset;
		if (fi.width <= 0 || fi.height <= 0 || fi.nImages <= 0 || planeSize > Integer.MAX_VALUE
				|| available < 0 || planeSize * 2 > available / fi.nImages) {
			return null;
		}
		fi.gapBetweenImages = 0;
		// The samples are read big-endian, unlike the little-endian header fields.
		fi.intelByteOrder = false;
		fi.whiteIsZero = false;
		fi.fileType = FileInfo.GRAY16_SIGNED;
		return fi;
	}


    /**
     * Packs four bytes, least significant first; for example {0x10, 0, 0, 0} gives 16.
     */
    public static final int littleEndianToInt(byte[] b) 
    {
        int l = 0;
        l |= b[3] & 0xff;
        l <<= 8;
        l |= b[2] & 0xff;
        l <<= 8;
        l |= b[1] & 0xff;
        l <<= 8;
        l |= b[0] & 0xff;
        return l;
    }
    /**
     * Seeks to the absolute offset loc and decodes the value by its type code. It also prints the
     * name, value and unit, and returns null for a type code it does not know.
     */
    private Object ReadFromFile(RandomAccessFile f,String name, int loc, int len,String type,String unit) throws IOException {
    	// Seek to the field and decode it according to its type
		f.seek(loc);
	    if (type=="<L" || type=="<i")
	    {
	    	byte[] b = new byte[4];
	    	for(int i=0;i<4;i++) b[i] = f.readByte();
	    	int val = littleEndianToInt(b); 
	    	System.out.println(name+": "+val+unit);
		    return val;
	    }else if(type=="<B")
	    {
	    	int val = f.readUnsignedByte();
	    	System.out.println(name+": "+val+unit);
	    	return val;
	    }else if(type.contains("s"))
	    {
	    	// For a string type the byte count comes from the type code itself, so "12s" reads 12
	    	// bytes.
	    	int l = Integer.parseInt(type.replace("s", ""));
	    	byte[] b = new byte[l];
	    	for(int i=0;i<l;i++) b[i] = f.readByte();
	    	String val = new String(b, 0, l);
	    	System.out.println(name+": "+val+unit);
	    	return val;
	    }
    	return null;
    }
    private Object ReadFromFile(RandomAccessFile f,String name, int loc, int len,String type) throws IOException {
    	return ReadFromFile(f,name,loc,len,type,"");
    }

	// Path of the currently opened file
	@Override
	public String getOpened() {
		return filePath;
	}

	/**
	 * Any flags value is accepted. Returns false, leaving the old state in place, when the header
	 * tag or sizes are rejected.
	 */
	@Override
	public boolean open(String path, int flags) throws UnsupportedFormatException, IOException {
		if(!this.acceptFile(path))
			return false;
		FileInfo fi = getFileInfo(path);
		if(fi==null) return false;
		FileOpener fo = new FileOpener(fi);
		image = fo.open(false);
	
		if(image!=null) {
			// Get the image dimensions
			int[] dim = image.getDimensions(true);
			sizeX = dim[0];
			sizeY = dim[1];
			sizeC = dim[2];
			sizeZ = dim[3];
			sizeT = dim[4];
			type = image.getType();
			signed16 = image.getLocalCalibration().isSigned16Bit();
			meta = MetaDataUtil.createDefaultMetadata(fi.fileName);
			try {
				// Metadata declares signed 16-bit data, matching the values getImage returns when
				// signed16 is set.
				MetaDataUtil.setMetaData(meta, sizeX, sizeY, sizeC, sizeZ, sizeT, DataType.SHORT, false);
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			filePath = path;
			return true; 
		}else {
			filePath = "";
			return false;
		}
		 
	}

	/**
	 * A file shorter than the 12-byte tag throws EOFException and is rejected through the catch
	 * block.
	 */
	@Override
	public boolean acceptFile(String path) {
	/* discard known image files, then accept only files with the SAZ header. */
		if (Loader.canDiscardImageFile(path))
			return false;
		File file = new File(path);
		try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
			String head = (String)ReadFromFile(f,"head",0,12,"12s");
	    	System.out.println(head);
			if(!head.equals("Z-WSam 5  80")) return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public List<FileFilter> getFileFilters() {
		final List<FileFilter> result = new ArrayList<FileFilter>();
				
		// Lists both upper- and lower-case extensions so the filter matches either spelling.
		result.add(new ExtensionFileFilter(new String[] { "saz","SAZ" }, "saz file for PAV Scanning Acoustic Microscope"));
		return result;
	}

	@Override
	public boolean close() throws IOException {
		return true;
	}

	/**
	 * Null until open has succeeded.
	 */
	@Override
	public OMEXMLMetadataImpl getMetaData() throws UnsupportedFormatException, IOException {
		return  meta;
	}

	/**
	 * Returns null if no image is open. Planes are picked by z and t only.
	 */
	@Override
	public IcyBufferedImage getImage(int serie, int resolution, Rectangle rectangle, int z, int t, int c)
			throws UnsupportedFormatException, IOException {
		if(image!=null) {
			// Icy indices start at 0 while ImagePlus positions start at 1, hence the +1 on z and
			// t.
			image.setPosition(1, z + 1, t + 1);
			
			if (sizeC == 1 && (type == ImagePlus.COLOR_RGB || (type == ImagePlus.COLOR_256))) {
				return IcyBufferedImage.createFrom(image.getBufferedImage());
			}
			ImageProcessor ip = image.getProcessor();
			Object data = ip.getPixels();
			if (signed16) {
				// ImageJ stores signed 16-bit samples shifted up by 32768, so subtracting it gives
				// back the signed values, for example 32768 back to 0.
				data = ArrayMath.subtract(data, 32768.0);
			}
			return new IcyBufferedImage(sizeX, sizeY, data, signed16);
		}
		return null; 
	}

}
