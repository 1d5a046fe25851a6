/*
 * Releases whatever the controller holds under a caller-supplied identifier by passing that
 * identifier to disposeByIdentifier.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;

public class DisposeFunction  implements FREFunction
{

    public DisposeFunction()
    {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext dContext = (DatabaseContext) context;
            if (dContext.v)
            {
                String identifier = args[0].getAsString();
                dContext.controller().disposeByIdentifier(identifier);
            }
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }

        // Nothing is ever assigned to result, so every call returns null, including after an
        // exception.
        return result;
    }

}
