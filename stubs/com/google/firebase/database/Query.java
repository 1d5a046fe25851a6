/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): a location with an
 * ordering, bounds and a limit, and the listeners that watch what it selects.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

public class Query
{
	private static final int NONE = -1, BY_PRIORITY = 0, BY_KEY = 1, BY_VALUE = 2, BY_CHILD = 3;

	final FirebaseDatabase db;
	final List<String> path;
	private int _order = NONE;          // ordered by priority, Firebase's default
	private List<String> _childPath;
	private Object[] _start, _end;      // { value, key or null }
	private int _limit;
	private boolean _last;


	Query( FirebaseDatabase db, List<String> path )
	{
		this.db = db;
		this.path = Collections.unmodifiableList( path );
	}


	static List<String> split( String path )
	{
		List<String> list = new ArrayList<>();
		for (String s : path.split( "/" ))
			if (!s.isEmpty())
				list.add( s );
		return list;
	}

	String key() { return path.isEmpty() ? null : path.get( path.size() - 1 ); }


	public Query orderByPriority() { return orderBy( BY_PRIORITY, null ); }

	public Query orderByKey() { return orderBy( BY_KEY, null ); }

	public Query orderByValue() { return orderBy( BY_VALUE, null ); }

	public Query orderByChild( String path ) { return orderBy( BY_CHILD, split( path ) ); }

	public Query startAt( String value ) { return bound( true, value, null ); }
	public Query startAt( String value, String key ) { return bound( true, value, key ); }
	public Query startAt( boolean value ) { return bound( true, value, null ); }
	public Query startAt( boolean value, String key ) { return bound( true, value, key ); }
	public Query startAt( double value ) { return bound( true, value, null ); }
	public Query startAt( double value, String key ) { return bound( true, value, key ); }

	public Query endAt( String value ) { return bound( false, value, null ); }
	public Query endAt( String value, String key ) { return bound( false, value, key ); }
	public Query endAt( boolean value ) { return bound( false, value, null ); }
	public Query endAt( boolean value, String key ) { return bound( false, value, key ); }
	public Query endAt( double value ) { return bound( false, value, null ); }
	public Query endAt( double value, String key ) { return bound( false, value, key ); }

	public Query equalTo( String value ) { return startAt( value ).endAt( value ); }
	public Query equalTo( String value, String key ) { return startAt( value, key ).endAt( value, key ); }
	public Query equalTo( boolean value ) { return startAt( value ).endAt( value ); }
	public Query equalTo( boolean value, String key ) { return startAt( value, key ).endAt( value, key ); }
	public Query equalTo( double value ) { return startAt( value ).endAt( value ); }
	public Query equalTo( double value, String key ) { return startAt( value, key ).endAt( value, key ); }

	public Query limitToFirst( int limit ) { return limit( limit, false ); }

	public Query limitToLast( int limit ) { return limit( limit, true ); }

	/** Everything is held in memory, so there is nothing to keep synced. */
	public void keepSynced( boolean keepSynced ) {}


	public ValueEventListener addValueEventListener( ValueEventListener listener )
	{
		db.listen( this, listener, true );
		return listener;
	}

	public void addListenerForSingleValueEvent( ValueEventListener listener ) { db.listen( this, listener, false ); }

	public ChildEventListener addChildEventListener( ChildEventListener listener )
	{
		db.listen( this, listener, true );
		return listener;
	}

	/**
	 * Drops the listener from every query it was added to, unlike Firebase, which removes it only
	 * from this query.
	 */
	public void removeEventListener( ValueEventListener listener ) { db.unlisten( listener ); }

	public void removeEventListener( ChildEventListener listener ) { db.unlisten( listener ); }


	private Query orderBy( int order, List<String> childPath )
	{
		if (_order != NONE)
			throw new IllegalArgumentException( "You can't combine multiple orderBy calls!" );
		return with( q -> { q._order = order; q._childPath = childPath; } );
	}

	private Query bound( boolean start, Object value, String key )
	{
		// Neither the bound's type nor a repeated bound is checked here. Firebase throws when
		// orderByKey gets a non-string bound or a key, and when startAt or endAt is set twice.
		// Here a second bound replaces the first.
		Object[] b = { value, key };
		return with( q -> { if (start) q._start = b; else q._end = b; } );
	}

