/*
 * Stand-in for Firebase's base exception: a failed request, with a readable message.
 */
package com.google.firebase;

public class FirebaseException
		extends Exception
{
	public FirebaseException( String message )
	{
		super( message );
	}
}
