/*
 * Serves as the extension entry point for the AIR runtime: each createContext call makes a new
 * PerformanceContext and publishes it in the static context field, which dispose clears.
 */
package com.elsarix.extension.firebase.performance;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PerformanceExtension
		implements FREExtension
{
	public static String ID = "com.elsarix.Firebase.Performance";
	
	/**
	 * Holds only the most recently created context, so a second createContext replaces the first.
	 */
	public static PerformanceContext context;
	
	
	@Override
	public void initialize()
	{
	}
	
	
	@Override
	public FREContext createContext( String contextType )
	{
		context = new PerformanceContext();
		return context;
	}
	
	
	@Override
	public void dispose()
	{
		context = null;
	}
	
}
