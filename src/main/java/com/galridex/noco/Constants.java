/*
 * Holds two shared string constants, a version label and a debug key.
 */
package com.galridex.noco;

public class Constants {
	public final static String VERSION = "1.0";
	public final static String DEBUG_KEY = "gmt.noco";
}
