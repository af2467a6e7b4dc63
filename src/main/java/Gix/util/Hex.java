package Gix.util;

/**
 * Hex text and bytes: two digits per byte, no separators. Encoding writes upper case; decoding
 * takes either case. Null or empty input gives an empty result.
 */
public class Hex {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** "0aFF" gives {0x0A, (byte)0xFF}. An odd trailing digit is ignored. */
	public static byte[] ConvertToArray(String hex){
		if(hex == null) return new byte[0];
		int iLen = hex.length() / 2;
		byte[] rlt = new byte[iLen];
		for(int i = 0; i < iLen; i++){
			int hi = Character.digit(hex.charAt(i*2), 16);
			int lo = Character.digit(hex.charAt(i*2 + 1), 16);
			if(hi < 0 || lo < 0){
				throw new IllegalArgumentException("not a hex digit at " + (i*2) + ": " + hex);
			}
			rlt[i] = (byte)((hi << 4) | lo);
		}
		return rlt;
	}

	public static String ConvertToString(byte[] data){
		if(data == null) return "";
		char[] rlt = new char[data.length * 2];
		for(int i = 0; i < data.length; i++){
			rlt[i*2] = DIGITS[(data[i] >> 4) & 0x0F];
			rlt[i*2 + 1] = DIGITS[data[i] & 0x0F];
		}
		return new String(rlt);
	}
}
