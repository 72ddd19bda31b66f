package com.ibm.casemgmt.api.admin.define.properties;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBoolean;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBooleanDefinitionType;

/**
 * Represents a boolean property definition template.
 *
 */
public final class PropertyBooleanTemplateDefinition extends PropertyTemplateDefinition {

    /**
     * The same object the superclass receives, kept under its concrete type for the default-value
     * helpers.
     */
    private final CmisPropertyBooleanDefinitionType cmisPropertyBooleanDefinitionType;

    PropertyBooleanTemplateDefinition(final CmisPropertyBooleanDefinitionType cmisPropertyBooleanDefinitionType,
                                      final PropertyTemplateDefinition.PropertyTemplateContext propertyTemplateContext) {
        super(cmisPropertyBooleanDefinitionType, propertyTemplateContext);
        this.cmisPropertyBooleanDefinitionType = cmisPropertyBooleanDefinitionType;
    }

    @Override
    public PropertyType getType() {
        return PropertyType.BOOLEAN;
    }

    /**
     * Sets the default value for the property. This value is used if and only if a new object is created with this
     * property definition and a value for it is not explicitly assigned.
     *
     * @param defaultValue the default value to apply to validated case documents or folders
     */
    public void setDefaultValue(Boolean defaultValue) {
        setCmisDefaultValue(cmisPropertyBooleanDefinitionType, defaultValue);
    }

    /**
     * A null default is stored as no CmisPropertyBoolean at all, not as an empty one. For example,
     * true becomes a default whose value list holds true, and null calls setDefaultValue(null).
     */
    static void setCmisDefaultValue(CmisPropertyBooleanDefinitionType cmisPropertyBooleanDefinitionType, Boolean defaultValue) {
        CmisPropertyBoolean cpb = null;
        if (defaultValue != null) {
            cpb = new CmisPropertyBoolean();
            cpb.getValue().add(defaultValue);
        }
        cmisPropertyBooleanDefinitionType.setDefaultValue(cpb);
    }

    /**
     * Gets the default value for the property. This value is used if and only if a new object is created with this
     * property definition and a value for it is not explicitly assigned.
     *
     * @return the default value to apply to validated case documents or folders
     */
    public Boolean getDefaultValue() {
        return getCmisDefaultValue(cmisPropertyBooleanDefinitionType);
    }

    /**
     * Reads only the first value. A missing default and an empty value list both give null. The
     * cast fails with ClassCastException if the first element is not a Boolean.
     */
    static Boolean getCmisDefaultValue(CmisPropertyBooleanDefinitionType cmisPropertyBooleanDefinitionType) {
        Boolean defVal = null;
        CmisPropertyBoolean cpb = cmisPropertyBooleanDefinitionType.getDefaultValue();
        if ((cpb != null) && (cpb.getValue().size() > 0)) {
            defVal = (Boolean) cpb.getValue().get(0);
        }
        return defVal;
    }
}
