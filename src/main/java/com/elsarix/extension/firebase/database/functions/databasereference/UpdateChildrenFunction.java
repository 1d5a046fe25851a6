/*
 * Applies several writes in one updateChildren call on a stored reference found by identifier. The
 * caller passes an array of objects, each with a path and an optional valueWithProperties. Each
 * value is decoded by ObjectTypeUtils and collected into a map from path to value. The
 * controller's updateChildren then reports success as a boolean.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

import java.util.HashMap;

public class UpdateChildrenFunction implements FREFunction
{

    public UpdateChildrenFunction()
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
                String identifier       = args[0].getAsString();
                // The cast sits outside the inner try, so a non-array argument ends in the outer
                // catch with a null result.
                FREArray updates        = (FREArray)args[1];

                try
                {
                    // One entry per path: if the array holds path a with 1 and then a with 2, put
                    // overwrites the first, and only a=2 is sent.
                    HashMap<String, Object> update = new HashMap<String, Object>();
                    for (int i = 0; i < updates.getLength(); i++)
                    {
                        FREObject updateObject = updates.getObjectAt(i);
                        String path = updateObject.getProperty("path").getAsString();
                        FREObject valueWithProperties = updateObject.getProperty("valueWithProperties");

                        // A missing valueWithProperties leaves null in the map, and Firebase's
                        // updateChildren removes the data at a path whose value is null.
                        Object value = null;
                        if (valueWithProperties != null)
                        {
                            value = ObjectTypeUtils.valueFromValueWithProperties(valueWithProperties);
                        }

                        update.put( path, value );
                    }

                    // The whole array is decoded before this lookup, so an unknown identifier
                    // still runs every conversion and then returns false.
                    DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                    if (c != null)
                    {
                        success = c.updateChildren( update );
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
