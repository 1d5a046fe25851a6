/*
 * Entry point for the auth extension: initialize is empty, and each createContext, whatever its
 * type, builds a new AuthContext and replaces the static one.
 */
package com.elsarix.extension.firebase.auth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AuthExtension
		implements FREExtension
{
	public static String ID = "com.elsarix.Firebase.Auth";
	
	/**
	 * Holds only the most recently created context and is cleared on dispose.
	 */
	public static AuthContext context;
	
	
	@Override
	public void initialize()
	{
	}
	
	
	@Override
	public FREContext createContext( String contextType )
	{
		context = new AuthContext();
		return context;
	}
	
	
	@Override
	public void dispose()
	{
		context = null;
	}
	
}
