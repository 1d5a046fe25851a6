/*
 * Stand-in for Firebase Auth's phone credential: a verification id and the code sent with it.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential
		extends AuthCredential
{
	final String verificationId;
	final String code;


	PhoneAuthCredential( String verificationId, String code )
	{
		super( "phone" );
		this.verificationId = verificationId;
		this.code = code;
	}
}
