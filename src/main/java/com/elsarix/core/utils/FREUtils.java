/*
 * Shared helpers for the extensions' Android side: debug logging with a format string, exception
 * handling that logs and can also send the exception's text to ActionScript as a status event,
 * reading an ActionScript array of strings into Java, and placing a native view on top of AIR's
 * own view.
 */
package com.elsarix.core.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;

public class FREUtils
{
	public static final String TAG = FREUtils.class.getSimpleName();

	/**
	 * The status event code that carries an exception's message to ActionScript.
	 */
	public static final String ERROR_EVENT = "error";


	public static void log( String tag, String format, Object... args )
	{
		// String.format treats the first argument as a format, so text holding a stray percent
		// sign, such as "%d" with no args, throws instead of logging.
		Log.d( tag, String.format( format, args ) );
	}


	public static void handleException( Exception e )
	{
		Log.e( TAG, "exception", e );
	}


	/**
	 * Logs the exception and reports it to ActionScript as an ERROR_EVENT status event.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		handleException( e );
		if (context != null)
		{
			// String.valueOf gives the exception's toString, its class name followed by its
			// message.
			context.dispatchStatusEventAsync( ERROR_EVENT, String.valueOf( e ) );
		}
	}


	/**
	 * Reads an ActionScript Array of Strings; null gives null.
	 */
	public static String[] GetObjectAsArrayOfStrings( FREArray array )
			throws Exception
	{
		if (array == null)
		{
			return null;
		}
		// getLength returns a long; the cast assumes the array fits in an int.
		String[] strings = new String[(int) array.getLength()];
		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = array.getObjectAt( i ).getAsString();
		}
		return strings;
	}


	/**
	 * Adds the view over AIR's view, the first child of the activity's content view. The view must
	 * have been created with the activity as its context.
	 */
	public static void addViewToAIR( View view, ViewGroup.LayoutParams params )
	{
		Activity activity = (Activity) view.getContext();
		// The content view's first child is taken to be AIR's view; the cast above fails if the
		// view's context is not an Activity.
		ViewGroup content = activity.findViewById( android.R.id.content );
		((ViewGroup) content.getChildAt( 0 )).addView( view, params );
	}
}
