package com.ibm.xmlns.prod.ecm.acm.sdf;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of property definitions in CMIS form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyDefinitionsType", propOrder = {
    "propertyDefinition"
})
public class PropertyDefinitionsType {

    protected List<CmisPropertyDefinitionType> propertyDefinition;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<CmisPropertyDefinitionType> getPropertyDefinition() {
        if (propertyDefinition == null) {
            propertyDefinition = new ArrayList<CmisPropertyDefinitionType>();
        }
        return this.propertyDefinition;
    }
}
