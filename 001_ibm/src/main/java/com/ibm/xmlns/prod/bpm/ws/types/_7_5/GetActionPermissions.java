package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="processInstanceIds" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfLong"/>
 *         &lt;element name="taskIds" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfLong"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "processInstanceIds",
    "taskIds"
})
@XmlRootElement(name = "GetActionPermissions", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetActionPermissions {

    // Both id lists are required and are written in this order, process instances first.
    @XmlElement(required = true)
    protected ArrayOfLong processInstanceIds;
    // Must be set even when only process instance permissions are wanted. A null value omits an
    // element the schema requires.
    @XmlElement(required = true)
    protected ArrayOfLong taskIds;

    /**
     * Gets the value of the processInstanceIds property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfLong }
     *     
     */
    public ArrayOfLong getProcessInstanceIds() {
        return processInstanceIds;
    }

    /**
     * Sets the value of the processInstanceIds property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfLong }
     *     
     */
    public void setProcessInstanceIds(ArrayOfLong value) {
        this.processInstanceIds = value;
    }

    /**
     * Gets the value of the taskIds property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfLong }
     *     
     */
    public ArrayOfLong getTaskIds() {
        return taskIds;
    }

    /**
     * Sets the value of the taskIds property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfLong }
     *     
     */
    public void setTaskIds(ArrayOfLong value) {
        this.taskIds = value;
    }

}
