/*
 * Stand-in for Firebase Auth's phone provider: a well-formed (E.164) number is sent a code made at
 * run time, which the phone then reads from the SMS; a malformed number is refused.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider
{
	private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

	private record Sent( String phoneNumber, String code ) {}

	/** The codes sent, by verification id. */
	private final Map<String, Sent> _sent = new ConcurrentHashMap<>();


	public static PhoneAuthProvider getInstance()
	{
		return INSTANCE;
	}


	public static PhoneAuthCredential getCredential( String verificationId, String code )
	{
		return new PhoneAuthCredential( verificationId, code );
	}


	/** The callbacks are told on the main thread. */
	public void verifyPhoneNumber( String phoneNumber, long timeout, TimeUnit unit, Activity activity,
			OnVerificationStateChangedCallbacks callbacks )
	{
		Handler main = new Handler( Looper.getMainLooper() );
		if (phoneNumber == null || !phoneNumber.matches( "\\+[1-9][0-9]{1,14}" ))
		{
			main.post( () -> callbacks.onVerificationFailed( new FirebaseAuthInvalidCredentialsException(
					"The format of the phone number provided is incorrect: " + phoneNumber ) ) );
			return;
		}
		// The timeout, unit and activity are ignored and no SMS goes out, unlike Firebase. The
		// code comes straight back through onVerificationCompleted, as if read from the SMS, so
		// onCodeAutoRetrievalTimeOut is never called.
		String verificationId = UUID.randomUUID().toString();
		String code = String.format( "%06d", ThreadLocalRandom.current().nextInt( 1000000 ) );
		_sent.put( verificationId, new Sent( phoneNumber, code ) );
		main.post( () -> callbacks.onCodeSent( verificationId, new ForceResendingToken() ) );
		main.post( () -> callbacks.onVerificationCompleted( getCredential( verificationId, code ) ) );
	}


	/** The phone number the credential proves; refused if its code is not the one sent. */
	String phoneNumberOf( PhoneAuthCredential credential )
			throws FirebaseException
	{
		Sent sent = _sent.get( credential.verificationId );
		if (sent == null || !sent.code().equals( credential.code ))
			throw new FirebaseAuthInvalidCredentialsException( "The SMS verification code or verification id is invalid." );
		return sent.phoneNumber();
	}


	public static class ForceResendingToken
	{
	}


	public abstract static class OnVerificationStateChangedCallbacks
	{
		public abstract void onVerificationCompleted( PhoneAuthCredential credential );

		public abstract void onVerificationFailed( FirebaseException e );

		public void onCodeSent( String verificationId, ForceResendingToken token )
		{
		}

		public void onCodeAutoRetrievalTimeOut( String verificationId )
		{
		}
	}
}
