// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): the common part of a type definition.
package org.oasis_open.docs.ns.cmis.core._200908;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A type definition: its names, the type it derives from, its property definitions and extension
 * elements of other namespaces.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisTypeDefinitionType", propOrder = {"id", "localName", "parentId", "propertyDefinition", "any"})
@XmlSeeAlso({CmisTypeDocumentDefinitionType.class})
public class CmisTypeDefinitionType {

    @XmlElement(required = true)
    protected String id;

    protected String localName;

    protected String parentId;

    protected List<CmisPropertyDefinitionType> propertyDefinition;

    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String value) {
        this.localName = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String value) {
        this.parentId = value;
    }

    /**
     * @return the live list of property definitions; never null.
     */
    public List<CmisPropertyDefinitionType> getPropertyDefinition() {
        if (propertyDefinition == null) {
            propertyDefinition = new ArrayList<CmisPropertyDefinitionType>();
        }
        return propertyDefinition;
    }

    /**
     * @return the live list of extension elements (JAXB objects where their type is known, else DOM
     *         elements); never null.
     */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return any;
    }
}
