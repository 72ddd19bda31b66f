package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds two separate arrays, taskIds first and formDatas second. Nothing in this class checks that
 * their lengths match or pairs their entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"taskIds","formDatas"})
@XmlRootElement(name = "SubmitInfoPathForms", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SubmitInfoPathForms {

    // Both fields are required only for schema generation. Without validation, either may be null
    // after unmarshalling.
    @XmlElement(required = true)
    protected ArrayOfLong taskIds;
    @XmlElement(required = true)
    protected ArrayOfInfoPathFormData formDatas;

    /**
     * Gets the value of the taskIds property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfLong }
     *
     */
    public ArrayOfLong getTaskIds() {
        return taskIds;
    }

    /**
     * Sets the value of the taskIds property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfLong }
     *
     */
    public void setTaskIds(ArrayOfLong value) {
        this.taskIds = value;
    }

    /**
     * Gets the value of the formDatas property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfInfoPathFormData }
     *
     */
    public ArrayOfInfoPathFormData getFormDatas() {
        return formDatas;
    }

    /**
     * Sets the value of the formDatas property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfInfoPathFormData }
     *
     */
    public void setFormDatas(ArrayOfInfoPathFormData value) {
        this.formDatas = value;
    }

}
