/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): an error reported
 * to a listener, with Firebase's code and message.
 */
package com.google.firebase.database;

public class DatabaseError
{
	public static final int MAX_RETRIES = -8;
	public static final int WRITE_CANCELED = -25;

	private final int _code;
	private final String _message;


	DatabaseError( int code, String message )
	{
		_code = code;
		_message = message;
	}

	public int getCode() { return _code; }

	public String getMessage() { return _message; }
}
