/*
 * Converts primitives to and from byte arrays, high byte first by default. The static
 * isLittleEndian flag is shared by every caller and routes values through Endian.swap before
 * packing and after unpacking, so all conversions in the process change order together. The
 * fixed-width readers return zero or false when the array is shorter than the type instead of
 * throwing.
 */
package Gix.util;

public class BitConverter
{
  /**
   * This is global and mutable: changing it affects every later call in the process.
   */
  public static boolean isLittleEndian = false;

  public static byte[] GetBytes(boolean x)
  {
    return new byte[] { (byte)(x ? 1 : 0) };
  }

  public static byte[] GetBytes(char c)
  {
    if (isLittleEndian)
    {
      c = Endian.swap(c);
    }
    // With the flag false, 'A' (0x0041) becomes {0x00, 0x41}.
    return new byte[] { (byte)((c >> 8) & 0xFF), (byte)(c & 0xFF) };
  }

  public static byte[] GetBytes(double x)
  {
    // This goes through GetBytes(long), so the raw IEEE bits get the same byte-order handling as a
    // long.
    return GetBytes( Double.doubleToRawLongBits( x ) );
  }

  public static byte[] GetBytes(short x)
  {
    if (isLittleEndian)
    {
      x = Endian.swap(x);
    }
    return new byte[] { (byte)(x >>> 8), (byte)x };
  }

  public static byte[] GetBytes(int x)
  {
    if (isLittleEndian)
    {
      x = Endian.swap(x);
    }
    // For example, with the flag false, 0x01020304 yields {1, 2, 3, 4}.
    return new byte[] { (byte)(x >>> 24), (byte)(x >>> 16), (byte)(x >>> 8), (byte)x };
  }

  public static byte[] GetBytes(long x)
  {
    if (isLittleEndian)
    {
      x = Endian.swap(x);
    }
    return new byte[] { (byte)(x >>> 56), (byte)(x >>> 48), (byte)(x >>> 40), (byte)(x >>> 32), 
      (byte)(x >>> 24), (byte)(x >>> 16), (byte)(x >>> 8), (byte)(x) };
  }

  public static byte[] GetBytes(float x)
  {
    return GetBytes( Float.floatToRawIntBits( x ) );
  }

  public static byte[] GetBytes( String x ) {
	  // Uses the platform default charset, as ToString(byte[]) does.
	  return x.getBytes();
  }
  
  public static long doubleToInt64Bits(double x)
  {
    return Double.doubleToRawLongBits( isLittleEndian ? Endian.swap(x) : x );
  }

  public static double int64BitsToDouble(long x)
  {
    return Double.longBitsToDouble( isLittleEndian ? Endian.swap(x) : x );
  }

  public boolean ToBoolean(byte[] bytes, int index)
  {
    // Only the total length is checked; index must still lie inside the array, or an index
    // exception is thrown.
    if (bytes.length < 1)
    {
      return false;
    }
    return (bytes[index] != 0);
  }

  public char ToChar(byte[] bytes, int index)
  {
    char x;
    if (bytes.length < 2)
    {
      x = 0;
    }
    else
    {
      x = (char)(((bytes[index] & 0xFF) << 8) | ((bytes[index + 1] & 0xFF) << 0));
      if (isLittleEndian)
      {
        x = Endian.swap(x);
      }
    }
    return x;
  }

  public double ToDouble(byte[] bytes, int index)
  {
    double x;
    if (bytes.length < 8)
    {
      x = 0;
    }
    else
    {
      // ToInt64 already applies the byte-order flag, so it is not applied again here.
      x = Double.longBitsToDouble(ToInt64(bytes, index));
    }
    return x;
  }

  public static short ToInt16(byte[] bytes, int index)
  {
    short x;
    if (bytes.length < 2)
    {
      x = 0;
    }
    else
    {
      x = (short)(((bytes[index] & 0xFF) << 8) | ((bytes[index + 1] & 0xFF) << 0));
      if (isLittleEndian)
      {
        x = Endian.swap(x);
      }
    }
    return x;
  }

  public static int ToInt32(byte[] bytes, int index)
  {
    int x;
    if (bytes.length < 4)
    {
      x = 0;
    }
    else
    {
      x = ((bytes[index] & 0xFF) << 56) | ((bytes[index + 1] & 0xFF) << 48) | ((bytes[index + 2] & 0xFF) << 40) | ((bytes[index + 3] & 0xFF) << 32);
      if (isLittleEndian)
      {
        x = Endian.swap(x);
      }
    }
    return x;
  }

  public static long ToInt64(byte[] bytes, int index)
  {
    long x;
    if (bytes.length < 8)
    {
      x = 0;
    }
    else
    {
      // Bytes index to index+7 are combined high byte first. Each byte is masked with 0xFF so that
      // sign extension of a negative byte cannot set upper bits.
      x = ((long)(bytes[index] & 0xFF) << 56) | 
        ((long)(bytes[index + 1] & 0xFF) << 48) | 
        ((long)(bytes[index + 2] & 0xFF) << 40) | 
        ((long)(bytes[index + 3] & 0xFF) << 32) | 
        ((long)(bytes[index + 4] & 0xFF) << 24) | 
        ((long)(bytes[index + 5] & 0xFF) << 16) | 
        ((long)(bytes[index + 6] & 0xFF) << 8) | ((long)(bytes[index + 7] & 0xFF) << 0);
      if (isLittleEndian)
      {
        x = Endian.swap(x);
      }
    }
    return x;
  }

  public static float ToSingle(byte[] bytes, int index)
  {
    float x;
    if (bytes.length < 4)
    {
      x = 0;
    }
    else
    {
      x = Float.intBitsToFloat(ToInt32(bytes, index));
    }
    return x;
  }

  public static String ToString(byte[] bytes)
  {
	  if( bytes==null )
		  return "";
	  else 
      return new String(bytes);
  }
  
  /**
   * Copies iCutLength bytes starting at src[iLastIndex] and decodes them with the default charset.
   * Any failure, such as a range past the end or a negative length, gives an empty string.
   */
  public static String ToString( byte[] src, int iLastIndex, int iCutLength ) {
	    
	    String s = "";
	    try {
	    	byte[] newData = new byte[iCutLength];
            int i = 0;    
            for(i = 0; i < iCutLength; i++)
            {
                newData[i] = src[i + iLastIndex];
            }
            s = new String( newData );
	    } catch( Exception e )
	    {
	      
	    }
	    return s;
	  }
  
  public static void CopyTo(byte[] src, byte[] target, int startIndexOfTarget) {
	  // A count of -1 means copy all of src.
	  CopyTo(src, target, startIndexOfTarget, -1);
  }
  
  public static void CopyTo(byte[] src, byte[] target, int startIndexOfTarget, int copyCount) {
	if( src == null || target == null || copyCount == 0 ) return;
	
	if( copyCount<0 ) copyCount = src.length;
	
	// Copying stops at whichever ends first: the count, src or target. For example, a 4-byte src,
	// a 5-byte target and start 3 copy only two bytes, into target[3] and target[4].
	for( int i=0; i<copyCount && i<src.length && i+startIndexOfTarget<target.length; i++ )
		target[ i + startIndexOfTarget ] = src[i];
  }
}
