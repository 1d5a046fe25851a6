/*
 * Every public method goes through format and fills in only the arguments it has, so all reference
 * events share one set of fields.
 */
package com.elsarix.extension.firebase.database.events;

import com.elsarix.extension.firebase.database.utils.JSONUtils;
import com.google.firebase.database.DataSnapshot;

import org.json.JSONObject;

/**
 * The data of the "dbref:..." events: the reference (or query) identifier, and the transaction
 * identifier, error or snapshot given. Each returns "{}" if the JSON cannot be built.
 */
public class DatabaseReferenceEvent
{
	public static String formatForEvent( String identifier )
	{
		return format( identifier, null, null, null, null );
	}


	public static String formatForErrorEvent( String identifier, int code, String message )
	{
		// The int code is boxed to Integer here, because in format null means "no code".
		return format( identifier, null, code, message, null );
	}


	public static String formatForErrorEvent( String identifier, String transactionIdentifier, int code, String message )
	{
		return format( identifier, transactionIdentifier, code, message, null );
	}


	public static String formatSnapshotForEvent( String identifier, DataSnapshot snapshot )
	{
		return format( identifier, null, null, null, snapshot );
	}


	public static String formatSnapshotForEvent( String identifier, String transactionIdentifier, DataSnapshot snapshot )
	{
		return format( identifier, transactionIdentifier, null, null, snapshot );
	}


	/**
	 * "tid", "code", "message" and "snapshot" are left out when null.
	 */
	static String format( String identifier, String transactionIdentifier, Integer code, String message, DataSnapshot snapshot )
	{
		String data = "{}";
		try
		{
			JSONObject json = new JSONObject();
			json.put( "id", identifier );
			// putOpt ignores a null value, so formatForErrorEvent("r1", 5, "msg") gives
			// {"id":"r1","code":5,"message":"msg"} with no tid.
			json.putOpt( "tid", transactionIdentifier );
			json.putOpt( "code", code );
			json.putOpt( "message", message );
			// The snapshot's JSON object is nested as an object, not as a string.
			if (snapshot != null)
			{
				json.put( "snapshot", JSONUtils.snapshotToJson( snapshot ) );
			}
			data = json.toString();
		}
		catch (Exception e)
		{
			// Any failure, such as a JSONException from snapshotToJson, returns the initial "{}",
			// not a partial object.
			e.printStackTrace();
		}
		return data;
	}
}
