/*
 * Declares a public collection API for in-basket filter definitions keyed by name, with add,
 * iteration, listing, lookup, removal and reordering by a list of names; every method body throws
 * UnsupportedOperationException, so any call fails at run time.
 */
package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

public final class InbasketFilterDefinitionsCollection
{
	public InbasketFilterDefinition addFilter( String name, String type )
	{ throw new UnsupportedOperationException(); }

	public Iterator<InbasketFilterDefinition> iterator()
	{ throw new UnsupportedOperationException(); }

	public List<InbasketFilterDefinition> getFilters()
	{ throw new UnsupportedOperationException(); }

	public InbasketFilterDefinition getFilter( String name )
	{ throw new UnsupportedOperationException(); }

	public void removeFilter( String name )
	{ throw new UnsupportedOperationException(); }

	public void orderFilters( List<String> filterNames )
	{ throw new UnsupportedOperationException(); }
}
