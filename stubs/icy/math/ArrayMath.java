// Stand-in for Icy: arithmetic on whole pixel arrays.
package icy.math;

public class ArrayMath
{
    /** A new short[] with value subtracted from each element, narrowed back as Java does. */
    public static Object subtract(Object array, double value)
    {
        final short[] in = (short[]) array;
        final short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++)
            out[i] = (short) (in[i] - value);
        return out;
    }
}
