/*
 * Starts a transaction on a stored reference found by identifier and returns the transaction
 * identifier the controller's runTransaction produces. The caller later passes that identifier,
 * with a data identifier, to ResultForTransactionFunction.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;

public class RunTransactionFunction implements FREFunction
{

    public RunTransactionFunction()
    {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext dContext = (DatabaseContext) context;
            // Stays empty when dContext.v is false or no reference matches, and in that case no
            // transaction is started.
            String transactionIdentifier = "";
            if (dContext.v)
            {
                String identifier = args[0].getAsString();
                // Read from the second argument and passed unchanged to the controller.
                boolean fireLocalEvents = args[1].getAsBool();
                DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                if (c != null)
                {
                    transactionIdentifier = c.runTransaction( fireLocalEvents );
                }
            }
            result = FREObject.newObject( transactionIdentifier );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }


}
