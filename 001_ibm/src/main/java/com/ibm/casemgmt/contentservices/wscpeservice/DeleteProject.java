/*
 * JAXB root element for the DeleteProject request in the service namespace, carrying the object
 * store name and folder path of the project to delete. Both fields are marked required and are
 * written in propOrder sequence. The setters do no checks, so null values pass through to
 * marshalling.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectStoreName",
    "folderPath"
})
@XmlRootElement(name = "DeleteProject", namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class DeleteProject {

    @XmlElement(required = true)
    protected String objectStoreName;
    @XmlElement(required = true)
    protected String folderPath;

    public String getObjectStoreName() {
        return objectStoreName;
    }

    public void setObjectStoreName(String value) {
        this.objectStoreName = value;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String value) {
        this.folderPath = value;
    }

}
