/*
 * Stand-in for Firebase Auth's credential: proof of an identity with one sign-in provider.
 */
package com.google.firebase.auth;

public abstract class AuthCredential
{
	private final String _provider;


	AuthCredential( String provider )
	{
		_provider = provider;
	}


	public String getProvider()
	{
		return _provider;
	}
}
