package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which is not rebuilt:
 * it holds only the call that App.onCreate makes, and it shows nothing.
 */
public final class MobileAds {

	private MobileAds() {
	}

	public static void initialize( Context context, String applicationId ) {
	}
}
