package com.ibm.casemgmt.api.admin;

import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.designos.PageDocument;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**     
 * Page
 * 
 * Use the Page class to create, update, fetch, or delete pages. You can use pages within 
 * a solution to display case details, or step details.
 * 
 */
public final class Page { 	
	
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private final PageDocument page;
	/**
	 * Not final because the retry, forced-update and polling paths replace it with a freshly
	 * fetched copy, and later calls on this page use that copy.
	 */
	private ConnectionDefinitionDocument connDefDoc;
	
	/**
	 * The type of the page.
	 * <ul>
	 * 	<li>STATIC_PAGE
	 * 	<li>STATIC_DEFAULT_PAGE
	 * 	<li>CASE_PAGE
	 * 	<li>CASE_DEFAULT_PAGE
	 * 	<li>CASE_NEW_PAGE
	 * 	<li>CASE_NEW_DEFAULT_PAGE
	 * 	<li>STEP_PAGE
	 * 	<li>STEP_DEFAULT_PAGE
	 * 	<li>STEP_LAUNCH_PAGE
	 * 	<li>STEP_LAUNCH_DEFAULT_PAGE
	 * 	<li>SOLUTION_SPACE
	 * 	<li>CASE_PAGES_SPACE
	 * 	<li>STEP_PAGES_SPACE
	 * 	<li>CASE_SPLIT_PAGE
	 * 	<li>CASE_SPLIT_DEFAULT_PAGE
	 * 	<li>DYNAMIC_STEP_PAGE
	 * 	<li>DYNAMIC_STEP_DEFAULT_PAGE
	 * 	<li>CASENEW_ADAPTER_PAGE
	 * 	<li>CASEDETAILS_ADAPTER_PAGE
	 * 	<li>SPLITCASE_ADAPTER_PAGE
	 * 	<li>PROCESSINSTANCE_ADAPTER_PAGE
	 * </ul>	 
	 */
    public enum Type {
        /**
         * These integer values are what PageDocument.createPage receives. They run from -2 to 17
         * and then 19, so 18 matches no type and fromIntValue(18) throws.
         */
        STATIC_PAGE("STATIC_PAGE", -2),
        STATIC_DEFAULT_PAGE("STATIC_DEFAULT_PAGE", -1),
        CASE_PAGE("CASE_PAGE", 0),
        CASE_DEFAULT_PAGE("CASE_DEFAULT_PAGE", 1),
        CASE_NEW_PAGE("CASE_NEW_PAGE", 2),
        CASE_NEW_DEFAULT_PAGE("CASE_NEW_DEFAULT_PAGE", 3),
        STEP_PAGE("STEP_PAGE", 4),
        STEP_DEFAULT_PAGE("STEP_DEFAULT_PAGE", 5),
        STEP_LAUNCH_PAGE("STEP_LAUNCH_PAGE", 6),
        STEP_LAUNCH_DEFAULT_PAGE("STEP_LAUNCH_DEFAULT_PAGE", 7),
        SOLUTION_SPACE("SOLUTION_SPACE", 8),
        CASE_PAGES_SPACE("CASE_PAGES_SPACE", 9),
        STEP_PAGES_SPACE("STEP_PAGES_SPACE", 10),
        CASE_SPLIT_PAGE("CASE_SPLIT_PAGE", 11),
        CASE_SPLIT_DEFAULT_PAGE("CASE_SPLIT_DEFAULT_PAGE", 12),
        DYNAMIC_STEP_PAGE("DYNAMIC_STEP_PAGE", 13),
        DYNAMIC_STEP_DEFAULT_PAGE("DYNAMIC_STEP_DEFAULT_PAGE", 14),
        CASENEW_ADAPTER_PAGE("CASENEW_ADAPTER_PAGE", 15),
        CASEDETAILS_ADAPTER_PAGE("CASEDETAILS_ADAPTER_PAGE", 16),
        SPLITCASE_ADAPTER_PAGE("SPLITCASE_ADAPTER_PAGE", 17),
        PROCESSINSTANCE_ADAPTER_PAGE("PROCESSINSTANCE_ADAPTER_PAGE", 19);

        private final String strValue;
        private final int intValue;
        
