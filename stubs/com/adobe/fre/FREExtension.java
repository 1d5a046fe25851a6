/*
 * Stand-in for the Adobe AIR runtime's Java API (FlashRuntimeExtensions), which no registry
 * serves: the class the runtime loads for an extension, initialises and asks for contexts.
 */
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext( String contextType );

	void dispose();
}
