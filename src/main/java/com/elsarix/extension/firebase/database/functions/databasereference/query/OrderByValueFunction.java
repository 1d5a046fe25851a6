/*
 * Creates a query that orders children by their own values, starting from the stored reference or
 * stored query named by args[0]. It stores the new query and returns its identifier string. Lookup
 * tries references first and queries second, and the returned identifier can be fed back into
 * later query functions to add filters or limits.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.query;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.controller.QueryController;
import com.google.firebase.database.Query;

public class OrderByValueFunction implements FREFunction
{
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            final DatabaseContext ctx = (DatabaseContext) context;
            // Keeps its initial value when ctx.v is false or no stored object has this identifier.
            String queryIdentifier = "";
            if( ctx.v )
            {
                String identifier = args[0].getAsString();

                DatabaseReferenceController ref = ctx.controller().getReferenceByIdentifier( identifier );
                if( ref != null ) {
                    Query query = ref.getReference().orderByValue();
                    queryIdentifier = ctx.controller().storeQuery( query );
                } else {
                    QueryController q = ctx.controller().getQueryByIdentifier( identifier );
                    if( q != null ) {
                        Query query = q.getQuery().orderByValue();
                        queryIdentifier = ctx.controller().storeQuery( query );
                    }
                }
            }
            result = FREObject.newObject( queryIdentifier );

        }
        catch( Exception e )
        {
            FREUtils.handleException( context, e );
        }

        // Null after a caught exception, since only the success path assigns result.
        return result;
    }
}
