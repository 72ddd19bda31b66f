/*
 * Extends a retriever base class and overrides its single hook, getClassDefinitionContainerTable,
 * to name the table that holds document class definitions.
 */
package com.ibm.casemgmt.rest.handlers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Retriever for document class definitions.
 *
 */
public class DocumentClasses extends ClassDefintionsRetriever {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "DocumentClasses";

    @Override
    protected String getClassDefinitionContainerTable() {
        // The name is a fixed literal, so every call returns the same table.
        return "DocumentClassDefinition";
    }
}
