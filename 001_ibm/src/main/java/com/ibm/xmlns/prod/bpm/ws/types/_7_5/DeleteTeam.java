package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Deletes a team from within a process application.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * InputSet:
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="teamId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="containerRef" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "teamId",
    "containerRef"
})
@XmlRootElement(name = "DeleteTeam", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class DeleteTeam {

    // Required but not nillable, so a null teamId is silently left out when marshalling. The
    // receiver then gets a request without the element.
    @XmlElement(required = true)
    protected String teamId;
    // Same rule as teamId: set both before sending.
    @XmlElement(required = true)
    protected String containerRef;

    /**
     * Gets the value of the teamId property.
     * 
     */
    public String getTeamId() {
        return teamId;
    }

    /**
     * Sets the value of the teamId property.
     * 
     */
    public void setTeamId(String value) {
        this.teamId = value;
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

}
