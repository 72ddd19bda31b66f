package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Deletes the given process and the tasks for this process,
 * or, if the 'force' parameter is set, deletes tasks for
 * running, in-flight, or non-terminated activities associated with the
 * given 'processId'.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * InputSet:
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="processId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="containerRef" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="force" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "processId",
    "containerRef",
    "force"
})
@XmlRootElement(name = "DeleteProcess", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class DeleteProcess {

    // Required and nillable, so the element is always written. A null processId goes out as an
    // empty element marked xsi:nil="true" rather than being dropped.
    @XmlElement(required = true, nillable = true)
    protected String processId;
    // Follows the same rule as processId: null is sent as a nil element, never omitted.
    @XmlElement(required = true, nillable = true)
    protected String containerRef;
    // The wrapper Boolean lets force be null, which is sent as nil. Callers unboxing isForce()
    // must check for null first.
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean force;

    /**
     * Gets the value of the processId property.
     * 
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Sets the value of the processId property.
     * 
     */
    public void setProcessId(String value) {
        this.processId = value;
    }

    /**
     * Gets the value of the containerRef property.
     * 
     */
    public String getContainerRef() {
        return containerRef;
    }

    /**
     * Sets the value of the containerRef property.
     * 
     */
    public void setContainerRef(String value) {
        this.containerRef = value;
    }

    /**
     * Gets the value of the force property.
     * 
     */
    public Boolean isForce() {
        return force;
    }

    /**
     * Sets the value of the force property.
     * 
     */
    public void setForce(Boolean value) {
        this.force = value;
    }

}
