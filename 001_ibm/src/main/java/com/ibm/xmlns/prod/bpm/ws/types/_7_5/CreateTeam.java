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
 *         &lt;element name="teamName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="containerRef" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="solutionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="roleId" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "teamName",
    "containerRef",
    "solutionId",
    "roleId"
})
@XmlRootElement(name = "CreateTeam", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class CreateTeam {

    // All four strings are required and non-nillable, yet the setters accept null. propOrder fixes
    // the wire order: teamName, containerRef, solutionId, roleId.
    @XmlElement(required = true)
    protected String teamName;
    // Not nillable here, unlike the same-named element in CreateProcess, so a null value has no
    // nil form to fall back on.
    @XmlElement(required = true)
    protected String containerRef;
    // Held as a string. No numeric parsing or checking happens in this class despite the Id
    // suffix.
    @XmlElement(required = true)
    protected String solutionId;
    // Same rule as the other fields: required in the schema, unchecked in code, and stored as
    // given.
    @XmlElement(required = true)
    protected String roleId;

    /**
     * Gets the value of the teamName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTeamName() {
        return teamName;
    }

    /**
     * Sets the value of the teamName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTeamName(String value) {
        this.teamName = value;
    }

    /**
     * Gets the value of the containerRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContainerRef() {
        return containerRef;
    }

    /**
     * Sets the value of the containerRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContainerRef(String value) {
        this.containerRef = value;
    }

    /**
     * Gets the value of the solutionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSolutionId() {
        return solutionId;
    }

    /**
     * Sets the value of the solutionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSolutionId(String value) {
        this.solutionId = value;
    }

    /**
     * Gets the value of the roleId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * Sets the value of the roleId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleId(String value) {
        this.roleId = value;
    }

}
