package com.appbrain;

import android.content.Context;

/**
 * Stand-in for the AppBrain ad SDK, which no registry here serves and which is not rebuilt: it
 * holds only the two calls that App.onCreate makes, and they show nothing.
 */
public final class d_2 {

	private d_2() {
	}

	public static void a( Context context ) {
	}

	public static void a( String id ) {
	}
}
