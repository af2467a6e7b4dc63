/*
 * Holds process-wide switches for menu pages and features as static fields, all true until
 * ParseXML overwrites them. ParseXML reads each flag with GXMLConvert.ToBit under a key spelled
 * the same as its field, so a new flag needs both a field and a matching line there.
 */
package com.melrelio.unleashed.thai.fl.pages;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class LTSysMenuOn
{
	
	/**
	 * ParseXML never assigns this value, so it keeps whatever other code sets.
	 */
	public static long MAIN_FLAG = 0L;
	
	// 帳号ページ
	public static boolean P = true;
	
	// 図鑑ページ
	public static boolean L = true;
	
	// ショップページ
	public static boolean S = true;
	
	// 休憩
	public static boolean F = true; 
	
	// クエスト
	public static boolean P_QST = true;
	
	// 期間限定
	public static boolean P_DUE = true;
	
	// 図鑑Nox
	public static boolean L_NOX = true;
	
	// 霊子山
	public static boolean L_COL = true;
	
	// クリファン
	public static boolean L_SEL = true;
	
	 // ワールド
	public static boolean B_WLD = true;
	
	// レイドファインダ
	public static boolean B_RID = true;
	
	// ダウンロードコンテンツ
	public static boolean B_DLC = true;
	
	// ダウンロード
	public static boolean B_DUL = true;
	
	public static void ParseXML( Node tx )
	{
		// A null node changes nothing, so every flag keeps its previous value, which is true if
		// ParseXML has never run with data.
		if( tx != null )
		{	
			 P = GXMLConvert.ToBit( tx, "P" );
			 L = GXMLConvert.ToBit( tx, "L" );
			 S = GXMLConvert.ToBit( tx, "S" );
			 F = GXMLConvert.ToBit( tx, "F" );
			
			 P_QST = GXMLConvert.ToBit( tx, "P_QST" );
			 P_DUE = GXMLConvert.ToBit( tx, "P_DUE" );
			
			 L_NOX = GXMLConvert.ToBit( tx, "L_NOX" );
			 L_COL = GXMLConvert.ToBit( tx, "L_COL" );
			 L_SEL = GXMLConvert.ToBit( tx, "L_SEL" );
			
			 B_WLD = GXMLConvert.ToBit( tx, "B_WLD" );
			 B_RID = GXMLConvert.ToBit( tx, "B_RID" );
			 B_DLC = GXMLConvert.ToBit( tx, "B_DLC" );
			 B_DUL = GXMLConvert.ToBit( tx, "B_DUL" );
		}
	}
}
