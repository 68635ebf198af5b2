// A stand-in for the ad service, which is not rebuilt here: the callbacks an ad makes.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
