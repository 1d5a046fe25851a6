/*
 * Stand-in for Google Mobile Ads' DoubleClick PublisherAdRequest: an AdRequest with its own
 * builder.
 */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

import java.util.HashSet;
import java.util.Set;

public class PublisherAdRequest extends AdRequest
{
	private PublisherAdRequest( Set<String> testDevices )
	{
		super( testDevices );
	}


	public static final class Builder
	{
		private final Set<String> _testDevices = new HashSet<>();

		public Builder addTestDevice( String deviceId )
		{
			_testDevices.add( deviceId );
			return this;
		}

		public PublisherAdRequest build()
		{
			return new PublisherAdRequest( _testDevices );
		}
	}
}
