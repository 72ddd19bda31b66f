/*
 * Response wrapper that returns the Task produced by starting an exposed item, under the
 * StartExposedItemResult element.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "startExposedItemResult"
})
@XmlRootElement(name = "StartExposedItemResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartExposedItemResponse {

    // Required only in the schema mapping. A null task is dropped on output rather than raising an
    // error.
    @XmlElement(name = "StartExposedItemResult", required = true)
    protected Task startExposedItemResult;

    public Task getStartExposedItemResult() {
        return startExposedItemResult;
    }

    public void setStartExposedItemResult(Task value) {
        this.startExposedItemResult = value;
    }

}
