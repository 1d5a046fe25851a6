/*
 * Reaches the database root from any stored reference found by identifier. It registers that root
 * location through storeReference and returns the identifier produced for it, so later calls can
 * address the root directly.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.google.firebase.database.DatabaseReference;

public class GetRootFunction implements FREFunction
{

    public GetRootFunction()
    {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext dContext = (DatabaseContext) context;
            // Returned empty when dContext.v is false or the identifier matches no stored
            // reference.
            String reference = "";
            if (dContext.v)
            {
                String identifier = args[0].getAsString();
                DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                if (c != null)
                {
                    DatabaseReference ref = c.getReference().getRoot();
                    // Firebase's getRoot() always yields a location, so unlike the parent lookup
                    // no null check is needed before storing it.
                    reference = dContext.controller().storeReference( ref );
                }
            }
            result = FREObject.newObject( reference );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }

}
