/*
 * Each overload returns its argument with the byte order reversed; for example swap(0x12345678)
 * gives 0x78563412, and swapping an integer type twice gives the value back.
 */
package Gix.util;

/**
 * Byte-order reversal for BitConverter. float and double reverse their raw bits.
 */
class Endian {
	static char swap(char x){
		return Character.reverseBytes(x);
	}

	static short swap(short x){
		return Short.reverseBytes(x);
	}

	static int swap(int x){
		return Integer.reverseBytes(x);
	}

	static long swap(long x){
		return Long.reverseBytes(x);
	}

	static float swap(float x){
		return Float.intBitsToFloat(Integer.reverseBytes(Float.floatToRawIntBits(x)));
	}

	static double swap(double x){
		return Double.longBitsToDouble(Long.reverseBytes(Double.doubleToRawLongBits(x)));
	}
}
