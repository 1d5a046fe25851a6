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
	private String p;
	private final List<FREContext.StatusEvent> seen = new ArrayList<>();


	@Before
	public void load()
	{
		DatabaseExtension extension = new DatabaseExtension();
		extension.initialize();
		db = (DatabaseContext) extension.createContext( "" );
		db.v = true;
		p = "t" + System.nanoTime() + "/";
	}

	@After
	public void unload()
	{
		db.v = true;
		f( "goOnline" );
		assertEquals( "[]", ev( "error" ).toString() );
		db.dispose();
	}


	@Test
	public void getReferenceGivesThePathOrTheRoot()
	{
		assertEquals( "/" + p + "a/b/", s( "getReference", p + "a/b" ) );
		assertEquals( "/", s( "getReference", (Object) null ) );
		assertEquals( "/", s( "getReference", "" ) );
	}

	@Test
	public void getReferenceFromUrlTakesItsPath()
	{
		assertEquals( "/" + p + "a/", s( "getReferenceFromUrl", "https://example.firebaseio.com/" + p + "a" ) );
		assertEquals( "", s( "getReferenceFromUrl", "not a url" ) );
		assertEquals( "", s( "getReferenceFromUrl", "" ) );
	}

	@Test
	public void setPersistenceEnabledOnlyBeforeUse() throws Exception
	{
		Field instance = FirebaseDatabase.class.getDeclaredField( "_instance" );
		instance.setAccessible( true );
		instance.set( null, null ); // as in a new app process
		assertTrue( b( "setPersistenceEnabled", true ) );
		s( "getReference", p );
		assertFalse( b( "setPersistenceEnabled", true ) );
	}

	@Test
	public void getSdkVersionAnswersFirebasesVersion()
	{
		assertEquals( FirebaseDatabase.getSdkVersion(), s( "getSdkVersion" ) );
		assertFalse( s( "getSdkVersion" ).isEmpty() );
	}

	@Test
	public void writesWaitWhileOfflineAndCanBePurged() throws Exception
	{
		String a = set( p + "a", 1, null );
		assertNull( f( "goOffline" ) );
		assertTrue( b( "dbref_setValue", a, v( 2 ), null ) );
		assertEquals( 2, once( a ) );
		assertEquals( 0, ev( "dbref:setvalue:complete" ).size() );
		assertNull( f( "goOnline" ) );
		assertEquals( a, one( "dbref:setvalue:complete" ).getString( "id" ) );
		f( "goOffline" );
		b( "dbref_setValue", a, v( 3 ), null );
		assertNull( f( "purgeOutstandingWrites" ) );
		assertEquals( DatabaseError.WRITE_CANCELED, one( "dbref:setvalue:error" ).getInt( "code" ) );
		f( "goOnline" );
		assertEquals( 2, once( a ) );
	}

	@Test
	public void childParentRootAndKeyNavigate()
	{
		String c = s( "dbref_child", s( "getReference", p ), "x/y" );
		assertEquals( "/" + p + "x/y/", c );
		assertEquals( "y", s( "dbref_getKey", c ) );
		assertEquals( "/" + p + "x/", s( "dbref_getParent", c ) );
		assertEquals( "/", s( "dbref_getRoot", c ) );
		assertEquals( "", s( "dbref_getParent", "/" ) );
	}

	@Test
	public void pushMakesKeysInCreationOrder()
	{
		String list = s( "getReference", p + "list" ), first = s( "dbref_push", list ), second = s( "dbref_push", list );
		String key = s( "dbref_getKey", first );
		assertEquals( list + key + "/", first );
		assertEquals( 20, key.length() );
		assertTrue( key.compareTo( s( "dbref_getKey", second ) ) < 0 );
	}

	@Test
	public void setValueWritesTheValueAndPriority() throws Exception
	{
		String a = set( p + "a", Map.of( "name", "ada", "n", 3 ), "high" );
		assertTrue( b( "dbref_once", a ) );
		JSONObject snapshot = one( "dbref:once:complete" ).getJSONObject( "snapshot" );
		assertEquals( Map.of( "name", "ada", "n", 3 ), plain( snapshot.get( "value" ) ) );
		assertEquals( "high", snapshot.getString( "priority" ) );
	}

	@Test
	public void updateChildrenWritesEachPath() throws Exception
	{
		String a = set( p + "a", Map.of( "x", 1, "y", 2 ), null );
		assertTrue( b( "dbref_updateChildren", a, updates( "y", 3, "z/w", "new", "x", null ) ) );
		assertEquals( a, one( "dbref:updatechildren:complete" ).getString( "id" ) );
		assertEquals( Map.of( "y", 3, "z", Map.of( "w", "new" ) ), once( a ) );
	}

	@Test
	public void removeValueRemovesTheData() throws Exception
	{
		String a = set( p + "a", "x", null );
		assertTrue( b( "dbref_removeValue", a ) );
		assertEquals( a, one( "dbref:removevalue:complete" ).getString( "id" ) );
		assertNull( once( a ) );
	}

	@Test
	public void onceReportsTheValueOnce() throws Exception
	{
		String a = set( p + "a", true, null );
		assertTrue( b( "dbref_once", a ) );
		set( p + "a", false, null );
		JSONObject snapshot = one( "dbref:once:complete" ).getJSONObject( "snapshot" );
		assertEquals( "a", snapshot.getString( "key" ) );
		assertTrue( snapshot.getBoolean( "value" ) );
	}

	@Test
	public void keepSyncedAnswersTrueForAReferenceOrQuery()
	{
		String a = s( "getReference", p + "a" );
		assertTrue( b( "dbref_keepSynced", a, true ) );
		assertTrue( b( "dbref_keepSynced", s( "query_orderByKey", a ), false ) );
	}

	@Test
	public void runTransactionWritesTheScriptsResult() throws Exception
	{
		String n = set( p + "n", 5, null );
		String tid = s( "dbref_runTransaction", n, true );
		JSONObject ask = await( "doTransaction" );
		assertEquals( n, ask.getString( "id" ) );
		assertEquals( tid, ask.getString( "tid" ) );
		assertEquals( 5, ask.getJSONObject( "mutableData" ).getInt( "value" ) );
		assertNull( f( "dbref_resultForTransaction", n, tid, ask.getString( "dataid" ), result( false, 6 ) ) );
		JSONObject done = await( "dbref:transaction:complete" );
		assertEquals( tid, done.getString( "tid" ) );
		assertEquals( 6, done.getJSONObject( "snapshot" ).getInt( "value" ) );
		assertEquals( 6, once( n ) );
	}

	@Test
	public void disposeForgetsAReferenceOrQueryAndItsListeners() throws Exception
	{
		String a = set( p + "a", 1, null ), q = s( "query_orderByKey", a );
		assertTrue( b( "query_addValueListener", a ) );
		assertEquals( 1, ev( "dbref:value:changed" ).size() );
		assertNull( f( "dbref_dispose", a ) );
		assertNull( f( "dbref_dispose", q ) );
		assertEquals( "", s( "dbref_getKey", a ) );
		assertFalse( b( "dbref_keepSynced", q, true ) );
		set( p + "a", 2, null );
		assertEquals( 0, ev( "dbref:value:changed" ).size() );
	}

	@Test
	public void valueListenerReportsEachChangeUntilRemoved() throws Exception
	{
		String a = set( p + "a", "one", null );
		assertTrue( b( "query_addValueListener", a ) );
		set( p + "a", "two", null );
		List<FREContext.StatusEvent> changes = ev( "dbref:value:changed" );
		assertEquals( 2, changes.size() );
		JSONObject last = new JSONObject( changes.get( 1 ).level() );
		assertEquals( a, last.getString( "id" ) );
		assertEquals( "two", last.getJSONObject( "snapshot" ).getString( "value" ) );
		assertTrue( b( "query_removeValueListener", a ) );
		set( p + "a", "three", null );
		assertEquals( 0, ev( "dbref:value:changed" ).size() );
	}

	@Test
	public void childListenerReportsAddedMovedChangedRemoved() throws Exception
	{
		String list = set( p + "list", Map.of( "a", 1 ), null );
		assertTrue( b( "query_addChildListener", list ) );
		set( p + "list/b", 2, null );
		set( p + "list/a", 5, "z" );
		set( p + "list/b", null, null );
		assertEquals( Arrays.asList( "added a null", "added b a", "moved a b", "changed a b", "removed b null" ), children( list ) );
		assertTrue( b( "query_removeChildListener", list ) );
		set( p + "list/c", 3, null );
		assertEquals( 0, children( list ).size() );
	}

	@Test
	public void queriesOrderByKeyValuePriorityOrChild() throws Exception
	{
		set( p + "s/a", 3, "m" );
		set( p + "s/b", 1, "z" );
		String c = set( p + "s/c", 2, "a" ), s = s( "dbref_getParent", c );
		assertEquals( "abc", order( s( "query_orderByKey", s ) ) );
		assertEquals( "bca", order( s( "query_orderByValue", s ) ) );
		assertEquals( "cab", order( s( "query_orderByPriority", s ) ) );
		String o = set( p + "o", Map.of( "a", Map.of( "n", 2 ), "b", Map.of( "n", 1 ), "c", Map.of( "n", 3 ) ), null );
		assertEquals( "bac", order( s( "query_orderByChild", o, "n" ) ) );
	}

	@Test
	public void startAtEndAtAndEqualToBoundAQuery() throws Exception
	{
		String s = set( p + "s", Map.of( "a", 3, "b", 1, "c", 2, "d", "x", "e", 2 ), null );
		String byValue = s( "query_orderByValue", s );
		assertEquals( "cead", order( s( "query_startAt", byValue, v( 2 ), null ) ) );
		assertEquals( "d", order( s( "query_startAt", byValue, v( "w" ), null ) ) );
		assertEquals( "bc", order( s( "query_endAt", byValue, v( 2 ), "c" ) ) );
		assertEquals( "ce", order( s( "query_equalTo", byValue, v( 2 ), null ) ) );
		assertEquals( "e", order( s( "query_equalTo", byValue, v( 2 ), "e" ) ) );
	}

	@Test
	public void limitsKeepTheFirstOrLast() throws Exception
	{
		String s = set( p + "s", Map.of( "a", 3, "b", 1, "c", 2 ), null );
		String byValue = s( "query_orderByValue", s );
		assertEquals( "bc", order( s( "query_limitToFirst", byValue, 2 ) ) );
		assertEquals( "a", order( s( "query_limitToLast", byValue, 1 ) ) );
		assertEquals( "c", order( s( "query_limitToLast", s, 1 ) ) );
	}

	@Test
	public void onDisconnectWritesRunWhenOffline() throws Exception
	{
		Map<String, Object> data = Map.of( "set", 1, "update", Map.of( "x", 1 ), "remove", 1, "cancel", 1 );
		String d = set( p + "d", data, null ), cancel = s( "dbref_child", d, "cancel" );
		assertTrue( b( "onDisconnect_setValue", s( "dbref_child", d, "set" ), v( "gone" ), null ) );
		assertTrue( b( "onDisconnect_updateChildren", s( "dbref_child", d, "update" ), updates( "y", 2 ) ) );
		assertTrue( b( "onDisconnect_removeValue", s( "dbref_child", d, "remove" ) ) );
		assertTrue( b( "onDisconnect_setValue", cancel, v( 9 ), null ) );
		assertTrue( b( "onDisconnect_cancel", cancel ) );
		assertEquals( data, once( d ) );
		f( "goOffline" );
		assertEquals( Map.of( "set", "gone", "update", Map.of( "x", 1, "y", 2 ), "cancel", 1 ), once( d ) );
	}


	@Test
	public void objectTypeUtilsConvertsEachType() throws Exception
	{
		assertEquals( 1.5, ObjectTypeUtils.valueFromValueWithProperties( v( 1.5 ) ) );
		assertEquals( 2.0, ObjectTypeUtils.getObjectByType( FREObject.newObject( 2 ), "int" ) );
		assertEquals( 3.0, ObjectTypeUtils.getObjectByType( FREObject.newObject( 3 ), "uint" ) );
		assertEquals( true, ObjectTypeUtils.valueFromValueWithProperties( v( true ) ) );
		assertEquals( "s", ObjectTypeUtils.valueFromValueWithProperties( v( "s" ) ) );
		assertNull( ObjectTypeUtils.valueFromValueWithProperties( null ) );
		assertEquals( Arrays.asList( 1.0, "a" ), ObjectTypeUtils.valueFromValueWithProperties( v( Arrays.asList( 1, null, "a" ) ) ) );
		assertEquals( Map.of( "o", Map.of( "l", List.of( true ) ) ), ObjectTypeUtils.valueFromValueWithProperties( v( Map.of( "o", Map.of( "l", List.of( true ) ) ) ) ) );
		Map<String, String> marker = Map.of( "_dt_type", "ServerValue", "_dt_value", "TIMESTAMP" );
		assertSame( ServerValue.TIMESTAMP, ObjectTypeUtils.valueFromValueWithProperties( v( marker ) ) );
		long before = System.currentTimeMillis();
		long time = ((Number) once( set( p + "t", marker, null ) )).longValue();
		assertTrue( time >= before && time <= System.currentTimeMillis() );
		FREObject date = v( "x" );
		date.setProperty( "type", FREObject.newObject( "Date" ) );
		assertThrows( Exception.class, () -> ObjectTypeUtils.valueFromValueWithProperties( date ) );
		assertFalse( b( "dbref_setValue", s( "getReference", p + "d" ), date, null ) );
	}

	@Test
	public void samePathGivesTheSameIdentifierAndTheRootSlash()
	{
		String a = s( "getReference", p + "a" );
		assertEquals( a, s( "getReference", "/" + p + "a/" ) );
		assertEquals( a, s( "dbref_child", s( "getReference", p ), "a" ) );
		assertEquals( a, s( "dbref_getParent", s( "dbref_push", a ) ) );
		assertEquals( a, s( "getReferenceFromUrl", "https://example.firebaseio.com/" + p + "a" ) );
		assertEquals( "/", s( "dbref_getRoot", a ) );
	}

	@Test
	public void withoutTheLicenceEachFunctionAnswersItsDefault()
	{
		db.v = false;
		assertEquals( 37, db.getFunctions().size() );
		for (String name : db.getFunctions().keySet())
		{
			FREObject answer = call( db, name );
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
		String n = "/none/";
		for (FREObject answer : new FREObject[] { f( "dbref_child", n, "a" ), f( "dbref_getKey", n ), f( "dbref_getParent", n ),
				f( "dbref_getRoot", n ), f( "dbref_push", n ), f( "dbref_runTransaction", n, true ), f( "query_orderByKey", n ),
				f( "query_orderByValue", n ), f( "query_orderByPriority", n ), f( "query_orderByChild", n, "a" ),
				f( "query_startAt", n, v( 1 ), null ), f( "query_endAt", n, v( 1 ), null ), f( "query_equalTo", n, v( 1 ), null ),
				f( "query_limitToFirst", n, 1 ), f( "query_limitToLast", n, 1 ) })
			assertEquals( "", answer.getAsString() );
		for (FREObject answer : new FREObject[] { f( "dbref_setValue", n, v( 1 ), null ), f( "dbref_updateChildren", n, updates() ),
				f( "dbref_removeValue", n ), f( "dbref_once", n ), f( "dbref_keepSynced", n, true ), f( "onDisconnect_setValue", n, v( 1 ), null ),
				f( "onDisconnect_updateChildren", n, updates() ), f( "onDisconnect_removeValue", n ), f( "onDisconnect_cancel", n ),
				f( "query_addValueListener", n ), f( "query_removeValueListener", n ), f( "query_addChildListener", n ),
				f( "query_removeChildListener", n ) })
			assertFalse( answer.getAsBool() );
		assertNull( f( "dbref_dispose", n ) );
		assertNull( f( "dbref_resultForTransaction", n, "t", "d", null ) );
	}

	@Test
	public void anAbortedOrNullTransactionAborts() throws Exception
	{
		String n = set( p + "n", 5, null );
		for (FREObject answer : new FREObject[] { result( true, 6 ), null })
		{
			String tid = s( "dbref_runTransaction", n, false );
			f( "dbref_resultForTransaction", n, tid, await( "doTransaction" ).getString( "dataid" ), answer );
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
		String a = s( "getReference", p + "a" );
		assertNull( f( "query_orderByKey", s( "query_orderByValue", a ) ) );
		assertNull( f( "query_limitToFirst", a, 0 ) );
		assertNull( f( "query_limitToLast", s( "query_limitToFirst", a, 1 ), 1 ) );
		List<FREContext.StatusEvent> errors = ev( "error" );
		assertEquals( 3, errors.size() );
		assertTrue( errors.get( 0 ).level().contains( "orderBy" ) );
	}


	private FREObject f( String name, Object... args )
	{
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
			objects[i] = fre( args[i] );
		return call( db, name, objects );
	}

	private String s( String name, Object... args ) { return f( name, args ).getAsString(); }

	private boolean b( String name, Object... args ) { return f( name, args ).getAsBool(); }

	private String set( String path, Object value, String priority ) throws JSONException
	{
		String id = s( "getReference", path );
		assertTrue( b( "dbref_setValue", id, v( value ), priority ) );
		assertEquals( id, one( "dbref:setvalue:complete" ).getString( "id" ) );
		return id;
	}

	private Object once( String id ) throws JSONException
	{
		assertTrue( b( "dbref_once", id ) );
		JSONObject event = one( "dbref:once:complete" );
		assertEquals( id, event.getString( "id" ) );
		return plain( event.getJSONObject( "snapshot" ).get( "value" ) );
	}

	/** The keys of the children a query selects, in its order. */
	private String order( String query ) throws JSONException
	{
		assertTrue( b( "query_addChildListener", query ) );
		StringBuilder keys = new StringBuilder();
		for (String line : children( query ))
			keys.append( line.split( " " )[1] );
		b( "query_removeChildListener", query );
		return keys.toString();
	}

	private List<String> children( String id ) throws JSONException
	{
		List<String> lines = new ArrayList<>();
		for (FREContext.StatusEvent e : ev( "dbref:child:.*" ))
		{
			JSONObject json = new JSONObject( e.level() );
			assertEquals( id, json.getString( "id" ) );
			lines.add( e.code().substring( 12 ) + " " + json.getJSONObject( "snapshot" ).getString( "key" ) + " " + json.get( "previousChildName" ) );
		}
		return lines;
	}

	private List<FREContext.StatusEvent> ev( String code )
	{
		seen.addAll( events( db ) );
		List<FREContext.StatusEvent> found = new ArrayList<>();
		seen.removeIf( e -> e.code().matches( code ) && found.add( e ) );
		return found;
	}

	private JSONObject one( String code ) throws JSONException
	{
		List<FREContext.StatusEvent> found = ev( code );
		assertEquals( code, 1, found.size() );
		return new JSONObject( found.get( 0 ).level() );
	}

	private JSONObject await( String code ) throws Exception
	{
		seen.addAll( awaitEvent( db, code ) );
		return one( code );
	}

	private static Object plain( Object json ) throws JSONException
	{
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
		return o == null || o instanceof FREObject ? (FREObject) o : FREObject.newObject( "Object", null );
	}

	/** An ActionScript valueWithProperties: type, value and, for an Array or Object, keys and values. */
	private static FREObject v( Object value )
	{
		boolean map = value instanceof Map;
		FREObject w = FREObject.newObject( "Object", null );
		w.setProperty( "type", FREObject.newObject( value instanceof String ? "String" : value instanceof Boolean ? "Boolean"
				: map ? "Object" : value instanceof List ? "Array" : "Number" ) );
		w.setProperty( "value", fre( value ) );
		if (map || value instanceof List)
		{
			FREArray keys = FREArray.newArray( 0 ), values = FREArray.newArray( 0 );
			int i = 0;
			for (Object e : map ? ((Map<?, ?>) value).entrySet() : (List<?>) value)
			{
				keys.setObjectAt( i, FREObject.newObject( map ? (String) ((Map.Entry<?, ?>) e).getKey() : "" + i ) );
				values.setObjectAt( i++, v( map ? ((Map.Entry<?, ?>) e).getValue() : e ) );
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
			update.setProperty( "valueWithProperties", pathsAndValues[i + 1] == null ? null : v( pathsAndValues[i + 1] ) );
			array.setObjectAt( i / 2, update );
		}
		return array;
	}

	private static FREObject result( boolean abort, Object value )
	{
		FREObject data = FREObject.newObject( "Object", null ), result = FREObject.newObject( "Object", null );
		data.setProperty( "valueWithProperties", v( value ) );
		result.setProperty( "shouldAbort", FREObject.newObject( abort ) );
		result.setProperty( "resultData", data );
		return result;
	}
}
