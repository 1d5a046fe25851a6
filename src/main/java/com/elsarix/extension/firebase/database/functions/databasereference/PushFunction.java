/*
 * Creates a new child under a stored reference with Firebase's push(), which generates a unique
 * key on the client. It then registers that location and returns the identifier that
 * storeReference produces for it.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.google.firebase.database.DatabaseReference;

public class PushFunction implements FREFunction
{

    public PushFunction() {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;

        try {
            DatabaseContext dContext = (DatabaseContext) context;
            // Empty when dContext.v is false or no reference matches the identifier; push() alone
            // writes nothing to the database, it only names the new location.
            String reference = "";
            if (dContext.v) {
                String identifier = args[0].getAsString();
                DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier(identifier);
                if (c != null) {
                    DatabaseReference ref = c.getReference().push();
                    reference = dContext.controller().storeReference(ref);
                }
            }
            result = FREObject.newObject(reference);
        } catch (Exception e) {
            FREUtils.handleException(context, e);
        }

        return result;
    }

}
