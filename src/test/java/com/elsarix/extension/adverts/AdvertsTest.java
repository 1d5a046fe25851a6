/*
 * Drives AdvertsManager through an AdvertsContext for the "admob" and "doubleclick" types. It
 * checks what ActionScript would see: the status event codes sent and the banner views placed
 * under airView. Every start() builds a fresh extension and context and initialises its manager.
 * shown() adds a banner and takes its received event, so later asserts see only new codes.
 * banner() reaches the newest banner through the last RelativeLayout under airView.
 */
package com.elsarix.extension.adverts;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.fre.FREContext.StatusEvent;
import com.elsarix.AirHost;
import com.elsarix.extension.adverts.platforms.AdvertsManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class AdvertsTest extends AirHost
{
	private static final String[] TYPES = { "admob", "doubleclick" };

	private AdvertsContext ctx;


	/**
	 * The extension is initialised before its context is created, and v is set on the context
	 * before any manager call. The manager is then initialised with the type and account id.
	 */
	private AdvertsManager start( String type, String accountId )
	{
		AdvertsExtension extension = new AdvertsExtension();
		extension.initialize();
		ctx = (AdvertsContext) extension.createContext( "" );
		ctx.v = true;
		AdvertsManager m = ctx.getManager();
		m.initialise( type, accountId );
		return m;
	}

	private AdvertsManager shown( String type )
	{
		AdvertsManager m = start( type, "unit-" + type );
		m.showAdvert( new Rect(), "top", "left", "" );
		// Asserting here also takes the received event, so callers start with no pending codes;
		// later codes() calls see only events not yet taken.
		assertEquals( "[advert:received]", codes() );
		return m;
	}

	private String codes()
	{
		return events( ctx ).stream().map( StatusEvent::code ).toList().toString();
	}

	private ViewGroup banner()
	{
		// The last RelativeLayout added under airView holds the banner as its last child. A hidden
		// banner is detached, so after a re-show this finds the new view.
		RelativeLayout layout = (RelativeLayout) airView.getChildAt( airView.getChildCount() - 1 );
		return (ViewGroup) layout.getChildAt( layout.getChildCount() - 1 );
	}

	private boolean ready()
	{
		return call( ctx, "interstitials_isReady" ).getAsBool();
	}

	private String advertisingId( AdvertsManager m ) throws InterruptedException
	{
		// Polls up to 500 times at 10 ms each, about five seconds, because the id stays empty
		// until it has been fetched after initialise.
		for (int i = 0; i < 500 && m.getAdvertisingId().isEmpty(); i++)
			Thread.sleep( 10 );
		return m.getAdvertisingId();
	}

	private void assertBanner( Class<?> type, int x, int y, int... rules )
	{
		View view = banner();
		assertEquals( type, view.getClass() );
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Builds the whole rules array: RelativeLayout.TRUE at each given verb and 0 elsewhere.
		// Any extra alignment rule on the banner therefore fails the check.
		int[] expected = new int[params.getRules().length];
		for (int rule : rules)
			expected[rule] = RelativeLayout.TRUE;
		assertArrayEquals( expected, params.getRules() );
		// Margins come from the Rect's left and top: Rect(10, 20, 0, 0) gives leftMargin 10 and
		// topMargin 20.
		assertEquals( x, params.leftMargin );
		assertEquals( y, params.topMargin );
	}


	@Test
	public void admobAndDoubleClickSupportedAndInitialisedWithAdvertisingId() throws Exception
	{
		String id = AdvertisingIdClient.getAdvertisingIdInfo( activity ).getId();
		for (String type : TYPES)
		{
			AdvertsManager m = start( type, "unit" );
			assertTrue( m.isPlatformSupported( type ) );
			// Only admob reports interstitials as supported; doubleclick answers false.
			assertEquals( type.equals( "admob" ), m.interstitials_isSupported() );
			assertEquals( id, advertisingId( m ) );
		}
	}


	@Test
	public void bannerShownUnderAirViewAtItsPosition()
	{
		start( "admob", "unit" ).showAdvert( new Rect( 10, 20, 0, 0 ), "bottom", "right", "" );
		assertEquals( "[advert:received]", codes() );
		// "bottom"/"right" maps to ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT.
		assertBanner( AdView.class, 10, 20, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT );
		start( "doubleclick", "unit" ).showAdvert( new Rect( 0, 5, 0, 0 ), "center", "center", "" );
		assertEquals( "[advert:received]", codes() );
		// "center"/"center" maps to CENTER_VERTICAL and CENTER_HORIZONTAL, and a doubleclick
		// manager builds a PublisherAdView rather than an AdView.
		assertBanner( PublisherAdView.class, 0, 5, RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_HORIZONTAL );
		// Each start() made its own context and each showed one banner, so two layouts remain
		// under airView.
		assertEquals( 2, airView.getChildCount() );
	}


	@Test
	public void bannerHiddenThenShownAgain()
	{
		for (String type : TYPES)
		{
			AdvertsManager m = shown( type );
			View view = banner();
			m.hideAdvert();
			// Hiding sets the view GONE and removes it from its parent. Showing again builds a new
			// visible view rather than reattaching the old one.
			assertEquals( View.GONE, view.getVisibility() );
			assertNull( view.getParent() );
			m.showAdvert( new Rect(), "top", "left", "" );
			assertEquals( "[advert:received]", codes() );
			assertNotSame( view, banner() );
			assertEquals( View.VISIBLE, banner().getVisibility() );
		}
	}


	@Test
	public void bannerRefreshedLoadsAgain()
	{
		for (String type : TYPES)
		{
			AdvertsManager m = shown( type );
			View view = banner();
			m.refreshAdvert();
			assertEquals( "[advert:received]", codes() );
			// Refresh reloads in place: a fresh received event arrives, but the banner is the same
			// view.
			assertSame( view, banner() );
		}
	}


	@Test
	public void testDetailsReachTheRequest() throws Exception
	{
		for (String type : TYPES)
		{
			AdvertsManager m = shown( type );
			// An ordinary request yields an empty banner. After setTestDetails with this device's
			// advertising id, the next banner holds a "Test Ad" text view.
			assertEquals( 0, banner().getChildCount() );
			m.hideAdvert();
			m.setTestDetails( advertisingId( m ) );
			m.showAdvert( new Rect(), "top", "left", "" );
			// Called only to take the received event of the new show.
			events( ctx );
			assertEquals( "Test Ad", ((TextView) banner().getChildAt( 0 )).getText().toString() );
		}
	}


	@Test
	public void interstitialLoadsIsReadyShowsIsDismissedAndLoadsAgain()
	{
		AdvertsManager m = start( "admob", "unit" );
		assertTrue( m.interstitials_isSupported() );
		// An interstitial is not ready until it has loaded. Showing it ends with dismissed and
		// clears readiness, so hide then has nothing to close until another load.
		assertFalse( ready() );
		m.interstitials_load( "unit" );
		assertEquals( "[interstitial:loaded]", codes() );
		assertTrue( ready() );
		assertTrue( m.interstitials_show() );
		assertEquals( "[interstitial:dismissed]", codes() );
		assertFalse( ready() );
		assertFalse( m.interstitials_hide() );
		m.interstitials_load( "unit" );
		assertEquals( "[interstitial:loaded]", codes() );
		assertTrue( ready() );
	}


	@Test
	public void disposeDestroysTheManagerHidingTheBanner()
	{
		for (String type : TYPES)
		{
			shown( type );
			View view = banner();
			// Disposing the context tears down the manager, which leaves the shown banner GONE.
			ctx.dispose();
			assertEquals( View.GONE, view.getVisibility() );
		}
	}


	@Test
	public void unsupportedPlatformsAndCallsBeforeInitialise()
	{
		// "iad" is not a supported type, so the manager stays uninitialised. Every call until a
		// good initialise then sends nothing, adds no view and answers false or empty.
		AdvertsManager m = start( "iad", "unit" );
		assertFalse( m.isPlatformSupported( "iad" ) );
		assertFalse( m.isPlatformSupported( "other" ) );
		m.showAdvert( new Rect(), "top", "left", "unit" );
		m.refreshAdvert();
		m.hideAdvert();
		m.interstitials_load( "unit" );
		assertEquals( "[]", codes() );
		assertEquals( 0, airView.getChildCount() );
		assertEquals( "", m.getAdvertisingId() );
		assertFalse( m.interstitials_isSupported() || m.interstitials_show() || m.interstitials_hide() );
		assertFalse( ready() );
		m.initialise( "admob", "unit" );
		m.initialise( "doubleclick", "unit" );
		// Interstitials are still supported after the later doubleclick initialise, although
		// doubleclick alone reports them unsupported.
		assertTrue( m.interstitials_isSupported() );
		ctx.v = false;
		// With v false, the isReady function answers null instead of a Boolean.
		assertNull( call( ctx, "interstitials_isReady" ) );
	}


	@Test
	public void requestsWithoutAdUnitIdSendErrors() throws Exception
	{
		for (String type : TYPES)
		{
			start( type, "" ).showAdvert( new Rect(), "top", "left", "" );
			// With an empty account id, the banner request fails as advert:error with the level
			// "1".
			assertEquals( List.of( new StatusEvent( "advert:error", "1" ) ), events( ctx ) );
		}
		AdvertsManager m = start( "admob", "" );
		m.interstitials_load( "" );
		List<StatusEvent> events = events( ctx );
		assertEquals( 1, events.size() );
		assertEquals( "interstitial:error", events.get( 0 ).code() );
		// The interstitial error's level is JSON holding errorCode 1 and an empty message.
		JSONObject error = new JSONObject( events.get( 0 ).level() );
		assertEquals( 1, error.getInt( "errorCode" ) );
		assertEquals( "", error.getString( "message" ) );
		assertFalse( ready() );
		// A failed load leaves it not ready but does not block a later load with a real unit.
		m.interstitials_load( "unit" );
		assertEquals( "[interstitial:loaded]", codes() );
	}
}
