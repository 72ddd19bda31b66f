package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="favoriteId" type="{http://www.w3.org/2001/XMLSchema}long"/>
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
    "favoriteId"
})
@XmlRootElement(name = "RunFavorite", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class RunFavorite {

    // The element name comes from the field name and must match propOrder. The value is always
    // written as a number, and absent input reads as 0.
    protected long favoriteId;

    /**
     * Gets the value of the favoriteId property.
     * 
     */
    public long getFavoriteId() {
        return favoriteId;
    }

    /**
     * Sets the value of the favoriteId property.
     * 
     */
    public void setFavoriteId(long value) {
        this.favoriteId = value;
    }

}
