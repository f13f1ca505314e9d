// Stand-in for Google Mobile Ads' full-screen ad (the ad service is not rebuilt here): it loads
// and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	/**
	 * The ID is dropped here, while the real class keeps it for loading.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
