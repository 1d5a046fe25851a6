/*
 * Wraps a single Firebase Query and forwards its callbacks to the extension context as named
 * events, each carrying _identifier so the receiver can tell which query fired. One value listener
 * and one child listener are created per controller; the add and remove methods attach or detach
 * those same instances, so removal finds what was added. dispose detaches both before clearing
 * every field. After that, late callbacks dispatch nothing because _extContext is null, and add or
 * remove calls only log because _query is null.
 */
package com.elsarix.extension.firebase.database.controller;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.events.DatabaseReferenceChildEvent;
import com.elsarix.extension.firebase.database.events.DatabaseReferenceEvent;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class QueryController
{
	public static final String			TAG							= QueryController.class.getSimpleName();


	/**
	 * Passed into every event payload and log line; cleared to null by dispose.
	 */
	protected String						_identifier;
	/**
	 * Every callback checks this for null, so a callback that arrives after dispose is dropped
	 * rather than dispatched.
	 */
	protected IExtensionContext				_extContext;


	/**
	 * Kept as one field-held instance because Query.removeEventListener must receive the same
	 * object that was added.
	 */
	protected ValueEventListener			_eventListener				= new ValueEventListener()
	{
		@Override
		public void onDataChange( DataSnapshot dataSnapshot )
		{
			FREUtils.log( TAG, "[%s]:onDataChange()", _identifier );
			if (_extContext != null)
			{
				_extContext.dispatchEvent( "dbref:value:changed", DatabaseReferenceEvent.formatSnapshotForEvent( _identifier, dataSnapshot ) );
			}
		}

		@Override
		public void onCancelled( DatabaseError databaseError )
		{
			FREUtils.log( TAG, "[%s]:onCancelled()", _identifier );
			if (_extContext != null)
			{
				// The error event carries the DatabaseError code and message, formatted alongside
				// the identifier.
				_extContext.dispatchEvent( "dbref:value:changed:error", DatabaseReferenceEvent.formatForErrorEvent( _identifier, databaseError.getCode(), databaseError.getMessage() ) );
			}
		}
	};


	/**
	 * Each of the four child callbacks dispatches its own event name, and onCancelled dispatches
	 * the child error event.
	 */
	protected ChildEventListener		_childListener				= new ChildEventListener()
	{
		@Override
		public void onChildAdded( DataSnapshot dataSnapshot, String previousChildName )
		{
			FREUtils.log( TAG, "[%s]:onChildAdded()", _identifier );
			if (_extContext != null)
			{
				_extContext.dispatchEvent( "dbref:child:added", DatabaseReferenceChildEvent.formatSnapshotForEvent( _identifier, dataSnapshot, previousChildName ) );
			}
		}


		@Override
		public void onChildChanged( DataSnapshot dataSnapshot, String previousChildName )
		{
			FREUtils.log( TAG, "[%s]:onChildChanged()", _identifier );
			if (_extContext != null)
			{
				_extContext.dispatchEvent( "dbref:child:changed", DatabaseReferenceChildEvent.formatSnapshotForEvent( _identifier, dataSnapshot, previousChildName ) );
			}
		}


		@Override
		public void onChildRemoved( DataSnapshot dataSnapshot )
		{
			FREUtils.log( TAG, "[%s]:onChildRemoved()", _identifier );
			if (_extContext != null)
			{
				// The removal callback supplies no previous child name, so null is passed in its
				// place.
				_extContext.dispatchEvent( "dbref:child:removed", DatabaseReferenceChildEvent.formatSnapshotForEvent( _identifier, dataSnapshot, null ) );
			}
		}


		@Override
		public void onChildMoved( DataSnapshot dataSnapshot, String previousChildName )
		{
			FREUtils.log( TAG, "[%s]:onChildMoved()", _identifier );
			if (_extContext != null)
			{
				_extContext.dispatchEvent( "dbref:child:moved", DatabaseReferenceChildEvent.formatSnapshotForEvent( _identifier, dataSnapshot, previousChildName ) );
			}
		}


		@Override
		public void onCancelled( DatabaseError databaseError )
		{
			FREUtils.log( TAG, "[%s]:onCancelled()", _identifier );
			if (_extContext != null)
			{
				_extContext.dispatchEvent( "dbref:child:error", DatabaseReferenceChildEvent.formatForErrorEvent( _identifier, databaseError.getCode(), databaseError.getMessage() ) );
			}
		}
	};


	/**
	 * The query may be null; the add and remove methods then only log and still return true.
	 */
	public QueryController( String identifier, IExtensionContext extensionContext, Query query )
	{
		this._identifier = identifier;
		this._extContext = extensionContext;
		this._query = query;
	}


	/**
	 * Listeners are removed before _query is cleared, because both remove methods skip the call
	 * once _query is null and the listeners would stay attached.
	 */
	public void dispose()
	{
		removeValueEventListener();
		removeChildEventListener();

		_identifier = null;
		_extContext = null;
		_query = null;
	}

	/**
	 * The Firebase database query being listened to
	 */
	private Query _query;


	public Query getQuery()
	{
		return _query;
	}


	/**
	 * Returns true whether or not a query was present, so the result does not show that anything
	 * was attached.
	 */
	public boolean addValueEventListener()
	{
		FREUtils.log( TAG, "addValueEventListener()" );

		if (_query != null)
		{
			_query.addValueEventListener( _eventListener );
		}
		return true;
	}


	/**
	 * Query.removeEventListener serves both listener kinds; only the instance passed decides which
	 * one is detached.
	 */
	public boolean removeValueEventListener()
	{
		FREUtils.log( TAG, "removeValueEventListener()" );

		if (_query != null)
		{
			_query.removeEventListener( _eventListener );
		}
		return true;
	}


	public boolean addChildEventListener()
	{
		FREUtils.log( TAG, "addChildEventListener()" );

		if (_query != null)
		{
			_query.addChildEventListener( _childListener );
		}
		return true;
	}


	public boolean removeChildEventListener()
	{
		FREUtils.log( TAG, "removeChildEventListener()" );

		if (_query != null)
		{
			_query.removeEventListener( _childListener );
		}
		return true;
	}

}
