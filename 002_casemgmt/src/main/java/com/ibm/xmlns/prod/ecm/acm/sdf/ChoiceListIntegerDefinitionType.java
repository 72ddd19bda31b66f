/*
 * Adds one choice element, holding an integer choice, to the inherited id; JAXB writes the base
 * class's id first, then choice.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import org.oasis_open.docs.ns.cmis.core._200908.CmisChoiceInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A choice list of integer values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChoiceListIntegerDefinitionType", propOrder = {
    "choice"
})
public class ChoiceListIntegerDefinitionType extends ChoiceListDefinitionType {

    // A single CmisChoiceInteger, not a list; a null value leaves the choice element out.
    protected CmisChoiceInteger choice;

    public CmisChoiceInteger getChoice() {
        return choice;
    }

    public void setChoice(CmisChoiceInteger value) {
        this.choice = value;
    }
}