        private Type(String strValue, int intValue) {
            this.strValue = strValue;
            this.intValue = intValue;
        }
        
        /**
         * Converts a page type string value to a Type enumeration value.
         * @param strValue The page type string value.
         * @return The type enumeration for the provided string value.
         */
		public static Type fromStringValue(String strValue) {
            // Exact, case-sensitive match. A null argument matches nothing and ends in the A0077E
            // bad-request exception.
            for (Type t : Type.values()) {
                if (t.strValue.equals(strValue)) {
                    return t;
                }
            }

            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
            		"A0077E.INVALID_PAGE_TYPE",
            		ErrorCategory.BAD_REQUEST,
            		new Object[] { strValue });

        }
        
        /**
         * Converts a page type integer value to a Type enumeration value.
         * @param intValue The page type integer value.
         * @return The type enumeration for the provided integer value.
         */
		public static Type fromIntValue(int intValue) {
            for(Type t : Type.values()) {
                if(t.intValue == intValue) {
                    return t;
                }
            }

            // Unlike fromStringValue, an unknown value here gives a plain IllegalArgumentException
            // that carries only the number.
            throw new IllegalArgumentException(Integer.toString(intValue));
        }  
        
        /**
         * Gets the string value for the Type enumeration value.
         * @return The string value.
         */
        public String stringValue() {
            return strValue;
        }
        
