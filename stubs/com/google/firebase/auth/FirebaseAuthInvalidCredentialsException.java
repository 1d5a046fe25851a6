/*
 * Stand-in for Firebase Auth's refusal of a credential: a wrong password or code, a malformed phone
 * number or token.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Extends FirebaseException directly and has no error code, unlike Firebase, where it is a
 * FirebaseAuthException.
 */
public class FirebaseAuthInvalidCredentialsException
		extends FirebaseException
{
	public FirebaseAuthInvalidCredentialsException( String message )
	{
		super( message );
	}
}
