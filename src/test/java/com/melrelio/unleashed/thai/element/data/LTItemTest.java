/*
 * Loads LTItem's static table from an inline config XML and checks the fields read from each item
 * element. It also checks lookup by the number in cd_item and the thumb files registered for
 * loading.
 */
package com.melrelio.unleashed.thai.element.data;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;

import Gix.Xml.GXMLBuilder;

@RunWith(RobolectricTestRunner.class)
public class LTItemTest {
	static final String CONFIG = "<config><table_item>"
			+ "<item cd_item=\"ITEM1\" name=\"Scarab\" thumb=\"item/scarab\" type=\"scarab\" effect_result=\"1\"><desc>d1</desc></item>"
			+ "<item cd_item=\"ITEM7\" name=\"AP potion\" thumb=\"item/ap\" type=\"ap\" effect_result=\"50\" max_buy_day=\"3\"/>"
			+ "</table_item></config>";

	/**
	 * InitClass fills static state, and DisposeClass clears it so other tests start empty.
	 */
	@After public void tearDown() { LTItem.DisposeClass(); }

	@Test public void readsItemsFromConfigTable() {
		Node root = GXMLBuilder.StringToXML(CONFIG);
		LTItem.InitClass(root);
		LTItem ap = LTItem.GetInstance(7);
		assertEquals("AP potion", ap.name);
		assertEquals(LTItem.TYPE_AP, ap.type);
		assertEquals(50, ap.effect_result);
		assertEquals(3, ap.max_buy_day);
		// The thumb value gains a .png suffix, and RegistFiles lists these suffixed names.
		assertEquals("item/ap.png", ap.thumb);
		assertEquals("d1", LTItem.GetInstance(1).desc);
		// A number with no item element still yields an instance, whose name is null.
		assertNull(LTItem.GetInstance(2).name);

		HashMap<String, Integer> files = new HashMap<>();
		LTItem.RegistFiles(files);
		assertTrue(files.containsKey("item/scarab.png") && files.containsKey("item/ap.png"));
	}
}
