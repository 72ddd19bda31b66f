package com.ibm.casemgmt.api.admin.define.properties;

/**
 * This enumeration defines the cardinality for a property. Either single value or multivalue.
 *
 */
public enum PropertyCardinality {

    /**
     * The data type supports multiple values. This property can therefore be stored as an array of values.
     */
    MULTIVALUE,
    /**
     * The data type supports single values. This property can therefore store only one value, or will be <code>null</code>.
     */
    SINGLEVALUE
}
