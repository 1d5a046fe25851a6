/*
 * Passes the boolean first argument to the controller and returns the boolean the controller
 * reports back. When context.v is false, false is returned without calling the controller.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;

public class SetPersistenceEnabledFunction implements FREFunction 
{

	@Override
	public FREObject call( FREContext extensionContext, FREObject[] args ) 
	{
		FREObject result = null;
        try
        {
                DatabaseContext context = (DatabaseContext) extensionContext;

                boolean enabled = false;
                if ( context.v )
             	{
                    enabled = args[0].getAsBool();
                
                    // The argument value is replaced by the controller's answer, so the caller
                    // sees what the controller reports and not simply what it asked for.
                    enabled = context.controller().setPersistenceEnabled( enabled );
                }
                result = FREObject.newObject( enabled );
        }
        catch (Exception e)
        {
                FREUtils.handleException( extensionContext, e );
        }
        return result;

	}

}
