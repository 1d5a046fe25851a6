/*
 * Stand-in for the Adobe AIR runtime's Java API (FlashRuntimeExtensions), which no registry
 * serves: an ActionScript value (String, Boolean, Number or int, or an object with properties)
 * as Java code sees it.
 */
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject
{
	private final Object _value;
	private final Map<String, FREObject> _properties;


	FREObject( Object value, Map<String, FREObject> properties )
	{
		_value = value;
		_properties = properties;
	}


	public static FREObject newObject( String value )
	{
		return new FREObject( value, null );
	}

	public static FREObject newObject( boolean value )
	{
		return new FREObject( value, null );
	}

	public static FREObject newObject( int value )
	{
		return new FREObject( value, null );
	}

	public static FREObject newObject( double value )
	{
		return new FREObject( value, null );
	}

	/** An instance of an ActionScript class whose properties are set afterwards. */
	public static FREObject newObject( String className, FREObject[] constructorArgs )
	{
		// constructorArgs is ignored and no constructor runs here, unlike AIR, which constructs
		// the class with them.
		return new FREObject( className, new HashMap<>() );
	}


	public String getAsString()
	{
		return as( String.class );
	}

	public boolean getAsBool()
	{
		return as( Boolean.class );
	}

	public int getAsInt()
	{
		return as( Number.class ).intValue();
	}

	public double getAsDouble()
	{
		return as( Number.class ).doubleValue();
	}


	/** null where the property is null or not set. */
	public FREObject getProperty( String name )
	{
		return properties().get( name );
	}

	public void setProperty( String name, FREObject value )
	{
		properties().put( name, value );
	}


	private Map<String, FREObject> properties()
	{
		if (_properties == null)
			throw new IllegalStateException( "FRETypeMismatchException: not an object" );
		return _properties;
	}

	private <T> T as( Class<T> type )
	{
		// Throws IllegalStateException here, unlike AIR, which throws the checked
		// FRETypeMismatchException.
		if (_properties != null || !type.isInstance( _value ))
			throw new IllegalStateException( "FRETypeMismatchException: not a " + type.getSimpleName() );
		return type.cast( _value );
	}
}
