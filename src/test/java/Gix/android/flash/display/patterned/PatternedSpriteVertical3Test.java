/*
 * Builds a vertical three-part pattern from buttons 6, 10 and 6 high and checks that the bottom
 * part is the third child and sits at 34, the pattern height of 40 minus its own 6.
 */
package Gix.android.flash.display.patterned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Gix.android.flash.SimpleButton;

@RunWith(RobolectricTestRunner.class)
public class PatternedSpriteVertical3Test {

	/** The three parts are drawn as children, stacked top to bottom, as the horizontal variant's are. */
	@Test public void partsAreAddedAndStacked() {
		SimpleButton top = SimpleButton.New_3().SetNoneObject(40, 6);
		SimpleButton middle = SimpleButton.New_3().SetNoneObject(40, 10);
		SimpleButton bottom = SimpleButton.New_3().SetNoneObject(40, 6);
		PatternedSpriteVertical3 pattern = PatternedSpriteVertical3.Create();
		pattern.SetDisplay(top, middle, bottom);
		pattern.SetPatternHeight(40);

		assertEquals(3, pattern.numChildren());
		assertSame(bottom, pattern.getChildAt(2));
		assertEquals(34, bottom.y, 0);
	}
}
