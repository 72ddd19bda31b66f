package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The mappings between case properties and workflow fields of a task.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkflowPropertyMapsType", propOrder = {
    "propertyMap"
})
public class WorkflowPropertyMapsType {

    protected List<PropertyMapType> propertyMap;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<PropertyMapType> getPropertyMap() {
        if (propertyMap == null) {
            propertyMap = new ArrayList<PropertyMapType>();
        }
        return this.propertyMap;
    }
}
