/*
 * Builds an equalTo query on a stored reference or, failing that, a stored query named by args[0],
 * stores it and returns the new query's identifier string. args[1] holds a type name and a value
 * that ObjectTypeUtils converts, and args[2] is an optional key. The stored query can itself be
 * looked up later, so calls chain: an orderByChild identifier fed in here yields a second
 * identifier for the filtered query.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;
import com.google.firebase.database.Query;

public class EqualToFunction implements FREFunction
{
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            final DatabaseContext ctx = (DatabaseContext) context;
            // Returned unchanged when ctx.v is false or no reference or query has this identifier.
            String queryIdentifier = "";
            if( ctx.v )
            {
                String identifier = args[0].getAsString();
                String type     = args[1].getProperty("type").getAsString();
                Object value    = ObjectTypeUtils.getObjectByType( args[1].getProperty("value"), type, null, null );
                // A null third argument leaves key null, which chooses the overload without a key.
                String key      = args[2] == null ? null : args[2].getAsString();

                DatabaseReferenceController ref = ctx.controller().getReferenceByIdentifier( identifier );
                if( ref != null ) {
                    Query query = equalTo( value, type, key, ref.getReference() );
                    queryIdentifier = ctx.controller().storeQuery( query );
                } else {
                    QueryController q = ctx.controller().getQueryByIdentifier( identifier );
                    if( q != null ) {
                        Query query = equalTo( value, type, key, q.getQuery() );
                        queryIdentifier = ctx.controller().storeQuery( query );
                    }
                }
            }
            result = FREObject.newObject( queryIdentifier );

        }
        catch( Exception e )
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }

    /**
     * Chooses the equalTo overload by type name. "String" casts the value to String and "Boolean"
     * casts it to Boolean, while "Number", "int" and "uint" share the Double overload. For
     * example, type "Number" with no key calls q.equalTo((Double) value), and a value that is not
     * a Double throws ClassCastException, which call's handler catches, leaving a null result. An
     * unlisted type name takes no branch and returns null.
     */
    private Query equalTo( Object value, String type, String key, Query q ) {
        Query query = null;
        if( type.equals("String") ) {
            if( key == null ) {
                query = q.equalTo( (String)value );
            } else {
                query = q.equalTo( (String)value, key );
            }
        } else if( type.equals("Boolean") ) {
            if( key == null ) {
                query = q.equalTo( (Boolean)value );
            } else {
                query = q.equalTo( (Boolean)value, key );
            }
        } else if( "Number".equals(type) || "int".equals(type) || "uint".equals(type) ) {
            if( key == null ) {
                query = q.equalTo( (Double)value );
            } else {
                query = q.equalTo( (Double)value, key );
            }
        }
        return query;
    }
}
