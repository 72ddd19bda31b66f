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
    "taskIds"
})
@XmlRootElement(name = "AssignTasks", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class AssignTasks {

    // required marks taskIds as mandatory in the schema. The Java field still starts null and the
    // setter accepts null, so callers must set it before marshalling. The element name defaults to
    // taskIds.
    @XmlElement(required = true)
    protected ArrayOfLong taskIds;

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
