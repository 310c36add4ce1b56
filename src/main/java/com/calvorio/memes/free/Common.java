/*
 * Holds app-wide constants: the banner and interstitial ad unit ids and screen size values. The
 * private constructor prevents instances.
 */
package com.calvorio.memes.free;

public final class Common {
	    /**
	     * The banners in AllMemesFragment and FavoriteMemesFragment use this unit id.
	     */
	    public static final String admobKey = "ca-app-pub-0000000000000000/0000000000";
	    public static final String admobInterstitial = "ca-app-pub-0000000000000000/0000000001";

		private Common() {

		}

		public static final int RESOLUTION_MDPI_HEIGHT = 480;
		public static final int RESOLUTION_MDPI_HEIGHT_MINI = 320;

		public static final int RESOLUTION_MDPI_WIDTH = 320;
		public static final int RESOLUTION_MDPI_WIDTH_MINI = 240;

}
