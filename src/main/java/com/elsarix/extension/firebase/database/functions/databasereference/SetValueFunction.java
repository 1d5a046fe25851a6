/*
 * Writes a value, with an optional priority, to a stored reference found by identifier.
 * ObjectTypeUtils decodes the value from the caller's valueWithProperties object, and the
 * controller's setValue reports success as a boolean.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

public class SetValueFunction implements FREFunction
{

    public SetValueFunction()
    {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext dContext = (DatabaseContext) context;
            boolean success = false;
            if (dContext.v)
            {
                String identifier    = args[0].getAsString();
                FREObject valueWithProperties = args[1];
                // A null third argument means no priority and is passed through as null.
                String priority      = args[2] == null ? null : args[2].getAsString();

                // Decoding, lookup and write share this catch, so a failure in any of them returns
                // false rather than the null the outer catch would leave.
                try
                {
                    // Decoding runs before the lookup, so a value that cannot be decoded returns
                    // false even when the identifier is valid.
                    Object value = ObjectTypeUtils.valueFromValueWithProperties(valueWithProperties);

                    DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                    if (c != null)
                    {
                        success = c.setValue( value, priority );
                    }
                }
                catch (Exception e)
                {
                    FREUtils.handleException( e );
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
