/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): one unchanging node
 * of the in-memory tree (a leaf value, or children by key) and Firebase's ordering rules.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Node
{
	/** Keys that read as 32-bit ints come first, in numeric order, then the others as strings. */
	static final java.util.Comparator<String> KEYS = ( a, b ) -> {
		Integer x = intKey( a ), y = intKey( b );
		if (x != null && y != null)
			return Integer.compare( x, y );
		return x != null ? -1 : y != null ? 1 : a.compareTo( b );
	};

	final Object value;                // String, Boolean, Long or Double; null when there are children
	final Map<String, Node> children;  // null for a leaf
	final Object priority;


	Node( Object value, Map<String, Node> children, Object priority )
	{
		this.value = value;
		this.children = children;
		this.priority = priority;
	}


	/** Converts a value as written; null, an empty map or an empty list gives no node (removal). */
	static Node from( Object v, Object priority )
	{
		if (ServerValue.TIMESTAMP.equals( v ))
			v = System.currentTimeMillis();
		if (v == null)
			return null;
		if (v instanceof Map || v instanceof List)
		{
			Map<String, Node> c = new TreeMap<>( KEYS );
			if (v instanceof Map)
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
					put( c, String.valueOf( e.getKey() ), from( e.getValue(), null ) );
			else
				for (int i = 0; i < ((List<?>) v).size(); i++)
					put( c, String.valueOf( i ), from( ((List<?>) v).get( i ), null ) );
			return c.isEmpty() ? null : new Node( null, c, priority );
		}
		if (v instanceof Number)
		{
			// Whole numbers are kept (and read back) as Long, as Firebase does.
			double d = ((Number) v).doubleValue();
			v = (d == Math.rint( d ) && Math.abs( d ) < 1e15) ? (Object) (long) d : (Object) d;
		}
		else if (!(v instanceof String || v instanceof Boolean))
			throw new IllegalArgumentException( "Failed to parse value of type " + v.getClass().getName() );
		return new Node( v, null, priority );
	}


	/** A Map, or a List when the keys are ints from 0 and more than half of 0..max are present. */
	static Object toValue( Node n )
	{
		if (n == null || n.children == null)
			return n == null ? null : n.value;
		int max = -1;
		for (String k : n.children.keySet())
		{
			Integer i = intKey( k );
			max = (i == null || i < 0 || max == -2) ? -2 : Math.max( max, i );
		}
		if (max >= 0 && max < 2 * n.children.size())
		{
			List<Object> list = new ArrayList<>( Collections.nCopies( max + 1, null ) );
			n.children.forEach( ( k, c ) -> list.set( intKey( k ), toValue( c ) ) );
			return list;
		}
		Map<String, Object> map = new HashMap<>();
		n.children.forEach( ( k, c ) -> map.put( k, toValue( c ) ) );
		return map;
	}


	static Node get( Node n, List<String> path )
	{
		for (int i = 0; n != null && i < path.size(); i++)
			n = n.children == null ? null : n.children.get( path.get( i ) );
		return n;
	}


	/** A copy of n with v at the path below it; a parent left with no children goes too. */
	static Node set( Node n, List<String> path, int i, Node v )
	{
		if (i == path.size())
			return v;
		Map<String, Node> c = new TreeMap<>( KEYS );
		if (n != null && n.children != null)
			c.putAll( n.children );
		put( c, path.get( i ), set( get( n, path.subList( i, i + 1 ) ), path, i + 1, v ) );
		return c.isEmpty() ? null : new Node( null, c, n == null ? null : n.priority );
	}


	private static void put( Map<String, Node> c, String key, Node n )
	{
		if (n == null)
			c.remove( key );
		else
			c.put( key, n );
	}


	static Integer intKey( String k )
	{
		if (!k.matches( "0|-?[1-9][0-9]{0,9}" ))
			return null;
		long v = Long.parseLong( k );
		return v == (int) v ? (Integer) (int) v : null;
	}


	/** Firebase's order of values: null, false, true, numbers, strings, then objects (all equal). */
	static int compareValues( Object a, Object b )
	{
		int c = Integer.compare( rank( a ), rank( b ) );
		if (c != 0 || rank( a ) < 3 || rank( a ) > 4)
			return c;
		return a instanceof Number ? Double.compare( ((Number) a).doubleValue(), ((Number) b).doubleValue() ) : ((String) a).compareTo( (String) b );
	}


	private static int rank( Object v )
	{
		if (v instanceof Boolean)
			return (Boolean) v ? 2 : 1;
		return v == null ? 0 : v instanceof Number ? 3 : v instanceof String ? 4 : 5;
	}


	@Override
	public boolean equals( Object o )
	{
		return o instanceof Node && Objects.equals( value, ((Node) o).value ) && Objects.equals( children, ((Node) o).children ) && Objects.equals( priority, ((Node) o).priority );
	}

	@Override
	public int hashCode() { return Objects.hash( value, children, priority ); }
}
