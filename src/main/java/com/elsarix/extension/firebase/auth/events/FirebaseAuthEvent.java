/*
 * Turns the outcome of a Firebase auth task into the JSON text sent with an auth event. Each
 * public method picks the extra field, "data" or "user". The package-level format takes success,
 * the exception's message and an error object from the task, and the private format then writes
 * all four fields.
 */
package com.elsarix.extension.firebase.auth.events;

import com.elsarix.extension.firebase.auth.util.ErrorUtils;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of the auth events, a JSON string: {"success":..., "message":..., "error":{...}} and one
 * more field, "data" or "user" (or "token" in FirebaseUserEvent). A field with no value is left out.
 */
public class FirebaseAuthEvent
{
	public static String formatForEvent( boolean success, String message, String data, JSONObject error )
	{
		return format( success, message, error, "data", data );
	}


	public static String formatResultForEvent( Task<Void> task )
	{
		// A successful task gives {"success":true,"message":"","data":""}; its error object is
		// null, so "error" is left out.
		return format( task, "data", "" );
	}


	/**
	 * "user" is {"uid", "email", "displayName", "isAnonymous", "providers":[...]} of the user signed
	 * in or linked.
	 */
	public static String formatAuthResultForEvent( Task<AuthResult> task )
	{
		JSONObject user = null;
		if (task.isSuccessful())
		{
			FirebaseUser u = task.getResult().getUser();
			try
			{
				// user is assigned only after every put succeeds, so a JSONException leaves it
				// null and the "user" field out; a user with no email or display name has those
				// keys removed, because put with null drops them.
				user = new JSONObject()
						.put( "uid", u.getUid() )
						.put( "email", u.getEmail() )
						.put( "displayName", u.getDisplayName() )
						.put( "isAnonymous", u.isAnonymous() )
						.put( "providers", new JSONArray( u.getProviders() ) );
			}
			catch (JSONException ignored)
			{
			}
		}
		return format( task, "user", user );
	}


	/** The task's outcome, with its value under key. */
	static String format( Task<?> task, String key, Object value )
	{
		Exception e = task.getException();
		// With no exception, the message is "" and ErrorUtils gives null, so the event has no
		// "error" field.
		return format( task.isSuccessful(), (e == null) ? "" : e.getMessage(), ErrorUtils.exceptionToErrorObject( e ), key, value );
	}


	private static String format( boolean success, String message, JSONObject error, String key, Object value )
	{
		JSONObject event = new JSONObject();
		try
		{
			event.put( "success", success );
			event.put( "message", message );
			event.put( key, value );
			event.put( "error", error );
		}
		catch (JSONException ignored)
		{
		}
		return event.toString();
	}
}
