/*
 * Implements AdvertPlatform for AdMob by delegating. One banner object and one interstitial object
 * are built with the context at construction and receive every banner_ and interstitials_ call.
 * initialise stores the account id, which banner_show uses when it is passed an empty id, and
 * starts a background thread that fills in the advertising id that advertisingId returns.
 * Interstitial calls get no such fallback: their account id passes through unchanged.
 */
package com.elsarix.extension.adverts.platforms.admob;

import android.content.Context;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.adverts.AdvertsExtension;
import com.elsarix.extension.adverts.platforms.AdvertPlatform;
import com.elsarix.extension.adverts.platforms.AdvertPosition;
import com.elsarix.extension.adverts.utils.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The AdMob platform: banner calls go to a single GoogleAdMobBanner and interstitial calls to a
 * single GoogleAdMobInterstitial.
 */
public class GoogleAdMob
		implements AdvertPlatform
{
	static public String TAG = AdvertsExtension.ID + "::" + GoogleAdMob.class.getSimpleName();

	private IExtensionContext _extContext;

	private String _accountId = "";
	/**
	 * Stays "" until the background lookup started by initialise finishes.
	 */
	private volatile String _advertisingId = "";

	private GoogleAdMobBanner _banner;
	private GoogleAdMobInterstitial _interstitial;


	public GoogleAdMob( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
		_banner = new GoogleAdMobBanner( _extContext );
		_interstitial = new GoogleAdMobInterstitial( _extContext );
	}


	@Override
	public String advertisingId()
	{
		return _advertisingId;
	}


	@Override
	public void initialise( String accountId )
	{
		Logger.d( TAG, "initialise" );

		// Stored before the thread starts, so banner_show can fall back to it straight away.
		_accountId = accountId;

		// The advertising id lookup blocks, so it runs off the calling thread
		final Context context = _extContext.getActivity().getApplicationContext();
		// Each initialise call starts another lookup thread, and whichever finishes last sets the
		// id.
		new Thread( () -> {
			try
			{
				_advertisingId = AdvertisingIdClient.getAdvertisingIdInfo( context ).getId();
				Logger.d( TAG, "advertisingId=%s", _advertisingId );
			}
			catch (Exception e)
			{
				// This is only logged: this overload sends no event to ActionScript.
				FREUtils.handleException( e );
			}
		} ).start();
	}


	////////////////////////////////////////////////////////////////////////////
	// BANNERS
	////////////////////////////////////////////////////////////////////////////

	@Override
	public void banner_show( AdvertPosition position, String accountId, String testDetails )
	{
		Logger.d( TAG, "banner_show( %s, %s, %s )", position.toString(), accountId, testDetails );

		// An empty accountId falls back to the id given to initialise.
		String controlId = accountId.equals( "" ) ? _accountId : accountId;
		// Loads and then shows on every call. For example, after initialise("x"),
		// banner_show(position, "", details) loads with "x". A null accountId throws at equals.
		_banner.load( controlId, testDetails );
		_banner.show( position );
	}


	@Override
	public void banner_hide()
	{
		Logger.d( TAG, "banner_hide()" );
		_banner.hide();
	}


	@Override
	public void banner_refresh()
	{
		Logger.d( TAG, "banner_refresh()" );
		_banner.refresh();
	}


	////////////////////////////////////////////////////////////////////////////
	// INTERSTITIALS
	////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean interstitials_isSupported()
	{
		return _interstitial.isSupported();
	}


	@Override
	public void interstitials_load( String accountId, String testDetails )
	{
		_interstitial.load( accountId, testDetails );
	}


	@Override
	public boolean interstitials_isReady()
	{
		return _interstitial.isReady();
	}


	@Override
	public boolean interstitials_show()
	{
		return _interstitial.show();
	}


	@Override
	public boolean interstitials_hide()
	{
		return _interstitial.hide();
	}
}
