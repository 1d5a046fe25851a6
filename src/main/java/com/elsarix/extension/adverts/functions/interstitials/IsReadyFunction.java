/*
 * Answers the interstitial readiness query by asking the context's AdvertsManager and wrapping its
 * boolean in an FREObject.
 */
package com.elsarix.extension.adverts.functions.interstitials;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.adverts.AdvertsContext;

public class IsReadyFunction implements FREFunction
{

	//
	// FREFunction
	//

	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		// When v is false, or when the query or wrapping throws, null is returned rather than
		// false; exceptions go to FREUtils.handleException.
		if (((AdvertsContext)context).v) {
			try {
				boolean isReady = ((AdvertsContext)context).getManager().interstitials_isReady();
				result = FREObject.newObject( isReady );
			} catch (Exception e) {
				FREUtils.handleException( context, e );
			}
		}
		return result;
	}

}
