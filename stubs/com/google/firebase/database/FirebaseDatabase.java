/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): one in-memory tree,
 * its listeners, and a server side that is reached only while online.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class FirebaseDatabase
{
	private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

	private static FirebaseDatabase _instance;

	private Node _root;     // what this client sees: the server's data with the writes still waiting
	private Node _server;   // what the server holds
	private boolean _used, _offline;
	private final List<Object[]> _listeners = new ArrayList<>();   // { query, listener }
	private final List<Object[]> _waiting = new ArrayList<>();     // { writes or null, completion }, made offline
	private final List<Object[]> _onDisconnect = new ArrayList<>(); // { path, writes supplier }
	private long _pushCount;


	public static synchronized FirebaseDatabase getInstance()
	{
		if (_instance == null)
			_instance = new FirebaseDatabase();
		return _instance;
	}

	public static String getSdkVersion() { return "20.3.0"; }


	public synchronized void setPersistenceEnabled( boolean enabled )
	{
		// The flag is ignored and nothing goes to disk, unlike Firebase, which with persistence on
		// keeps the cache and waiting writes across restarts. Only the too-late call throws, as it
		// does there.
		if (_used)
			throw new IllegalStateException( "Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance." );
	}

	public DatabaseReference getReference() { return getReference( "" ); }

	public synchronized DatabaseReference getReference( String path )
	{
		_used = true;
		return new DatabaseReference( this, Query.split( path ) );
	}

	/** Takes the path from a URL such as https://x.firebaseio.com/a/b. */
	public DatabaseReference getReferenceFromUrl( String url )
	{
		try
		{
			URI uri = new URI( url );
			// Any http or https host is taken, unlike Firebase, which throws when the URL's host
			// is not this database's.
			if (uri.getHost() != null && ("https".equals( uri.getScheme() ) || "http".equals( uri.getScheme() )))
				return getReference( uri.getPath() );
		}
		catch (Exception e) {}
		throw new IllegalArgumentException( "Invalid Firebase Database url: " + url );
	}


	/** Disconnects: the server runs the onDisconnect writes, and later writes wait. */
	@SuppressWarnings( "unchecked" )
	public synchronized void goOffline()
	{
		if (_offline)
			return;
		_offline = true;
		for (Object[] op : _onDisconnect)
		{
			Map<List<String>, Node> writes = ((Supplier<Map<List<String>, Node>>) op[1]).get();
			_server = apply( _server, writes );
			change( apply( _root, writes ) );
		}
		_onDisconnect.clear();
	}

	/** Reconnects: the waiting writes reach the server and their listeners are told. */
	public synchronized void goOnline()
	{
		_offline = false;
		finish( null );
	}

	/** The waiting writes are dropped (the data goes back to the server's) and their listeners told. */
	public synchronized void purgeOutstandingWrites()
	{
		change( _server );
		finish( new DatabaseError( DatabaseError.WRITE_CANCELED, "The write was canceled by the user." ) );
	}


	static void post( Runnable runnable ) { new Handler( Looper.getMainLooper() ).post( runnable ); }

	/** Applies the writes (path to node) here at once; the server takes them now or on goOnline. */
	synchronized void write( Map<List<String>, Node> writes, Consumer<DatabaseError> done )
	{
		change( apply( _root, writes ) );
		if (_offline)
			_waiting.add( new Object[] { writes, done } );
		else
		{
			_server = apply( _server, writes );
			if (done != null)
				post( () -> done.accept( null ) );
		}
	}

	/** Queues a write to run on disconnect, or with a null one cancels those at the path and below. */
	synchronized void onDisconnect( List<String> path, Supplier<Map<List<String>, Node>> writes, Consumer<DatabaseError> done )
	{
		if (writes == null)
			_onDisconnect.removeIf( op -> ((List<?>) op[0]).size() >= path.size() && ((List<?>) op[0]).subList( 0, path.size() ).equals( path ) );
		else
			_onDisconnect.add( new Object[] { path, writes } );
		if (_offline)
			_waiting.add( new Object[] { null, done } );
		else if (done != null)
			post( () -> done.accept( null ) );
	}

	synchronized void listen( Query query, Object listener, boolean keep )
	{
		if (keep)
			_listeners.add( new Object[] { query, listener } );
		query.fire( listener, null, _root, true );
	}

	synchronized void unlisten( Object listener ) { _listeners.removeIf( l -> l[1] == listener ); }

	/** Runs the handler on this thread, again if the data changed meanwhile; onComplete is posted. */
	void transaction( DatabaseReference ref, Transaction.Handler handler )
	{
		for (int i = 1; ; i++)
		{
			Node before = get( ref.path );
			Transaction.Result result = handler.doTransaction( new MutableData( ref.key(), before ) );
			synchronized (this)
			{
				Node now = get( ref.path );
				boolean changed = result.committed && !Objects.equals( now, before );
				if (changed && i < 25)
					continue;
				DataSnapshot snapshot = new DataSnapshot( ref.key(), result.committed && !changed ? result.node : now );
				if (result.committed && !changed)
					write( Collections.singletonMap( ref.path, result.node ), e -> handler.onComplete( e, e == null, snapshot ) );
				else
				{
					DatabaseError error = changed ? new DatabaseError( DatabaseError.MAX_RETRIES, "The transaction had too many retries" ) : null;
					post( () -> handler.onComplete( error, false, snapshot ) );
				}
				return;
			}
		}
	}

	private synchronized Node get( List<String> path ) { return Node.get( _root, path ); }

	/** 8 characters of time, then 12 of a count, so keys sort by creation. */
	synchronized String pushKey()
	{
		// The last 12 characters come from a running count, unlike Firebase, which fills them
		// randomly. Keys still sort by creation.
		char[] key = new char[20];
		long time = System.currentTimeMillis(), count = ++_pushCount;
		for (int i = 19; i >= 8; i--, count >>>= 6)
			key[i] = PUSH_CHARS.charAt( (int) (count & 63) );
		for (int i = 7; i >= 0; i--, time >>>= 6)
			key[i] = PUSH_CHARS.charAt( (int) (time & 63) );
		return new String( key );
	}


	private static Node apply( Node root, Map<List<String>, Node> writes )
	{
		for (Map.Entry<List<String>, Node> w : writes.entrySet())
			root = Node.set( root, w.getKey(), 0, w.getValue() );
		return root;
	}

	/** Replaces what this client sees and tells the listeners what changed. */
	private void change( Node root )
	{
		Node before = _root;
		_root = root;
		for (Object[] l : _listeners)
			((Query) l[0]).fire( l[1], before, root, false );
	}

	/** Ends the waiting writes: on the server (no error) or cancelled. */
	@SuppressWarnings( "unchecked" )
	private void finish( DatabaseError error )
	{
		for (Object[] w : _waiting)
		{
			Consumer<DatabaseError> done = (Consumer<DatabaseError>) w[1];
			if (error == null && w[0] != null)
				_server = apply( _server, (Map<List<String>, Node>) w[0] );
			if (done != null)
				post( () -> done.accept( error ) );
		}
		_waiting.clear();
	}
}
