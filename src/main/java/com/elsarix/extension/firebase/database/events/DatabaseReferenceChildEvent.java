/*
 * Builds the JSON text for child-listener events; error data is delegated so it matches reference
 * error events.
 */
package com.elsarix.extension.firebase.database.events;

import com.elsarix.extension.firebase.database.utils.JSONUtils;
import com.google.firebase.database.DataSnapshot;

import org.json.JSONObject;

/**
 * The data of the "dbref:child:..." events: the identifier, the child's snapshot and the name of
 * the child before it (JSON null for none).
 */
public class DatabaseReferenceChildEvent
{
	public static String formatSnapshotForEvent( String identifier, DataSnapshot snapshot, String previousChildName )
	{
		// data changes only after toString succeeds, so any exception while building, for example
		// from snapshotToJson, returns "{}" and prints the stack trace.
		String data = "{}";
		try
		{
			JSONObject json = new JSONObject();
			// A null identifier removes "id", because put with null drops the key.
			json.put( "id", identifier );
			json.put( "snapshot", JSONUtils.snapshotToJson( snapshot ) );
			json.put( "previousChildName", JSONObject.wrap( previousChildName ) );
			data = json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}


	public static String formatForErrorEvent( String identifier, int code, String message )
	{
		return DatabaseReferenceEvent.formatForErrorEvent( identifier, code, message );
	}
}
