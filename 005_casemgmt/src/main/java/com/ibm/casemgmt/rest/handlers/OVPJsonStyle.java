package com.ibm.casemgmt.rest.handlers;

/**
 * Used to track variations in JSON style for browser based clients (OVP)
 */
enum OVPJsonStyle 
{
    /**
     * Java allows the trailing comma after the last constant.
     */
    DEPRECATED_CMIS,
    PUBLIC,
}
