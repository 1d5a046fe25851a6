/*
 * Removes the value at a stored reference found by identifier and returns the boolean that the
 * controller's removeValue reports.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;

public class RemoveValueFunction implements FREFunction
{

    public RemoveValueFunction()
    {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext dContext = (DatabaseContext) context;
            // Stays false when dContext.v is false or the identifier matches no stored reference.
            boolean success = false;
            if (dContext.v)
            {
                String identifier = args[0].getAsString();
                DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                if (c != null)
                {
                    success = c.removeValue();
                }
            }
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            // An exception here leaves result null, so in that case the caller receives null
            // instead of false.
            FREUtils.handleException( e );
        }

        return result;
    }

}
