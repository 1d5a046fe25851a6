/*
 * Debug logging for the adverts code; the plain-message overload skips String.format, so a "%" in
 * the message is not parsed.
 */
package com.elsarix.extension.adverts.utils;

import android.util.Log;

public class Logger
{
	public static void d( String tag, String message )
	{
		Log.d( tag, message );
	}


	public static void d( String tag, String format, Object... args )
	{
		Log.d( tag, String.format( format, args ) );
	}
}
