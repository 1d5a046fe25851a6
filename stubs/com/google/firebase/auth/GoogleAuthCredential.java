/*
 * Stand-in for Firebase Auth's Google credential. The project only names the class; Google sign-in
 * itself is not stood in for, so none is ever made.
 */
package com.google.firebase.auth;

public class GoogleAuthCredential
		extends AuthCredential
{
	/**
	 * Private here, so none can be made, unlike Firebase, where GoogleAuthProvider.getCredential
	 * makes one.
	 */
	private GoogleAuthCredential()
	{
		super( "google.com" );
	}
}
