/*
 * Request wrapper that starts an exposed item, identified only by its numeric id.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exposedItemId"
})
@XmlRootElement(name = "StartExposedItem", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartExposedItem {

    // With no XmlElement name, the element is called exposedItemId. As a primitive long, it
    // defaults to 0 when missing and is always written.
    protected long exposedItemId;

    public long getExposedItemId() {
        return exposedItemId;
    }

    public void setExposedItemId(long value) {
        this.exposedItemId = value;
    }

}
