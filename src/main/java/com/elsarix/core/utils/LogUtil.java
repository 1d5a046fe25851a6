/*
 * Logs a formatted debug message under the extension id, "::" and the tag.
 */
package com.elsarix.core.utils;

import android.util.Log;

public class LogUtil
{
	public static void d( String extensionId, String tag, String format, Object... args )
	{
		Log.d( extensionId + "::" + tag, String.format( format, args ) );
	}
}