        /**
         * Gets the integer value for the Type enumeration value.
         * @return The integer value.
         */
        public int intValue() {
            return intValue;
        }    
    }  
        
	/**
	 * Retry state is kept on the instance, so two threads must not run update on the same Page at
	 * the same time.
	 */
	private int numRetry = 0;
	private ObjectStoreReference sourceOS;
	/**
	 * Set only by forceUpdate, so a checkout is cancelled at most once per update call.
	 */
	private boolean alreadyForcedUpdate = false;

	/**
	 * Creates a page in the connection definition that the solution uses.
	 * 
	 * @param sourceOS The source object store containing the connection definition.
	 * @param solutionName The name of the solution.
	 * @param pagename The name of the page.
	 * @param type The type of the page.
	 * @param pageid The identifier of the page.
	 * @param description The description of the page. Can be null or empty.
	 * @return The Page object that was created.
	 * 
	 * @see #update(String)
	 * @see #fetchPage(ObjectStoreReference, String, String, String)
	 */
	public static Page createPage(ObjectStoreReference sourceOS, String solutionName, String pagename, Type type, String pageid, String description) {
		return createPage(sourceOS, null, solutionName, pagename, type, pageid, description);
	}
	
	/**
	 * Creates a page in a connection definition. Use this method to add a page to a
	 * solution that uses either of the following:
	 * <ul>
	 * 	<li>A connection definition other than the default connection definition.
	 * 	<li>The default connection definition.
	 * </ul>
	 * 
	 * @param sourceOS The source object store containing the connection definition.
	 * @param connectionDefinitionName The name of the connection definition.
	 *  To update the default connection definition, set this parameter to null.
	 * @param solutionName The name of the solution.
	 * @param pagename The name of the page.
	 * @param type The type of the page.
	 * @param pageid The identifier of the page.
	 * @param description The description of the page. Can be null or empty.
	 * @return The Page object that was created.
	 * 
	 * @see #update(String)
	 * @see #fetchPage(ObjectStoreReference, String, String, String)
	 */
	public static Page createPage(ObjectStoreReference sourceOS, String connectionDefinitionName, String solutionName, String pagename, Type type, String pageid, String description) {
		
		// Checked before the page document is created, so a null id leaves nothing to remove.
		if (pageid == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0231E.NULL_PAGE_ID");
		}
		
		PageDocument pd = PageDocument.createPage(sourceOS, pagename, type.intValue(), solutionName, description);
		// The finally block removes the new page document if anything after its creation throws,
		// including an update that runs out of retries. Using a flag instead of a catch lets the
		// original exception pass through unchanged.
		boolean succeeded = false;
		try {
			ConnectionDefinitionDocument cdDoc = fetchConnectionDefinitionDocument(sourceOS, solutionName, connectionDefinitionName);
			final Page pg = new Page(pd, cdDoc, sourceOS);
	        pg.update(pageid);
	        succeeded = true;
			return pg;
		}
		finally {
			if (!succeeded) {
				// Remove the page
				try {
					pd.remove();
				} 
				catch (Throwable t) {
					// A failed removal is only logged, so the caller sees the exception that
					// caused the clean-up.
					CaseMgmtLogger.warn(logger, t.getLocalizedMessage(), t);
				}
			}
		}
	}

	/**
	 * Fetches the page and the connection definition that it is registered in.
	 * @param sourceOS The source object store containing the connection definition.
	 * @param connectionDefinitionName The name of the connection definition.
	 *  To fetch the page from the default connection definition, set this parameter to null.
	 * @param solutionName The name of the solution.
	 * @param pagename The name of the page.
	 * @return The Page object that was fetched.
	 * 
	 * @see #createPage(ObjectStoreReference, String, String, String, Type, String, String)
	 */
	public static Page fetchPage(ObjectStoreReference sourceOS,
			String connectionDefinitionName, String solutionName, String pagename) {
		final PageDocument pd = PageDocument.fetchPage(sourceOS, pagename, solutionName, false);
		if (pd == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					 			   "A0187E.PAGE_NOT_EXIST", 
								   ErrorCategory.NOT_FOUND,
								   new Object[] {pagename });
		}
		final ConnectionDefinitionDocument cdDoc = fetchConnectionDefinitionDocument(sourceOS, solutionName, connectionDefinitionName);
		return new Page(pd, cdDoc, sourceOS);
	}

	/**
	 * Removes a page and its registration in the connection definition that the solution uses.
	 * 
	 * @param sourceOS The source object store containing the connection definition.
	 * @param solutionName The name of the solution.
	 * @param pagename The name of the page.
	 */
	public static void removePageAndRegistration(ObjectStoreReference sourceOS, String solutionName, String pagename) {
		removePageAndRegistration(sourceOS, null, solutionName, pagename);
	}
	
	/**
	 * Removes a page and its registration in a connection definition.
	 * 
	 * @param sourceOS The source object store containing the connection definition.
	 * @param connectionDefinitionName The name of the connection definition.
	 *  To delete a page registered in the default connection definition, set this parameter to null.
	 * @param solutionName The name of the solution.
	 * @param pagename The name of the page.
	 */
	public static void removePageAndRegistration(ObjectStoreReference sourceOS, String connectionDefinitionName, String solutionName, String pagename) {
		
		final PageDocument pd = PageDocument.fetchPage(sourceOS, pagename, solutionName, true);
		
		final ConnectionDefinitionDocument cdDoc = fetchConnectionDefinitionDocument(sourceOS, solutionName, connectionDefinitionName);
        String pagelogicalname = pd.getSolutionPrefix() + "_" + pd.getName(); 
        // The page document is removed before the registration is saved, so if the save throws,
        // the registration remains without its page.
        pd.remove();
        cdDoc.removePhysicalPageId(pagelogicalname);
        cdDoc.save();      
	}


	/**
	 * Removes a page registration from the connection definition that the solution uses. 
	 * Does not remove the page from the IBM FileNet P8 repository.
	 * 
	 * @param sourceOS The source object store containing the connection definition.
	 * @param solutionName The name of the solution.
	 * @param pagename The name of the page.
	 */
	public static void removeRegistration(ObjectStoreReference sourceOS, String solutionName, String pagename) {
		removeRegistration(sourceOS, null, solutionName, pagename);
	}
	
	/**
	 * Removes a page registration from a connection definition. Does not remove the page from the IBM FileNet P8 repository. 
	 * 
	 * @param sourceOS The source object store containing the connection definition.
	 * @param connectionDefinitionName The name of the connection definition.
	 *  To delete a page registered in the default connection definition, set this parameter to null.
	 * @param solutionName The name of the solution.
	 * @param pagename The name of the page.
	 * 
	 */
	public static void removeRegistration(ObjectStoreReference sourceOS, String connectionDefinitionName, String solutionName, String pagename) {
		
		final PageDocument pd = PageDocument.fetchPage(sourceOS, pagename, solutionName, true);
		
		final ConnectionDefinitionDocument cdDoc = fetchConnectionDefinitionDocument(sourceOS, solutionName, connectionDefinitionName);

        // Only the registration is removed and saved. The page document is fetched here only to
        // build the key.
        String pagelogicalname = pd.getSolutionPrefix() + "_" + pd.getName(); 
		cdDoc.removePhysicalPageId(pagelogicalname);
		cdDoc.save();

	}
	/**
	 * Retrieves a connection definition document from an object store.
	 * @param sourceOS The source object store.
	 * @param solutionName The name of the solution. Used when no connection definition name is given.
	 * @param connectionDefinitionName The name of the connection definition. Can be null or empty.
	 * @return The named connection definition document, or the one that the solution uses. 
	 */	
	private static ConnectionDefinitionDocument fetchConnectionDefinitionDocument(ObjectStoreReference sourceOS, String solutionName, String connectionDefinitionName) {
		// A null or empty name selects the definition the solution uses.
		if (connectionDefinitionName != null && connectionDefinitionName.length() > 0) {
			return ConnectionDefinitionDocument.fetchDefinition(sourceOS, connectionDefinitionName);
		}
		else {
			return ConnectionDefinitionDocument.fetchDefinitionForSolution(sourceOS, solutionName);
		}	
	}

	/**
	 * Constructor
	 * @param page The page object.
	 * @param connDefDoc The connection definition document.
	 * @param sourceOS The source object store containing the connection definition.
	 */
	private Page(PageDocument page, ConnectionDefinitionDocument connDefDoc, ObjectStoreReference sourceOS) {
		this.page = page;
		this.connDefDoc = connDefDoc;
		this.sourceOS = sourceOS;
	}
    
	/**
	 * Gets the name of this page object.
	 * @return The name of the page object.
	 */
    public String getName() {
		return page.getName();
	}
    /**
     * Gets the type of the page.
     * @return The type of the page.
     * @see Page.Type
     */
    public int getType() {
    	return page.getType();
    }
    /**
	 * Gets the description of this page object.
	 * @return The description of this page.
	 */
	public String getDescription() {
		return page.getDescription();
	}
	/**
	 * Gets the solution prefix for this page object.
	 * @return The solution prefix of this page.
	 */
	public String getSolutionPrefix() {
		return page.getSolutionPrefix();
	}    
    /**
	 * Updates this page object in the connection definition, assigning the page to the page ID value.
	 * <p>
	 * Note: This method performs multiple retries if another process 
	 * is simultaneously updating the connection definition that contains this page.
	 * This method waits up to 6 seconds for the other process to complete before
	 * stopping its retries. 
	 * 
	 * @param pageid The identifier that can be mapped to a URL or JavaScript view 
	 * 	that is used to render the page in the UI.
	 * 
	 * @see #getPageId() 
	 */
	public void update(String pageid) {
		
		// The registration key is the prefix, an underscore and the page name; for example, "ABC"
		// and "Detail" give "ABC_Detail". update, getPageId and both remove methods must build it
		// the same way.
		String pagelogicalname = page.getSolutionPrefix() +"_" +page.getName();
		connDefDoc.setPhysicalPageId(pagelogicalname, pageid);
		
		try {
			connDefDoc.save();
		}
		catch (EngineRuntimeException e) {
			// Save failures are retried only for E_RESERVATION_EXISTS and E_OBJECT_MODIFIED.
			// numRetry starts at 0, so retries run at counts 0 through 5: six retries with a
			// 1-second pause each, which is the 6 seconds in the method description. After that, a
			// reservation conflict can lead to one forced update. The else conditions
			// short-circuit in order, so the slow checkRecentlyUpdated runs only when a force is
			// still allowed. Any other failure, or a second conflict after a force, is rethrown.
			if ((e.getExceptionCode() == ExceptionCode.E_RESERVATION_EXISTS || e.getExceptionCode() == ExceptionCode.E_OBJECT_MODIFIED) && numRetry <= 5) {
				// retryUpdate calls update again, so retries nest. numRetry keeps climbing until
				// the innermost call returns or throws.
				retryUpdate(pageid);
			} else {
				// Another process is modifying the connection definition.
				if (e.getExceptionCode() == ExceptionCode.E_RESERVATION_EXISTS && alreadyForcedUpdate == false && checkRecentlyUpdated() == false && numRetry > 5) {
					// Force update; pass into method one last time.
					forceUpdate(pageid);
				} 
				else
					throw e;
			}
		}
		finally {
			// Runs as each nested call unwinds, so the next update on this page starts with the
			// full retry budget and the force allowed again.
			numRetry = 0;
			alreadyForcedUpdate = false;
		}
	}   
	
	/**
	 * Retrieves the ID that is assigned to the page.
	 * @return The page ID that is assigned to the page. Returns null if the page ID is not found.
	 * 
	 * @see #update(String)
	 */
	public String getPageId() {
		// Null when nothing is registered under the key.
		String pagelogicalname = page.getSolutionPrefix() +"_" +page.getName();
		return connDefDoc.getPhysicalPageId(pagelogicalname);
	}
    

    /**
     * The refetch replaces the copy whose save failed. update then sets the page id again on the
     * fresh copy before saving.
     */
    private void retryUpdate(String pageid) {
    	try {
    		numRetry++;
            Thread.sleep(1000);
            connDefDoc = ConnectionDefinitionDocument.fetchDefinition(sourceOS, connDefDoc.getName());
            update(pageid);
        } 
    	catch (InterruptedException e) {
    		// An interrupt during the pause ends all retries with a RuntimeException.
    		throw new RuntimeException(e);
        }
    }
    
    /**
     * Cancels the other holder's checkout to release its reservation, then refetches so the final
     * save runs against the unlocked copy. Setting alreadyForcedUpdate first makes a further
     * conflict rethrow instead of forcing again.
     */
    private void forceUpdate(String pageid) {
    	alreadyForcedUpdate = true;
    	// Fetch a fresh connDefDoc
        connDefDoc = ConnectionDefinitionDocument.fetchDefinition(sourceOS, connDefDoc.getName());
        // Cancel checkout to unlock connDefDoc
        connDefDoc.cancelCheckout();
        // Fetch a fresh connDefDoc
        connDefDoc = ConnectionDefinitionDocument.fetchDefinition(sourceOS, connDefDoc.getName());
        // Perform update again
        update(pageid);
    }
    
    /**
     * Returns true when the definition's last-modified date has changed within the last 30 seconds
     * of polling. It polls every 5 seconds and stops after 120 seconds, or once 30 seconds pass
     * with no change. With no change at all that is six polls, about 30 seconds, and the result is
     * false, which allows the forced update. It also leaves connDefDoc set to the last copy
     * fetched.
     */
    private boolean checkRecentlyUpdated() {
    	boolean recentlyUpdated = false;
    	long startTime = System.currentTimeMillis();
    	long currentTime = startTime;
    	long lastactiveTime = currentTime;

    	// Last modified date of the current copy of the connection definition
		Date lastModified = connDefDoc.getLastModified();
				
		// Check if connection definition is actively being updated by someone else
		do {
			// Wait 5 seconds
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			
			// Get updated copy of connection definition
			connDefDoc = ConnectionDefinitionDocument.fetchDefinition(sourceOS, connDefDoc.getName());
			Date currentLastModified = connDefDoc.getLastModified();
			
			// Compare current lastModified date with previous lastModified date
			if (lastModified.equals(currentLastModified) == false) {
				lastactiveTime = System.currentTimeMillis();
				lastModified = currentLastModified;
			}
			
			currentTime = System.currentTimeMillis();
			
		// Must satisfy both criteria to continue waiting
		} while (	(currentTime - startTime < 120000) && // waited less than 120 seconds overall
					(currentTime - lastactiveTime < 30000) // occurred an update less than 30 seconds ago
				);
					
		// A change was seen less than 30 seconds ago; no forced update.
		if ((currentTime - lastactiveTime) < 30000) {
			recentlyUpdated = true;
		} 
		// No change for 30 seconds or more; a forced update is allowed.
		else {
			recentlyUpdated = false;
		}   	
    	return recentlyUpdated;
    }
    
}
