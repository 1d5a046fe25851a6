/*
 * Hands the caller's answer for a pending transaction back to the reference controller that owns
 * it. The arguments are a reference identifier, a transaction identifier, a data identifier and an
 * optional result object with shouldAbort and resultData. That object is turned into a
 * TransactionResult and passed to resultForTransaction; result stays null, so the caller always
 * gets null back.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.TransactionResult;
import com.elsarix.extension.firebase.database.controller.TransactionResultData;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

public class ResultForTransactionFunction implements FREFunction
{

    public ResultForTransactionFunction()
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
                String transactionIdentifier = args[1].getAsString();
                String dataIdentifier = args[2].getAsString();

                // A null fourth argument is forwarded as a null TransactionResult, not as a
                // default one.
                TransactionResult transactionResult = null;
                if (args[3] != null)
                {
                    transactionResult = new TransactionResult();
                    // Any failure reading shouldAbort goes to the outer catch before the
                    // controller is called, so the transaction receives no answer from this call.
                    transactionResult.shouldAbort = args[3].getProperty("shouldAbort").getAsBool();
                    transactionResult.resultData = resultDataFromFREObject(args[3].getProperty("resultData"));
                }

                DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                if (c != null)
                {
                    c.resultForTransaction(transactionIdentifier, dataIdentifier, transactionResult);
                }
            }
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }


    /**
     * Builds a TransactionResultData from the caller's object: priority becomes a string or null,
     * and ObjectTypeUtils decodes the value from valueWithProperties. On any exception it prints
     * the trace and returns null, so a malformed resultData turns into a null field without
     * failing the call.
     */
    private TransactionResultData resultDataFromFREObject(FREObject data)
    {
        try
        {
            TransactionResultData resultData = new TransactionResultData();
            resultData.priority = data.getProperty("priority") == null ? null : data.getProperty("priority").getAsString();
            resultData.value = ObjectTypeUtils.valueFromValueWithProperties( data.getProperty("valueWithProperties") );
            return resultData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
