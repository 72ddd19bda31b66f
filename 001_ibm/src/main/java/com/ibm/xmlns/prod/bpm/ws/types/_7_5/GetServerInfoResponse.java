package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The result that contains server information.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetServerInfoResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ServerInfo"/>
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
    "getServerInfoResult"
})
@XmlRootElement(name = "GetServerInfoResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetServerInfoResponse {

    // The schema requires this element as the only child of GetServerInfoResponse. Field access
    // means JAXB sets it directly on unmarshal, so logic added to the setter would not run then.
    @XmlElement(name = "GetServerInfoResult", required = true)
    protected ServerInfo getServerInfoResult;

    /**
     * Gets the value of the getServerInfoResult property.
     * 
     * @return
     *     possible object is
     *     {@link ServerInfo }
     *     
     */
    public ServerInfo getGetServerInfoResult() {
        // Returns null if unmarshalled input lacked the element or the setter was never called.
        return getServerInfoResult;
    }

    /**
     * Sets the value of the getServerInfoResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServerInfo }
     *     
     */
    public void setGetServerInfoResult(ServerInfo value) {
        this.getServerInfoResult = value;
    }

}
