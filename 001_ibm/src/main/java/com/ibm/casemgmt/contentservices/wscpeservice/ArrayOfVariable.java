/*
 * JAXB wrapper for a list of Variable elements, bound field by field. The getter creates the list
 * on first access, so callers add items to the returned live list instead of using a setter.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfVariable", propOrder = {
    "variable"
})
public class ArrayOfVariable {

    @XmlElement(name = "Variable", nillable = true)
    protected List<Variable> variable;

    public List<Variable> getVariable() {
        if (variable == null) {
            variable = new ArrayList<Variable>();
        }
        return this.variable;
    }

}
