/*
 * Keeps solution deployment handlers by key in a LinkedHashMap, so lookups are exact-key and key
 * lists come back in registration order. Registration rejects duplicate keys and null handlers
 * without replacing an existing entry.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeploymentHandlerRegistry 
{
    // Handlers keyed by solution symbolic name, kept in registration order
	private final Map<String, SolutionDeploymentHandler> handlersBySymName = new LinkedHashMap<String, SolutionDeploymentHandler>();
	
	public SolutionDeploymentHandler lookupHandler(String key) 
    {	
    	SolutionDeploymentHandler hdlr = handlersBySymName.get(key);			
		return hdlr;
	}

    public void registerHandler(String key, SolutionDeploymentHandler hdlr) 
	{	
    	// On a duplicate key or a null handler, it calls createContinuableStepException and
    	// returns, so the first handler registered under a key is never overwritten.
    	if (handlersBySymName.get(key) != null)
    	{
    		ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, "A0043E.DUPLICATE_HANDLER_FOUND", key);
    		return;
    	}
    	if (hdlr == null)
    	{
    		ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, "A0044E.NULL_HANDLER_FOUND");
    		return;
    	}
		handlersBySymName.put(key, hdlr);
	}

    /**
     * Returns a fresh copy of the keys in registration order, so editing the list does not change
     * the registry.
     */
    public List<String> getHandlerKeys() 
    {
    	return getKeysListFromSet(handlersBySymName.keySet());
	}

    private List<String> getKeysListFromSet(Set<String> keysSet) 
    {
		List<String> keys = new ArrayList<String>(keysSet.size());
		keys.addAll(keysSet);
		return  keys;	
	}
        
	/**
	 * Removing each key through the key set's iterator also removes its handler, which empties the
	 * registry entirely.
	 */
	public void resetHandlerKeys() 
	{
		Iterator<String> keyIt = handlersBySymName.keySet().iterator();
        while(keyIt.hasNext())
        {
        	keyIt.next();
        	keyIt.remove();
        }

	}
	
	
}
