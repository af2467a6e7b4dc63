/*
 * Region constants with REGION_TH selected, the login host, and a changeable resource path that
 * starts empty.
 */
package com.melrelio.unleashed.thai;

public class LTWeb
{
	public static final int REGION_KR = 1 ;
	public static final int REGION_TH = 2 ;
	public static final int REGION_JP = 3 ;
	public static final int REGION = REGION_TH ;	
	
	public static final String DOMAIN_LOGIN = "gw.game.example";
	public static String PATH_RESOURCE = "" ;
}
