/*
 * Runs FirebaseAuthController and FirebaseUserController through an AuthContext and checks the
 * status events they send back. Event codes name the operation, and event levels are JSON. Before
 * each test the shared FirebaseAuth is signed out, a new context is made and its pending events
 * are taken; after each test the context is disposed. An operation answers true when it is started
 * and reports its outcome later as a ":complete" event with a success flag, and sign-ins add a
 * user object. User operations answer false and send nothing while nobody is signed in.
 */
package com.elsarix.extension.firebase.auth;

import static org.junit.Assert.*;

import com.adobe.fre.FREContext;
import com.elsarix.AirHost;
import com.elsarix.extension.firebase.auth.controller.FirebaseAuthController;
import com.elsarix.extension.firebase.auth.controller.FirebaseUserController;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.UUID;

public class AuthExtensionTest extends AirHost
{
	private AuthContext context;
	private FirebaseAuthController auth;
	private FirebaseUserController user;
	/**
	 * A random address for each test instance, so accounts created by different tests do not
	 * collide.
	 */
	private final String email = UUID.randomUUID() + "@example.com";


	@Before
	public void start()
	{
		// Signing out first stops a user left by an earlier test from carrying into this one.
		FirebaseAuth.getInstance().signOut();
		AuthExtension extension = new AuthExtension();
		extension.initialize();
		context = (AuthContext) extension.createContext( "" );
		// Takes whatever was queued while the context was being made, so tests begin from an empty
		// queue.
		events( context );
		auth = context.controller();
		user = auth.user();
	}

	@After
	public void stop()
	{
		context.dispose();
	}


	private List<String> codes()
	{
		return events( context ).stream().map( FREContext.StatusEvent::code ).toList();
	}

	private JSONObject event( String code ) throws Exception
	{
		// Takes all pending events at once, so events before and after the match are discarded
		// too. A test that needs two events reads both from one taken list, as verifiesPhoneNumber
		// does.
		List<FREContext.StatusEvent> taken = events( context );
		for (FREContext.StatusEvent e : taken)
			if (e.code().equals( code ))
				return new JSONObject( e.level() );
		// The failure message lists everything that was taken, so a missing event shows what
		// arrived instead.
		throw new AssertionError( "no " + code + " in " + taken );
	}

	private JSONObject succeeded( String code ) throws Exception
	{
		JSONObject e = event( code );
		// The whole event is the assertion message, so a failure shows the error it carried.
		assertTrue( e.toString(), e.getBoolean( "success" ) );
		return e;
	}

	private JSONObject signedIn( String how ) throws Exception
	{
		// Sign-in events are named auth:<method>:complete, for example
		// auth:signInAnonymously:complete, and hold the user under "user".
		return succeeded( "auth:" + how + ":complete" ).getJSONObject( "user" );
	}

	private String create() throws Exception
	{
		// Creating the account also signs it in. The uid from its complete event lets later tests
		// match the same user after signing in again.
		assertTrue( auth.createUserWithEmailAndPassword( email, "secret1" ) );
		return signedIn( "createUserWithEmailAndPassword" ).getString( "uid" );
	}


	@Test
	public void stateEvents()
	{
		// Even before any call, the context reports an auth state change followed by user:signout.
		assertEquals( List.of( "auth:authstate:changed", "user:signout" ), codes() );
		auth.signInAnonymously();
		// A sign-in sends its complete event first, then the state change, then user:signin.
		assertEquals( List.of( "auth:signInAnonymously:complete", "auth:authstate:changed", "user:signin" ), codes() );
		context.dispose();
		// After dispose, signing out sends no events, so reporting stops with the context.
		auth.signOut();
		assertEquals( List.of(), codes() );
	}

	@Test
	public void createsUser() throws Exception
	{
		assertTrue( auth.createUserWithEmailAndPassword( email, "secret1" ) );
		JSONObject u = signedIn( "createUserWithEmailAndPassword" );
		assertEquals( email, u.getString( "email" ) );
		assertFalse( u.getBoolean( "isAnonymous" ) );
		// An email account lists exactly one provider, "password"; an anonymous one lists none.
		assertEquals( "[\"password\"]", u.getJSONArray( "providers" ).toString() );
		assertEquals( u.getString( "uid" ), auth.getCurrentUser().getUid() );
	}

	@Test
	public void signsInWithEmail() throws Exception
	{
		String uid = create();
		auth.signOut();
		assertTrue( auth.signInWithEmailAndPassword( email, "secret1" ) );
		assertEquals( uid, signedIn( "signInWithEmailAndPassword" ).getString( "uid" ) );
	}

