/*
 * Builds the JSON text sent with an interstitial error event.
 */
package com.elsarix.extension.adverts.events;

import com.elsarix.core.utils.FREUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialEvent
{
	/**
	 * The data of an interstitial error event: {"errorCode":code,"message":message}.
	 */
	public static String formatErrorForEvent( int code, String message )
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put( "errorCode", code );
			// A null message removes the key, so the text is just {"errorCode":code}.
			object.put( "message", message );
		}
		catch (JSONException e)
		{
			FREUtils.handleException( e );
		}
		return object.toString();
	}
}
