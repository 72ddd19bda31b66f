package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

/**
 * Represents the status of validating a solution.
 *
 */
public final class ValidationErrorCollection {

    /**
     * An iterator for all the validation errors.
     *
     * @return the iterator
     */
    public Iterator<ValidationError> iterate() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets a list of all the validation errors.
     *
     * @return the list
     */
    public List<ValidationError> getErrors() {
        throw new UnsupportedOperationException();
    }
}
