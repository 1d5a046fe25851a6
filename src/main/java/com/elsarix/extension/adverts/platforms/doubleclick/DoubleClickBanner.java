/*
 * Owns one PublisherAdView smart banner, builds its ad requests and places it in a full-screen
 * RelativeLayout that is added to the AIR view only once. load creates the view when there is none
 * and sends a request. show records the position and lays the view out. hide detaches and discards
 * the view, so the next load starts over. The class is also the view's AdListener: it turns each
 * ad callback into an extension event and applies the stored position again when an ad arrives.
 */
package com.elsarix.extension.adverts.platforms.doubleclick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.adverts.platforms.AdvertPosition;
import com.elsarix.extension.adverts.platforms.events.AdvertEvent;
import com.elsarix.extension.adverts.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class DoubleClickBanner
	extends AdListener
{
	public static final String TAG = DoubleClickBanner.class.getSimpleName();
	
	private IExtensionContext _extContext = null;
	private PublisherAdView _adView = null;
	
	/**
	 * Full-screen container, created the first time the view is positioned and kept for the life
	 * of this object, even after hide discards the view.
	 */
	private ViewGroup _layout;
	
	/**
	 * Last position given to show, kept so onAdLoaded can apply it again. hide never clears it.
	 */
	private AdvertPosition _position = null;

	/**
	 * Reused by refresh so that it builds the same kind of request as the last load.
	 */
	private String _testDetails = null;

			
	
	public DoubleClickBanner( IExtensionContext extensionContext )
	{
		_adView = null;
		_position = null;
		
		_extContext = extensionContext;
	}
	
	
	public void load( String accountId, String testDetails )
	{
		_testDetails = testDetails;
		
		// The unit id is set only when the view is created, so a different accountId on later
		// loads is ignored until hide discards the view.
		if (_adView == null)
		{
			_adView = new PublisherAdView( _extContext.getActivity() );
			_adView.setAdSizes( AdSize.SMART_BANNER );
			_adView.setAdUnitId(accountId);
		}	

		PublisherAdRequest adRequest;
		
		// A non-empty value adds two test devices, a fixed one and the caller's value. An empty
		// string sends a plain request.
		if (_testDetails.length() != 0)
		{
			adRequest = new PublisherAdRequest.Builder()
					.addTestDevice( "B3EEABB8EE11C2BE770B684D95219ECB" )
					.addTestDevice( _testDetails )
					.build();		
		}
		else
		{
			adRequest = new PublisherAdRequest.Builder()
					.build();
		}
		
		// Set on every load because the view may have just been created.
		_adView.setAdListener( this );
		_adView.loadAd( adRequest );		
	}
	

	public void show( AdvertPosition position )
	{
		// Stored even when there is no view, so that a later load followed by onAdLoaded still
		// applies it.
		_position = position;
		if( _adView != null )
		{
			positionAndResizeView( _position );
		}
		else
		{
			Logger.d(TAG, "PublisherAdView not loaded" );
		}
	}
	
	
	public void hide()
	{
		if (_adView != null)
		{
			// The view sits in the banner's own layout, which exists once show has positioned it.
			if (_layout != null)
				_layout.removeView( _adView );
			_adView.setVisibility( View.GONE );
			// With the view dropped, show and refresh do nothing until load creates a new one.
			_adView = null;			
		}
	}
	
	
	
	public void refresh()
	{
		if (_adView != null)
		{
			PublisherAdRequest adRequest;

			if (_testDetails.length() != 0)
			{
				adRequest = new PublisherAdRequest.Builder()
						.addTestDevice( "B3EEABB8EE11C2BE770B684D95219ECB" )
						.addTestDevice( _testDetails )
						.build();
			}
			else
			{
				adRequest = new PublisherAdRequest.Builder()
						.build();
			}
			
			// The listener and unit id stay as load set them, so only a new request is needed.
			_adView.loadAd( adRequest );		
		}
	}
	
	



	private ViewGroup positionAndResizeView( AdvertPosition position )
	{
		Logger.d( TAG, "positionAndResizeView()" );
		if (_adView != null)
		{
			if (_layout == null)
			{
				_layout = new RelativeLayout( _extContext.getActivity() );
				_layout.setPadding( 0, 0, 0, 0 );
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT );
				params.setMargins( 0, 0, 0, 0 );
				FREUtils.addViewToAIR( _layout, params );
			}
			
			// Stops the same view from being added twice when both show and onAdLoaded position
			// it.
			if (_layout.indexOfChild( _adView ) == -1)
			{
				_layout.addView(_adView);
			}
			
			// Layout rules for the banner
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT );
			if (params != null)
			{
				// Codes other than 3, 4 and 5 add no horizontal rule, so the view stays at the
				// left edge. Likewise, vertical codes other than 1, 2 and 5 leave it at the top.
				switch( position.horizontalAlign )
				{
					case 3: // left
					{
						params.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
						break;
					}
					case 4: // right
					{
						params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );
						break;
					}
					case 5: // centre
					{
						params.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
						break;
					}
				}
				
				switch( position.verticalAlign )
				{
					case 1: // top
					{
						params.addRule( RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
						break;
					}
					case 2: // bottom
					{
						params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE );
						break;
					}
					case 5: // centre
					{
						params.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
						break;
					}
				}
				
				// x and y become left and top margins in pixels. Example: with left and top
				// alignment, x=10 and y=20 put the banner 10 pixels right of and 20 pixels below
				// the layout's top-left corner.
				params.setMargins( position.x, position.y, 0, 0 );
							
				_adView.setLayoutParams( params );
			}
		}
		else
		{
			Logger.d( TAG, "ERROR::adView is null?" );
		}		
		// Returns the ad view itself, not the layout; the callers here ignore the value.
		return _adView;
	}
	
	
	
	/*************************************************************************
	 * 
	 * AdListener
	 * 
	 *************************************************************************/
	
	
	@Override
	public void onAdClosed()
	{
		if (_extContext != null)
			_extContext.dispatchEvent( AdvertEvent.ADVERT_USER_EVENT_DISMISSED, "" );
	}

	
	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		// The numeric error code is sent as a decimal string, so 3 becomes "3".
		if (_extContext != null)
			_extContext.dispatchEvent( AdvertEvent.ADVERT_EVENT_ERROR, String.format("%d", errorCode) );
	}

	
	@Override
	public void onAdLeftApplication()
	{
		if (_extContext != null)
			_extContext.dispatchEvent( AdvertEvent.ADVERT_USER_EVENT_LEAVE, "" );
	}

	
	@Override
	public void onAdOpened()
	{
		if (_extContext != null)
			_extContext.dispatchEvent( AdvertEvent.ADVERT_USER_EVENT_PRESENT, "" );
	}

	
	@Override
	public void onAdLoaded()
	{
		// Apply any position that was set before the ad finished loading
		if( _position != null )
		{ 
			positionAndResizeView( _position );
		}
		
		if (_extContext != null)
			_extContext.dispatchEvent( AdvertEvent.ADVERT_EVENT_RECEIVED_AD, "" );
	}
	
	
}
