/*
 * A map space is a `Sprite` read from one XML node. It holds its number, type, position and the
 * numbers of up to two following spaces. `init` maps the type text to a constant, places the
 * sprite, and adds a centred icon bitmap chosen by type. `LTQuestMapData` later fills
 * `node_next_p` and `node_next_s` from `next_p` and `next_s`.
 */
package com.melrelio.unleashed.thai.element.quest;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;

import org.w3c.dom.Node;

public class LTQuestMapSpace extends Sprite {
	/**
	 * スタート地点
	 */
	public static final int TYPE_START = 1;
	/**
	 * 空白
	 */
	public static final int TYPE_BLANK = 2;
	/**
	 * ノクス
	 */
	public static final int TYPE_NOX = 3;
	/**
	 * AP
	 */
	public static final int TYPE_AP = 4;
	/**
	 * ゴールド
	 */
	public static final int TYPE_GOLD = 5;
	/**
	 * スカラベ箱
	 */
	public static final int TYPE_SCARAB = 6;
	/**
	 * 矢印（上）
	 */
	public static final int TYPE_ARROW_U = 7;
	/**
	 * 矢印（下）
	 */
	public static final int TYPE_ARROW_D = 8;
	/**
	 * 矢印（左）
	 */
	public static final int TYPE_ARROW_L = 9;
	/**
	 * 矢印（右）
	 */
	public static final int TYPE_ARROW_R = 10;
	/**
	 * 遺跡へワープ
	 */
	public static final int TYPE_WARP = 11;
	/**
	 * モンスター（S）
	 */
	public static final int TYPE_MONSTER_S = 12;
	/**
	 * モンスター（M)
	 */
	public static final int TYPE_MONSTER_M = 13;
	/**
	 * モンスター（L）
	 */
	public static final int TYPE_MONSTER_L = 14;
	/**
	 * ゴール
	 */
	public static final int TYPE_END = 15;
	
	public int no;
	public int type;
	
	/**
	 * These hold the `no` values of the following spaces, with 0 meaning none. The two node fields
	 * below stay null until the owning map links them.
	 */
	public int next_p;
	public int next_s;
	
	public LTQuestMapSpace node_next_p;
	public LTQuestMapSpace node_next_s;
	
	public static LTQuestMapSpace New(Node tx) {
		LTQuestMapSpace rlt = new LTQuestMapSpace();
		rlt.init(tx);
		return rlt;
	}
	
	private LTQuestMapSpace() {
	}
	
	public static int GetType(String s) {
		// Unknown strings fall back to `TYPE_BLANK`, so every parsed type has an icon case in
		// `init`.
		return s.equals("blank") ? TYPE_BLANK :
			   s.equals("ap") ? TYPE_AP : 
			   s.equals("gold") ? TYPE_GOLD : 
			   s.equals("scarab") ? TYPE_SCARAB :
			   s.equals("nox") ? TYPE_NOX :
			   s.equals("monster_s") ? TYPE_MONSTER_S :
			   s.equals("monster_m") ? TYPE_MONSTER_M :
			   s.equals("monster_l") ? TYPE_MONSTER_L :
			   s.equals("warp") ? TYPE_WARP :
			   s.equals("arrow_u") ? TYPE_ARROW_U :
			   s.equals("arrow_d") ? TYPE_ARROW_D :
			   s.equals("arrow_l") ? TYPE_ARROW_L :
			   s.equals("arrow_r") ? TYPE_ARROW_R :
			   s.equals("start") ? TYPE_START :
			   s.equals("end") ? TYPE_END : TYPE_BLANK;
	}
 
	public void init(Node tx) {
		// The base `Sprite` setup runs before the position and the child bitmap are applied.
		super.init();
		
		this.no = GXMLConvert.ToInt32(tx, "no");
		this.type = GetType(GXMLConvert.ToString(tx, "type"));
		this.next_p = GXMLConvert.ToInt32(tx, "next_p");
		this.next_s = GXMLConvert.ToInt32(tx, "next_s");
		
		int ix = GXMLConvert.ToInt32(tx, "x");
		int iy = GXMLConvert.ToInt32(tx, "y");
		// The coordinates mark the space's centre, because the icon below is offset around this
		// point.
		this.SetXY(ix, iy);
		
		String sFilename = null;
		//アイコン画像をセット
		switch(this.type) {
			case TYPE_AP:        { sFilename = "ap"; } break;
			case TYPE_BLANK:     { sFilename = "blank"; } break;
			case TYPE_GOLD:      { sFilename = "gold"; } break;
			case TYPE_NOX:       { sFilename = "nox"; } break;
			case TYPE_SCARAB:    { sFilename = "scarab"; } break;
			case TYPE_MONSTER_S: { sFilename = "monster_s"; } break;
			case TYPE_MONSTER_M: { sFilename = "monster_m"; } break;
			case TYPE_MONSTER_L: { sFilename = "monster_l"; } break;
			case TYPE_END:       { sFilename = "end"; } break;
			case TYPE_START:     { sFilename = "start"; } break;
			case TYPE_WARP:      { sFilename = "warp"; } break;
			case TYPE_ARROW_U:   { sFilename = "arrow_u"; } break;
			case TYPE_ARROW_D:   { sFilename = "arrow_d"; } break;
			case TYPE_ARROW_L:   { sFilename = "arrow_l"; } break;
			case TYPE_ARROW_R:   { sFilename = "arrow_r"; } break;
		}
		
		// The check only matters if `type` holds a value that `GetType` cannot produce.
		if (sFilename != null) {
			FLBitmap bm = FLBitmap.NewWithFile("ui/map_icon/" + sFilename + ".png", false);
			// Shifting by half the bitmap's size centres it on the sprite: a 64×48 icon is placed
			// at (-32, -24).
			bm.SetXY(bm.width * -0.5f, bm.height * -0.5f);
			this.addChild(bm);
		}
	}

}
