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
 *         &lt;element name="AssignTasksResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "assignTasksResult"
})
@XmlRootElement(name = "AssignTasksResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class AssignTasksResponse {

    // Maps to the AssignTasksResult element. As a primitive int it is 0 both when the service
    // returns 0 and when the element was absent, so the two cases cannot be told apart here.
    @XmlElement(name = "AssignTasksResult")
    protected int assignTasksResult;

    /**
     * Gets the value of the assignTasksResult property.
     * 
     */
    public int getAssignTasksResult() {
        return assignTasksResult;
    }

    /**
     * Sets the value of the assignTasksResult property.
     * 
     */
    public void setAssignTasksResult(int value) {
        this.assignTasksResult = value;
    }

}
