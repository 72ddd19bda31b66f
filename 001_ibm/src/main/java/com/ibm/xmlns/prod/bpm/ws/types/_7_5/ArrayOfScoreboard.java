package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfScoreboard complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfScoreboard">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="Scoreboard" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Scoreboard" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfScoreboard", propOrder = {
    "scoreboard"
})
public class ArrayOfScoreboard {

    // Each list entry becomes one Scoreboard element, in list order. Because of nillable, a null
    // entry is written as a nil element.
    @XmlElement(name = "Scoreboard", nillable = true)
    protected List<Scoreboard> scoreboard;

    /**
     * Gets the value of the scoreboard property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the scoreboard property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getScoreboard().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link Scoreboard }
     * 
     */
    public List<Scoreboard> getScoreboard() {
        // Never returns null. The list is created here on the first call, and later calls return
        // that same instance, so additions accumulate.
        if (scoreboard == null) {
            scoreboard = new ArrayList<Scoreboard>();
        }
        return this.scoreboard;
    }

}
