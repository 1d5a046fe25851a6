/*
 * AIR's entry point for the adverts extension: initialize does nothing, and each createContext
 * ignores the context type, builds a new AdvertsContext and stores it in the static field.
 */
package com.elsarix.extension.adverts;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AdvertsExtension
		implements FREExtension
{
	public static String ID = "com.elsarix.Adverts";
	
	/**
	 * Holds only the most recently created context and is cleared on dispose.
	 */
	public static AdvertsContext context;
	
	
	@Override
	public void initialize()
	{
	}
	
	
	@Override
	public FREContext createContext( String contextType )
	{
		context = new AdvertsContext();
		return context;
	}
	
	
	@Override
	public void dispose()
	{
		context = null;
	}
	
}
