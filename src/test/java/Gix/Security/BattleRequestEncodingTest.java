package Gix.Security;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Gix.util.Hex;

/** The "bq" field as LTBattleMain.SendBattleWeb builds it, read back as the server would. */
@RunWith(RobolectricTestRunner.class)
public class BattleRequestEncodingTest {
	private static final String CKA = "0a1B2c3D4e5F60718293a4B5c6D7e8F901234567"; // 20 bytes, mixed case
	private static final int CKB = 2157, CKE = 2171;

	@Test public void bqDecodesToTheBattleValues() throws Exception {
		ProtectedHashTable pht = new ProtectedHashTable();
		pht.Init(Hex.ConvertToArray(CKA), CKB, CKE);
		pht.SetString("skill", "3");
		pht.SetString("target", "2");
		pht.SetString("skill", "5"); // replaced in place, as the cooldown table is
		pht.SetString("b_ghcd", "gh77");
		assertEquals("5", pht.GetString("skill"));
		String bq = Hex.ConvertToString(pht.GetData());
		pht.Dispose();

		assertTrue(bq, bq.matches("([0-9A-F]{2})+"));
		byte[] plain = new XORCrypto(Hex.ConvertToArray(CKA), CKB, CKE).decrypt(Hex.ConvertToArray(bq));
		assertEquals("skill=5&target=2&b_ghcd=gh77", new String(plain, "UTF-8"));
		// the key decodes case-insensitively, and empty or missing input gives empty output
		assertArrayEquals(Hex.ConvertToArray(CKA.toUpperCase()), Hex.ConvertToArray(CKA.toLowerCase()));
		assertEquals(0, Hex.ConvertToArray("").length);
		assertEquals("", Hex.ConvertToString(null));
	}
}
