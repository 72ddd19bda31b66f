package com.ibm.casemgmt.api.admin.define.properties;

import javax.xml.datatype.XMLGregorianCalendar;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTime;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTimeDefinitionType;

/**
 * Represents a datetime property definition template.
 *
 */
public final class PropertyDateTimeTemplateDefinition extends PropertyTemplateDefinition {

    /**
     * The same object the superclass receives, kept under its concrete type for the default-value
     * helpers.
     */
    private final CmisPropertyDateTimeDefinitionType cmisPropertyDateTimeDefinitionType;

    PropertyDateTimeTemplateDefinition(final CmisPropertyDateTimeDefinitionType cmisPropertyDateTimeDefinitionType, final PropertyTemplateDefinition.PropertyTemplateContext propertyTemplateContext) {
        super(cmisPropertyDateTimeDefinitionType, propertyTemplateContext);
        this.cmisPropertyDateTimeDefinitionType = cmisPropertyDateTimeDefinitionType;
    }

    @Override
    public PropertyType getType() {
        return PropertyType.DATETIME;
    }

    /**
     * Sets the default value for the property. This value is used if and only if a new object is created with this
     * property definition and a value for it is not explicitly assigned.
     *
     * @param defaultValue the default value to apply to validated case documents or folders
     */
    public void setDefaultValue(XMLGregorianCalendar defaultValue) {
        setCmisDefaultValue(cmisPropertyDateTimeDefinitionType, defaultValue);
    }

    /**
     * A null default leaves no CmisPropertyDateTime at all. A non-null calendar is added to the
     * new object's value list before that object is set as the default.
     */
    static void setCmisDefaultValue(CmisPropertyDateTimeDefinitionType cmisPropertyDateTimeDefinitionType, XMLGregorianCalendar defaultValue) {
        CmisPropertyDateTime cpdt = null;
        if (defaultValue != null) {
            cpdt = new CmisPropertyDateTime();
            cpdt.getValue().add(defaultValue);
        }
        cmisPropertyDateTimeDefinitionType.setDefaultValue(cpdt);
    }

    /**
     * Gets the default value for the property. This value is used if and only if a new object is created with this
     * property definition and a value for it is not explicitly assigned.
     *
     * @return the default value to apply to validated case documents or folders
     */
    public XMLGregorianCalendar getDefaultValue() {
        return getCmisDefaultValue(cmisPropertyDateTimeDefinitionType);
    }

    /**
     * Reads only the first value. A missing default and an empty list both give null. The cast
     * fails with ClassCastException if the first element is not an XMLGregorianCalendar.
     */
    static XMLGregorianCalendar getCmisDefaultValue(CmisPropertyDateTimeDefinitionType cmisPropertyDateTimeDefinitionType) {
        XMLGregorianCalendar defVal = null;
        CmisPropertyDateTime cpdt = cmisPropertyDateTimeDefinitionType.getDefaultValue();
        if ((cpdt != null) && (cpdt.getValue().size() > 0)) {
            defVal = (XMLGregorianCalendar) cpdt.getValue().get(0);
        }
        return defVal;
    }
}
