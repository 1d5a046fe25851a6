/*
 * Each implementation, such as GoogleAdMob, gets an account id once through initialise and can
 * take a per-call account id for banners and interstitials; advertisingId returns the id that
 * platform looked up.
 */
package com.elsarix.extension.adverts.platforms;

/**
 * An advert platform as AdvertsManager drives it: banners and interstitials.
 */
public interface AdvertPlatform
{
	String advertisingId();

	void initialise( String accountId );

	void banner_show( AdvertPosition position, String accountId, String testDetails );

	void banner_hide();

	void banner_refresh();

	boolean interstitials_isSupported();

	void interstitials_load( String accountId, String testDetails );

	boolean interstitials_isReady();

	boolean interstitials_show();

	boolean interstitials_hide();
}
