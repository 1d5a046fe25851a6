/*
 * Asks the stored reference found by identifier to run its once operation and returns to the
 * caller the boolean that the controller's once() reports.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;

public class OnceFunction implements FREFunction
{

    public OnceFunction()
    {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext dContext = (DatabaseContext) context;
            // False when dContext.v is false, when no reference matches the identifier, or when
            // the lookup or once() throws.
            boolean success = false;
            if (dContext.v)
            {
                String identifier = args[0].getAsString();
                // Failures in the lookup or in once() are caught here, so the caller still
                // receives false rather than the null the outer catch would leave.
                try
                {
                    DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                    if (c != null)
                    {
                        success = c.once();
                    }
                }
                catch (Exception e)
                {
                    FREUtils.handleException(e);
                }
            }
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }

}
