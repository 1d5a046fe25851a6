/*
 * Picks at most one advert platform per manager and routes banner and interstitial calls to it.
 * isPlatformSupported checks Google Play services availability for the AdMob and DoubleClick types
 * and reports false for anything else. initialise must run first: until it creates a platform, the
 * banner and interstitial calls only log, do nothing, return false or return an empty string. Test
 * details stored by setTestDetails are shared state handed to later banner show and interstitial
 * load calls.
 */
package com.elsarix.extension.adverts.platforms;

import android.graphics.Rect;
import android.util.Log;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.adverts.AdvertsExtension;
import com.elsarix.extension.adverts.platforms.admob.GoogleAdMob;
import com.elsarix.extension.adverts.platforms.doubleclick.DoubleClick;
import com.elsarix.extension.adverts.utils.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class AdvertsManager
{

	public static String TAG = AdvertsExtension.ID + "::" + AdvertsManager.class.getSimpleName();

	private IExtensionContext _extContext;
	/**
	 * Null until initialise gets a supported type, and never replaced after that.
	 */
	private AdvertPlatform _platform = null;
	/**
	 * An empty string means no test devices. The AdMob classes call length() on it, so it must not
	 * be set to null.
	 */
	private String _testDetails = "";


	public AdvertsManager( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
	}

	////////////////////////////////////////////////////////////////////////////
	// ANE SUPPORT
	////////////////////////////////////////////////////////////////////////////

	public Boolean isPlatformSupported( String platformType )
	{
		
		Boolean supported;
		// Both Google types run the same Play services check; any result other than
		// ConnectionResult.SUCCESS counts as unsupported. platformType must not be null.
		if (platformType.equals( AdvertPlatforms.ADVERT_PLATFORM_ADMOB )) {
			GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
			int resultCode = googleAPI.isGooglePlayServicesAvailable( _extContext.getActivity() );
			Logger.d(TAG, String.format("isPlatformSupported(%s) %d", platformType, resultCode));
			supported = resultCode == ConnectionResult.SUCCESS;
		}
		else if (platformType.equals( AdvertPlatforms.ADVERT_PLATFORM_DOUBLECLICK )) {
			GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
			int resultCode = googleAPI.isGooglePlayServicesAvailable( _extContext.getActivity() );
			Logger.d(TAG, String.format("isPlatformSupported(%s) %d", platformType, resultCode));
			supported = resultCode == ConnectionResult.SUCCESS;
		}
		else if (platformType.equals( AdvertPlatforms.ADVERT_PLATFORM_IAD )) {
			// iAd is reported as unsupported, the same as an unknown type.
			supported = false;
		} else {
			supported = false;
		}
		return supported;
	}


	public void initialise( String platformType, String accountId )
	{
		Logger.d(TAG, String.format("initialise(%s,%s)", platformType, accountId));
		// A second call is ignored even with a different type or account ID, so the first platform
		// stays for the manager's lifetime.
		if (_platform == null) {
			if (platformType.equals( AdvertPlatforms.ADVERT_PLATFORM_ADMOB )) {
				_platform = new GoogleAdMob( _extContext );
				_platform.initialise( accountId );
			}
			else if (platformType.equals( AdvertPlatforms.ADVERT_PLATFORM_DOUBLECLICK )) {
				_platform = new DoubleClick( _extContext );
				_platform.initialise( accountId );
			}
			else {
				// An unsupported type leaves _platform null, so a later call with a valid type can
				// still initialise.
				Logger.d(TAG, "UNSUPPORTED PLATFORM");
			}
		}
	}


	public void showAdvert( Rect size, String verticalAlign, String horizontalAlign, String accountId )
	{
		Logger.d(TAG, String.format("showAdvert( %s, %s, %s, %s )", size, verticalAlign, horizontalAlign, accountId));

		if (_platform != null) {
			// A new AdvertPosition is built from the rect and alignment strings on each call, and
			// the current test details are passed with it.
			_platform.banner_show( new AdvertPosition( size, verticalAlign, horizontalAlign ), accountId, _testDetails );
		} else {
			Logger.d( TAG, "PLATFORM NOT INITIALISED" );
		}

	}


	public void hideAdvert()
	{
		Logger.d(TAG,"hideAdvert");

		if (_platform != null) {
			_platform.banner_hide();
		} else {
			Logger.d(TAG, "PLATFORM NOT INITIALISED");
		}
	}


	public void refreshAdvert()
	{
		Logger.d(TAG,"refreshAdvert");

		if (_platform != null) {
			_platform.banner_refresh();
		} else {
			Log.e(TAG, "UNSUPPORTED PLATFORM");
		}
	}


	public void setTestDetails( String details )
	{
		_testDetails = details;
	}

	
	/**
	 * Return the identifier provided by the current platform
	 */
	public String getAdvertisingId()
	{
		String advertisingId = "";
		
		// With no platform the result stays the empty string.
		if ( _platform != null )
		{
			advertisingId = _platform.advertisingId();
		}
		else
		{
			Logger.d(TAG,"Unsupported platform");
		}
		return advertisingId;
	}

	
	
	public void destroy()
	{
		// Hides both the banner and any interstitial; _platform is not cleared.
		if (_platform != null)
		{
			_platform.banner_hide();
			_platform.interstitials_hide();
		}
	}


	////////////////////////////////////////////////////////////////////////////
	// INTERSTITIALS
	////////////////////////////////////////////////////////////////////////////

	public boolean interstitials_isSupported()
	{
		return (_platform != null) ? _platform.interstitials_isSupported() : false;
	}


	public void interstitials_load(String accountId)
	{
		// Without a platform this is silently ignored, while the banner calls log a message.
		if ( _platform != null )
		{
			_platform.interstitials_load( accountId, _testDetails );
		}
	}


	public boolean interstitials_isReady()
	{
		return (_platform != null) ? _platform.interstitials_isReady() : false;
	}


	public boolean interstitials_show()
	{
		return (_platform != null) ? _platform.interstitials_show() : false;
	}


	public boolean interstitials_hide()
	{
		return (_platform != null) ? _platform.interstitials_hide() : false;
	}


}
