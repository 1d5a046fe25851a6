/*
 * Stand-in for Google Mobile Ads' DoubleClick PublisherAdView: the banner AdView, sized by the
 * first of the sizes it is given.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PublisherAdView extends AdView
{
	public PublisherAdView( Context context )
	{
		super( context );
	}

	public void setAdSizes( AdSize... adSizes )
	{
		// Later sizes are dropped here, unlike the SDK, which may serve any of them.
		setAdSize( adSizes[0] );
	}
}
