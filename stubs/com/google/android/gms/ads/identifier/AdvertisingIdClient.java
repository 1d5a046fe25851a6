/*
 * Stand-in for Play services' AdvertisingIdClient: the device's advertising id, here a random id
 * made once for the process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient
{
	private static final Info INFO = new Info( UUID.randomUUID().toString() );


	public static Info getAdvertisingIdInfo( Context context )
	{
		// Answers on any thread here, unlike Play services, which throw on the main thread.
		return INFO;
	}


	public static final class Info
	{
		private final String _id;

		Info( String id )
		{
			_id = id;
		}

		public String getId()
		{
			return _id;
		}
	}
}
