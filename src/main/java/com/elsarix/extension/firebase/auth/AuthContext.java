/*
 * The auth extension's context. It builds one FirebaseAuthController on the first controller()
 * call and disposes and drops it on dispose, and it forwards events to ActionScript as status
 * events. It registers no functions by name, so callers reach the controller directly.
 */
package com.elsarix.extension.firebase.auth;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.auth.controller.FirebaseAuthController;

import java.util.HashMap;
import java.util.Map;

public class AuthContext
		extends FREContext
		implements IExtensionContext
{
	private FirebaseAuthController _controller = null;


	public FirebaseAuthController controller()
	{
		if (_controller == null)
			_controller = new FirebaseAuthController( this );
		return _controller;
	}


	@Override
	public void dispatchEvent( String code, String data )
	{
		dispatchStatusEventAsync( code, data );
	}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		return new HashMap<>();
	}


	@Override
	public void dispose()
	{
		if (_controller != null)
		{
			_controller.dispose();
			_controller = null;
		}
	}
}
