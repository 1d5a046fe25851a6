/*
 * Stand-in for Firebase Auth's profile change: the new display name.
 */
package com.google.firebase.auth;

public class UserProfileChangeRequest
{
	final String displayName;


	private UserProfileChangeRequest( String displayName )
	{
		this.displayName = displayName;
	}


	public static class Builder
	{
		private String _displayName;


		public Builder setDisplayName( String displayName )
		{
			_displayName = displayName;
			return this;
		}

		/**
		 * Unlike Firebase, where only an explicit null removes the name, this stub builds null
		 * whether or not setDisplayName was called.
		 */
		public UserProfileChangeRequest build()
		{
			return new UserProfileChangeRequest( _displayName );
		}
	}
}
