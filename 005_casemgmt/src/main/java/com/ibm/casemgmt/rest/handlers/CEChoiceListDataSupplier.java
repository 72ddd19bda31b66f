/*
 * Wraps a FileNet ChoiceList so it can be read through ChoiceListDataSupplier, passing its data
 * type and display name through and converting its choice values into CEChoiceDataSupplier
 * adapters.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.TypeID;

import java.util.Iterator;
import java.util.List;

class CEChoiceListDataSupplier implements ChoiceListDataSupplier {
    
    private final com.filenet.api.admin.ChoiceList ceChoiceList;
    
    CEChoiceListDataSupplier(com.filenet.api.admin.ChoiceList ceChoiceList) {
        this.ceChoiceList = ceChoiceList;
    }

    @Override
    public TypeID getDataType() {
        return ceChoiceList.get_DataType();
    }

    @Override
    public String getDisplayName() {
        return ceChoiceList.get_DisplayName();
    }
    
    @Override
    public List<ChoiceDataSupplier> getChoices() {
        // Each call builds a new list from the current choice values, and nothing is cached here.
        Iterator<?> ceChoicesIt = ceChoiceList.get_ChoiceValues().iterator();
        return CEChoiceDataSupplier.createList(ceChoicesIt);
    }

}
