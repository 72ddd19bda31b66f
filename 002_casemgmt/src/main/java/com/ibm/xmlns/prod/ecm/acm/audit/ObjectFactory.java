/*
 * Wraps an AuditManifestType in a JAXBElement named by the static QName, so JAXB can marshal it as
 * the audit document's root element.
 */
package com.ibm.xmlns.prod.ecm.acm.audit;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry that JAXB uses to find the audit manifest's classes and its root element.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _AuditManifest_QNAME = new QName("http://www.ibm.com/xmlns/prod/ecm/acm/audit", "auditManifest");

    public ObjectFactory() {
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/ecm/acm/audit", name = "auditManifest")
    public JAXBElement<AuditManifestType> createAuditManifest(AuditManifestType value) {
        // The null scope marks this as a global element, not one local to an enclosing type.
        return new JAXBElement<AuditManifestType>(_AuditManifest_QNAME, AuditManifestType.class, null, value);
    }
}
