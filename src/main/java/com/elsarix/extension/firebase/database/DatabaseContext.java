/*
 * The database extension's context. getFunctions maps each name ActionScript calls to a function
 * object, in four groups: database-wide calls, dbref_ calls on a reference, onDisconnect_ calls
 * and query_ calls. controller() builds one DatabaseController on first use and passes this
 * context as its IExtensionContext, whose dispatchEvent sends status events. dispose disposes the
 * controller and drops it.
 */
package com.elsarix.extension.firebase.database;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.database.controller.DatabaseController;
import com.elsarix.extension.firebase.database.functions.*;
import com.elsarix.extension.firebase.database.functions.databasereference.*;
import com.elsarix.extension.firebase.database.functions.databasereference.disconnect.CancelFunction;
import com.elsarix.extension.firebase.database.functions.databasereference.query.*;

import java.util.HashMap;
import java.util.Map;

public class DatabaseContext
		extends FREContext
		implements IExtensionContext
{
	/**
	 * The licence check that every function tests first: false until a validated key sets it.
	 */
	public boolean v = false;

	private DatabaseController _controller = null;


	public DatabaseController controller()
	{
		if (_controller == null)
			_controller = new DatabaseController( this );
		return _controller;
	}


	@Override
	public void dispatchEvent( String code, String data )
	{
		dispatchStatusEventAsync( code, data );
	}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A new map and new function objects are built on every call; AirHost.call, for one, calls
		// getFunctions for each function it runs.
		Map<String, FREFunction> functionMap = new HashMap<>();

		// Names without a prefix act on the database as a whole; in HostExample, the prefixed
		// calls take a reference or query identifier string first.
		functionMap.put( "getReference", new GetReferenceFunction() );
		functionMap.put( "getReferenceFromUrl", new GetReferenceFromUrlFunction() );
		functionMap.put( "getSdkVersion", new GetSdkVersionFunction() );
		functionMap.put( "goOffline", new GoOfflineFunction() );
		functionMap.put( "goOnline", new GoOnlineFunction() );
		functionMap.put( "purgeOutstandingWrites", new PurgeOutstandingWritesFunction() );
		functionMap.put( "setPersistenceEnabled", new SetPersistenceEnabledFunction() );

		// dbref_resultForTransaction answers the doTransaction event that dbref_runTransaction
		// leads to, passing back that event's tid and dataid, as HostExample shows.
		functionMap.put( "dbref_child", new ChildFunction() );
		functionMap.put( "dbref_dispose", new DisposeFunction() );
		functionMap.put( "dbref_getKey", new GetKeyFunction() );
		functionMap.put( "dbref_getParent", new GetParentFunction() );
		functionMap.put( "dbref_getRoot", new GetRootFunction() );
		functionMap.put( "dbref_keepSynced", new KeepSyncedFunction() );
		functionMap.put( "dbref_once", new OnceFunction() );
		functionMap.put( "dbref_push", new PushFunction() );
		functionMap.put( "dbref_removeValue", new RemoveValueFunction() );
		functionMap.put( "dbref_resultForTransaction", new ResultForTransactionFunction() );
		functionMap.put( "dbref_runTransaction", new RunTransactionFunction() );
		functionMap.put( "dbref_setValue", new SetValueFunction() );
		functionMap.put( "dbref_updateChildren", new UpdateChildrenFunction() );

		functionMap.put( "onDisconnect_cancel", new CancelFunction() );
		// These are written fully qualified because the wildcard-imported databasereference
		// package has classes with the same simple names; CancelFunction has no such clash and is
		// imported by name.
		functionMap.put( "onDisconnect_removeValue", new com.elsarix.extension.firebase.database.functions.databasereference.disconnect.RemoveValueFunction() );
		functionMap.put( "onDisconnect_setValue", new com.elsarix.extension.firebase.database.functions.databasereference.disconnect.SetValueFunction() );
		functionMap.put( "onDisconnect_updateChildren", new com.elsarix.extension.firebase.database.functions.databasereference.disconnect.UpdateChildrenFunction() );

		// query_orderByValue and query_limitToFirst return a new query identifier, which
		// HostExample passes to the next call.
		functionMap.put( "query_addChildListener", new AddChildListenerFunction() );
		functionMap.put( "query_addValueListener", new AddValueListenerFunction() );
		functionMap.put( "query_endAt", new EndAtFunction() );
		functionMap.put( "query_equalTo", new EqualToFunction() );
		functionMap.put( "query_limitToFirst", new LimitToFirstFunction() );
		functionMap.put( "query_limitToLast", new LimitToLastFunction() );
		functionMap.put( "query_orderByChild", new OrderByChildFunction() );
		functionMap.put( "query_orderByKey", new OrderByKeyFunction() );
		functionMap.put( "query_orderByPriority", new OrderByPriorityFunction() );
		functionMap.put( "query_orderByValue", new OrderByValueFunction() );
		functionMap.put( "query_removeChildListener", new RemoveChildListenerFunction() );
		functionMap.put( "query_removeValueListener", new RemoveValueListenerFunction() );
		functionMap.put( "query_startAt", new StartAtFunction() );

		return functionMap;
	}


	@Override
	public void dispose()
	{
		if (_controller != null)
		{
			_controller.dispose();
			// Clearing the field makes the next controller() call build a new controller instead
			// of returning the disposed one.
			_controller = null;
		}
	}
}
