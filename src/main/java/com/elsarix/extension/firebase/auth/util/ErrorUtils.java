/*
 * Converts an exception into the error object placed in auth event JSON.
 */
package com.elsarix.extension.firebase.auth.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorUtils
{
	/**
	 * The exception as ActionScript reads it: {"message":..., "type": the exception's class name}.
	 * null gives null.
	 */
	public static JSONObject exceptionToErrorObject( Exception e )
	{
		if (e == null)
			return null;
		JSONObject error = new JSONObject();
		try
		{
			// A null message removes the key, so that exception gives only {"type": class name}.
			error.put( "message", e.getMessage() );
			error.put( "type", e.getClass().getSimpleName() );
		}
		catch (JSONException ignored)
		{
		}
		return error;
	}
}
