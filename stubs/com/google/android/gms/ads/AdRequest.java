/*
 * Stand-in for Google Mobile Ads' AdRequest: a request keeps the test devices added to it. This
 * device's test id is its advertising id (AdvertisingIdClient).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashSet;
import java.util.Set;

public class AdRequest
{
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final Set<String> _testDevices;


	protected AdRequest( Set<String> testDevices )
	{
		_testDevices = testDevices;
	}


	/** True when this device's id was added as a test device: it is then sent test ads. */
	public boolean isTestDevice( Context context )
	{
		return _testDevices.contains( AdvertisingIdClient.getAdvertisingIdInfo( context ).getId() );
	}


	public static final class Builder
	{
		private final Set<String> _testDevices = new HashSet<>();

		public Builder addTestDevice( String deviceId )
		{
			_testDevices.add( deviceId );
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest( _testDevices );
		}
	}
}
