/*
 * Stand-in for Play services' Task: the outcome of an asynchronous call, a result or an exception,
 * told to its listeners on the main thread.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<T>
{
	private boolean _complete;
	private T _result;
	private Exception _exception;
	private final List<OnCompleteListener<T>> _listeners = new ArrayList<>();


	/** Stand-in side: the work runs on the main thread; what it returns or throws completes the task. */
	public static <T> Task<T> run( Callable<T> work )
	{
		Task<T> task = new Task<>();
		new Handler( Looper.getMainLooper() ).post( () -> task.complete( work ) );
		return task;
	}


	private void complete( Callable<T> work )
	{
		T result = null;
		Exception exception = null;
		try
		{
			result = work.call();
		}
		catch (Exception e)
		{
			exception = e;
		}
		List<OnCompleteListener<T>> listeners;
		synchronized (this)
		{
			_result = result;
			_exception = exception;
			_complete = true;
			listeners = new ArrayList<>( _listeners );
		}
		for (OnCompleteListener<T> listener : listeners)
			listener.onComplete( this );
	}


	/** The listener is told on the main thread once the task completes, at once if it has. */
	public Task<T> addOnCompleteListener( Activity activity, OnCompleteListener<T> listener )
	{
		// activity is ignored here, unlike Play services, which drop the listener when that
		// activity stops.
		synchronized (this)
		{
			if (!_complete)
			{
				_listeners.add( listener );
				return this;
			}
		}
		new Handler( Looper.getMainLooper() ).post( () -> listener.onComplete( this ) );
		return this;
	}


	public synchronized boolean isSuccessful()
	{
		return _complete && _exception == null;
	}

	public synchronized T getResult()
	{
		// Null before completion or after failure here, unlike Play services, which throws
		// instead.
		return _result;
	}

	public synchronized Exception getException()
	{
		return _exception;
	}
}
