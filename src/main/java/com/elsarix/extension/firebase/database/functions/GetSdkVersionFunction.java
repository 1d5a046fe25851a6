/*
 * Returns the SDK version string reported by the controller, or an empty string when context.v is
 * false and the controller is not queried.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;

public class GetSdkVersionFunction implements FREFunction 
{

	@Override
	public FREObject call( FREContext extensionContext, FREObject[] args ) 
	{

		FREObject result = null;
        try
        {
                DatabaseContext context = (DatabaseContext) extensionContext;

                String version = "";
                if ( context.v )
             	{
                    version = context.controller().getSdkVersion();
                }
                result = FREObject.newObject( version );
        }
        catch (Exception e)
        {
                // When an exception is handled here, result stays null and null is returned to the
                // caller.
                FREUtils.handleException( extensionContext, e );
        }
        return result;

	}

}
