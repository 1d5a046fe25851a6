/*
 * Stand-in for the Adobe AIR runtime's Java API (FlashRuntimeExtensions), which no registry
 * serves: an ActionScript Array as Java code sees it.
 */
package com.adobe.fre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FREArray extends FREObject
{
	private final List<FREObject> _elements = new ArrayList<>();


	private FREArray()
	{
		super( "Array", new HashMap<>() );
	}


	public static FREArray newArray( int numElements )
	{
		FREArray array = new FREArray();
		for (int i = 0; i < numElements; i++)
			array._elements.add( null );
		return array;
	}


	public long getLength()
	{
		return _elements.size();
	}

	public FREObject getObjectAt( long index )
	{
		return _elements.get( (int) index );
	}

	public void setObjectAt( long index, FREObject value )
	{
		while (_elements.size() <= index)
			_elements.add( null );
		_elements.set( (int) index, value );
	}
}
