/*
 * Exercises three helpers: BitConverter's byte-order switch, NHashtable's typed getters with their
 * defaults, and GMath.distance.
 */
package Gix.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Library parts no game screen calls yet: BitConverter (with Endian), NHashtable, GMath. */
@RunWith(RobolectricTestRunner.class)
public class GixUtilTest {
	@Test public void bitConverterLittleEndianReversesBytes() {
		assertArrayEquals(new byte[] {1, 2, 3, 4}, BitConverter.GetBytes(0x01020304));
		// isLittleEndian is static shared state; the finally block restores false so later tests
		// see the default big-endian order.
		BitConverter.isLittleEndian = true;
		try {
			assertArrayEquals(new byte[] {4, 3, 2, 1}, BitConverter.GetBytes(0x01020304));
			assertEquals(0x01020304, BitConverter.ToInt32(new byte[] {4, 3, 2, 1}, 0));
			assertArrayEquals(new byte[] {2, 1}, BitConverter.GetBytes((short)0x0102));
			assertEquals((short)-2, BitConverter.ToInt16(BitConverter.GetBytes((short)-2), 0));
			assertEquals(-5L << 40, BitConverter.ToInt64(BitConverter.GetBytes(-5L << 40), 0));
			assertEquals(1.5f, BitConverter.ToSingle(BitConverter.GetBytes(1.5f), 0), 0f);
		} finally {
			BitConverter.isLittleEndian = false;
		}
	}

	@Test public void nHashtableReadsFallBackToDefaults() {
		NHashtable h = new NHashtable();
		h.put("count", "12");
		h.put("oper", (short)7);
		assertEquals(12, h.GetTransformedInt32("count"));
		// GetTransformedInt32 converts both a String and a Short value, while GetInt32 returns 0
		// for any value that is not an Integer.
		assertEquals(7, h.GetTransformedInt32("oper"));
		assertEquals(0, h.GetInt32("count")); // a String is not an Integer
		assertEquals("", h.GetString("missing"));
		assertEquals(0, h.GetHashtables("missing").length);
	}

	@Test public void gMathDistance() {
		// The points (1,1) and (4,5) differ by 3 and 4, so the distance is sqrt(9+16) = 5.
		assertEquals(5.0, GMath.distance(1, 1, 4, 5), 1e-9);
	}
}