	private Query limit( int limit, boolean last )
	{
		if (limit <= 0)
			throw new IllegalArgumentException( "Limit must be a positive integer!" );
		if (_limit > 0)
			throw new IllegalArgumentException( "Can't call limitToFirst or limitToLast on a query with a previously set limit!" );
		return with( q -> { q._limit = limit; q._last = last; } );
	}

	private Query with( Consumer<Query> change )
	{
		Query q = new Query( db, path );
		q._order = _order;
		q._childPath = _childPath;
		q._start = _start;
		q._end = _end;
		q._limit = _limit;
		q._last = _last;
		change.accept( q );
		return q;
	}


	/** What a child sorts by under this query's order. */
	private Object indexValue( String key, Node n )
	{
		if (_order == BY_KEY)
			return key;
		if (_order <= BY_PRIORITY)
			return n.priority;
		n = (_order == BY_CHILD) ? Node.get( n, _childPath ) : n;
		return (n == null || n.children != null) ? n : n.value;
	}

	/** Compares a child with a sort value and key; a null key matches any key. */
	private int compare( String key, Node n, Object value, String otherKey )
	{
		if (_order == BY_KEY)
			return Node.KEYS.compare( key, String.valueOf( value ) );
		int c = Node.compareValues( indexValue( key, n ), value );
		return (c != 0 || otherKey == null) ? c : Node.KEYS.compare( key, otherKey );
	}

	/** The children this query selects from the tree, in its order. */
	private Map<String, Node> view( Node root )
	{
		Node n = Node.get( root, path );
		List<Map.Entry<String, Node>> list = new ArrayList<>();
		if (n != null && n.children != null)
			for (Map.Entry<String, Node> e : n.children.entrySet())
				if ((_start == null || compare( e.getKey(), e.getValue(), _start[0], (String) _start[1] ) >= 0)
						&& (_end == null || compare( e.getKey(), e.getValue(), _end[0], (String) _end[1] ) <= 0))
					list.add( e );
		list.sort( ( a, b ) -> compare( a.getKey(), a.getValue(), indexValue( b.getKey(), b.getValue() ), b.getKey() ) );
		int size = list.size();
		if (_limit > 0 && size > _limit)
			list = _last ? list.subList( size - _limit, size ) : list.subList( 0, _limit );
		Map<String, Node> view = new LinkedHashMap<>();
		list.forEach( e -> view.put( e.getKey(), e.getValue() ) );
		return view;
	}

	/** The data a value listener of this query sees. */
	private Node value( Node root )
	{
		Node n = Node.get( root, path );
		if (n == null || (_start == null && _end == null && _limit == 0))
			return n;
		Map<String, Node> children = view( root );
		return children.isEmpty() ? null : new Node( null, children, n.priority );
	}


	/**
	 * Posts to the main thread what a listener is told when the tree goes from before to after:
	 * child removed, added, moved (its sort value changed), changed, or a new value. A new
	 * listener (initial) gets the current value or every child as added.
	 */
	void fire( Object listener, Node before, Node after, boolean initial )
	{
		if (listener instanceof ValueEventListener)
		{
			Node a = value( before ), b = value( after );
			if (initial || !Objects.equals( a, b ))
				FirebaseDatabase.post( () -> ((ValueEventListener) listener).onDataChange( new DataSnapshot( key(), b ) ) );
			return;
		}
		ChildEventListener l = (ChildEventListener) listener;
		Map<String, Node> old = view( before ), now = view( after );
		old.forEach( ( k, n ) -> {
			if (!now.containsKey( k ))
				FirebaseDatabase.post( () -> l.onChildRemoved( new DataSnapshot( k, n ) ) );
		} );
		for (int pass = 0; pass < 3; pass++)
		{
			String previous = null;
			for (Map.Entry<String, Node> e : now.entrySet())
			{
				String k = e.getKey(), p = previous;
				Node o = old.get( k ), n = e.getValue();
				DataSnapshot s = new DataSnapshot( k, n );
				if (pass == 0 && o == null)
					FirebaseDatabase.post( () -> l.onChildAdded( s, p ) );
				else if (pass == 1 && o != null && Node.compareValues( indexValue( k, o ), indexValue( k, n ) ) != 0)
					FirebaseDatabase.post( () -> l.onChildMoved( s, p ) );
				else if (pass == 2 && o != null && !o.equals( n ))
					FirebaseDatabase.post( () -> l.onChildChanged( s, p ) );
				previous = k;
			}
		}
	}
}
