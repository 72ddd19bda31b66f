package com.ibm.casemgmt.api.properties;

/**
 * A read-only view of a {@link CaseMgmtProperties} collection.
 */
public interface UnmodifiableProperties
{
    /**
     * @param symbolicName the symbolic name of a property of the collection
     * @return the read-only view of that property
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException if the collection has no such property
     */
    UnmodifiableProperty get(String symbolicName);

    /**
     * @param symbolicName the symbolic name of a property of the collection
     * @return the value of that property, or null when it has none or it is unspecified
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException if the collection has no such property
     */
    Object getObjectValue(String symbolicName);
}
