/*
 * Holds only the id head and XML field name for nox gacha codes.
 */
package com.melrelio.unleashed.thai.element.data;

public class LTNoxGacha {
	public static final String XMLCODE_HEAD="NGC";
	public static final String XMLCODE_NAME="cd_nox_gacha";
}
