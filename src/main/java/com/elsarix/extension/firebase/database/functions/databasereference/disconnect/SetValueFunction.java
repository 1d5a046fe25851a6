/*
 * Registers a value to be written when the client disconnects. args[0] names a stored reference,
 * args[1] carries a value with type properties that ObjectTypeUtils turns into a Java object, and
 * args[2] is an optional priority string. The outcome of onDisconnect_setValue is returned as an
 * FREObject boolean, which is false when ctx.v is false or no reference matches.
 */
package com.elsarix.extension.firebase.database.functions.databasereference.disconnect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.database.DatabaseContext;
import com.elsarix.extension.firebase.database.controller.DatabaseReferenceController;
import com.elsarix.extension.firebase.database.utils.ObjectTypeUtils;

public class SetValueFunction implements FREFunction
{
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            final DatabaseContext ctx = (DatabaseContext) context;
            boolean success = false;
            if( ctx.v )
            {
                String identifier = args[0].getAsString();
                FREObject valueWithProperties = args[1];
                // A null third argument gives a null priority instead of failing on getAsString.
                String priority = args[2] == null ? null : args[2].getAsString();

                // Conversion and the controller call have their own handler, so a bad value still
                // falls through to the boolean result and returns false rather than null.
                try
                {
                    // The value is converted before the reference lookup, so a conversion failure
                    // skips the lookup and the controller call entirely.
                    Object value = ObjectTypeUtils.valueFromValueWithProperties( valueWithProperties );

                    DatabaseReferenceController ref = ctx.controller().getReferenceByIdentifier( identifier );
                    if( ref != null )
                    {
                        success = ref.onDisconnect_setValue( value, priority );
                    }
                }
                catch( Exception e )
                {
                    FREUtils.handleException(e);
                }
            }
            result = FREObject.newObject( success );
        }
        catch( Exception e )
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }

}
