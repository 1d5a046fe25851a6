/*
 * Returns the reference string that the controller builds from a path given as the first argument.
 * When context.v is false, the controller is not called and an empty string is returned.
 */
package com.elsarix.extension.firebase.database.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;

public class GetReferenceFunction implements FREFunction 
{

	@Override
	public FREObject call( FREContext extensionContext, FREObject[] args ) 
	{
		FREObject result = null;
        try
        {
                DatabaseContext context = (DatabaseContext) extensionContext;

                String ref = "";
                if ( context.v )
             	{
                    // A null first argument is passed on as a null path.
                    String path = (args[0] == null) ? null : args[0].getAsString();
                
                    ref = context.controller().getReference( path );
                }
                result = FREObject.newObject( ref );
        }
        catch (Exception e)
        {
                // When an exception is handled here, result stays null and null is returned.
                FREUtils.handleException( extensionContext, e );
        }
        return result;

	}

}
