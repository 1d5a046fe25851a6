/*
 * Converts values passed from ActionScript as FREObjects into the Java objects the database
 * accepts: Double, Boolean, String, List and Map, plus the server timestamp placeholder. A value
 * wrapper carries type, value, keys and values properties; valueFromValueWithProperties reads them
 * and hands them to getObjectByType. For an Array or Object, getObjectByType recurses back through
 * the wrapper reader for each element, so nested structures convert depth first.
 */
package com.elsarix.extension.firebase.database.utils;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectTypeUtils
{
    public static final String TAG = ObjectTypeUtils.class.getSimpleName();

    /**
     * Returns null for a null wrapper; otherwise keys and values are read even for scalar types,
     * where getObjectByType ignores them.
     */
    public static Object valueFromValueWithProperties( FREObject valueWithProperties )
            throws Exception
    {
        Object value                = null;
        if (valueWithProperties != null)
        {
            String type                 = valueWithProperties.getProperty("type").getAsString();
            String[] keys               = FREUtils.GetObjectAsArrayOfStrings( (FREArray) valueWithProperties.getProperty("keys") );
            FREArray values             = (FREArray) valueWithProperties.getProperty("values");
            value                       = getObjectByType( valueWithProperties.getProperty("value"), type, keys, values );
        }
        return value;
    }


    public static Object getObjectByType(FREObject object, String type)
            throws Exception
    {
        return getObjectByType( object, type, null, null );
    }


    /**
     *   Get the correct platform object format for the incoming object.
     *   If the type is supported, return the value as its correct type, otherwise
     *   throw an "Invalid Type" exception
     */
    public static Object getObjectByType(FREObject object, String type, String[] keys, FREArray values)
            throws Exception
    {
        Object result = null;
        // A null object yields null before the type is checked, so even an unknown type name
        // passes when the value is null.
        if (object == null)
            result = null;
        else if ("Number".equals( type ) || "int".equals( type ) || "uint".equals( type ))
            result = object.getAsDouble();
        else if ("Boolean".equals( type ))
            result = object.getAsBool();
        else if ("String".equals( type ))
            result = object.getAsString();
        else if ("Array".equals( type ) && values != null)
        {
            List<Object> array = new ArrayList<Object>();
            for (int i = 0; i < values.getLength(); i++)
            {
                FREObject valueObject = values.getObjectAt( i );
                // Each element is itself a wrapper; elements that convert to null are dropped, so
                // the list can be shorter than values and later indices shift down.
                Object element = valueFromValueWithProperties( valueObject );
                if (element != null)
                {
                    array.add( element );
                }
            }
            result = array;
        }
        else if ("Object".equals( type ) && keys != null && values != null)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            // keys drives the loop, and keys[i] pairs with values[i].
            for (int i = 0; i < keys.length; i++)
            {
                // An exception while converting one entry drops only that key, and the rest of the
                // map still builds.
                try
                {
                    FREObject valueObject = values.getObjectAt( i );
                    Object value = valueFromValueWithProperties( valueObject );
                    if (value != null)
                    {
                        map.put( keys[i], value );
                    }
                }
                catch (Exception e)
                {
                }
            }

            // A map holding _dt_type ServerValue and _dt_value TIMESTAMP is replaced by the
            // ServerValue.TIMESTAMP placeholder, which the database fills in with the server time;
            // any other values for these keys leave the plain map.
            if (map.containsKey( "_dt_type" ) && map.containsKey( "_dt_value" ))
            {
                if (map.get( "_dt_type" ).equals( "ServerValue" ) && map.get( "_dt_value" ).equals( "TIMESTAMP" ))
                    result = ServerValue.TIMESTAMP;
                else
                    result = map;
            }
            else
                result = map;

        }
        else
            throw new Exception( "Invalid Type" );

        return result;
    }

}
