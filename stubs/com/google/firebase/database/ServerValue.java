/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): the server-value
 * placeholder, replaced by the current time in milliseconds when the write is applied.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue
{
	public static final Map<String, String> TIMESTAMP = Collections.singletonMap( ".sv", "timestamp" );
}
