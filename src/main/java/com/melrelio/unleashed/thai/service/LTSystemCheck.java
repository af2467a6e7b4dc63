/*
 * Reads the server maintenance state from the "syscheck" child of a response node and builds Thai
 * notices for maintenance in progress or scheduled. When the child is missing, every field keeps
 * its default: empty text, false flags and null times.
 */
package com.melrelio.unleashed.thai.service;

import Gix.Xml.GXMLConvert;

import org.w3c.dom.Node;

public class LTSystemCheck {
	public String sys_text = "";
	public boolean isReserve = false;
	public String  time_reserved;
	public boolean isChecking = false;
	public String  time_check_end;
	public boolean isUpdateToday = false;
	
	public LTSystemCheck( Node tx ) {
		Node syscheck = GXMLConvert.SelectSingleNode( tx, "syscheck" );
		if ( syscheck != null ) {
			sys_text = GXMLConvert.GetNodeValue( syscheck );
			// The literal two-character sequence backslash-n in the server text becomes a real
			// line break.
			if( sys_text!= null ) sys_text = sys_text.replace("\\n", "\n");
			isReserve = GXMLConvert.ToBit(syscheck, "isReserve");
			time_reserved = GXMLConvert.ToString(syscheck, "time_reserved");
			isChecking = GXMLConvert.ToBit(syscheck, "isChecking");
			time_check_end = GXMLConvert.ToString(syscheck, "time_check_end");
			isUpdateToday = GXMLConvert.ToBit(syscheck, "isUpdateToday");				
		}		
	}
	
	/**
	 * The server text paragraph is inserted between the fixed heading and the end-time line only
	 * when it is non-empty.
	 */
	public String GetCheckingMessage() {
		String s = "ขออภัย!!! ขณะนี้เกม unleashed กำลังปิดปรับปรุงอยู่\n\n";	
		if( sys_text!=null && sys_text.length() > 0 ) s += sys_text + "\n\n";
		
		return s + "จนถึง" + time_check_end + "ช่วงเวลาปรับปรุง";
	}
	
	/**
	 * The scheduled-maintenance notice is built the same way but uses time_reserved and ends with
	 * a fixed closing sentence.
	 */
	public String GetReserveMessage() {
		String s = "ทำการปรับปรุงเซิร์ฟเวอร์ตามกำหนดการ\n\n";
		if( sys_text!=null && sys_text.length() > 0 ) s += sys_text + "\n\n";
		return s + "ช่วงเวลาปรับปรุง" + time_reserved + "ฝากตัวด้วยนะ\n(เพื่อความปลอดภัยจะต้องออกจากเกมก่อนปิดปรับปรุงเซิร์ฟเวอร์ 10 นาที)";
	}
}
