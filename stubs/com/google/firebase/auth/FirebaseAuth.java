/*
 * Stand-in for Firebase Auth: accounts are kept in memory in the one instance; each request is
 * answered on the main thread, as the service's reply would be.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class FirebaseAuth
{
	public interface AuthStateListener
	{
		void onAuthStateChanged( FirebaseAuth auth );
	}


	private static final FirebaseAuth INSTANCE = new FirebaseAuth();

	/** The accounts, by uid. */
	final Map<String, FirebaseUser> users = new ConcurrentHashMap<>();
	private final List<AuthStateListener> _listeners = new CopyOnWriteArrayList<>();
	private volatile FirebaseUser _currentUser;


	public static FirebaseAuth getInstance()
	{
		return INSTANCE;
	}


	/** The listener is told on the main thread now and after each sign-in and sign-out. */
	public void addAuthStateListener( AuthStateListener listener )
	{
		_listeners.add( listener );
		new Handler( Looper.getMainLooper() ).post( () -> listener.onAuthStateChanged( this ) );
	}

	public void removeAuthStateListener( AuthStateListener listener )
	{
		_listeners.remove( listener );
	}


	public FirebaseUser getCurrentUser()
	{
		return _currentUser;
	}

	public void signOut()
	{
		setCurrentUser( null );
	}


	public Task<AuthResult> createUserWithEmailAndPassword( String email, String password )
	{
		return Task.run( () -> signIn( new FirebaseUser( null, false ).link( EmailAuthProvider.getCredential( email, password ) ) ) );
	}

	public Task<AuthResult> signInWithEmailAndPassword( String email, String password )
	{
		return signInWithCredential( EmailAuthProvider.getCredential( email, password ) );
	}

	public Task<Void> sendPasswordResetEmail( String email )
	{
		// Sends nothing here, unlike Firebase; the task only fails when no account has the email.
		return Task.run( () -> {
			withEmail( email );
			return null;
		} );
	}

	public Task<AuthResult> signInAnonymously()
	{
		return Task.run( () -> signIn( new FirebaseUser( null, true ) ) );
	}

	/** An email credential signs in its account; a phone credential its number's, made if new. */
	public Task<AuthResult> signInWithCredential( AuthCredential credential )
	{
		return Task.run( () -> {
			if (credential instanceof PhoneAuthCredential)
			{
				String phoneNumber = PhoneAuthProvider.getInstance().phoneNumberOf( (PhoneAuthCredential) credential );
				FirebaseUser user = find( u -> phoneNumber.equals( u.phoneNumber ) );
				return signIn( user != null ? user : new FirebaseUser( null, false ).link( credential ) );
			}
			// Other credential kinds fail with ClassCastException here, unlike Firebase, which
			// takes other providers' credentials too.
			FirebaseUser user = withEmail( ((EmailAuthCredential) credential).getEmail() );
			user.check( credential );
			return signIn( user );
		} );
	}

	/** The token names the account's uid. */
	public Task<AuthResult> signInWithCustomToken( String token )
	{
		return Task.run( () -> {
			// Any non-empty token is accepted as a uid here, unlike Firebase, which verifies a
			// signed token.
			if (token == null || token.isEmpty())
				throw new FirebaseAuthInvalidCredentialsException( "The custom token format is incorrect." );
			FirebaseUser user = users.get( token );
			return signIn( user != null ? user : new FirebaseUser( token, false ) );
		} );
	}


	FirebaseUser find( Predicate<FirebaseUser> test )
	{
		for (FirebaseUser user : users.values())
			if (test.test( user ))
				return user;
		return null;
	}

	private FirebaseUser withEmail( String email )
			throws FirebaseException
	{
		FirebaseUser user = find( u -> email.equals( u.email ) );
		if (user == null)
			throw new FirebaseException( "There is no user record corresponding to this email: " + email );
		return user;
	}

	private AuthResult signIn( FirebaseUser user )
	{
		users.put( user.getUid(), user );
		setCurrentUser( user );
		return new AuthResult( user );
	}

	void setCurrentUser( FirebaseUser user )
	{
		_currentUser = user;
		new Handler( Looper.getMainLooper() ).post( () -> {
			for (AuthStateListener listener : _listeners)
				listener.onAuthStateChanged( this );
		} );
	}
}
