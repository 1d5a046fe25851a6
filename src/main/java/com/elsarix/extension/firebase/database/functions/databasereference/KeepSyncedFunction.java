/*
 * Switches Firebase's keep-synced setting on or off for a location named by identifier, which may
 * be either a stored database reference or a stored query. References are checked first, and the
 * query registry is consulted only when no reference matches. The returned boolean tells the
 * caller whether keepSynced ran without throwing.
 */
package com.elsarix.extension.firebase.database.functions.databasereference;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;

public class KeepSyncedFunction implements FREFunction
{

    public KeepSyncedFunction()
    {
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            DatabaseContext dContext = (DatabaseContext) context;
            // Remains false when dContext.v is false, when the identifier matches neither a
            // reference nor a query, or when keepSynced throws.
            boolean success = false;
            if (dContext.v)
            {
                String identifier = args[0].getAsString();
                boolean value     = args[1].getAsBool();
                DatabaseReferenceController c = dContext.controller().getReferenceByIdentifier( identifier );
                if (c != null)
                {
                    // This inner catch reports the failure through the context-free
                    // handleException and lets the call still return false; without it the outer
                    // catch would leave result null.
                    try {
                        c.getReference().keepSynced( value );
                        success = true;
                    }
                    catch (Exception e) {
                        FREUtils.handleException(e);
                    };
                }
                else
                {
                    // Reached only when no reference matches, so a reference and a query sharing
                    // one identifier always resolve to the reference.
                    QueryController q = dContext.controller().getQueryByIdentifier( identifier );
                    if (q != null)
                    {
                        try {
                            q.getQuery().keepSynced( value );
                            success = true;
                        }
                        catch (Exception e) {
                            FREUtils.handleException(e);
                        };
                    }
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
