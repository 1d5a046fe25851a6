/*
 * Native entry point that asks a stored database reference to remove its value when the client
 * disconnects, and returns the controller's boolean result as an FREObject. The reference is
 * looked up by the identifier string in args[0]. Only references are searched, not stored queries,
 * and a missing reference or a false ctx.v gives false.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;

public class RemoveValueFunction implements FREFunction
{
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            final DatabaseContext ctx = (DatabaseContext) context;
            boolean success = false;
            if( ctx.v )
            {
                String identifier = args[0].getAsString();

                DatabaseReferenceController ref = ctx.controller().getReferenceByIdentifier( identifier );
                if( ref != null )
                {
                    success = ref.onDisconnect_removeValue();
                }
            }
            // Reached with success false whenever the lookup found nothing, so the caller can tell
            // a missing reference only by this false.
            result = FREObject.newObject( success );
        }
        catch( Exception e )
        {
            FREUtils.handleException( e );
        }

        // An exception anywhere above skips building the boolean and leaves result null.
        return result;
    }

}
