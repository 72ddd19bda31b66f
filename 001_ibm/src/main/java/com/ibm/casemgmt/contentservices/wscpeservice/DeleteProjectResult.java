/*
 * JAXB type holding the outcome flag of a project deletion. The flag is a boxed Boolean, so it
 * stays null when the element is absent, which is distinct from false.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteProjectResult", propOrder = {
    "isDeleteProjectSucess"
})
public class DeleteProjectResult {

    protected Boolean isDeleteProjectSucess;

    public Boolean isIsDeleteProjectSucess() {
        return isDeleteProjectSucess;
    }

    public void setIsDeleteProjectSucess(Boolean value) {
        this.isDeleteProjectSucess = value;
    }

}
