package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfVariable complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfVariable">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="Variable" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Variable" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfVariable", propOrder = {
    "variable"
})
public class ArrayOfVariable {

    // The element name "Variable" must stay as the schema spells it. Because of nillable, a null
    // entry marshals as a nil Variable element.
    @XmlElement(name = "Variable", nillable = true)
    protected List<Variable> variable;

    /**
     * Gets the value of the variable property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the variable property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getVariable().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link Variable }
     * 
     */
    public List<Variable> getVariable() {
        // On the first call an empty list is created and stored. Callers never see null, and
        // repeated calls share one list.
        if (variable == null) {
            variable = new ArrayList<Variable>();
        }
        return this.variable;
    }

}
