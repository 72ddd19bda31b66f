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
 *         &lt;element name="team" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}CreatedTeam"/>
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
    "team"
})
@XmlRootElement(name = "CreateTeamResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class CreateTeamResponse {

    // The explicit name equals the field name, keeping the element name stable if the field is
    // renamed. Without validation, a reply lacking it leaves this null, so callers should check
    // before use.
    @XmlElement(name = "team", required = true)
    protected CreatedTeam team;

    /**
     * Gets the value of the team property.
     * 
     * @return
     *     possible object is
     *     {@link CreatedTeam }
     *     
     */
    public CreatedTeam getTeam() {
        return team;
    }

    /**
     * Sets the value of the team property.
     * 
     * @param value
     *     allowed object is
     *     {@link CreatedTeam }
     *     
     */
    public void setTeam(CreatedTeam value) {
        this.team = value;
    }

}
