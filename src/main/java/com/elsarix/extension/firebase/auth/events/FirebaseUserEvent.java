/*
 * Builds user-event data by reusing FirebaseAuthEvent, so auth and user events share one JSON
 * shape.
 */
package com.elsarix.extension.firebase.auth.events;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.GetTokenResult;

/**
 * The data of the user events: the same shapes as FirebaseAuthEvent's, and for a token
 * {"success":..., "message":..., "token":..., "error":{...}}.
 */
public class FirebaseUserEvent
{
	public static String formatGetTokenResultForEvent( Task<GetTokenResult> task )
	{
		// A failed task passes a null token, which removes the "token" key instead of sending JSON
		// null.
		return FirebaseAuthEvent.format( task, "token", task.isSuccessful() ? task.getResult().getToken() : null );
	}


	public static String formatResultForEvent( Task<Void> task )
	{
		return FirebaseAuthEvent.formatResultForEvent( task );
	}


	public static String formatAuthResultForEvent( Task<AuthResult> task )
	{
		return FirebaseAuthEvent.formatAuthResultForEvent( task );
	}
}
