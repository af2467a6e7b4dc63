/*
 * Checks LTSysMsg.GetMsg. With no table, or for a code missing from a loaded table, it returns a
 * generic text containing the code. A loaded code returns its own message, and DisposeClass brings
 * back the generic text.
 */
package com.melrelio.unleashed.thai.fl.text;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Gix.Xml.GXMLBuilder;

@RunWith(RobolectricTestRunner.class)
public class LTSysMsgTest {
	/**
	 * Clearing the static table before and after each test keeps one test's table out of the next.
	 */
	@Before @After public void dispose() { LTSysMsg.DisposeClass(); }

	@Test public void readsTableAndFallsBackForUnknownCode() {
		String generic = LTSysMsg.GetMsg(10000002);
		assertTrue(generic.contains("10000002"));

		LTSysMsg.InitClass(GXMLBuilder.StringToXML("<config><table_item/><table_sys_msg>"
				+ "<sys_msg code=\"10000001\" msg=\"สมัครสมาชิกสำเร็จ\"/>"
				+ "<sys_msg code=\"10000004\" msg=\"อีเมลหรือรหัสผ่านไม่ถูกต้อง\"/>"
				+ "</table_sys_msg></config>"));
		assertEquals("อีเมลหรือรหัสผ่านไม่ถูกต้อง", LTSysMsg.GetMsg(10000004));
		assertEquals(generic, LTSysMsg.GetMsg(10000002));

		LTSysMsg.DisposeClass();
		assertEquals(generic.replace("10000002", "10000004"), LTSysMsg.GetMsg(10000004));
	}
}
