package com.ibm.xmlns.prod.ecm.acm.secdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The named privileges that a security manifest refers to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrivilegeDefinitionsType", propOrder = {
    "privilegeDefinition"
})
public class PrivilegeDefinitionsType {

    protected List<PrivilegeDefinitionType> privilegeDefinition;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<PrivilegeDefinitionType> getPrivilegeDefinition() {
        if (privilegeDefinition == null) {
            privilegeDefinition = new ArrayList<PrivilegeDefinitionType>();
        }
        return this.privilegeDefinition;
    }
}
