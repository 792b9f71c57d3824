// Stand-in for Icy: raised when a file is not in a format the importer reads.
package icy.common.exception;

public class UnsupportedFormatException extends Exception
{
}
