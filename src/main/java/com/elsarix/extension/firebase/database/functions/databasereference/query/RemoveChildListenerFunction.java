/*
 * Detaches the child-event listener from the stored reference or, if none matches, the stored
 * query named by args[0], and returns the controller's boolean as an FREObject. The lookup order
 * is the same as in AddChildListenerFunction, so an identifier reaches the same object its
 * listener was added to. A false ctx.v or an unknown identifier gives false.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;

public class RemoveChildListenerFunction implements FREFunction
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
                if( ref != null ) {
                    success = ref.removeChildEventListener();
                } else {
                    QueryController q = ctx.controller().getQueryByIdentifier( identifier );
                    if( q != null ) {
                        success = q.removeChildEventListener();
                    }
                }
            }
            result = FREObject.newObject( success );

        }
        catch( Exception e )
        {
            FREUtils.handleException( e );
        }

        // Null when anything above threw, since the catch does not assign result.
        return result;
    }
}
