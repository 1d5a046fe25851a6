/*
 * Forwards AdMob interstitial callbacks to the extension as string-named events. After a close or
 * a load failure it also clears the ad held by the owning GoogleAdMobInterstitial. The opened and
 * left-application callbacks send no event.
 */
package com.elsarix.extension.adverts.platforms.admob;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.adverts.events.InterstitialEvent;
import com.elsarix.extension.adverts.utils.Logger;
import com.google.android.gms.ads.AdListener;

public class GoogleAdMobInterstitialListener extends AdListener
{

	private static final String TAG = GoogleAdMobInterstitialListener.class.getSimpleName();

	private IExtensionContext _extContext;
	private GoogleAdMobInterstitial _interstitial;


	public GoogleAdMobInterstitialListener( GoogleAdMobInterstitial interstitial, IExtensionContext extensionContext )
	{
		_interstitial = interstitial;
		_extContext = extensionContext;
	}


	@Override
	public void onAdClosed()
	{
		if (_extContext != null)
		{
			// handleDismiss runs before dispatch, so isReady already reports false when the
			// dismissed event is sent. With a null context neither step happens.
			_interstitial.handleDismiss();
			_extContext.dispatchEvent( "interstitial:dismissed", "" );
		}
	}


	@Override
	public void onAdFailedToLoad( int errorCode )
	{
		Logger.d( TAG, "onAdFailedToLoad( %d )", errorCode );
		if (_extContext != null)
		{
			_interstitial.handleDismiss();
			// The error code is turned into the event payload by
			// InterstitialEvent.formatErrorForEvent with an empty message.
			_extContext.dispatchEvent( "interstitial:error", InterstitialEvent.formatErrorForEvent( errorCode, "" ) );
		}
	}


	@Override
	public void onAdLeftApplication()
	{
	}


	@Override
	public void onAdOpened()
	{
	}


	@Override
	public void onAdLoaded()
	{
		if (_extContext != null)
		{
			_extContext.dispatchEvent( "interstitial:loaded", "" );
		}
	}


}
