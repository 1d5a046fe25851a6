/*
 * Stand-in for Firebase Auth's email provider: makes the email and password credential.
 */
package com.google.firebase.auth;

public class EmailAuthProvider
{
	public static AuthCredential getCredential( String email, String password )
	{
		return new EmailAuthCredential( email, password );
	}
}
