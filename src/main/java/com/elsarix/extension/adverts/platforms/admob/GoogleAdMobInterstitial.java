/*
 * Wraps a single AdMob InterstitialAd behind the Interstitial interface. load creates and requests
 * an ad only when none is held. On close or load failure the listener calls handleDismiss, which
 * drops the ad so the next load starts fresh. show displays the ad only once isLoaded reports
 * true; hide always returns false.
 */
package com.elsarix.extension.adverts.platforms.admob;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.adverts.platforms.Interstitial;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAdMobInterstitial implements Interstitial
{

	private IExtensionContext _extContext;
	private GoogleAdMobInterstitialListener _listener;
    private InterstitialAd _interstitial = null;


	public GoogleAdMobInterstitial( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
	    _listener   = new GoogleAdMobInterstitialListener( this, _extContext );
	}


	@Override
	public boolean isSupported()
	{
		return true;
	}


	@Override
    public void load( String accountId, String testDetails )
	{
		// While an ad is held, further loads do nothing, even with a different ad unit ID.
		// testDetails must not be null.
		if (_interstitial == null)
		{
			_interstitial = new InterstitialAd( _extContext.getActivity() );
			_interstitial.setAdUnitId( accountId );
			_interstitial.setAdListener( _listener );

			AdRequest request;
			if (testDetails.length() != 0)
			{
				request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice( testDetails ).build();
			}
			else
			{
				request = new AdRequest.Builder().build();
			}
			_interstitial.loadAd( request );
		}
    }


    @Override
    public boolean isReady()
    {
	    return (_interstitial != null) ? _interstitial.isLoaded() : false;
    }


	@Override
    public boolean show()
    {
	    if (isReady())
	    {
		    _interstitial.show();
		    return true;
	    }
	    return false;
    }


	@Override
	public boolean hide()
	{
		return false;
	}


	////////////////////////////////////////////////////////////////////////////
	// HELPERS
	////////////////////////////////////////////////////////////////////////////

	public void handleDismiss()
	{
		if (_interstitial != null)
		{
			// Dropping the reference is what lets load request a new ad, and it makes isReady
			// return false.
			_interstitial = null;
		}
	}


}
