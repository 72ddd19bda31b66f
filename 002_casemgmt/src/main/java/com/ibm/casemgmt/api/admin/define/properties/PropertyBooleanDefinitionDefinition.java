package com.ibm.casemgmt.api.admin.define.properties;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBooleanDefinitionType;

/**
 * Represents a boolean property definition in a type.
 *
 */
public final class PropertyBooleanDefinitionDefinition extends PropertyDefinitionDefinition {

    /**
     * This is the same object the superclass holds as cmisPropertyDefinitionType, kept under its
     * concrete type so the default-value accessors need no cast.
     */
    private final CmisPropertyBooleanDefinitionType cmisPropertyBooleanDefinitionType;

    /**
     * Package-private, so instances are created only inside this package.
     */
    PropertyBooleanDefinitionDefinition(final CmisPropertyBooleanDefinitionType cmisPropDef, final PropertyDefinitionContext propertyDefinitionContext) {
        super(cmisPropDef, propertyDefinitionContext);
        this.cmisPropertyBooleanDefinitionType = cmisPropDef;
    }

    @Override
    public PropertyType getType() {
        return PropertyType.BOOLEAN;
    }

    /**
     * Sets the default value for the property. This value is <b>not</b> copied to the case object;
     * the default value remains in effect until a new value is provided.
     *
     * @param defaultValue the default value to apply to validated case documents or folders
     */
    public void setDefaultValue(Boolean defaultValue) {
        // Reuses the template's static helper so definitions and templates store defaults in the
        // same CMIS shape; null removes the default.
        PropertyBooleanTemplateDefinition.setCmisDefaultValue(cmisPropertyBooleanDefinitionType, defaultValue);
    }

    /**
     * Gets the default value for the property. This value is <b>not</b> copied to the case object; the default value
     * remains in effect until a new value is provided.
     *
     * @return the default value to apply to validated case documents or folders
     */
    public Boolean getDefaultValue() {
        // Returns null when no default is stored or the stored value list is empty.
        return PropertyBooleanTemplateDefinition.getCmisDefaultValue(cmisPropertyBooleanDefinitionType);
    }
}
