package com.ibm.xmlns.prod.ecm.acm.audit;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The audit manifest of a solution: which properties are audited for which types.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuditManifestType", propOrder = {
    "auditConfiguration"
})
public class AuditManifestType {

    protected List<AuditConfigurationType> auditConfiguration;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<AuditConfigurationType> getAuditConfiguration() {
        if (auditConfiguration == null) {
            auditConfiguration = new ArrayList<AuditConfigurationType>();
        }
        return this.auditConfiguration;
    }
}
