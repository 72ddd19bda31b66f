/*
 * Binds one audit configuration for JAXB with field access: the object's name and type become XML
 * attributes, and its audit entries become child elements in the order of the list.
 */
package com.ibm.xmlns.prod.ecm.acm.audit;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The audited properties of one case, document or task type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuditConfigurationType", propOrder = {
    "auditEntry"
})
public class AuditConfigurationType {

    @XmlAttribute(name = "objectName")
    protected String objectName;
    @XmlAttribute(name = "objectType")
    protected EnumObjectType objectType;
    // Left null until first asked for; getAuditEntry then creates it, so a caller always gets a
    // list, an empty one when no entries were read.
    protected List<AuditEntryType> auditEntry;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String value) {
        this.objectName = value;
    }

    public EnumObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(EnumObjectType value) {
        this.objectType = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<AuditEntryType> getAuditEntry() {
        if (auditEntry == null) {
            auditEntry = new ArrayList<AuditEntryType>();
        }
        return this.auditEntry;
    }
}
