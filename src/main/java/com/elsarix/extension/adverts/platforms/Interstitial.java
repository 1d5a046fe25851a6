/*
 * One platform's interstitial lifecycle: load, check readiness, then show or hide.
 */
package com.elsarix.extension.adverts.platforms;

/**
 * A platform's interstitial adverts.
 */
public interface Interstitial
{
	boolean isSupported();

	void load( String accountId, String testDetails );

	boolean isReady();

	boolean show();

	boolean hide();
}
