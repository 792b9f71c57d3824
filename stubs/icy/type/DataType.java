// Stand-in for Icy: the pixel data types, each with its OME pixel type.
package icy.type;

import ome.xml.model.enums.PixelType;

public enum DataType
{
    SHORT(PixelType.INT16);

    public final PixelType pixelType;

    DataType(PixelType pixelType)
    {
        this.pixelType = pixelType;
    }
}
