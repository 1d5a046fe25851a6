/*
 * Wraps the Firebase Auth singleton for the extension. Each sign-up, sign-in, reset or
 * phone-verification method starts an asynchronous request and reports the outcome later by
 * dispatching a named event through the extension context. The boolean these request methods
 * return only says whether a request was started, which depends solely on _auth being set. The
 * constructor registers the controller as the auth state listener and dispose removes it. Each
 * state change dispatches a generic event followed by a sign-in or sign-out event.
 */
package com.elsarix.extension.firebase.auth.controller;

import android.support.annotation.NonNull;
import android.util.Log;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.firebase.auth.AuthExtension;
import com.elsarix.extension.firebase.auth.events.FirebaseAuthEvent;
import com.elsarix.extension.firebase.auth.util.ErrorUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class FirebaseAuthController
		extends ActivityStateListener
		implements FirebaseAuth.AuthStateListener
{
	/**
	 * Tag for logging
	 */
	public static final String TAG = FirebaseAuthController.class.getSimpleName();

	private IExtensionContext	_extContext	= null;
	private FirebaseAuth 		_auth 		= null;

	/**
	 * Created lazily by user() and reused on every later call.
	 */
	private FirebaseUserController _user = null;

	
	public FirebaseAuthController( IExtensionContext extContext )
	{
		_extContext = extContext;
		_auth = FirebaseAuth.getInstance();
		// Paired with the removal in dispose. Until dispose runs, the singleton keeps a reference
		// to this controller and its context.
		_auth.addAuthStateListener( this );
	}
	
	
	public void dispose()
	{
		if (_auth != null)
			_auth.removeAuthStateListener( this );
	}
	
	
	
	/**
	 * Indicates whether the user is signed in
	 */
	public boolean isSignedIn()
	{
		// False both when nobody is signed in and when _auth is missing.
		return (_auth != null && _auth.getCurrentUser() != null);
	}	
	

	/**
	 * Return a reference to the current user or null if they are not signed in
	 */
	public FirebaseUser getCurrentUser()
	{
		LogUtil.d( AuthExtension.ID, TAG, "getCurrentUser()" );
		// Returns null both when the user is signed out and when _auth is missing, so callers
		// cannot tell the two apart.
		return (_auth != null) ? _auth.getCurrentUser() : null ;
	}
	
	
	/**
	 * Signs the users out of their account
	 */	
	public boolean signOut()
	{
		// Any exception from signOut is swallowed and reported only as false. A successful
		// sign-out also leads to signout events through onAuthStateChanged.
		try
		{
			if (_auth != null)
			{
				_auth.signOut();
				return true;
			}
		}
		catch( Exception e )
		{
		}
		
		return false;
	}



	
	public boolean createUserWithEmailAndPassword( String email, String password )
	{
		boolean success = true;
		// A fixed mask replaces the password so it never reaches the log. The email is logged as
		// given.
		LogUtil.d( AuthExtension.ID, TAG, "createUserWithEmailAndPassword( %s, %s )", email, "XXXXXXXX" );
		if (_auth != null)
		{
			// The completion listener is bound to the activity. The result arrives only through
			// the event below, never through this method's return value.
			_auth.createUserWithEmailAndPassword( email, password )
	                .addOnCompleteListener( _extContext.getActivity(), new OnCompleteListener<AuthResult>()
	                {
		                @Override
		                public void onComplete( @NonNull Task<AuthResult> task )
		                {
		                	LogUtil.d( AuthExtension.ID, TAG, "createUserWithEmailAndPassword():onComplete: %s", task.isSuccessful() ? "true" : "false" );
		                    if (!task.isSuccessful())
                            {
                                Log.w( TAG, "createUserWithEmailAndPassword", task.getException() );
                            }

		                    // Sent for success and failure alike; formatAuthResultForEvent records
		                    // which one it was.
		                    _extContext.dispatchEvent( "auth:createUserWithEmailAndPassword:complete",
				            FirebaseAuthEvent.formatAuthResultForEvent( task )
			            );
		                }
	                } );
		}
		else
		{
			success = false;
		}
		
		return success;
	}
	
	
	
	

	public boolean signInWithEmailAndPassword( String email, String password )
	{
		boolean success = true;
		LogUtil.d( AuthExtension.ID, TAG, "signInWithEmailAndPassword( %s, %s )", email, "XXXXXXXX" );
		if (_auth != null)
		{
			_auth.signInWithEmailAndPassword( email, password )
	                .addOnCompleteListener( _extContext.getActivity(), new OnCompleteListener<AuthResult>()
	                {
		                @Override
		                public void onComplete(@NonNull Task<AuthResult> task)
		                {
		                	LogUtil.d( AuthExtension.ID, TAG, "signInWithEmailAndPassword():onComplete:"+task.isSuccessful() );
		                    if (!task.isSuccessful())
							{
								Log.w( TAG, "signInWithEmailAndPassword", task.getException() );
							}

                            // A failed sign-in is logged with its exception before the same
                            // completion event is sent.
                            _extContext.dispatchEvent("auth:signInWithEmailAndPassword:complete",
				            FirebaseAuthEvent.formatAuthResultForEvent( task )
			            );
		                }
	                } );
		}
		else
		{
			success = false;
		}
		
		return success;
	}
	
	
	public boolean sendPasswordResetEmail( String email )
	{
		boolean success = true;
		LogUtil.d( AuthExtension.ID, TAG, "sendPasswordResetEmail( %s )", email );
		if (_auth != null)
		{
			_auth.sendPasswordResetEmail( email )
	                .addOnCompleteListener( _extContext.getActivity(), new OnCompleteListener<Void>()
	                {
		                @Override
		                public void onComplete(@NonNull Task<Void> task )
		                {
		                	LogUtil.d( AuthExtension.ID, TAG, "sendPasswordResetEmail():onComplete:"+task.isSuccessful() );
		                	
		                	// Uses formatResultForEvent because this task yields no AuthResult.
		                	_extContext.dispatchEvent( "auth:sendPasswordResetEmail:complete",
		                			FirebaseAuthEvent.formatResultForEvent( task )
		                			);
		                }
	                } );
		}
		else
		{
			success = false;
		}
		
		return success;
	}
	
	
	
	
	public boolean signInAnonymously()
	{
		// Starts false and is set only once the request is started. This gives the same result as
		// the methods that start true and clear it when _auth is missing.
		boolean success = false;
		LogUtil.d( AuthExtension.ID, TAG, "signInAnonymously()" );
		if (_auth != null)
		{
			_auth.signInAnonymously()
	                .addOnCompleteListener( _extContext.getActivity(), new OnCompleteListener<AuthResult>()
	                {
		                @Override
		                public void onComplete(@NonNull Task<AuthResult> task)
		                {
		                	LogUtil.d( AuthExtension.ID, TAG, "signInAnonymously():onComplete:"+task.isSuccessful() );

                            // Unlike the email methods, failures here are not logged separately;
                            // only the event reports them.
                            _extContext.dispatchEvent("auth:signInAnonymously:complete",
				            FirebaseAuthEvent.formatAuthResultForEvent( task )
			            );
		                }
	                } );
			success = true;
		}
		
		return success;
	}



	
	/**
	 * Also reached from verifyPhoneNumber when verification completes without a typed code. Its
	 * completion event therefore covers both direct calls and phone sign-in.
	 */
	public boolean signInWithCredential( AuthCredential authCredential )
	{
		boolean success = false;
		LogUtil.d( AuthExtension.ID, TAG, "signInWithCredential()" );
		if (_auth != null)
		{
			_auth.signInWithCredential( authCredential)
	                .addOnCompleteListener( _extContext.getActivity(), new OnCompleteListener<AuthResult>()
	                {
		                @Override
		                public void onComplete(@NonNull Task<AuthResult> task)
		                {
		                	LogUtil.d( AuthExtension.ID, TAG, "signInWithCredential():onComplete:"+task.isSuccessful() );
							_extContext.dispatchEvent( "auth:signInWithCredential:complete",
				            FirebaseAuthEvent.formatAuthResultForEvent( task )
			            );
		                }
	                } );
			success = true;
		}
		
		return success;
	}

	
	public boolean verifyPhoneNumber( String phoneNumber, final int timeout )
	{
		boolean success = false;
		LogUtil.d( AuthExtension.ID, TAG, "verifyPhoneNumber( %s, %d )", phoneNumber, timeout );
		if (_auth != null)
		{
			// timeout is read as seconds. The callbacks below report progress as separate events
			// rather than through the return value.
			PhoneAuthProvider.getInstance().verifyPhoneNumber(
	                phoneNumber,        		// Phone number to verify
	                timeout,                 	// Timeout duration
	                TimeUnit.SECONDS,   		// Unit of timeout
	                _extContext.getActivity(),  // Activity (for callback binding)
	                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() 
	                {
	                    @Override
	                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential)
	                    {
	                        LogUtil.d( AuthExtension.ID, TAG, "verifyPhoneNumber():onVerificationCompleted()" );
	                        //This callback will be invoked in two situations:
	                        //1 - Instant verification. In some cases the phone number can be instantly
	                        //    verified without needing to send or enter a verification code.
	                        //2 - Auto-retrieval. On some devices Google Play services can automatically
	                        //    detect the incoming verification SMS and perform verification without
	                        //    user action.
	                        signInWithCredential( phoneAuthCredential );
	                    }

	                    @Override
	                    public void onVerificationFailed(FirebaseException e)
	                    {
	                        LogUtil.d( AuthExtension.ID, TAG, "verifyPhoneNumber():onVerificationFailed(): %s", e.getMessage() );
	                        if (e instanceof FirebaseAuthInvalidCredentialsException)
	                        {
	                          // Invalid request
	                        } 
	                        else if (e instanceof FirebaseTooManyRequestsException)
	                        {
	                          // The SMS quota for the project has been exceeded
	                        }
	                        
	                        // Every failure, whatever its type, ends in this same failed event.
	                        // The event carries the message and an error object built from the
	                        // exception by ErrorUtils.
	                        _extContext.dispatchEvent( "auth:verifyPhoneNumber:failed",
	                        		FirebaseAuthEvent.formatForEvent( false, e.getMessage(), "", ErrorUtils.exceptionToErrorObject( e ) )
	                        		);
	                    }

	                    @Override
	                    public void onCodeAutoRetrievalTimeOut( String verificationId )
	                    {
	                    	// Only logged: no event is dispatched when auto-retrieval times out.
	                    	LogUtil.d( AuthExtension.ID, TAG, "verifyPhoneNumber():onCodeAutoRetrievalTimeOut()" );
	                    }
	                    
	                    
	                    @Override
	                    public void onCodeSent( String verificationId, PhoneAuthProvider.ForceResendingToken tokens )
	                    {
	                        // The SMS verification code has been sent to the provided phone number, we
	                        // now need to ask the user to enter the code and then construct a credential
	                        // by combining the code with a verification ID.
	                    	LogUtil.d( AuthExtension.ID, TAG, "verifyPhoneNumber():onCodeSent()" );
	                    	
	                    	// The verificationId goes out as the event's third field. The resend
	                    	// token is not kept.
	                    	_extContext.dispatchEvent( "auth:verifyPhoneNumber:codeSent",
	                    			FirebaseAuthEvent.formatForEvent( true, "", verificationId, null )
	                        		);
	                    }
	                    
	                    
	                }  					// OnVerificationStateChangedCallbacks
	        );
			// True as soon as verification is started. The code-sent, failure and sign-in events
			// follow later.
			success = true;
		}
		
		return success;
	}
	
	
	
	public boolean signInWithCustomToken( String token )
	{
		boolean success = true;
		// The custom token is masked in the log just like the passwords.
		LogUtil.d( AuthExtension.ID, TAG, "signInWithCustomToken( %s )", "XXXXXXXX" );
		if (_auth != null)
		{
			_auth.signInWithCustomToken( token )
	                .addOnCompleteListener( _extContext.getActivity(), new OnCompleteListener<AuthResult>()
	                {
		                @Override
		                public void onComplete( @NonNull Task<AuthResult> task )
		                {
		                	LogUtil.d( AuthExtension.ID, TAG, "signInWithCustomToken():onComplete:"+task.isSuccessful() );
                            _extContext.dispatchEvent("auth:signInWithCustomToken:complete",
				            FirebaseAuthEvent.formatAuthResultForEvent( task )
			            );
		                }
	                } );
		}
		else
		{
			success = false;
		}
		
		return success;
	}
	
	

	
	
	///////////////////////////////////////////////////////
	//
	//  EVENT HANDLERS
	//
	
	
	@Override
	public void onAuthStateChanged( @NonNull FirebaseAuth firebaseAuth )
	{
		// Sent on every change before the more specific user:signin or user:signout, so listeners
		// always see the generic event first.
		_extContext.dispatchEvent( "auth:authstate:changed", "" );

		FirebaseUser user = firebaseAuth.getCurrentUser();
		if (user != null)
		{
			LogUtil.d( AuthExtension.ID, TAG, "onAuthStateChanged(): signed in" );
			_extContext.dispatchEvent( "user:signin", "" );
		}
		else
		{
			LogUtil.d( AuthExtension.ID, TAG, "onAuthStateChanged(): signed out" );
			// User is signed out
			_extContext.dispatchEvent( "user:signout", "" );
		}
	}

	

	
	///////////////////////////////////////////////////////
	//
	//  ACCESSORS
	//

	
	public FirebaseUserController user()
	{
		// Created on the first call and returned unchanged afterwards. There is no synchronization
		// around this check.
		if (_user == null)
			_user = new FirebaseUserController( _extContext );
		return _user;
	}	
		
	
	
	
	
}
