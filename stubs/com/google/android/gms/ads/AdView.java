/*
 * Stand-in for Google Mobile Ads' banner AdView: a load answers on the main thread; a loaded ad
 * is a plain coloured box of the ad size, labelled "Test Ad" for a test device.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout
{
	private AdSize _adSize;
	private String _adUnitId;
	private AdListener _adListener;


	public AdView( Context context )
	{
		super( context );
	}

	public void setAdSize( AdSize adSize )
	{
		_adSize = adSize;
	}

	public void setAdUnitId( String adUnitId )
	{
		_adUnitId = adUnitId;
	}

	public void setAdListener( AdListener adListener )
	{
		_adListener = adListener;
	}


	/** A request loads when an ad unit id is set, and fails as invalid without one. */
	public void loadAd( final AdRequest request )
	{
		new Handler( Looper.getMainLooper() ).post( () -> {
			// Fails by callback here, unlike the SDK, whose loadAd throws IllegalStateException
			// when size or id is unset.
			if (_adUnitId == null || _adUnitId.isEmpty())
			{
				if (_adListener != null)
					_adListener.onAdFailedToLoad( AdRequest.ERROR_CODE_INVALID_REQUEST );
				return;
			}
			removeAllViews();
			setBackgroundColor( Color.LTGRAY );
			if (request.isTestDevice( getContext() ))
			{
				TextView label = new TextView( getContext() );
				label.setText( "Test Ad" );
				addView( label );
			}
			if (_adListener != null)
				_adListener.onAdLoaded();
		} );
	}


	/** After this the view makes no more callbacks and loads nothing. */
	public void destroy()
	{
		_adListener = null;
		_adUnitId = null;
	}


	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		if (_adSize != null)
		{
			float dp = getResources().getDisplayMetrics().density;
			int width = _adSize.getWidth() == AdSize.FULL_WIDTH ? MeasureSpec.getSize( widthMeasureSpec ) : (int) (_adSize.getWidth() * dp);
			// Smart banners are always 50 dp high here, unlike the SDK's 32, 50 or 90 by screen
			// height.
			int height = (int) ((_adSize.getHeight() == AdSize.AUTO_HEIGHT ? 50 : _adSize.getHeight()) * dp);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec( width, MeasureSpec.EXACTLY );
			heightMeasureSpec = MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY );
		}
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}
}
