/*
 * Removes the value-event listener from a stored database reference or query named by the
 * identifier string in args[0], and reports the outcome to the AIR runtime as a boolean.
 * References are searched before queries, so an identifier that matches both only affects the
 * reference.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;

public class RemoveValueListenerFunction
        implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext ctx = (DatabaseContext) context;

            boolean success = false;
            // When ctx.v is false, no lookup happens and the call returns false.
            if (ctx.v)
            {
                // Reference or Query?

                String identifier = args[0].getAsString();

                DatabaseReferenceController ref = ctx.controller().getReferenceByIdentifier( identifier );
                if (ref != null)
                {
                    success = ref.removeValueEventListener();
                }
                else
                {
                    // Only reached when no reference has this identifier; an identifier that
                    // matches neither leaves success false.
                    QueryController q = ctx.controller().getQueryByIdentifier( identifier );
                    if (q != null)
                        success = q.removeValueEventListener();
                }

            }

            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            // On any exception, such as a missing args[0], result stays null and null is returned
            // instead of a boolean.
            FREUtils.handleException( e );
        }

        return result;
    }
}
