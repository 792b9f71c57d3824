// Replacement for Bio-Formats' class of that name: ome-xml's OME metadata, nothing more.
package loci.formats.ome;

public class OMEXMLMetadataImpl extends ome.xml.meta.OMEXMLMetadataImpl
{
}
