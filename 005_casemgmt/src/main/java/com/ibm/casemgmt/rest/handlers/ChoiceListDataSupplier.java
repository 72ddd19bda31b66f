/*
 * Describes a choice list through its data type, display name and list of choice entries.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.TypeID;

import java.util.List;

interface ChoiceListDataSupplier {
    public TypeID getDataType();

    public String getDisplayName();

    public List<ChoiceDataSupplier> getChoices();
}
