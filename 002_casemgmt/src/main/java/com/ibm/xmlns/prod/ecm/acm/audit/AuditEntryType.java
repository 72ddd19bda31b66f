package com.ibm.xmlns.prod.ecm.acm.audit;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An audited property, the name it is audited as, and any further attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuditEntryType")
public class AuditEntryType {

    @XmlAttribute(name = "property")
    protected String property;
    @XmlAttribute(name = "auditAs")
    protected String auditAs;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public String getProperty() {
        return property;
    }

    public void setProperty(String value) {
        this.property = value;
    }

    public String getAuditAs() {
        return auditAs;
    }

    public void setAuditAs(String value) {
        this.auditAs = value;
    }

    /**
     * Attributes of other names than the declared ones, by qualified name.
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
