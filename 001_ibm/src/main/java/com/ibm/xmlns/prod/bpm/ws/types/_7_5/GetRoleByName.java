/*
 * Maps the GetRoleByName root element to an object with one text child, roleName, bound directly
 * through the field.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "roleName"
})
@XmlRootElement(name = "GetRoleByName", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetRoleByName {

    // No name is given, so the element is called roleName after the field. Being a String, it can
    // be null if the element is absent, and an empty element yields an empty string rather than
    // null.
    @XmlElement(required = true)
    protected String roleName;

    /**
     * 获取roleName属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 设置roleName属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleName(String value) {
        this.roleName = value;
    }

}
