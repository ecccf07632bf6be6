package com.calleza.links;

/**
 * Only static methods are used; instances carry no state.
 */
public final class StoreLinks {
	
	public StoreLinks() {
	}
	
	/**
	 * 
	 * @return - returns the prefix to the store market url.
	 * @example market://details?id=com.your.app.name
	 * @example someMarketUrl = StoreLinks.marketUrlPrefix() + getPackageName();
	 */
	public static String marketUrlPrefix() {
		return
				"ANDROID".equals("ANDROID") ? "market://details?id=" :
				"ANDROID".equals("SAMSUNG") ? "samsungapps://ProductDetail/" :
				"market://details?id=";
	}
	
	/**
	 * 
	 * @return - returns the prefix to the store web page of the app.
	 * @example http://play.google.com/store/apps/details?id=com.your.app.name
	 * @example someMarketUrl = StoreLinks.webUrlPrefix() + getPackageName();
	 */	
	public static String webUrlPrefix() {
		// As with marketUrlPrefix, the first branch always wins, so this returns the Google Play
		// web prefix.
		return
				"ANDROID".equals("ANDROID") ? "http://play.google.com/store/apps/details?id=" :
				"ANDROID".equals("SAMSUNG") ? "http://www.samsungapps.com/appquery/appDetail.as?appId=" :
				"http://play.google.com/store/apps/details?id=";
	}
}
