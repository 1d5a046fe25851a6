/*
 * Stand-in for Google Mobile Ads' AdListener (the ad SDK is not served): the callbacks an ad
 * makes, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClosed() {}

	public void onAdFailedToLoad( int errorCode ) {}

	public void onAdLeftApplication() {}

	public void onAdOpened() {}

	public void onAdLoaded() {}
}
