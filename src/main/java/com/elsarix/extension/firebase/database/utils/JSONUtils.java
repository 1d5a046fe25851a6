/*
 * Converts Firebase snapshots and transaction data into one key/value/priority JSON object used in
 * event data.
 */
package com.elsarix.extension.firebase.database.utils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.MutableData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data as {"key", "value", "priority"}; a null is kept as JSON null, and a Map or List value
 * becomes a JSON object or array.
 */
public class JSONUtils
{
    public static JSONObject mutableDataToJson( MutableData mutableData )
            throws JSONException
    {
        return dataToJson( mutableData.getKey(), mutableData.getValue(), mutableData.getPriority() );
    }


    public static JSONObject snapshotToJson( DataSnapshot snapshot )
            throws JSONException
    {
        return dataToJson( snapshot.getKey(), snapshot.getValue(), snapshot.getPriority() );
    }


    private static JSONObject dataToJson( String key, Object value, Object priority )
            throws JSONException
    {
        JSONObject json = new JSONObject();
        // wrap turns null into JSONObject.NULL, so the root's null key stays as "key":null instead
        // of put dropping the field.
        json.put( "key", JSONObject.wrap( key ) );
        json.put( "value", JSONObject.wrap( value ) );
        json.put( "priority", JSONObject.wrap( priority ) );
        return json;
    }
}
