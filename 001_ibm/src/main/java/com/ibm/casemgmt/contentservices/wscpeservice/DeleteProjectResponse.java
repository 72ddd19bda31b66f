/*
 * JAXB root element for the DeleteProject reply, wrapping a single required DeleteProjectResult.
 * It is a plain holder: the getter returns whatever the unmarshaller or setter stored, or null if
 * nothing was set.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "deleteProjectResult"
})
@XmlRootElement(name = "DeleteProjectResponse", namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class DeleteProjectResponse {

    @XmlElement(required = true)
    protected DeleteProjectResult deleteProjectResult;

    public DeleteProjectResult getDeleteProjectResult() {
        return deleteProjectResult;
    }

    public void setDeleteProjectResult(DeleteProjectResult value) {
        this.deleteProjectResult = value;
    }

}
