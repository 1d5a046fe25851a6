/*
 * Schedules a multi-path update to run when the client disconnects. args[1] is an array of
 * objects, each with a path and a valueWithProperties property, and the loop collects them into
 * one path-to-value map. That map is handed to the stored reference named by args[0] through
 * onDisconnect_updateChildren. The returned FREObject boolean is that call's result, and it is
 * false when ctx.v is false, no reference matches, or building the map fails.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

import java.util.HashMap;

public class UpdateChildrenFunction implements FREFunction
{
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            final DatabaseContext ctx = (DatabaseContext) context;
            boolean success = false;
            if( ctx.v ) {
                final String identifier = args[0].getAsString();
                // The cast sits outside the inner try, so a non-array argument reaches the outer
                // handler and the call returns null instead of false.
                final FREArray updatesArray = (FREArray) args[1];
                try
                {
                    // Keys are paths, so a repeated path keeps only its last value; for example,
                    // entries ("a", 1) then ("a", 2) send {a: 2}.
                    final HashMap<String, Object> update = new HashMap<String, Object>();
                    for ( int i = 0; i < updatesArray.getLength(); i++ )
                    {
                        FREObject updateObject          = updatesArray.getObjectAt( i );
                        String path                     = updateObject.getProperty( "path" ).getAsString();
                        FREObject valueWithProperties   = updateObject.getProperty( "valueWithProperties" );

                        // A null valueWithProperties leaves value null, so that path is still put
                        // into the map, with null as its value.
                        Object value = null;
                        if( valueWithProperties != null ) {
                            value = ObjectTypeUtils.valueFromValueWithProperties( valueWithProperties );
                        }

                        update.put( path, value );
                    }

                    // The lookup happens only after the whole map is built, so any conversion
                    // error in the loop jumps to the inner catch and the controller is never
                    // called.
                    final DatabaseReferenceController ref = ctx.controller().getReferenceByIdentifier( identifier );
                    if( ref != null ) {
                        success = ref.onDisconnect_updateChildren( update );
                    }

                } catch ( Exception e ) {
                    FREUtils.handleException(e);
                }
            }
            result = FREObject.newObject( success );
        }
        catch( Exception e )
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }

}
