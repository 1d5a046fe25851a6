/*
 * Stand-in for the Adobe AIR runtime's Java API (FlashRuntimeExtensions), which no registry
 * serves. Besides what an extension calls, it plays the runtime's part for the host side: the
 * activity AIR runs in is handed to every context, and the status events a context dispatches
 * are kept in order for the host to read.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	/** A status event as ActionScript receives it. */
	public record StatusEvent( String code, String level ) {}

	private static Activity _activity;

	private final List<StatusEvent> _statusEvents = new ArrayList<>();


	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();


	public Activity getActivity()
	{
		return _activity;
	}


	/**
	 * Only queues the event for takeStatusEvents here, unlike AIR, which delivers it to the
	 * ActionScript ExtensionContext.
	 */
	public void dispatchStatusEventAsync( String code, String level )
	{
		synchronized (_statusEvents)
		{
			_statusEvents.add( new StatusEvent( code, level ) );
		}
	}


	/** Host side: the activity that the runtime runs in and hands to every context. */
	public static void setActivity( Activity activity )
	{
		_activity = activity;
	}


	/** Host side: takes the status events dispatched since the last call, oldest first. */
	public List<StatusEvent> takeStatusEvents()
	{
		synchronized (_statusEvents)
		{
			List<StatusEvent> events = new ArrayList<>( _statusEvents );
			_statusEvents.clear();
			return events;
		}
	}
}
