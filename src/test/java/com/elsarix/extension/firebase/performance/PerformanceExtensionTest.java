/*
 * Checks that PerformanceExtension, once initialised, hands out a context with no functions,
 * stores that same context in its static context field, and clears the field once the context and
 * extension are disposed.
 */
package com.elsarix.extension.firebase.performance;

import static org.junit.Assert.*;

import com.adobe.fre.FREContext;
import com.elsarix.AirHost;

import org.junit.Test;

public class PerformanceExtensionTest extends AirHost
{
	@Test
	public void createsAndDisposesItsContext()
	{
		PerformanceExtension extension = new PerformanceExtension();
		extension.initialize();
		FREContext context = extension.createContext( "" );
		assertSame( context, PerformanceExtension.context );
		assertTrue( context.getFunctions().isEmpty() );
		context.dispose();
		extension.dispose();
		assertNull( PerformanceExtension.context );
	}
}
