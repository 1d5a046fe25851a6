/*
 * Lets each extension's context hand its controllers the activity and event dispatch through one
 * interface.
 */
package com.elsarix.core.utils;

import android.app.Activity;

/**
 * What the controllers need of their extension context: AIR's activity and a way to send an event
 * to ActionScript.
 */
public interface IExtensionContext
{
	Activity getActivity();

	void dispatchEvent( String code, String data );
}
