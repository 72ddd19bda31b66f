package com.ibm.casemgmt.rest.handlers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * Retrieves the class definitions of business object classes from the
 * CmDependentClassDefinition container table.
 */
public class BusinessObjectClasses extends ClassDefintionsRetriever
{  
    /**
     * Logger returned by LogFactory that logs messages under the
     * com.ibm.casemgmt.rest.handler category.
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
      
    private static final String CLASS_NAME = "DocumentClasses";
    
      
    /* (non-Javadoc)
     * @see com.ibm.casemgmt.rest.handlers.ClassDefintionsRetriever#getClassDefinitionContainerTable()
     */
    @Override
    protected String getClassDefinitionContainerTable()
    {      
        // Business object class definitions are read from this container table instead of a
        // document class table.
        return "CmDependentClassDefinition";
    }
    
}
