package com.ibm.xmlns.prod.ecm.acm.sdf;

import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDefinitionType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The document types of the solution, as CMIS type definitions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TypeDefinitionsType", propOrder = {
    "typeDefinition"
})
public class TypeDefinitionsType {

    protected List<CmisTypeDefinitionType> typeDefinition;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<CmisTypeDefinitionType> getTypeDefinition() {
        if (typeDefinition == null) {
            typeDefinition = new ArrayList<CmisTypeDefinitionType>();
        }
        return this.typeDefinition;
    }
}
