/*
 * Two mutable static policy URL strings, both initialised empty and not final.
 */
package com.melrelio.unleashed.thai.service;

public class LTPolicy {
	public static String URL_POLICY_GAME = "";
	public static String URL_POLICY_PURCHASE = "";
}
