/*
 * The adverts extension's context. It builds one AdvertsManager on the first getManager call and
 * destroys it on dispose, forwards events to ActionScript as status events, and registers only the
 * interstitials_isReady function by name.
 */
package com.elsarix.extension.adverts;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.adverts.functions.interstitials.IsReadyFunction;
import com.elsarix.extension.adverts.platforms.AdvertsManager;

import java.util.HashMap;
import java.util.Map;

public class AdvertsContext
		extends FREContext
		implements IExtensionContext
{
	/**
	 * The licence check that every function tests first: false until a validated key sets it.
	 */
	public boolean v = false;

	private AdvertsManager _manager = null;


	public AdvertsManager getManager()
	{
		if (_manager == null)
			_manager = new AdvertsManager( this );
		return _manager;
	}


	@Override
	public void dispatchEvent( String code, String data )
	{
		dispatchStatusEventAsync( code, data );
	}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functionMap = new HashMap<>();
		functionMap.put( "interstitials_isReady", new IsReadyFunction() );
		return functionMap;
	}


	@Override
	public void dispose()
	{
		if (_manager != null)
		{
			_manager.destroy();
			// Clearing the field makes a later getManager build a fresh manager instead of
			// returning the destroyed one.
			_manager = null;
		}
	}
}
