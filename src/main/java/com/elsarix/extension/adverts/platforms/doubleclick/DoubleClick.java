/*
 * Adapts the advert platform interface to a DoubleClick banner. initialise stores the account id
 * and starts a background lookup of the device advertising id. Every banner call is passed on to
 * one DoubleClickBanner that this object creates and owns. The account id saved by initialise or
 * banner_load becomes the unit id when banner_show is given an empty one. Interstitials are
 * reported as unsupported: their calls do nothing and return false.
 */
package com.elsarix.extension.adverts.platforms.doubleclick;

import android.content.Context;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.adverts.AdvertsExtension;
import com.elsarix.extension.adverts.platforms.AdvertPlatform;
import com.elsarix.extension.adverts.platforms.AdvertPosition;
import com.elsarix.extension.adverts.utils.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DoubleClick
		implements AdvertPlatform
{
	static public String TAG = AdvertsExtension.ID + "::" + DoubleClick.class.getSimpleName();

	private IExtensionContext _extContext = null;

	private String _accountId = "";
	/**
	 * The lookup thread started in initialise writes this and advertisingId reads it on another
	 * thread, so it is volatile. It stays empty until the lookup succeeds.
	 */
	private volatile String _advertisingId = "";

	private DoubleClickBanner _banner = null;


	public DoubleClick( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
		_banner = new DoubleClickBanner( _extContext );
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

		_accountId = accountId;
		
		// The advertising id lookup blocks, so it runs off the calling thread
		final Context context = _extContext.getActivity().getApplicationContext();
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
		            try
		            {
		                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo( context );
		                _advertisingId = adInfo.getId();
		                Logger.d( TAG, String.format("advertisingId=%s", _advertisingId) );
		            }
		            catch (Exception e)
		            {
                            // Any exception from the lookup leaves _advertisingId unchanged, which
                            // is empty on a first attempt.
                            FREUtils.handleException(e);
		            }
			}
			
		}).start();
	}
	
	
	
	

	/****************************************************************
	 * 
	 * Banners
	 * 
	 ****************************************************************/

	public void banner_load( String accountId, String testDetails )
	{
		Logger.d( TAG, "banner_load( %s, %s )", accountId, testDetails );

		// Saved so that a later banner_show with an empty account id can reuse it. The banner
		// keeps the unit id of the view it first created.
		_accountId = accountId;
		_banner.load( accountId, testDetails );
	}	
	
	
	@Override
	public void banner_show( AdvertPosition position, String accountId, String testDetails )
	{
		Logger.d( TAG, "banner_show( %s, %s, %s )", position.toString(), accountId, testDetails );

		// Example: after banner_load("unit-a", ""), banner_show(pos, "", "") loads unit-a.
		// banner_show(pos, "unit-b", "") passes unit-b but does not update _accountId.
		String controlId = _accountId;
		if (!accountId.equals(""))
		{
			controlId = accountId;
		}
		
		// load runs first so the banner is sure to have a view, because show only positions a view
		// that already exists. Each call also sends a new ad request.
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
	
	
	
	/****************************************************************
	 * 
	 * Interstitials
	 * 
	 ****************************************************************/
	
	@Override
	public boolean interstitials_isSupported()
	{
		// Interstitials are unsupported, so every interstitial action does nothing and each status
		// query answers false.
		return false;
	}
	
	
	@Override
	public void interstitials_load( String accountId, String testDetails )
	{
		
	}
	

	@Override
	public boolean interstitials_isReady()
	{
		return false;
	}
	

	@Override
	public boolean interstitials_show()
	{
		return false;
	}
	

	@Override
	public boolean interstitials_hide()
	{
		return false;
	}
	
	
}
