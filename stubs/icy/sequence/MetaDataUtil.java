// Stand-in for Icy: builds an image's OME metadata through ome-xml's model.
package icy.sequence;

import icy.type.DataType;
import loci.common.services.ServiceException;
import loci.formats.ome.OMEXMLMetadataImpl;
import ome.xml.model.enums.DimensionOrder;
import ome.xml.model.primitives.PositiveInteger;

public class MetaDataUtil
{
    /** New metadata holding one image of that name. */
    public static OMEXMLMetadataImpl createDefaultMetadata(String name)
    {
        final OMEXMLMetadataImpl meta = new OMEXMLMetadataImpl();
        meta.setImageID("Image:0", 0);
        meta.setImageName(name, 0);
        meta.setPixelsID("Pixels:0", 0);
        return meta;
    }

    /** Sets image 0's sizes, dimension order and pixel type. */
    public static void setMetaData(OMEXMLMetadataImpl meta, int sizeX, int sizeY, int sizeC, int sizeZ, int sizeT,
            DataType dataType, boolean separateChannel) throws ServiceException
    {
        meta.setPixelsSizeX(new PositiveInteger(sizeX), 0);
        meta.setPixelsSizeY(new PositiveInteger(sizeY), 0);
        meta.setPixelsSizeC(new PositiveInteger(sizeC), 0);
        meta.setPixelsSizeZ(new PositiveInteger(sizeZ), 0);
        meta.setPixelsSizeT(new PositiveInteger(sizeT), 0);
        meta.setPixelsDimensionOrder(DimensionOrder.XYCZT, 0);
        meta.setPixelsType(dataType.pixelType, 0);
    }
}
