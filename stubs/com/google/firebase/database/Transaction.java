/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): the handler a
 * transaction runs and the result it returns.
 */
package com.google.firebase.database;

public class Transaction
{
	public interface Handler
	{
		/** Called on a background thread, once more each time the data changed meanwhile. */
		Result doTransaction( MutableData currentData );

		/** Called on the main thread. */
		void onComplete( DatabaseError error, boolean committed, DataSnapshot currentData );
	}


	public static class Result
	{
		final boolean committed;
		final Node node;

		Result( boolean committed, Node node )
		{
			this.committed = committed;
			this.node = node;
		}
	}


	public static Result success( MutableData data ) { return new Result( true, data.node ); }

	public static Result abort() { return new Result( false, null ); }
}
