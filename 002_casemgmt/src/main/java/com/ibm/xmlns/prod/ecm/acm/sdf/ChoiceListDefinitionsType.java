package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The choice lists of the solution.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChoiceListDefinitionsType", propOrder = {
    "choiceListDefinition"
})
public class ChoiceListDefinitionsType {

    protected List<ChoiceListDefinitionType> choiceListDefinition;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<ChoiceListDefinitionType> getChoiceListDefinition() {
        if (choiceListDefinition == null) {
            choiceListDefinition = new ArrayList<ChoiceListDefinitionType>();
        }
        return this.choiceListDefinition;
    }
}
