/*
 * Stand-in for the Adobe AIR runtime's Java API (FlashRuntimeExtensions), which no registry
 * serves: a function that ActionScript calls by name on an extension context.
 */
package com.adobe.fre;

public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
