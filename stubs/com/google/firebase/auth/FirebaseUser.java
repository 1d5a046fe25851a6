/*
 * Stand-in for Firebase Auth's user: an account kept by the FirebaseAuth stand-in, changed on the
 * main thread as the service's reply would change it.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseUser
{
	private final String _uid;
	private boolean _anonymous;
	private String _displayName;
	private String _password;
	private String _token;
	String email;
	String phoneNumber;


	/** A new account; a null uid gets one made. */
	FirebaseUser( String uid, boolean anonymous )
	{
		_uid = (uid != null) ? uid : UUID.randomUUID().toString().replace( "-", "" ).substring( 0, 28 );
		_anonymous = anonymous;
	}


	public String getUid()
	{
		return _uid;
	}

	public String getEmail()
	{
		return email;
	}

	public String getDisplayName()
	{
		return _displayName;
	}

	public boolean isAnonymous()
	{
		return _anonymous;
	}

	/** "password" once the user has a password, "phone" once a verified number. */
	public List<String> getProviders()
	{
		List<String> providers = new ArrayList<>();
		if (_password != null)
			providers.add( "password" );
		if (phoneNumber != null)
			providers.add( "phone" );
		return providers;
	}


	/** The id token; a new one when refreshed. */
	public Task<GetTokenResult> getToken( boolean forceRefresh )
	{
		return Task.run( () -> {
			// The token is the uid, a dot and a random UUID, not a signed JWT as Firebase gives.
			// It is only remade on forceRefresh or when none is held yet.
			if (_token == null || forceRefresh)
				_token = _uid + "." + UUID.randomUUID();
			return new GetTokenResult( _token );
		} );
	}

	public Task<Void> updateEmail( String email )
	{
		return Task.run( () -> {
			takeEmail( email );
			return null;
		} );
	}

	public Task<Void> updatePassword( String password )
	{
		return Task.run( () -> {
			// Any password is kept here, even a short or null one, unlike Firebase, which refuses
			// weak passwords.
			_password = password;
			return null;
		} );
	}

	public Task<Void> updateProfile( UserProfileChangeRequest request )
	{
		return Task.run( () -> {
			_displayName = request.displayName;
			return null;
		} );
	}

	public Task<Void> sendEmailVerification()
	{
		// No mail goes out here, unlike Firebase, which sends a verification link. The task only
		// fails when no email is set.
		return Task.run( () -> {
			if (email == null)
				throw new FirebaseException( "The user has no email address to verify." );
			return null;
		} );
	}

	/** Removes the account; the user is signed out if signed in. */
	public Task<Void> delete()
	{
		return Task.run( () -> {
			FirebaseAuth auth = FirebaseAuth.getInstance();
			auth.users.remove( _uid );
			if (auth.getCurrentUser() == this)
				auth.setCurrentUser( null );
			return null;
		} );
	}

	public Task<Void> reauthenticate( AuthCredential credential )
	{
		return Task.run( () -> {
			check( credential );
			return null;
		} );
	}

	public Task<AuthResult> linkWithCredential( AuthCredential credential )
	{
		return Task.run( () -> new AuthResult( link( credential ) ) );
	}

	public Task<AuthResult> unlink( String provider )
	{
		return Task.run( () -> {
			if (!getProviders().contains( provider ))
				throw new FirebaseException( "The user is not linked to the provider " + provider );
			if (provider.equals( "password" ))
				_password = null;
			else if (provider.equals( "phone" ))
				phoneNumber = null;
			return new AuthResult( this );
		} );
	}


	/** Refused unless the credential proves this account. */
	void check( AuthCredential credential )
			throws FirebaseException
	{
		if (credential instanceof EmailAuthCredential c)
		{
			if (!c.getEmail().equals( email ) || !c.password.equals( _password ))
				throw new FirebaseAuthInvalidCredentialsException( "The password is invalid or the user does not have a password." );
		}
		else if (!PhoneAuthProvider.getInstance().phoneNumberOf( (PhoneAuthCredential) credential ).equals( phoneNumber ))
			throw new FirebaseAuthInvalidCredentialsException( "The phone number is not this user's." );
	}

	/** Adds the credential's sign-in to this account, unless another account has its email or number. */
	FirebaseUser link( AuthCredential credential )
			throws FirebaseException
	{
		if (getProviders().contains( credential.getProvider() ))
			throw new FirebaseException( "The user is already linked to the provider " + credential.getProvider() );
		if (credential instanceof EmailAuthCredential c)
		{
			takeEmail( c.getEmail() );
			_password = c.password;
		}
		else
		{
			String number = PhoneAuthProvider.getInstance().phoneNumberOf( (PhoneAuthCredential) credential );
			if (FirebaseAuth.getInstance().find( u -> u != this && number.equals( u.phoneNumber ) ) != null)
				throw new FirebaseException( "The phone number is already in use by another account." );
			phoneNumber = number;
		}
		_anonymous = false;
		return this;
	}

	private void takeEmail( String email )
			throws FirebaseException
	{
		if (FirebaseAuth.getInstance().find( u -> u != this && email.equals( u.email ) ) != null)
			throw new FirebaseException( "The email address is already in use by another account." );
		this.email = email;
	}
}
