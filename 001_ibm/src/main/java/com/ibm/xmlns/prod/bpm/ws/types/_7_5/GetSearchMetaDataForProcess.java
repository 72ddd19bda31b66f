/*
 * Maps the GetSearchMetaDataForProcess root element to an object carrying one child, process,
 * mapped to a Process value and bound by field access.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "process"
})
@XmlRootElement(name = "GetSearchMetaDataForProcess", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetSearchMetaDataForProcess {

    // No name is given, so the element is called process after the field. The required flag does
    // not stop the field from being null when the element is absent, and a null value is omitted
    // on marshal.
    @XmlElement(required = true)
    protected Process process;

    /**
     * 获取process属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Process }
     *     
     */
    public Process getProcess() {
        return process;
    }

    /**
     * 设置process属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Process }
     *     
     */
    public void setProcess(Process value) {
        this.process = value;
    }

}
