/*
 * Stand-in for Firebase Auth's email and password credential (provider "password").
 */
package com.google.firebase.auth;

public class EmailAuthCredential
		extends AuthCredential
{
	private final String _email;
	final String password;


	EmailAuthCredential( String email, String password )
	{
		super( "password" );
		_email = email;
		this.password = password;
	}


	public String getEmail()
	{
		return _email;
	}
}
