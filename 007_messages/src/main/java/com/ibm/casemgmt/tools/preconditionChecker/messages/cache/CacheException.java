package com.ibm.casemgmt.tools.preconditionChecker.messages.cache;

import com.ibm.casemgmt.tools.preconditionChecker.messages.Message;

/**
 * 
 * Class that represents the exceptions thrown by cache utilities.  
 * 
 *
 */
public class CacheException extends ExtendedException {
	private static final long serialVersionUID = -5907807973199637973L;

	/**
	 * Constructs an exception with the message specified in the key
	 */
	public CacheException ( Message msg )
	{
		// Both the key and the message go to ExtendedException, which stores them.
		super ( msg );
	}
		
	/**
	 * Constructs an exception with the message specified in the key and the
	 * wraps the given cause
	 */
	public CacheException ( Message msg, Throwable cause )
	{
		super ( msg, cause );
	}

	/**
	 * Constructs an exception with the given externally generated message
	 * and the wraps the given cause
	 */
	public CacheException(String msg, Throwable cause)
	{
		// The text becomes an argument under the external-error key, so
		// getNonLocalizedMessage().getKey() returns that key, not msg.
		super(msg, cause);
	}

	/**
	 * Constructs an exception with the given externally generated message
	 */
	public CacheException(String msg)
	{
		super(msg);
	}

	/**
	 * Constructs an exception wrapping the given cause
	 */
	public CacheException(Throwable cause)
	{
		super(cause);
	}

}
