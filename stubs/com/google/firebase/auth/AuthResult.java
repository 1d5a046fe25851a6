/*
 * Stand-in for Firebase Auth's sign-in result: the user signed in or linked.
 */
package com.google.firebase.auth;

public class AuthResult
{
	private final FirebaseUser _user;


	AuthResult( FirebaseUser user )
	{
		_user = user;
	}


	public FirebaseUser getUser()
	{
		return _user;
	}
}
