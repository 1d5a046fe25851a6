/*
 * Reads the key of a stored database reference, found by its identifier, and returns it to the
 * caller as a string.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;

public class GetKeyFunction implements FREFunction
{

    public GetKeyFunction()
    {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext dContext = (DatabaseContext) context;
            // Returned unchanged when dContext.v is false or no stored reference matches the
            // identifier, so an unknown identifier gives an empty string, not an error.
            String key = "";
            if (dContext.v)
            {
                String identifier = args[0].getAsString();
                DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                if (c != null)
                {
                    key = c.getKey();
                }
            }
            result = FREObject.newObject( key );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }

}
