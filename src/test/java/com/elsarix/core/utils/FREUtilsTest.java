/*
 * Checks three FREUtils helpers against the AIR host that AirHost sets up. The first turns an
 * FREArray of strings into a Java String array. The second reports a Java exception to
 * ActionScript as one status event. The third attaches an Android view under AIR's own view.
 */
package com.elsarix.core.utils;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.AirHost;
import com.elsarix.extension.firebase.performance.PerformanceExtension;

import org.junit.Test;

import java.util.List;

public class FREUtilsTest extends AirHost
{
	@Test
	public void readsAnArrayOfStringsAndNullAsNull() throws Exception
	{
		FREArray array = FREArray.newArray( 2 );
		array.setObjectAt( 0, FREObject.newObject( "a" ) );
		array.setObjectAt( 1, FREObject.newObject( "b" ) );
		// The elements come back in array order as plain strings.
		assertArrayEquals( new String[] { "a", "b" }, FREUtils.GetObjectAsArrayOfStrings( array ) );
		// A null input answers null, not an empty array.
		assertNull( FREUtils.GetObjectAsArrayOfStrings( null ) );
	}


	@Test
	public void reportsAnExceptionToActionScript()
	{
		// A context from any extension serves here, because handleException only needs somewhere
		// to send its event.
		FREContext context = new PerformanceExtension().createContext( "" );
		FREUtils.handleException( context, new IllegalStateException( "broken" ) );
		List<FREContext.StatusEvent> events = events( context );
		assertEquals( 1, events.size() );
		// The code is the fixed ERROR_EVENT, and the level carries the exception's message, here
		// "broken".
		assertEquals( FREUtils.ERROR_EVENT, events.get( 0 ).code() );
		assertTrue( events.get( 0 ).level().contains( "broken" ) );
	}


	@Test
	public void addsAViewUnderAIRsView()
	{
		View view = new View( activity );
		FREUtils.addViewToAIR( view, new ViewGroup.LayoutParams( 10, 20 ) );
		// The view is parented directly to airView, and the layout params passed in stay on it, so
		// the height reads back as 20.
		assertSame( airView, view.getParent() );
		assertEquals( 20, view.getLayoutParams().height );
	}
}
