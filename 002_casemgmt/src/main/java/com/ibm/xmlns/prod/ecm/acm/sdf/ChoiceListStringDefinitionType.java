/*
 * Adds one choice element, holding a string choice, to the inherited id; JAXB writes the base
 * class's id first, then choice.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A choice list of string values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChoiceListStringDefinitionType", propOrder = {
    "choice"
})
public class ChoiceListStringDefinitionType extends ChoiceListDefinitionType {

    // A single CmisChoiceString, not a list; a null value leaves the choice element out.
    protected CmisChoiceString choice;

    public CmisChoiceString getChoice() {
        return choice;
    }

    public void setChoice(CmisChoiceString value) {
        this.choice = value;
    }
}
