/*
 * Bean for one mapping entry between a case property, named by propertyName, and a workflow field
 * described by its name, type, cardinality and direction. Elements are written in propOrder order,
 * and the accessors only read and store fields.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps a case property to a workflow field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyMapType", propOrder = {
    "propertyName",
    "workflowFieldName",
    "workflowFieldType",
    "workflowFieldCardinality",
    "workflowFieldDirection"
})
public class PropertyMapType {

    // Stored as a plain string; nothing here checks that it names an existing property.
    protected String propertyName;
    protected String workflowFieldName;
    // EnumFieldType limits the type to five values: boolean, datetime, float, integer and string.
    protected EnumFieldType workflowFieldType;
    // Cardinality uses an enum from the CMIS core package, not one from this package.
    protected EnumCardinality workflowFieldCardinality;
    // Either in or out; null omits the direction element.
    protected EnumFieldDirection workflowFieldDirection;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String value) {
        this.propertyName = value;
    }

    public String getWorkflowFieldName() {
        return workflowFieldName;
    }

    public void setWorkflowFieldName(String value) {
        this.workflowFieldName = value;
    }

    public EnumFieldType getWorkflowFieldType() {
        return workflowFieldType;
    }

    public void setWorkflowFieldType(EnumFieldType value) {
        this.workflowFieldType = value;
    }

    public EnumCardinality getWorkflowFieldCardinality() {
        return workflowFieldCardinality;
    }

    public void setWorkflowFieldCardinality(EnumCardinality value) {
        this.workflowFieldCardinality = value;
    }

    public EnumFieldDirection getWorkflowFieldDirection() {
        return workflowFieldDirection;
    }

    public void setWorkflowFieldDirection(EnumFieldDirection value) {
        this.workflowFieldDirection = value;
    }
}
