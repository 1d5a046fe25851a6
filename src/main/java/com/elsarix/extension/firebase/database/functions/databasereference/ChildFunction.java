/*
 * Resolves a child location under a stored database reference and registers it, then returns the
 * new reference's identifier to the native-extension caller. The caller passes the parent's
 * identifier and a relative path. The controller looks up the parent, Firebase's child() builds
 * the location, and storeReference turns it into a string for later calls.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.google.firebase.database.DatabaseReference;

public class ChildFunction implements FREFunction
{

    public ChildFunction()
    {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext dContext = (DatabaseContext) context;
            // Stays empty when dContext.v is false or no reference matches the identifier, so the
            // caller gets an empty string, not an error.
            String reference = "";
            if (dContext.v)
            {
                String identifier = args[0].getAsString();
                String path = args[1].getAsString();
                DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                if (c != null)
                {
                    DatabaseReference ref = c.getReference().child( path );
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
