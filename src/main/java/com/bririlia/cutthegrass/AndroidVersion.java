package com.bririlia.cutthegrass;

import android.os.Build;

public class AndroidVersion {

	public static int getVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Compares the SDK level against 10, so the result is true on any device above API 10.
	 */
	public static boolean IsHigherThan23() {
		return getVersion() > 10;
	}
}
