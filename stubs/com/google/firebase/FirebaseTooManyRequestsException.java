/*
 * Stand-in for Firebase's quota exception (too many requests, e.g. SMS). The auth stand-in has no
 * quota, so it never throws one; the project only tests for it.
 */
package com.google.firebase;

public class FirebaseTooManyRequestsException
		extends FirebaseException
{
	public FirebaseTooManyRequestsException( String message )
	{
		super( message );
	}
}
