/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): the data a
 * transaction handler reads and changes.
 */
package com.google.firebase.database;

public class MutableData
{
	private final String _key;
	Node node;


	MutableData( String key, Node node )
	{
		_key = key;
		this.node = node;
	}

	public String getKey() { return _key; }

	public Object getValue() { return Node.toValue( node ); }

	public Object getPriority() { return node == null ? null : node.priority; }

	/** Replaces the value, and with it any priority; null removes the data. */
	public void setValue( Object value ) { node = Node.from( value, null ); }

	/** Data that does not exist takes no priority. */
	public void setPriority( Object priority )
	{
		if (node != null)
			node = new Node( node.value, node.children, priority );
	}
}
