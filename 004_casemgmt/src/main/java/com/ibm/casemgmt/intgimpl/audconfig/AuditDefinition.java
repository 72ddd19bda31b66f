package com.ibm.casemgmt.intgimpl.audconfig;

import com.ibm.xmlns.prod.ecm.acm.audit.AuditEntryType;
import com.ibm.xmlns.prod.ecm.acm.audit.EnumObjectType;

import java.util.HashMap;

/**
 * The audit configuration of one case type or document type of an audit manifest: the kind of type
 * and its audit entries keyed by property symbolic name.
 */
public class AuditDefinition
{
    private final EnumObjectType auditType;
    private final HashMap<String, AuditEntryType> auditEntriesMap;

    /**
     * @param objectName The audited type's symbolic name; the handlers key the definitions by it.
     * @param auditType Whether the type is a case type or a document type.
     * @param auditEntriesMap The audit entries, keyed by property symbolic name.
     */
    public AuditDefinition(String objectName, EnumObjectType auditType, HashMap<String, AuditEntryType> auditEntriesMap)
    {
        this.auditType = auditType;
        this.auditEntriesMap = auditEntriesMap;
    }

    /**
     * @return Whether the audited type is a case type or a document type.
     */
    public EnumObjectType getAuditType()
    {
        return auditType;
    }

    /**
     * @return The audit entries, keyed by the symbolic name of the audited property.
     */
    public HashMap<String, AuditEntryType> getAuditEntriesMap()
    {
        return auditEntriesMap;
    }
}
