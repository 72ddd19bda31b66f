package com.ibm.casemgmt.api.admin.define.properties;

import javax.xml.datatype.XMLGregorianCalendar;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTimeDefinitionType;

/**
 * Represents a datetime property definition in a type.
 *
 */
public final class PropertyDateTimeDefinitionDefinition extends PropertyDefinitionDefinition {

    /**
     * The same object the superclass holds, kept under its concrete type so the default-value
     * accessors need no cast.
     */
    private final CmisPropertyDateTimeDefinitionType cmisPropertyDateTimeDefinitionType;

    /**
     * Package-private, so instances are created only inside this package.
     */
    PropertyDateTimeDefinitionDefinition(final CmisPropertyDateTimeDefinitionType cmisPropDef, final PropertyDefinitionContext propertyDefinitionContext) {
        super(cmisPropDef, propertyDefinitionContext);
        this.cmisPropertyDateTimeDefinitionType = cmisPropDef;
    }

    @Override
    public PropertyType getType() {
        return PropertyType.DATETIME;
    }

    /**
     * Sets the default value for the property. This value is <b>not</b> copied to the case object; the default value
     * remains in effect until a new value is provided.
     *
     * @param defaultValue the default value to apply to validated case documents or folders
     */
    public void setDefaultValue(XMLGregorianCalendar defaultValue) {
        // Shares the template's static helper so both store the default the same way; null removes
        // the default.
        PropertyDateTimeTemplateDefinition.setCmisDefaultValue(cmisPropertyDateTimeDefinitionType, defaultValue);
    }

    /**
     * Gets the default value for the property. This value is <b>not</b> copied to the case object; the default value
     * remains in effect until a new value is provided.
     *
     * @return the default value to apply to validated case documents or folders
     */
    public XMLGregorianCalendar getDefaultValue() {
        // Returns null when no default is stored or the value list is empty.
        return PropertyDateTimeTemplateDefinition.getCmisDefaultValue(cmisPropertyDateTimeDefinitionType);
    }
}
