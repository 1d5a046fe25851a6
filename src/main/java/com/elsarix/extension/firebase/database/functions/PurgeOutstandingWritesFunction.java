/*
 * Asks the controller to purge outstanding writes, but only when context.v is true. result is
 * never assigned, so every call returns null, whether or not an exception was handled.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;

public class PurgeOutstandingWritesFunction implements FREFunction 
{

	@Override
	public FREObject call( FREContext extensionContext, FREObject[] args ) 
	{
		FREObject result = null;
        try
        {
                DatabaseContext context = (DatabaseContext) extensionContext;

                if ( context.v )
             	{
                    context.controller().purgeOutstandingWrites();
                }
        }
        catch (Exception e)
        {
                FREUtils.handleException( extensionContext, e );
        }
        return result;

	}

}
