/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): an unchanging copy
 * of the data at one location.
 */
package com.google.firebase.database;

public class DataSnapshot
{
	private final String _key;
	private final Node _node;


	DataSnapshot( String key, Node node )
	{
		_key = key;
		_node = node;
	}

	public String getKey() { return _key; }

	/** A String, Boolean, Long, Double, Map or List (as Firebase returns them), or null. */
	public Object getValue() { return Node.toValue( _node ); }

	public Object getPriority() { return _node == null ? null : _node.priority; }
}
