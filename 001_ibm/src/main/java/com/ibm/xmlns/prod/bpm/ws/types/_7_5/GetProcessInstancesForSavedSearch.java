/*
 * Maps the GetProcessInstancesForSavedSearch root element, which carries one numeric child,
 * savedSearchId, bound through the field.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "savedSearchId"
})
@XmlRootElement(name = "GetProcessInstancesForSavedSearch", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetProcessInstancesForSavedSearch {

    // This is a primitive long, so it is never null. It defaults to 0 both when no setter call is
    // made and when the incoming element is missing. The element name is taken from the field.
    protected long savedSearchId;

    /**
     * 获取savedSearchId属性的值。
     * 
     */
    public long getSavedSearchId() {
        return savedSearchId;
    }

    /**
     * 设置savedSearchId属性的值。
     * 
     */
    public void setSavedSearchId(long value) {
        this.savedSearchId = value;
    }

}
