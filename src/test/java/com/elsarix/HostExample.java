/*
 * Runs the four extensions end to end in one test, the way AIR drives them. Each extension is
 * loaded, then its context's functions or its controller are called in turn, and print writes each
 * result with the status events received since. Database results are identifier strings passed
 * into later calls. The transaction step reads a doTransaction event's JSON and answers it. Auth
 * and adverts are driven through their controller and manager, and the contexts are disposed at
 * the end in load order.
 */
package com.elsarix;

import android.graphics.Rect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.elsarix.extension.adverts.AdvertsContext;
import com.elsarix.extension.adverts.AdvertsExtension;
import com.elsarix.extension.adverts.platforms.AdvertsManager;
import com.elsarix.extension.firebase.auth.AuthContext;
import com.elsarix.extension.firebase.auth.AuthExtension;
import com.elsarix.extension.firebase.auth.controller.FirebaseAuthController;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.DatabaseExtension;
import com.elsarix.extension.firebase.performance.PerformanceExtension;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/**
 * The host's part, as AIR plays it: loads the four extensions, calls their functions and prints
 * each result and every status event the host receives.
 */
public class HostExample extends AirHost
{
	@Test
	public void run() throws Exception
	{
		DatabaseContext database = (DatabaseContext) load( new DatabaseExtension() );
		AuthContext auth = (AuthContext) load( new AuthExtension() );
		AdvertsContext adverts = (AdvertsContext) load( new AdvertsExtension() );
		FREContext performance = load( new PerformanceExtension() );
		// Behind the licence check, as a validated key would leave it
		database.v = true;
		adverts.v = true;

		// print returns the result as a string, so the root reference's identifier is reused as
		// the first argument of dbref_child, dbref_push and query_orderByValue.
		String root = print( database, "getReference", call( database, "getReference", FREObject.newObject( "scores" ) ) );
		String ada = print( database, "dbref_child", call( database, "dbref_child", FREObject.newObject( root ), FREObject.newObject( "ada" ) ) );
		// number wraps 42 as {type:"Number", value:42}; the third argument is null.
		print( database, "dbref_setValue", call( database, "dbref_setValue", FREObject.newObject( ada ), number( 42 ), null ) );
		print( database, "dbref_once", call( database, "dbref_once", FREObject.newObject( ada ) ) );
		String pushed = print( database, "dbref_push", call( database, "dbref_push", FREObject.newObject( root ) ) );
		print( database, "dbref_setValue", call( database, "dbref_setValue", FREObject.newObject( pushed ), number( 7 ), null ) );
		String query = print( database, "query_orderByValue", call( database, "query_orderByValue", FREObject.newObject( root ) ) );
		// query is replaced by limitToFirst's result, so the listener is added to the limited
		// query, not the ordered one.
		query = print( database, "query_limitToFirst", call( database, "query_limitToFirst", FREObject.newObject( query ), FREObject.newObject( 1 ) ) );
		print( database, "query_addValueListener", call( database, "query_addValueListener", FREObject.newObject( query ) ) );

		// The transaction's events come from another thread, so each call's are awaited, not just taken
		FREObject started = call( database, "dbref_runTransaction", FREObject.newObject( ada ), FREObject.newObject( true ) );
		List<FREContext.StatusEvent> asked = awaitEvent( database, "doTransaction" );
		print( "dbref_runTransaction", started, asked );
		JSONObject pending = null;
		// awaitEvent returns only once a doTransaction event is among those taken, so pending is
		// set after this loop.
		for (FREContext.StatusEvent event : asked)
			if (event.code().equals( "doTransaction" ))
				pending = new JSONObject( event.level() );
		FREObject resultData = FREObject.newObject( "Object", null );
		// Answers with the current value plus one: if mutableData's value is 42, the answer's
		// value is 43.
		resultData.setProperty( "valueWithProperties", number( pending.getJSONObject( "mutableData" ).getDouble( "value" ) + 1 ) );
		FREObject result = FREObject.newObject( "Object", null );
		result.setProperty( "shouldAbort", FREObject.newObject( false ) );
		result.setProperty( "resultData", resultData );
		// The tid and dataid from the doTransaction event tie this answer to that transaction.
		FREObject answered = call( database, "dbref_resultForTransaction", FREObject.newObject( ada ),
				FREObject.newObject( pending.getString( "tid" ) ), FREObject.newObject( pending.getString( "dataid" ) ), result );
		print( "dbref_resultForTransaction", answered, awaitEvent( database, "dbref:transaction:complete" ) );

		FirebaseAuthController users = auth.controller();
		// nanoTime makes the address differ on each run, so creating the user does not run into
		// one made on an earlier run.
		String email = "ada" + System.nanoTime() + "@example.com";
		print( auth, "createUserWithEmailAndPassword", users.createUserWithEmailAndPassword( email, "analytical" ) );
		print( auth, "signOut", users.signOut() );
		print( auth, "signInWithEmailAndPassword", users.signInWithEmailAndPassword( email, "analytical" ) );
		print( auth, "isSignedIn", users.isSignedIn() );

		AdvertsManager manager = adverts.getManager();
		print( adverts, "isPlatformSupported", manager.isPlatformSupported( "admob" ) );
		manager.initialise( "admob", "ca-app-pub-example" );
		manager.showAdvert( new Rect( 0, 0, 320, 50 ), "bottom", "center", "banner-unit" );
		// Counts the views now over AIR's view, the FrameLayout that AirHost set as the content
		// view.
		print( adverts, "showAdvert: views over AIR's view", airView.getChildCount() );
		manager.interstitials_load( "interstitial-unit" );
		print( adverts, "interstitials_load", "" );
		// interstitials_isReady is the one adverts call made through its registered function name;
		// the others go straight to the manager.
		print( adverts, "interstitials_isReady", call( adverts, "interstitials_isReady" ) );
		print( adverts, "interstitials_show", manager.interstitials_show() );

		for (FREContext context : new FREContext[] { database, auth, adverts, performance })
		{
			// Each context's dispose releases its controller or manager; PerformanceContext has
			// nothing to release.
			context.dispose();
			print( context, context.getClass().getSimpleName() + ".dispose", "" );
		}
	}


	private static FREContext load( FREExtension extension )
	{
		// initialize runs before createContext, in the order AIR uses; the empty string is the
		// context type, which these extensions ignore.
		extension.initialize();
		return extension.createContext( "" );
	}


	private static FREObject number( double value )
	{
		FREObject valueWithProperties = FREObject.newObject( "Object", null );
		valueWithProperties.setProperty( "type", FREObject.newObject( "Number" ) );
		valueWithProperties.setProperty( "value", FREObject.newObject( value ) );
		return valueWithProperties;
	}


	/** Prints a result and the events the host has received since, and gives the result back. */
	private static String print( FREContext context, String name, Object result )
	{
		return print( name, result, events( context ) );
	}


	private static String print( String name, Object result, List<FREContext.StatusEvent> events )
	{
		if (result instanceof FREObject)
		{
			FREObject object = (FREObject) result;
			try
			{
				// getAsString throws IllegalStateException on a value that is not a string, so
				// booleans such as isReady's result are read with getAsBool instead.
				result = object.getAsString();
			}
			catch (IllegalStateException notString)
			{
				result = object.getAsBool();
			}
		}
		System.out.println( name + " -> " + result );
		for (FREContext.StatusEvent event : events)
			System.out.println( "  event " + event.code() + " " + event.level() );
		// String.valueOf turns a null result into "null".
		return String.valueOf( result );
	}
}
