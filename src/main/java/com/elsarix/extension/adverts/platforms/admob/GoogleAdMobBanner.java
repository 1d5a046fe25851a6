/*
 * Shows a Google AdMob smart banner inside a RelativeLayout that covers the AIR view, and relays
 * the ad's listener callbacks as AdvertEvent events. load creates the AdView once and requests an
 * ad. show stores the position and lays the view out if it exists. onAdLoaded lays it out again
 * with the stored position, so a banner shown before its ad arrives is still placed. hide removes
 * and destroys the AdView, so the next load builds a new one, while the layout itself stays
 * attached to AIR.
 */
package com.elsarix.extension.adverts.platforms.admob;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GoogleAdMobBanner extends AdListener
{

	public static final String TAG = GoogleAdMobBanner.class.getSimpleName();

	private IExtensionContext _extContext;
	private AdView _adView;
	/**
	 * Full-screen container that is created on the first layout and added to AIR once; later
	 * layouts reuse it.
	 */
	private ViewGroup _layout;
	/**
	 * Last requested position, which onAdLoaded reapplies; hide does not clear it.
	 */
	private AdvertPosition _position;
	private String _testDetails;


	public GoogleAdMobBanner( IExtensionContext extensionContext )
	{
		_adView = null;
		_position = null;

		_extContext = extensionContext;
	}


	public void load( String accountId, String testDetails )
	{
		_testDetails = testDetails;
		// The ad unit ID takes effect only when the view is created; later loads with another ID
		// reuse the existing view and its ID.
		if (_adView == null)
		{
			_adView = new AdView( _extContext.getActivity() );
			_adView.setAdSize( AdSize.SMART_BANNER );
			_adView.setAdUnitId( accountId );
		}

		AdRequest request;
		// A non-empty testDetails adds both a fixed test device and the given device to the
		// request; an empty one gives a plain request.
		if (_testDetails.length() != 0)
		{
			request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice( _testDetails ).build();
		}
		else
		{
			request = new AdRequest.Builder().build();
		}

		// The listener is set again on each load, which is harmless because it is always this
		// object.
		_adView.setAdListener( this );
		_adView.loadAd( request );
	}


	public void show( AdvertPosition position )
	{
		_position = position;

		// Before any load this only records the position.
		if (_adView != null)
		{
			positionAndResizeView( _position );
		}
		else
		{
			Logger.d(TAG, "AdView not loaded");
		}
	}


	public void hide()
	{
		if (_adView != null)
		{
			if (_layout != null)
			{
				// The view leaves the layout before it is destroyed. Nulling it makes show log
				// "not loaded" and makes refresh do nothing until load runs again.
				_layout.removeView(_adView);
			}
			_adView.destroy();
			_adView.setVisibility( View.GONE );
			_adView = null;
		}
	}


	public void refresh()
	{
		if (_adView != null)
		{
			AdRequest request;
			// Reuses the test details stored by the last load.
			if (_testDetails.length() != 0)
			{
				request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice( _testDetails ).build();
			}
			else
			{
				request = new AdRequest.Builder().build();
			}

			_adView.loadAd( request );
		}
	}


	////////////////////////////////////////////////////////////////////////////
	// ADD VIEW TO LAYOUT
	////////////////////////////////////////////////////////////////////////////

	private ViewGroup positionAndResizeView( AdvertPosition position )
	{
		Logger.d(TAG,"positionAndResizeView()");

		if (_adView != null)
		{
			// Built once with MATCH_PARENT frame params and zero margins so it spans the whole AIR
			// view.
			if (_layout == null)
			{
				_layout = new RelativeLayout(_extContext.getActivity());
				_layout.setPadding(0,0,0,0);
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
				);
				params.setMargins(0, 0, 0, 0);
				FREUtils.addViewToAIR(_layout, params);
			}

			// Prevents adding the same view twice, since Android throws when a view that already
			// has a parent is added again.
			if (_layout.indexOfChild(_adView) == -1)
			{
				_layout.addView(_adView);
			}

			// New params on each call replace the old rules. An alignment value outside the listed
			// cases adds no rule, which leaves the view at the top or left on that axis.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				switch (position.horizontalAlign)
				{
					case 3: // left
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						break;
					case 4: // right
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						break;
					case 5: // centre
						params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
						break;
				}

				switch (position.verticalAlign)
				{
					case 1: // top
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						break;
					case 2: // bottom
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						break;
					case 5: // centre
						params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						break;
				}

				// Only left and top margins apply. For example, x=10 and y=20 with left and top
				// alignment put the banner 10 px from the left and 20 px down; right and bottom
				// alignment get no offset.
				params.setMargins(position.x, position.y, 0, 0);

				_adView.setLayoutParams(params);
			}
		}
		else
		{
			Logger.d(TAG,"ERROR::adView is null?");
		}

		return _adView;
	}


	@Override
	public void onAdClosed()
	{
		if (_extContext != null)
		{
			_extContext.dispatchEvent( AdvertEvent.ADVERT_USER_EVENT_DISMISSED, "" );
		}
	}


	@Override
	public void onAdFailedToLoad( int errorCode )
	{
		if (_extContext != null)
		{
			// The error code is sent as a decimal string, so 3 becomes "3".
			_extContext.dispatchEvent( AdvertEvent.ADVERT_EVENT_ERROR, String.format( "%d", errorCode ) );
		}
	}


	@Override
	public void onAdLeftApplication()
	{
		if (_extContext != null)
		{
			_extContext.dispatchEvent( AdvertEvent.ADVERT_USER_EVENT_LEAVE, "" );
		}
	}


	@Override
	public void onAdOpened()
	{
		if (_extContext != null)
		{
			_extContext.dispatchEvent( AdvertEvent.ADVERT_USER_EVENT_PRESENT, "" );
		}
	}


	@Override
	public void onAdLoaded()
	{
		// Repositions here for the case where show was called before the ad had loaded.
		if (_position != null)
		{
			positionAndResizeView( _position );
		}
		if (_extContext != null)
		{
			_extContext.dispatchEvent( AdvertEvent.ADVERT_EVENT_RECEIVED_AD, "" );
		}
	}


}
