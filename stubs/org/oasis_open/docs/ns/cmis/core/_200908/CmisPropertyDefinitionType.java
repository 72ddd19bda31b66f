// Stand-in for the CMIS 1.0 core JAXB bindings (org.oasis_open.docs.ns.cmis.core._200908): the common part of a property definition.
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
 * A property definition: its names, data type, cardinality, whether it is required, and extension
 * elements of other namespaces. The subtypes add the typed default value and limits.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cmisPropertyDefinitionType",
    propOrder = {"id", "localName", "displayName", "description", "propertyType", "cardinality", "required", "any"})
@XmlSeeAlso({CmisPropertyBooleanDefinitionType.class, CmisPropertyDateTimeDefinitionType.class,
    CmisPropertyDecimalDefinitionType.class, CmisPropertyIdDefinitionType.class,
    CmisPropertyIntegerDefinitionType.class, CmisPropertyStringDefinitionType.class})
public class CmisPropertyDefinitionType {

    @XmlElement(required = true)
    protected String id;

    protected String localName;

    protected String displayName;

    protected String description;

    @XmlElement(required = true)
    protected EnumPropertyType propertyType;

    @XmlElement(required = true)
    protected EnumCardinality cardinality;

    protected boolean required;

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public EnumPropertyType getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(EnumPropertyType value) {
        this.propertyType = value;
    }

    public EnumCardinality getCardinality() {
        return cardinality;
    }

    public void setCardinality(EnumCardinality value) {
        this.cardinality = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean value) {
        this.required = value;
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
