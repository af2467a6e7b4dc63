/*
 * Checks the child order that TileMap.ArrangeByPosition gives a layer.
 */
package Gix.android.flash.qview;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Gix.android.flash.Sprite;

@RunWith(RobolectricTestRunner.class)
public class TileMapTest {
	private static QVObject at(int col, int row, int viewIndex) {
		QVObject o = new QVObject();
		o.SetPosition(col, row);
		o.viewIndex = viewIndex;
		return o;
	}

	/**
	 * Expected order: the back cell (0,0) first and the front cell (3,3) last. In shared cell
	 * (2,2), the tile comes before the character even though it was added later, so within a cell
	 * the lower viewIndex draws first.
	 */
	@Test public void arrangeDrawsBackCellsAndLowerViewIndexFirst() {
		// Called before any QVObject is created.
		QVObject.InitClass();
		QVObject chr = at(2, 2, QVDefine.VIEWINDEX_CHARACTER);
		QVObject tile = at(2, 2, QVDefine.VIEWINDEX_TILE); // same cell, created later
		QVObject front = at(3, 3, QVDefine.VIEWINDEX_BUILD);
		QVObject back = at(0, 0, QVDefine.VIEWINDEX_BUILD);
		Sprite layer = Sprite.New_2();
		layer.addChild(front);
		layer.addChild(chr);
		layer.addChild(back);
		layer.addChild(tile);

		new TileMap().ArrangeByPosition(layer);

		assertSame(back, layer.getChildAt(0));
		assertSame(tile, layer.getChildAt(1));
		assertSame(chr, layer.getChildAt(2));
		assertSame(front, layer.getChildAt(3));
	}
}
