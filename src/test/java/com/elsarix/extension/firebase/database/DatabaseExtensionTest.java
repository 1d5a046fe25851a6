/*
 * Exercises the database context's FRE functions by name, as ActionScript calls them, and checks
 * their answers and the status events they send. References and queries travel as string
 * identifiers returned by getReference, dbref_child, the query_ functions and similar calls.
 * Writes and reads finish asynchronously and are seen through events such as
 * dbref:setvalue:complete and dbref:once:complete. ev() pulls events into the shared seen list and
 * hands back and removes only those whose code matches. Each test works under a fresh prefix path,
 * and unload() fails the test if any "error" event is left.
 */
package com.elsarix.extension.firebase.database;

import static org.junit.Assert.*;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.AirHost;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseExtensionTest extends AirHost
{
	private DatabaseContext db;
	private String prefix;
	/**
	 * Events taken from the context but not yet matched by an ev() call. Keeping them here lets a
	 * test read one code without losing events with other codes.
	 */
	private final List<FREContext.StatusEvent> seen = new ArrayList<>();


	@Before
	public void load()
	{
		DatabaseExtension extension = new DatabaseExtension();
		extension.initialize();
		db = (DatabaseContext) extension.createContext( "" );
		db.v = true;
		// nanoTime gives every test its own data path, so data written by earlier tests never
		// shows up in reads or listeners.
		prefix = "t" + System.nanoTime() + "/";
	}

	@After
	public void unload()
	{
		// v is set and the connection restored in case the test changed either. The test then
		// fails if any "error" event is still unclaimed.
		db.v = true;
		call( "goOnline" );
		assertEquals( "[]", ev( "error" ).toString() );
		db.dispose();
	}


	@Test
	public void getReferenceGivesThePathOrTheRoot()
	{
		// A reference identifier is its path between a leading and a trailing slash, so prefix +
		// "a/b" becomes "/" + prefix + "a/b/". Both null and an empty path give the root, "/".
		assertEquals( "/" + prefix + "a/b/", string( "getReference", prefix + "a/b" ) );
		assertEquals( "/", string( "getReference", (Object) null ) );
		assertEquals( "/", string( "getReference", "" ) );
	}

	@Test
	public void getReferenceFromUrlTakesItsPath()
	{
		assertEquals( "/" + prefix + "a/", string( "getReferenceFromUrl", "https://example.firebaseio.com/" + prefix + "a" ) );
		// Text that is not a URL, or an empty string, answers an empty identifier.
		assertEquals( "", string( "getReferenceFromUrl", "not a url" ) );
		assertEquals( "", string( "getReferenceFromUrl", "" ) );
	}

	@Test
	public void setPersistenceEnabledOnlyBeforeUse() throws Exception
	{
		// Clearing FirebaseDatabase's private static _instance by reflection lets persistence be
		// enabled once more. After getReference has used the database, enabling it answers false.
		Field instance = FirebaseDatabase.class.getDeclaredField( "_instance" );
		instance.setAccessible( true );
		instance.set( null, null ); // as in a new app process
		assertTrue( bool( "setPersistenceEnabled", true ) );
		string( "getReference", prefix );
		assertFalse( bool( "setPersistenceEnabled", true ) );
	}

	@Test
	public void getSdkVersionAnswersFirebasesVersion()
	{
		assertEquals( FirebaseDatabase.getSdkVersion(), string( "getSdkVersion" ) );
		assertFalse( string( "getSdkVersion" ).isEmpty() );
	}

	@Test
	public void writesWaitWhileOfflineAndCanBePurged() throws Exception
	{
		String a = set( prefix + "a", 1, null );
		assertNull( call( "goOffline" ) );
		// While offline the write still answers true and a local once already reads 2. Its
		// complete event is held back until goOnline.
		assertTrue( bool( "dbref_setValue", a, withProperties( 2 ), null ) );
		assertEquals( 2, once( a ) );
		assertEquals( 0, ev( "dbref:setvalue:complete" ).size() );
		assertNull( call( "goOnline" ) );
		assertEquals( a, one( "dbref:setvalue:complete" ).getString( "id" ) );
		call( "goOffline" );
		bool( "dbref_setValue", a, withProperties( 3 ), null );
		// Purging cancels the queued write with WRITE_CANCELED in a dbref:setvalue:error event.
		// After reconnecting, the stored value is still 2.
		assertNull( call( "purgeOutstandingWrites" ) );
		assertEquals( DatabaseError.WRITE_CANCELED, one( "dbref:setvalue:error" ).getInt( "code" ) );
		call( "goOnline" );
		assertEquals( 2, once( a ) );
	}

	@Test
	public void childParentRootAndKeyNavigate()
	{
		String c = string( "dbref_child", string( "getReference", prefix ), "x/y" );
		assertEquals( "/" + prefix + "x/y/", c );
		assertEquals( "y", string( "dbref_getKey", c ) );
		assertEquals( "/" + prefix + "x/", string( "dbref_getParent", c ) );
		assertEquals( "/", string( "dbref_getRoot", c ) );
		// The root has no parent, so the answer is empty.
		assertEquals( "", string( "dbref_getParent", "/" ) );
	}

	@Test
	public void pushMakesKeysInCreationOrder()
	{
		String list = string( "getReference", prefix + "list" ), first = string( "dbref_push", list ), second = string( "dbref_push", list );
		String key = string( "dbref_getKey", first );
		// A pushed child's identifier is the list's identifier plus a 20-character key. The second
		// push's key sorts after the first.
		assertEquals( list + key + "/", first );
		assertEquals( 20, key.length() );
		assertTrue( key.compareTo( string( "dbref_getKey", second ) ) < 0 );
	}

	@Test
	public void setValueWritesTheValueAndPriority() throws Exception
	{
		String a = set( prefix + "a", Map.of( "name", "ada", "n", 3 ), "high" );
		assertTrue( bool( "dbref_once", a ) );
		JSONObject snapshot = one( "dbref:once:complete" ).getJSONObject( "snapshot" );
		// plain() turns the snapshot's JSON objects into maps, so the value compares equal to the
		// Map.of that was written.
		assertEquals( Map.of( "name", "ada", "n", 3 ), plain( snapshot.get( "value" ) ) );
		assertEquals( "high", snapshot.getString( "priority" ) );
	}

	@Test
	public void updateChildrenWritesEachPath() throws Exception
	{
		String a = set( prefix + "a", Map.of( "x", 1, "y", 2 ), null );
		// Each path is written on its own: y becomes 3, the nested path z/w is created, and x,
		// paired with null, is removed.
		assertTrue( bool( "dbref_updateChildren", a, updates( "y", 3, "z/w", "new", "x", null ) ) );
		assertEquals( a, one( "dbref:updatechildren:complete" ).getString( "id" ) );
		assertEquals( Map.of( "y", 3, "z", Map.of( "w", "new" ) ), once( a ) );
	}

	@Test
	public void removeValueRemovesTheData() throws Exception
	{
		String a = set( prefix + "a", "x", null );
		assertTrue( bool( "dbref_removeValue", a ) );
		assertEquals( a, one( "dbref:removevalue:complete" ).getString( "id" ) );
		assertNull( once( a ) );
	}

	@Test
	public void onceReportsTheValueOnce() throws Exception
	{
		String a = set( prefix + "a", true, null );
		// once reports the value as it was when asked. The later write to false does not add a
		// second once event, because one() requires exactly one.
		assertTrue( bool( "dbref_once", a ) );
		set( prefix + "a", false, null );
		JSONObject snapshot = one( "dbref:once:complete" ).getJSONObject( "snapshot" );
		assertEquals( "a", snapshot.getString( "key" ) );
		assertTrue( snapshot.getBoolean( "value" ) );
	}

	@Test
	public void keepSyncedAnswersTrueForAReferenceOrQuery()
	{
		String a = string( "getReference", prefix + "a" );
		assertTrue( bool( "dbref_keepSynced", a, true ) );
		// keepSynced accepts a query identifier as well as a reference.
		assertTrue( bool( "dbref_keepSynced", string( "query_orderByKey", a ), false ) );
	}

	@Test
	public void runTransactionWritesTheScriptsResult() throws Exception
	{
		String n = set( prefix + "n", 5, null );
		// runTransaction answers a transaction id. The context then asks the script with a
		// doTransaction event holding the current value 5 and a dataid. dbref_resultForTransaction
		// sends back 6 without abort, and 6 is committed and reported in the complete event.
		String tid = string( "dbref_runTransaction", n, true );
		JSONObject ask = await( "doTransaction" );
		assertEquals( n, ask.getString( "id" ) );
		assertEquals( tid, ask.getString( "tid" ) );
		assertEquals( 5, ask.getJSONObject( "mutableData" ).getInt( "value" ) );
		assertNull( call( "dbref_resultForTransaction", n, tid, ask.getString( "dataid" ), result( false, 6 ) ) );
		JSONObject done = await( "dbref:transaction:complete" );
		assertEquals( tid, done.getString( "tid" ) );
		assertEquals( 6, done.getJSONObject( "snapshot" ).getInt( "value" ) );
		assertEquals( 6, once( n ) );
	}

	@Test
	public void disposeForgetsAReferenceOrQueryAndItsListeners() throws Exception
	{
		String a = set( prefix + "a", 1, null ), q = string( "query_orderByKey", a );
		assertTrue( bool( "query_addValueListener", a ) );
		assertEquals( 1, ev( "dbref:value:changed" ).size() );
		// Disposing forgets both identifiers: getKey answers empty, keepSynced answers false, and
		// the earlier value listener sends nothing for the new write.
		assertNull( call( "dbref_dispose", a ) );
		assertNull( call( "dbref_dispose", q ) );
		assertEquals( "", string( "dbref_getKey", a ) );
		assertFalse( bool( "dbref_keepSynced", q, true ) );
		set( prefix + "a", 2, null );
		assertEquals( 0, ev( "dbref:value:changed" ).size() );
	}

	@Test
	public void valueListenerReportsEachChangeUntilRemoved() throws Exception
	{
		String a = set( prefix + "a", "one", null );
		assertTrue( bool( "query_addValueListener", a ) );
		set( prefix + "a", "two", null );
		List<FREContext.StatusEvent> changes = ev( "dbref:value:changed" );
		// The listener reports the current value when it is added and again for each change, so
		// one write gives two events.
		assertEquals( 2, changes.size() );
		JSONObject last = new JSONObject( changes.get( 1 ).level() );
		assertEquals( a, last.getString( "id" ) );
		assertEquals( "two", last.getJSONObject( "snapshot" ).getString( "value" ) );
		assertTrue( bool( "query_removeValueListener", a ) );
		set( prefix + "a", "three", null );
		assertEquals( 0, ev( "dbref:value:changed" ).size() );
	}

	@Test
	public void childListenerReportsAddedMovedChangedRemoved() throws Exception
	{
		String list = set( prefix + "list", Map.of( "a", 1 ), null );
		assertTrue( bool( "query_addChildListener", list ) );
		set( prefix + "list/b", 2, null );
		set( prefix + "list/a", 5, "z" );
		set( prefix + "list/b", null, null );
		// Each line reads change, key, previousChildName. b is added after a. Giving a the
		// priority "z" moves it after b and changes it. Removing b reports null as the previous
		// name.
		assertEquals( Arrays.asList( "added a null", "added b a", "moved a b", "changed a b", "removed b null" ), children( list ) );
		assertTrue( bool( "query_removeChildListener", list ) );
		set( prefix + "list/c", 3, null );
		assertEquals( 0, children( list ).size() );
	}

	@Test
	public void queriesOrderByKeyValuePriorityOrChild() throws Exception
	{
		set( prefix + "s/a", 3, "m" );
		set( prefix + "s/b", 1, "z" );
		String c = set( prefix + "s/c", 2, "a" ), s = string( "dbref_getParent", c );
		// The values 3, 1, 2 give bca and the priorities m, z, a give cab; ordering by key gives
		// abc.
		assertEquals( "abc", order( string( "query_orderByKey", s ) ) );
		assertEquals( "bca", order( string( "query_orderByValue", s ) ) );
		assertEquals( "cab", order( string( "query_orderByPriority", s ) ) );
		String o = set( prefix + "o", Map.of( "a", Map.of( "n", 2 ), "b", Map.of( "n", 1 ), "c", Map.of( "n", 3 ) ), null );
		// orderByChild sorts by each child's n, here 2, 1, 3, which gives bac.
		assertEquals( "bac", order( string( "query_orderByChild", o, "n" ) ) );
	}

	@Test
	public void startAtEndAtAndEqualToBoundAQuery() throws Exception
	{
		String s = set( prefix + "s", Map.of( "a", 3, "b", 1, "c", 2, "d", "x", "e", 2 ), null );
		String byValue = string( "query_orderByValue", s );
		// By value the order is b 1, c 2, e 2, a 3, then the string d. Numbers sort before
		// strings, so starting at "w" leaves only d. Ties on 2 are broken by key, so endAt 2 with
		// key c stops before e.
		assertEquals( "cead", order( string( "query_startAt", byValue, withProperties( 2 ), null ) ) );
		assertEquals( "d", order( string( "query_startAt", byValue, withProperties( "w" ), null ) ) );
		assertEquals( "bc", order( string( "query_endAt", byValue, withProperties( 2 ), "c" ) ) );
		assertEquals( "ce", order( string( "query_equalTo", byValue, withProperties( 2 ), null ) ) );
		assertEquals( "e", order( string( "query_equalTo", byValue, withProperties( 2 ), "e" ) ) );
	}

	@Test
	public void limitsKeepTheFirstOrLast() throws Exception
	{
		String s = set( prefix + "s", Map.of( "a", 3, "b", 1, "c", 2 ), null );
		String byValue = string( "query_orderByValue", s );
		// limitToFirst 2 by value keeps b and c, and limitToLast 1 keeps a. With no orderBy the
		// last child by key is c.
		assertEquals( "bc", order( string( "query_limitToFirst", byValue, 2 ) ) );
		assertEquals( "a", order( string( "query_limitToLast", byValue, 1 ) ) );
		assertEquals( "c", order( string( "query_limitToLast", s, 1 ) ) );
	}

	@Test
	public void onDisconnectWritesRunWhenOffline() throws Exception
	{
		Map<String, Object> data = Map.of( "set", 1, "update", Map.of( "x", 1 ), "remove", 1, "cancel", 1 );
		String d = set( prefix + "d", data, null ), cancel = string( "dbref_child", d, "cancel" );
		// The onDisconnect operations change nothing until goOffline. Then "set" becomes "gone",
		// "update" gains y, "remove" disappears, and the write to "cancel" is dropped because it
		// was cancelled.
		assertTrue( bool( "onDisconnect_setValue", string( "dbref_child", d, "set" ), withProperties( "gone" ), null ) );
		assertTrue( bool( "onDisconnect_updateChildren", string( "dbref_child", d, "update" ), updates( "y", 2 ) ) );
		assertTrue( bool( "onDisconnect_removeValue", string( "dbref_child", d, "remove" ) ) );
		assertTrue( bool( "onDisconnect_setValue", cancel, withProperties( 9 ), null ) );
		assertTrue( bool( "onDisconnect_cancel", cancel ) );
		assertEquals( data, once( d ) );
		call( "goOffline" );
		assertEquals( Map.of( "set", "gone", "update", Map.of( "x", 1, "y", 2 ), "cancel", 1 ), once( d ) );
	}


	@Test
	public void objectTypeUtilsConvertsEachType() throws Exception
	{
		// Numbers, including those read as "int" and "uint", come back as Double.
		assertEquals( 1.5, ObjectTypeUtils.valueFromValueWithProperties( withProperties( 1.5 ) ) );
		assertEquals( 2.0, ObjectTypeUtils.getObjectByType( FREObject.newObject( 2 ), "int" ) );
		assertEquals( 3.0, ObjectTypeUtils.getObjectByType( FREObject.newObject( 3 ), "uint" ) );
		assertEquals( true, ObjectTypeUtils.valueFromValueWithProperties( withProperties( true ) ) );
		assertEquals( "s", ObjectTypeUtils.valueFromValueWithProperties( withProperties( "s" ) ) );
		assertNull( ObjectTypeUtils.valueFromValueWithProperties( null ) );
		// A null array element is dropped, so [1, null, "a"] becomes [1.0, "a"].
		assertEquals( Arrays.asList( 1.0, "a" ), ObjectTypeUtils.valueFromValueWithProperties( withProperties( Arrays.asList( 1, null, "a" ) ) ) );
		assertEquals( Map.of( "o", Map.of( "l", List.of( true ) ) ), ObjectTypeUtils.valueFromValueWithProperties( withProperties( Map.of( "o", Map.of( "l", List.of( true ) ) ) ) ) );
		Map<String, String> marker = Map.of( "_dt_type", "ServerValue", "_dt_value", "TIMESTAMP" );
		// The ServerValue TIMESTAMP marker maps to the library's own sentinel. Writing it stores
		// the write time in milliseconds, which falls between the two clock reads.
		assertSame( ServerValue.TIMESTAMP, ObjectTypeUtils.valueFromValueWithProperties( withProperties( marker ) ) );
		long before = System.currentTimeMillis();
		long time = ((Number) once( set( prefix + "t", marker, null ) )).longValue();
		assertTrue( time >= before && time <= System.currentTimeMillis() );
		// A valueWithProperties typed "Date" makes the converter throw, and dbref_setValue answers
		// false for it.
		FREObject date = withProperties( "x" );
		date.setProperty( "type", FREObject.newObject( "Date" ) );
		assertThrows( Exception.class, () -> ObjectTypeUtils.valueFromValueWithProperties( date ) );
		assertFalse( bool( "dbref_setValue", string( "getReference", prefix + "d" ), date, null ) );
	}

	@Test
	public void samePathGivesTheSameIdentifierAndTheRootSlash()
	{
		String a = string( "getReference", prefix + "a" );
		// With or without slashes, by child, as a pushed key's parent or from a URL, the same path
		// always answers one identifier.
		assertEquals( a, string( "getReference", "/" + prefix + "a/" ) );
		assertEquals( a, string( "dbref_child", string( "getReference", prefix ), "a" ) );
		assertEquals( a, string( "dbref_getParent", string( "dbref_push", a ) ) );
		assertEquals( a, string( "getReferenceFromUrl", "https://example.firebaseio.com/" + prefix + "a" ) );
		assertEquals( "/", string( "dbref_getRoot", a ) );
	}

	@Test
	public void withoutTheLicenceEachFunctionAnswersItsDefault()
	{
		db.v = false;
		// All 37 functions are called with v false, and none of them sends an event.
		assertEquals( 37, db.getFunctions().size() );
		for (String name : db.getFunctions().keySet())
		{
			FREObject answer = call( db, name );
			// goOffline, goOnline, purgeOutstandingWrites, dbref_dispose and
			// dbref_resultForTransaction answer null.
			if (name.matches( "goO.*|purge.*|dbref_(dispose|resultFor.*)" ))
				assertNull( name, answer );
			else if (name.matches( "get.*|dbref_(child|get.*|push|run.*)|query_(?!add|remove).*" ))
				assertEquals( name, "", answer.getAsString() );
			else
				assertFalse( name, answer.getAsBool() );
		}
		assertEquals( 0, ev( ".*" ).size() );
	}

	@Test
	public void anUnknownIdentifierAnswersEmptyOrFalse()
	{
		// An identifier the context never handed out. Functions that return identifiers answer
		// empty, boolean ones answer false and void ones answer null, and unload confirms that no
		// error event is sent.
		String n = "/none/";
		for (FREObject answer : new FREObject[] { call( "dbref_child", n, "a" ), call( "dbref_getKey", n ), call( "dbref_getParent", n ),
				call( "dbref_getRoot", n ), call( "dbref_push", n ), call( "dbref_runTransaction", n, true ), call( "query_orderByKey", n ),
				call( "query_orderByValue", n ), call( "query_orderByPriority", n ), call( "query_orderByChild", n, "a" ),
				call( "query_startAt", n, withProperties( 1 ), null ), call( "query_endAt", n, withProperties( 1 ), null ), call( "query_equalTo", n, withProperties( 1 ), null ),
				call( "query_limitToFirst", n, 1 ), call( "query_limitToLast", n, 1 ) })
			assertEquals( "", answer.getAsString() );
		for (FREObject answer : new FREObject[] { call( "dbref_setValue", n, withProperties( 1 ), null ), call( "dbref_updateChildren", n, updates() ),
				call( "dbref_removeValue", n ), call( "dbref_once", n ), call( "dbref_keepSynced", n, true ), call( "onDisconnect_setValue", n, withProperties( 1 ), null ),
				call( "onDisconnect_updateChildren", n, updates() ), call( "onDisconnect_removeValue", n ), call( "onDisconnect_cancel", n ),
				call( "query_addValueListener", n ), call( "query_removeValueListener", n ), call( "query_addChildListener", n ),
				call( "query_removeChildListener", n ) })
			assertFalse( answer.getAsBool() );
		assertNull( call( "dbref_dispose", n ) );
		assertNull( call( "dbref_resultForTransaction", n, "t", "d", null ) );
	}

	@Test
	public void anAbortedOrNullTransactionAborts() throws Exception
	{
		String n = set( prefix + "n", 5, null );
		// A result with shouldAbort true, and a null result, both abort with code -1 and the
		// message "aborted", so the stored 5 is kept.
		for (FREObject answer : new FREObject[] { result( true, 6 ), null })
		{
			String tid = string( "dbref_runTransaction", n, false );
			call( "dbref_resultForTransaction", n, tid, await( "doTransaction" ).getString( "dataid" ), answer );
			JSONObject error = await( "dbref:transaction:error" );
			assertEquals( tid, error.getString( "tid" ) );
			assertEquals( -1, error.getInt( "code" ) );
			assertEquals( "aborted", error.getString( "message" ) );
		}
		assertEquals( 5, once( n ) );
	}

	@Test
	public void aSecondOrderByOrABadLimitAnswersNull()
	{
		String a = string( "getReference", prefix + "a" );
		// A second orderBy, a limit of 0 and a second limit each answer null and send one "error"
		// event, the first of which mentions orderBy. ev() removes all three, so unload's check
		// still passes.
		assertNull( call( "query_orderByKey", string( "query_orderByValue", a ) ) );
		assertNull( call( "query_limitToFirst", a, 0 ) );
		assertNull( call( "query_limitToLast", string( "query_limitToFirst", a, 1 ), 1 ) );
		List<FREContext.StatusEvent> errors = ev( "error" );
		assertEquals( 3, errors.size() );
		assertTrue( errors.get( 0 ).level().contains( "orderBy" ) );
	}


	/**
	 * Converts each Java argument with fre() and calls the named function on db through AirHost.
	 */
	private FREObject call( String name, Object... args )
	{
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
			objects[i] = fre( args[i] );
		return call( db, name, objects );
	}

	private String string( String name, Object... args ) { return call( name, args ).getAsString(); }

	private boolean bool( String name, Object... args ) { return call( name, args ).getAsBool(); }

	/**
	 * Writes through dbref_setValue and requires exactly one setvalue:complete naming this id. A
	 * null priority is passed to the function as null.
	 */
	private String set( String path, Object value, String priority ) throws JSONException
	{
		String id = string( "getReference", path );
		assertTrue( bool( "dbref_setValue", id, withProperties( value ), priority ) );
		assertEquals( id, one( "dbref:setvalue:complete" ).getString( "id" ) );
		return id;
	}

	/**
	 * Reads through dbref_once, checks the event names this id and returns the snapshot value made
	 * plain.
	 */
	private Object once( String id ) throws JSONException
	{
		assertTrue( bool( "dbref_once", id ) );
		JSONObject event = one( "dbref:once:complete" );
		assertEquals( id, event.getString( "id" ) );
		return plain( event.getJSONObject( "snapshot" ).get( "value" ) );
	}

	/** The keys of the children a query selects, in its order. */
	private String order( String query ) throws JSONException
	{
		assertTrue( bool( "query_addChildListener", query ) );
		StringBuilder keys = new StringBuilder();
		for (String line : children( query ))
			keys.append( line.split( " " )[1] );
		// Removing the listener stops later writes from adding child events to the next order() or
		// children() call.
		bool( "query_removeChildListener", query );
		return keys.toString();
	}

	private List<String> children( String id ) throws JSONException
	{
		List<String> lines = new ArrayList<>();
		for (FREContext.StatusEvent e : ev( "dbref:child:.*" ))
		{
			JSONObject json = new JSONObject( e.level() );
			assertEquals( id, json.getString( "id" ) );
			// substring(12) drops the 12-character "dbref:child:" prefix, leaving added, moved,
			// changed or removed.
			lines.add( e.code().substring( 12 ) + " " + json.getJSONObject( "snapshot" ).getString( "key" ) + " " + json.get( "previousChildName" ) );
		}
		return lines;
	}

	private List<FREContext.StatusEvent> ev( String code )
	{
		seen.addAll( events( db ) );
		List<FREContext.StatusEvent> found = new ArrayList<>();
		// removeIf both filters and collects. found.add runs only for matching codes and always
		// answers true, so exactly those events leave seen and enter found in arrival order. The
		// codes are full regex matches.
		seen.removeIf( e -> e.code().matches( code ) && found.add( e ) );
		return found;
	}

	private JSONObject one( String code ) throws JSONException
	{
		List<FREContext.StatusEvent> found = ev( code );
		// The code is the failure message, so a missing or repeated event names the code that was
		// expected.
		assertEquals( code, 1, found.size() );
		return new JSONObject( found.get( 0 ).level() );
	}

	private JSONObject await( String code ) throws Exception
	{
		// Events taken by awaitEvent join seen, so one() can then pick out the single match.
		seen.addAll( awaitEvent( db, code ) );
		return one( code );
	}

	private static Object plain( Object json ) throws JSONException
	{
		// Non-object values pass through unchanged, except JSONObject.NULL, which becomes null.
		// Nested objects become TreeMaps, key by key.
		if (!(json instanceof JSONObject))
			return json == JSONObject.NULL ? null : json;
		Map<String, Object> map = new TreeMap<>();
		for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); )
		{
			String key = keys.next();
			map.put( key, plain( ((JSONObject) json).get( key ) ) );
		}
		return map;
	}

	private static FREObject fre( Object o )
	{
		if (o instanceof String)
			return FREObject.newObject( (String) o );
		if (o instanceof Boolean)
			return FREObject.newObject( (boolean) o );
		if (o instanceof Integer)
			return FREObject.newObject( (int) o );
		if (o instanceof Double)
			return FREObject.newObject( (double) o );
		// null and FREObjects pass unchanged. Any other type, such as a Map or a List, becomes an
		// empty Object, and its contents reach the extension only through withProperties' keys and
		// values.
		return o == null || o instanceof FREObject ? (FREObject) o : FREObject.newObject( "Object", null );
	}

	/** An ActionScript valueWithProperties: type, value and, for an Array or Object, keys and values. */
	private static FREObject withProperties( Object value )
	{
		boolean map = value instanceof Map;
		FREObject w = FREObject.newObject( "Object", null );
		// The type is chosen in the order String, Boolean, Object for a Map, Array for a List,
		// otherwise Number, so null is also typed Number.
		w.setProperty( "type", FREObject.newObject( value instanceof String ? "String" : value instanceof Boolean ? "Boolean"
				: map ? "Object" : value instanceof List ? "Array" : "Number" ) );
		w.setProperty( "value", fre( value ) );
		if (map || value instanceof List)
		{
			FREArray keys = FREArray.newArray( 0 ), values = FREArray.newArray( 0 );
			int i = 0;
			for (Object e : map ? ((Map<?, ?>) value).entrySet() : (List<?>) value)
			{
				// A list element's key is its index as text, "0", "1" and so on, and every value
				// gets its own nested withProperties.
				keys.setObjectAt( i, FREObject.newObject( map ? (String) ((Map.Entry<?, ?>) e).getKey() : "" + i ) );
				values.setObjectAt( i++, withProperties( map ? ((Map.Entry<?, ?>) e).getValue() : e ) );
			}
			w.setProperty( "keys", keys );
			w.setProperty( "values", values );
		}
		return w;
	}

	/** The updates argument: path and valueWithProperties pairs. */
	private static FREArray updates( Object... pathsAndValues )
	{
		FREArray array = FREArray.newArray( 0 );
		for (int i = 0; i < pathsAndValues.length; i += 2)
		{
			FREObject update = FREObject.newObject( "Object", null );
			update.setProperty( "path", FREObject.newObject( (String) pathsAndValues[i] ) );
			// A null value sets valueWithProperties to null, which removes that path, as
			// updateChildrenWritesEachPath shows for x.
			update.setProperty( "valueWithProperties", pathsAndValues[i + 1] == null ? null : withProperties( pathsAndValues[i + 1] ) );
			// i steps by two, so pair n lands at index i / 2.
			array.setObjectAt( i / 2, update );
		}
		return array;
	}

	private static FREObject result( boolean abort, Object value )
	{
		// Builds the object the script hands back: shouldAbort, plus resultData holding the new
		// value as valueWithProperties.
		FREObject data = FREObject.newObject( "Object", null ), result = FREObject.newObject( "Object", null );
		data.setProperty( "valueWithProperties", withProperties( value ) );
		result.setProperty( "shouldAbort", FREObject.newObject( abort ) );
		result.setProperty( "resultData", data );
		return result;
	}
}
