/*
 * Test base that sets up a Robolectric activity before each test and gives helpers that call a
 * context's functions by name and collect its status events.
 */
package com.elsarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the AIR runtime's part for the tests: an activity whose content view is one FrameLayout
 * (AIR's view), handed to every context; functions called by name; status events read in order.
 */
@RunWith( RobolectricTestRunner.class )
public abstract class AirHost
{
	protected Activity activity;
	protected FrameLayout airView;


	@Before
	public void startAir()
	{
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
		airView = new FrameLayout( activity );
		activity.setContentView( airView );
		FREContext.setActivity( activity );
	}


	public static FREObject call( FREContext context, String name, FREObject... args )
	{
		// A name that is not registered gives null from the map, and then a NullPointerException
		// here.
		return context.getFunctions().get( name ).call( context, args );
	}


	/** Runs what is posted to the main thread, then takes the context's status events. */
	public static List<FREContext.StatusEvent> events( FREContext context )
	{
		// idle runs the tasks already posted to the main looper, so the events they dispatch are
		// among those taken.
		shadowOf( Looper.getMainLooper() ).idle();
		return context.takeStatusEvents();
	}


	/** Runs the main thread until the context has dispatched an event with this code. */
	public static List<FREContext.StatusEvent> awaitEvent( FREContext context, String code )
			throws InterruptedException
	{
		// Events taken in earlier rounds are kept, so the list returned holds the matching event
		// and everything taken before and with it.
		List<FREContext.StatusEvent> taken = new ArrayList<>();
		for (int i = 0; i < 500; i++)
		{
			taken.addAll( events( context ) );
			for (FREContext.StatusEvent event : taken)
				if (event.code().equals( code ))
					return taken;
			// 500 rounds of 10 ms give about 5 seconds of waiting, plus idle time, before the
			// AssertionError.
			Thread.sleep( 10 );
		}
		throw new AssertionError( "no " + code + " event; got " + taken );
	}
}
