/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): writes the server
 * makes when this client disconnects (here, on goOffline()).
 */
package com.google.firebase.database;

import java.util.Map;

public class OnDisconnect
{
	private final DatabaseReference _ref;


	OnDisconnect( DatabaseReference ref )
	{
		_ref = ref;
	}

	/** The value is converted when the write runs, so ServerValue.TIMESTAMP gives that time. */
	public void setValue( Object value, Object priority, DatabaseReference.CompletionListener listener )
	{
		_ref.db.onDisconnect( _ref.path, () -> _ref.set( value, priority ), _ref.done( listener ) );
	}

	public void updateChildren( Map<String, Object> update, DatabaseReference.CompletionListener listener )
	{
		_ref.db.onDisconnect( _ref.path, () -> _ref.update( update ), _ref.done( listener ) );
	}

	public void removeValue( DatabaseReference.CompletionListener listener ) { setValue( null, null, listener ); }

	/** Drops the queued writes at this location and below it. */
	public void cancel( DatabaseReference.CompletionListener listener ) { _ref.db.onDisconnect( _ref.path, null, _ref.done( listener ) ); }
}
