/*
 * Entry point for the database extension: initialize is empty, and each createContext, whatever
 * its type, builds a new DatabaseContext and replaces the static one.
 */
package com.elsarix.extension.firebase.database;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DatabaseExtension
		implements FREExtension
{
	public static String ID = "com.elsarix.Firebase.Database";
	
	/**
	 * Holds only the most recently created context and is cleared on dispose.
	 */
	public static DatabaseContext context;
	
	
	@Override
	public void initialize()
	{
	}
	
	
	@Override
	public FREContext createContext( String contextType )
	{
		context = new DatabaseContext();
		return context;
	}
	
	
	@Override
	public void dispose()
	{
		context = null;
	}
	
}
