/*
 * Builds a new query that starts at a typed value, optionally with a child key, on top of a stored
 * reference or query, stores it in the controller and returns the new query's identifier. args[0]
 * names the base, args[1] is an object with type and value properties converted through
 * ObjectTypeUtils, and args[2] is the optional key. The base is looked up as a reference first,
 * then as a query, so a query identifier returned here can be passed back in to chain constraints.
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

public class StartAtFunction
        implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext ctx = (DatabaseContext)context;

            // Stays empty, and is returned as such, when ctx.v is false or the identifier matches
            // nothing.
            String queryIdentifier = "";
            if (ctx.v)
            {
                String identifier   = args[0].getAsString();

                String type         = args[1].getProperty("type").getAsString();
                // No keys or values are passed, so types Array and Object throw Invalid Type here
                // and only scalar types convert.
                Object value        = ObjectTypeUtils.getObjectByType( args[1].getProperty("value"), type, null, null );

                // A null args[2] means no key, which selects the one-argument startAt overload
                // below.
                String key          = (args[2]==null) ? null : args[2].getAsString();

                DatabaseReferenceController ref = ctx.controller().getReferenceByIdentifier( identifier );
                if (ref != null)
                {
                    Query query = startAt( value, type, key, ref.getReference() );
                    queryIdentifier = ctx.controller().storeQuery( query );
                }
                else
                {
                    QueryController q = ctx.controller().getQueryByIdentifier( identifier );
                    if (q != null)
                    {
                        Query query = startAt( value, type, key, q.getQuery() );
                        queryIdentifier = ctx.controller().storeQuery( query );
                    }
                }
            }

            result = FREObject.newObject( queryIdentifier );
        }
        catch (Exception e)
        {
            // result stays null on failure, including the Invalid Type exception raised during
            // conversion.
            FREUtils.handleException( context, e );
        }

        return result;
    }

    /**
     * Chooses the startAt overload that matches the ActionScript type name; getObjectByType has
     * already converted the value to the matching Java type, so each cast lines up with it.
     */
    private Query startAt( Object value, String type, String key, Query q )
    {
        Query query = null;

        if (type.equals("String"))
        {
            if (key == null)
                query = q.startAt( (String)value );
            else
                query = q.startAt( (String)value, key );
        }
        else if (type.equals("Boolean"))
        {
            if (key == null)
                query = q.startAt( (Boolean)value );
            else
                query = q.startAt( (Boolean)value, key );
        }
        else if ("Number".equals( type ) || "int".equals( type ) || "uint".equals( type ))
        {
            // Number, int and uint all arrive as Double from getObjectByType, so type int with
            // value 5 becomes startAt(5.0).
            if (key == null)
                query = q.startAt( (Double) value );
            else
                query = q.startAt( (Double) value, key );
        }

        return query;
    }

}