	@Test
	public void signsInAnonymously() throws Exception
	{
		assertTrue( auth.signInAnonymously() );
		JSONObject u = signedIn( "signInAnonymously" );
		assertTrue( u.getBoolean( "isAnonymous" ) );
		assertEquals( 0, u.getJSONArray( "providers" ).length() );
		assertTrue( user.isAnonymous() );
	}

	@Test
	public void signsInWithCredential() throws Exception
	{
		String uid = create();
		auth.signOut();
		assertTrue( auth.signInWithCredential( EmailAuthProvider.getCredential( email, "secret1" ) ) );
		assertEquals( uid, signedIn( "signInWithCredential" ).getString( "uid" ) );
	}

	@Test
	public void signsInWithCustomToken() throws Exception
	{
		String uid = UUID.randomUUID().toString();
		// The token given is a fresh UUID, and the user it signs in has that same uid.
		assertTrue( auth.signInWithCustomToken( uid ) );
		assertEquals( uid, signedIn( "signInWithCustomToken" ).getString( "uid" ) );
		assertEquals( uid, auth.getCurrentUser().getUid() );
	}

	@Test
	public void verifiesPhoneNumber() throws Exception
	{
		codes();
		// "+1" followed by a random number of up to twelve digits gives a different phone number
		// on each run.
		assertTrue( auth.verifyPhoneNumber( "+1" + (long) (Math.random() * 1e12), 60 ) );
		List<FREContext.StatusEvent> taken = events( context );
		// Verification sends codeSent with a non-empty data string first. Sign-in then completes
		// by itself as auth:signInWithCredential:complete, and the user lists provider "phone".
		assertEquals( "auth:verifyPhoneNumber:codeSent", taken.get( 0 ).code() );
		JSONObject sent = new JSONObject( taken.get( 0 ).level() );
		assertTrue( sent.getBoolean( "success" ) );
		assertFalse( sent.getString( "data" ).isEmpty() );
		assertEquals( "auth:signInWithCredential:complete", taken.get( 1 ).code() );
		JSONObject u = new JSONObject( taken.get( 1 ).level() ).getJSONObject( "user" );
		assertEquals( "[\"phone\"]", u.getJSONArray( "providers" ).toString() );
		assertTrue( auth.isSignedIn() );
	}

	@Test
	public void sendsPasswordReset() throws Exception
	{
		create();
		assertTrue( auth.sendPasswordResetEmail( email ) );
		assertEquals( "", succeeded( "auth:sendPasswordResetEmail:complete" ).getString( "message" ) );
	}

	@Test
	public void signsOutAndTellsTheCurrentUser() throws Exception
	{
		create();
		assertTrue( auth.isSignedIn() );
		assertEquals( email, auth.getCurrentUser().getEmail() );
		assertTrue( auth.signOut() );
		assertFalse( auth.isSignedIn() );
		assertNull( auth.getCurrentUser() );
		assertEquals( List.of( "auth:authstate:changed", "user:signout" ), codes() );
	}

	@Test
	public void getsToken() throws Exception
	{
		String uid = create();
		assertTrue( user.getToken( false ) );
		String token = succeeded( "user:getToken:complete" ).getString( "token" );
		// The token begins with the uid. A second non-forced call returns the same token, and
		// forcing a refresh returns a different one.
		assertTrue( token.startsWith( uid ) );
		user.getToken( false );
		assertEquals( token, event( "user:getToken:complete" ).getString( "token" ) );
		user.getToken( true );
		assertNotEquals( token, event( "user:getToken:complete" ).getString( "token" ) );
	}

	@Test
	public void updatesEmailPasswordAndProfile() throws Exception
	{
		create();
		// Prefixing "2" keeps the new address unique, because email is already random.
		String email2 = "2" + email;
		assertTrue( user.updateEmail( email2 ) );
		succeeded( "user:updateEmail:complete" );
		assertTrue( user.updatePassword( "secret2" ) );
		succeeded( "user:updatePassword:complete" );
		assertTrue( user.updateProfile( new UserProfileChangeRequest.Builder().setDisplayName( "Ann" ).build() ) );
		succeeded( "user:updateProfile:complete" );
		// Signing out and in with the new email and password shows that all three updates were
		// stored, including displayName "Ann".
		auth.signOut();
		auth.signInWithEmailAndPassword( email2, "secret2" );
		JSONObject u = signedIn( "signInWithEmailAndPassword" );
		assertEquals( email2, u.getString( "email" ) );
		assertEquals( "Ann", u.getString( "displayName" ) );
	}

