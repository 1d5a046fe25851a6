/*
 * A context that registers no functions and has nothing to release on dispose.
 */
package com.elsarix.extension.firebase.performance;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class PerformanceContext
		extends FREContext
{
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		return new HashMap<>();
	}


	@Override
	public void dispose()
	{
	}
}
