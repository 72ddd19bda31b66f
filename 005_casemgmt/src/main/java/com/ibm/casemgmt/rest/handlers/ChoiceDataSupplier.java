/*
 * Describes one choice entry through its choice type, display name, and string and integer values.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.ChoiceType;

interface ChoiceDataSupplier {
    public ChoiceType getChoiceType();

    public String getDisplayName();

    public String getStringChoice();

    public Integer getIntegerChoice();
}
