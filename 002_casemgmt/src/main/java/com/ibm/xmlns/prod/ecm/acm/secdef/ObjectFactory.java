/*
 * Registers the privilegeDefinitions root element so JAXB can read and write a privilege
 * definitions document in its namespace.
 */
package com.ibm.xmlns.prod.ecm.acm.secdef;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry that JAXB uses to find the privilege definitions' classes and their root element.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _PrivilegeDefinitions_QNAME = new QName("http://www.ibm.com/xmlns/prod/ecm/acm/secdef", "privilegeDefinitions");

    public ObjectFactory() {
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/ecm/acm/secdef", name = "privilegeDefinitions")
    public JAXBElement<PrivilegeDefinitionsType> createPrivilegeDefinitions(PrivilegeDefinitionsType value) {
        // Wrapping gives a PrivilegeDefinitionsType its element name, and the null scope makes the
        // element global.
        return new JAXBElement<PrivilegeDefinitionsType>(_PrivilegeDefinitions_QNAME, PrivilegeDefinitionsType.class, null, value);
    }
}
