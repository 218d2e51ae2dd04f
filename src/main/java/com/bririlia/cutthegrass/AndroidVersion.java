/*
 * Reads the device API level; IsHigherThan23 is true only for levels strictly above 23.
 */
package com.bririlia.cutthegrass;

import android.os.Build;

public class AndroidVersion {

	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean IsHigherThan23() {
		return getVersion() > Build.VERSION_CODES.M;
	}
}
