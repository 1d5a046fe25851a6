/*
 * Stand-in for Google Mobile Ads' InterstitialAd: loads as a banner does; once loaded it can be
 * shown one time, and is then closed at once (both told on the main thread).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
	private final Handler _main = new Handler( Looper.getMainLooper() );
	private String _adUnitId;
	private AdListener _adListener;
	private boolean _loaded = false;


	public InterstitialAd( Context context )
	{
	}

	public void setAdUnitId( String adUnitId )
	{
		_adUnitId = adUnitId;
	}

	public void setAdListener( AdListener adListener )
	{
		_adListener = adListener;
	}


	public void loadAd( AdRequest request )
	{
		_main.post( () -> {
			// Without an id this fails by callback, unlike the SDK, whose loadAd throws
			// IllegalStateException.
			_loaded = _adUnitId != null && !_adUnitId.isEmpty();
			if (_adListener == null)
				return;
			if (_loaded)
				_adListener.onAdLoaded();
			else
				_adListener.onAdFailedToLoad( AdRequest.ERROR_CODE_INVALID_REQUEST );
		} );
	}


	public boolean isLoaded()
	{
		return _loaded;
	}


	public void show()
	{
		if (!_loaded)
			return;
		_loaded = false;
		_main.post( () -> {
			if (_adListener != null)
			{
				_adListener.onAdOpened();
				_adListener.onAdClosed();
			}
		} );
	}
}
