package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order on the wire: processAppAcronym is written before processSystemId.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "processAppAcronym",
    "processSystemId"
})
@XmlRootElement(name = "GetProcessBySystemId", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetProcessBySystemId {

    // No name is given, so the element takes the field name, and renaming this field renames the
    // XML element.
    @XmlElement(required = true)
    protected String processAppAcronym;
    // The same naming rule applies. Required is declared for the schema and is not enforced by the
    // setter.
    @XmlElement(required = true)
    protected String processSystemId;

    /**
     * 获取processAppAcronym属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessAppAcronym() {
        return processAppAcronym;
    }

    /**
     * 设置processAppAcronym属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessAppAcronym(String value) {
        this.processAppAcronym = value;
    }

    /**
     * 获取processSystemId属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessSystemId() {
        return processSystemId;
    }

    /**
     * 设置processSystemId属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessSystemId(String value) {
        this.processSystemId = value;
    }

}
