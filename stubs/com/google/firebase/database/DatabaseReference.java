/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): one location of the
 * tree, and the writes made there.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class DatabaseReference
		extends Query
{
	/** Called on the main thread once the write has reached the server (at once when online). */
	public interface CompletionListener
	{
		void onComplete( DatabaseError error, DatabaseReference ref );
	}


	DatabaseReference( FirebaseDatabase db, List<String> path )
	{
		super( db, path );
	}


	/** Null at the root. */
	public String getKey() { return key(); }

	/** Null at the root. */
	public DatabaseReference getParent() { return path.isEmpty() ? null : new DatabaseReference( db, path.subList( 0, path.size() - 1 ) ); }

	public DatabaseReference getRoot() { return new DatabaseReference( db, new ArrayList<>() ); }

	/** The path may hold several levels, as "a/b". */
	public DatabaseReference child( String path ) { return new DatabaseReference( db, below( path ) ); }

	/** A child under a new key that sorts after every key pushed before it. */
	public DatabaseReference push() { return child( db.pushKey() ); }

	public OnDisconnect onDisconnect() { return new OnDisconnect( this ); }


	/** A null value removes the data. */
	public void setValue( Object value, Object priority, CompletionListener listener ) { db.write( set( value, priority ), done( listener ) ); }

	/** Each path (relative to here) is overwritten with its value; a null value removes it. */
	public void updateChildren( Map<String, Object> update, CompletionListener listener ) { db.write( update( update ), done( listener ) ); }

	public void removeValue( CompletionListener listener ) { setValue( null, null, listener ); }

	/** The handler runs on a background thread; the data is local, so local events fire either way. */
	public void runTransaction( Transaction.Handler handler, boolean fireLocalEvents )
	{
		new Thread( () -> db.transaction( this, handler ) ).start();
	}


	List<String> below( String relative )
	{
		List<String> list = new ArrayList<>( path );
		list.addAll( split( relative ) );
		return list;
	}

	Map<List<String>, Node> set( Object value, Object priority ) { return Collections.singletonMap( path, Node.from( value, priority ) ); }

	Map<List<String>, Node> update( Map<String, Object> update )
	{
		Map<List<String>, Node> writes = new LinkedHashMap<>();
		update.forEach( ( k, v ) -> writes.put( below( k ), Node.from( v, null ) ) );
		return writes;
	}

	Consumer<DatabaseError> done( CompletionListener listener )
	{
		return listener == null ? null : e -> listener.onComplete( e, this );
	}
}
