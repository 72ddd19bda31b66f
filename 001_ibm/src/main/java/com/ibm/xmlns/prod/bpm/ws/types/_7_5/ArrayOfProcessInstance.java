package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfProcessInstance complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfProcessInstance">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="ProcessInstance" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ProcessInstance" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfProcessInstance", propOrder = {
    "processInstance"
})
public class ArrayOfProcessInstance {

    // With field access, JAXB fills this list directly on unmarshal and bypasses the getter.
    // Because of nillable, a null entry marshals as a nil ProcessInstance element instead of
    // vanishing.
    @XmlElement(name = "ProcessInstance", nillable = true)
    protected List<ProcessInstance> processInstance;

    /**
     * Gets the value of the processInstance property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the processInstance property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getProcessInstance().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link ProcessInstance }
     * 
     */
    public List<ProcessInstance> getProcessInstance() {
        // Lazy creation means the getter never returns null. An empty list and a never-touched one
        // produce the same output: zero ProcessInstance elements.
        if (processInstance == null) {
            processInstance = new ArrayList<ProcessInstance>();
        }
        return this.processInstance;
    }

}
