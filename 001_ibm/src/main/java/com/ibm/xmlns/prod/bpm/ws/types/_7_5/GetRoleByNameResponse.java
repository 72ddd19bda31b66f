/*
 * Binds the GetRoleByNameResponse root element to an object whose one child element,
 * GetRoleByNameResult, maps to a Role. JAXB fills and reads the child through the field.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getRoleByNameResult"
})
@XmlRootElement(name = "GetRoleByNameResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetRoleByNameResponse {

    // The explicit name maps the capitalised element onto the lowercase field. The required flag
    // is not checked without a schema, so a missing element leaves this null.
    @XmlElement(name = "GetRoleByNameResult", required = true)
    protected Role getRoleByNameResult;

    /**
     * 获取getRoleByNameResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Role }
     *     
     */
    public Role getGetRoleByNameResult() {
        return getRoleByNameResult;
    }

    /**
     * 设置getRoleByNameResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Role }
     *     
     */
    public void setGetRoleByNameResult(Role value) {
        this.getRoleByNameResult = value;
    }

}
