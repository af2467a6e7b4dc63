package com.melrelio.unleashed.thai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Custom permission name, prefixed with the app package, for cloud-to-device messaging.
		 */
		public static final String C2D_MESSAGE = "com.melrelio.unleashed.thai.permission.C2D_MESSAGE";
	}
}
