/*
 * Checks that GString.DeCompress turns Base64 text of gzip-compressed UTF-8 back into the plain
 * XML, which then parses. It also checks that Compress output round-trips.
 */
package Gix.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Gix.Xml.GXMLBuilder;
import Gix.Xml.GXMLConvert;

@RunWith(RobolectricTestRunner.class)
public class GStringTest {
	@Test public void deCompressReadsServerAnswerFormat() throws Exception {
		String xml = "<root><resultCode>10000001</resultCode></root>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) { gz.write(xml.getBytes("UTF-8")); }
		// Encoded without '=' padding, so DeCompress must accept unpadded Base64.
		String answer = Base64.getEncoder().withoutPadding().encodeToString(bytes.toByteArray());

		String plain = GString.DeCompress(answer);
		assertEquals(xml, plain);
		assertEquals(10000001, GXMLConvert.GetNodeValueInt32(GXMLBuilder.StringToXML(plain), "resultCode"));
		assertEquals(xml, GString.DeCompress(GString.Compress(xml)));
		// Empty input gives an empty string, and null gives null rather than an exception.
		assertEquals("", GString.DeCompress(""));
		assertNull(GString.DeCompress(null));
	}
}
