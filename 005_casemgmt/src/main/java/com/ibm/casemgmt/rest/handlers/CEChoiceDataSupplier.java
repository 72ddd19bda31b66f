/*
 * Adapts FileNet Choice objects to the ChoiceDataSupplier interface, reading each value from the
 * wrapped Choice on every call. createList turns a raw iterator into a list of these adapters, and
 * each typed getter returns null unless the choice type matches.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.admin.Choice;
import com.filenet.api.constants.ChoiceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CEChoiceDataSupplier implements ChoiceDataSupplier {
    
    /**
     * Consumes the iterator to its end, and every element must be a Choice or the cast throws
     * ClassCastException. An empty iterator yields an empty list.
     */
    static List<ChoiceDataSupplier> createList(Iterator<?> ceChoicesIt) {
        List<ChoiceDataSupplier> choicesList = new ArrayList<ChoiceDataSupplier>();
        for ( ; ceChoicesIt.hasNext();) {
            Choice ceChoice = (Choice) ceChoicesIt.next();
            choicesList.add(new CEChoiceDataSupplier(ceChoice));
        }
        return choicesList;
    }
    
    private final Choice ceChoice;
    
    CEChoiceDataSupplier(Choice ceChoice) {
        this.ceChoice = ceChoice;
    }
    
    @Override
    public ChoiceType getChoiceType() {
        return ceChoice.get_ChoiceType();
    }

    @Override
    public String getDisplayName() {
        return ceChoice.get_DisplayName();
    }

    @Override
    public String getStringChoice() {
        String val = null;
        // A STRING choice gives its string here and null from getIntegerChoice, and an INTEGER
        // choice gives the reverse.
        if (getChoiceType() == ChoiceType.STRING)
            val = ceChoice.get_ChoiceStringValue();
        return val;
    }

    @Override
    public Integer getIntegerChoice() {
        Integer val = null;
        if (getChoiceType() == ChoiceType.INTEGER)
            val = ceChoice.get_ChoiceIntegerValue();
        return val;
    }

}