	@Test
	public void sendsEmailVerification() throws Exception
	{
		create();
		assertTrue( user.sendEmailVerification() );
		succeeded( "user:sendEmailVerification:complete" );
	}

	@Test
	public void deletesUser() throws Exception
	{
		create();
		assertTrue( user.deleteUser() );
		succeeded( "user:deleteUser:complete" );
		// Deleting the user also signs it out. Signing in with the old credentials then completes
		// with success false.
		assertFalse( auth.isSignedIn() );
		auth.signInWithEmailAndPassword( email, "secret1" );
		assertFalse( event( "auth:signInWithEmailAndPassword:complete" ).getBoolean( "success" ) );
	}

	@Test
	public void reauthenticates() throws Exception
	{
		create();
		assertTrue( user.reauthenticate( EmailAuthProvider.getCredential( email, "secret1" ) ) );
		succeeded( "user:reauthenticate:complete" );
	}

	@Test
	public void linksAndUnlinks() throws Exception
	{
		auth.signInAnonymously();
		String uid = signedIn( "signInAnonymously" ).getString( "uid" );
		// Linking an email credential turns the anonymous user into a password user with the same
		// uid. Unlinking "password" then leaves no providers.
		assertTrue( user.linkWithCredential( EmailAuthProvider.getCredential( email, "secret1" ) ) );
		JSONObject u = succeeded( "user:linkWithCredential:complete" ).getJSONObject( "user" );
		assertEquals( uid, u.getString( "uid" ) );
		assertEquals( email, u.getString( "email" ) );
		assertEquals( "[\"password\"]", u.getJSONArray( "providers" ).toString() );
		assertFalse( u.getBoolean( "isAnonymous" ) );
		assertFalse( user.isAnonymous() );
		assertTrue( user.unlink( "password" ) );
		u = succeeded( "user:unlink:complete" ).getJSONObject( "user" );
		assertEquals( 0, u.getJSONArray( "providers" ).length() );
	}

	@Test
	public void wrongPasswordCompletesWithAnError() throws Exception
	{
		create();
		auth.signOut();
		assertTrue( auth.signInWithEmailAndPassword( email, "wrong" ) );
		JSONObject e = event( "auth:signInWithEmailAndPassword:complete" );
		assertFalse( e.getBoolean( "success" ) );
		assertFalse( e.has( "user" ) );
		// A failure carries no user and an error object holding the exception's simple class name
		// and the same message as the event's top level.
		assertEquals( "FirebaseAuthInvalidCredentialsException", e.getJSONObject( "error" ).getString( "type" ) );
		assertEquals( e.getString( "message" ), e.getJSONObject( "error" ).getString( "message" ) );
		assertFalse( auth.isSignedIn() );
	}

	@Test
	public void userOperationsNeedASignedInUser() throws Exception
	{
		// Takes the initial state events, so the final check sees only what the user calls sent,
		// which is nothing.
		codes();
		assertFalse( user.isAnonymous() );
		assertFalse( user.getToken( false ) );
		assertFalse( user.updateEmail( email ) );
		assertFalse( user.updatePassword( "secret2" ) );
		assertFalse( user.updateProfile( new UserProfileChangeRequest.Builder().build() ) );
		assertFalse( user.sendEmailVerification() );
		assertFalse( user.deleteUser() );
		assertFalse( user.reauthenticate( EmailAuthProvider.getCredential( email, "secret1" ) ) );
		assertFalse( user.linkWithCredential( EmailAuthProvider.getCredential( email, "secret1" ) ) );
		assertFalse( user.unlink( "password" ) );
		assertEquals( List.of(), codes() );
	}

	@Test
	public void malformedPhoneNumberFails() throws Exception
	{
		// The call still answers true; the bad number is reported afterwards by an
		// auth:verifyPhoneNumber:failed event, not a complete one.
		assertTrue( auth.verifyPhoneNumber( "555-0100", 60 ) );
		JSONObject e = event( "auth:verifyPhoneNumber:failed" );
		assertFalse( e.getBoolean( "success" ) );
		assertEquals( "FirebaseAuthInvalidCredentialsException", e.getJSONObject( "error" ).getString( "type" ) );
		assertFalse( auth.isSignedIn() );
	}
}
