package com.ibm.casemgmt.tools.preconditionChecker.messages.cache;

import com.ibm.casemgmt.tools.preconditionChecker.messages.Message;

/**
 * Exception thrown by ObjectCache when 2 objects are given 
 * the same cache "name"
 * 
 *
 */
public class ObjectExistsException extends CacheException {
	private static final long serialVersionUID = -3752348427517448453L;

	/**
	 * Thrown by ObjectCache.put for a name already cached; replace updates an existing entry.
	 */
	public ObjectExistsException( Message msg )
	{
		super( msg );
	}
	
	public ObjectExistsException( Message msg, Throwable t )
	{
		super( msg, t );
	}
}
