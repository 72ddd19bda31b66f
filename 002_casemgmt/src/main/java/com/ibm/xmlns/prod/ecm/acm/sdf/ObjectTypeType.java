/*
 * JAXB bean for one business object type. Eight named fields map to elements in propOrder order,
 * and any trailing element that none of them matches is collected in the any list. Accessors read
 * and store fields with no checks or copies; only getAny creates state, allocating the list on its
 * first call.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A business object type: its names, parent, title property, properties and extension elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectTypeType", propOrder = {
    "id",
    "name",
    "displayName",
    "description",
    "parentId",
    "nameProperty",
    "hiddenAsPropertyType",
    "objectProperties",
    "any"
})
public class ObjectTypeType {

    protected String id;
    protected String name;
    protected String displayName;
    protected String description;
    // Stored as given; nothing here checks that it names another object type.
    protected String parentId;
    protected String nameProperty;
    // Null means absent; isHiddenAsPropertyType returns that null, so unboxing the result directly
    // can throw.
    protected Boolean hiddenAsPropertyType;
    protected PropertyDefinitionsType objectProperties;
    // With lax = true, a trailing element whose name the JAXB context knows is unmarshalled into
    // its bean, and any other element is kept as a DOM Element.
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String value) {
        this.parentId = value;
    }

    public String getNameProperty() {
        return nameProperty;
    }

    public void setNameProperty(String value) {
        this.nameProperty = value;
    }

    public Boolean isHiddenAsPropertyType() {
        return hiddenAsPropertyType;
    }

    public void setHiddenAsPropertyType(Boolean value) {
        this.hiddenAsPropertyType = value;
    }

    public PropertyDefinitionsType getObjectProperties() {
        return objectProperties;
    }

    public void setObjectProperties(PropertyDefinitionsType value) {
        this.objectProperties = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<Object> getAny() {
        // There is no setter for this list, so this lazy allocation is the only way callers get a
        // list to add extension elements to.
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }
}
