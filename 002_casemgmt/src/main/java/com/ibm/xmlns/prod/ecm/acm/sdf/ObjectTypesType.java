package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The business object types of the solution.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectTypesType", propOrder = {
    "objectType"
})
public class ObjectTypesType {

    protected List<ObjectTypeType> objectType;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<ObjectTypeType> getObjectType() {
        if (objectType == null) {
            objectType = new ArrayList<ObjectTypeType>();
        }
        return this.objectType;
    }
}
