package com.ibm.casemgmt.api.admin.define.properties;

import com.filenet.api.util.Id;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

/**
 * Represents one property definition definition of a property definition template in a type definition.
 *
 */
public abstract class PropertyDefinitionDefinition {

    /**
     * The CMIS definition behind this object. Subclasses keep the same object under their concrete
     * type.
     */
    protected final CmisPropertyDefinitionType cmisPropertyDefinitionType;

    protected final PropertyDefinitionContext propertyDefinitionContext;

    /**
     * Looks up a template by unique (prefixed) name. A null result is turned into
     * IllegalStateException by every caller in this class.
     */
    interface PropertyDefinitionContext {

        PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName);
    }

    protected PropertyDefinitionDefinition(final CmisPropertyDefinitionType cmisPropertyDefinitionType, final PropertyDefinitionContext propertyDefinitionContext) {
        this.cmisPropertyDefinitionType = cmisPropertyDefinitionType;
        this.propertyDefinitionContext = propertyDefinitionContext;
    }

    /**
     * No-op hook: an existing definition needs no fixup here.
     */
    protected void initExisting() {
    }

    /**
     * The template must already exist under uniqueName, or IllegalStateException is thrown before
     * the CMIS definition is touched. Reuse templates are fixed up with the unique name only,
     * while solution-scoped ones also pass the id, simple name and prefix. getType() comes from
     * the subclass and is called during init.
     */
    protected void initNew(String uniqueName) {
        PropertyTemplateDefinition propTemplDef = propertyDefinitionContext.findPropertyTemplateDefinition(uniqueName);
        if (propTemplDef == null) {
            throw new IllegalStateException();
        }
        if (propTemplDef.isReuseProperty()) {
            PropertyTemplateDefinition.fixupNewReuseCmisPropertyDefinition(cmisPropertyDefinitionType, getType(), propTemplDef.getUniqueName(), propTemplDef.getCardinality());
        } else {
            PropertyTemplateDefinition.fixupNewSolutionScopedCmisPropertyDefinition(cmisPropertyDefinitionType, getType(), propTemplDef.getId(), propTemplDef.getSimpleName(), propTemplDef.getPrefix(), propTemplDef.getCardinality());
        }
    }

    /**
     * oldPropDefDef must not be null; its CMIS definition is read directly, and the type used is
     * this subclass's getType().
     */
    protected void initFromChangedType(PropertyDefinitionDefinition oldPropDefDef) {
        PropertyTemplateDefinition.fixupCmisPropertyDefinitionFromChangedType(cmisPropertyDefinitionType, getType(), oldPropDefDef.cmisPropertyDefinitionType);
    }

    /**
     * Gets the property data type
     *
     * @return the type of this property
     */
    abstract public PropertyType getType();

    /**
     * Gets the id of this property definition
     *
     * @return the id
     */
    public final Id getId() {
        // The id is read from this definition's own CMIS data, not from the template.
        return PropertyTemplateDefinition.getCmisId(cmisPropertyDefinitionType);
    }

    /**
     * Determines if the property template associated with this property definition is reuse or solution-scoped.
     *
     * @return true if the property template is reuse, otherwise false.
     */
    public final boolean isReuseProperty() {
        // The template is looked up again on every call, so the result follows the template's
        // current state. If no template matches getUniqueName(), IllegalStateException is thrown.
        PropertyTemplateDefinition propTemplDef = propertyDefinitionContext.findPropertyTemplateDefinition(getUniqueName());
        if (propTemplDef == null) {
            throw new IllegalStateException();
        }
        return propTemplDef.isReuseProperty();
    }

    /**
     * Gets the unique name (prefixed name) of the property template associated with this property definition.
     *
     * @return the unique name
     */
    public final String getUniqueName() {
        // The unique name is stored as the CMIS localName. It is the only name kept on the
        // definition itself and is the key for every template lookup.
        return cmisPropertyDefinitionType.getLocalName();
    }

    /**
     * Gets the simple name (unprefixed name) of the property template associated with this property definition.
     *
     * @return the simple name of the property
     */
    public final String getSimpleName() {
        // Like the other template-backed getters, this does a fresh lookup and throws
        // IllegalStateException if the template is gone.
        PropertyTemplateDefinition propTemplDef = propertyDefinitionContext.findPropertyTemplateDefinition(getUniqueName());
        if (propTemplDef == null) {
            throw new IllegalStateException();
        }
        return propTemplDef.getSimpleName();
    }

    /**
     * Gets the cardinality of the property template.
     *
     * @return the cardinality of the property
     */
    public final PropertyCardinality getCardinality() {
        PropertyTemplateDefinition propTemplDef = propertyDefinitionContext.findPropertyTemplateDefinition(getUniqueName());
        if (propTemplDef == null) {
            throw new IllegalStateException();
        }
        return propTemplDef.getCardinality();
    }

    /**
     * Gets the localized display name of the property template associated with this property definition.
     *
     * @return the localized display name of the property template
     */
    public final String getDisplayName() {
        PropertyTemplateDefinition propTemplDef = propertyDefinitionContext.findPropertyTemplateDefinition(getUniqueName());
        if (propTemplDef == null) {
            throw new IllegalStateException();
        }
        return propTemplDef.getDisplayName();
    }

    /**
     * Gets the localized description of the property template associated with this property definition.
     *
     * @return the localized description of the property template
     */
    public final String getDescription() {
        PropertyTemplateDefinition propTemplDef = propertyDefinitionContext.findPropertyTemplateDefinition(getUniqueName());
        if (propTemplDef == null) {
            throw new IllegalStateException();
        }
        return propTemplDef.getDescription();
    }

    /**
     * Sets if the property template is required.
     *
     * @param isRequired <code>true</code> if the property template is required, <code>false</code> otherwise.
     */
    public final void setRequired(boolean isRequired) {
        // Stored on this definition, not on the template, so the same template can be required in
        // one type and optional in another.
        cmisPropertyDefinitionType.setRequired(isRequired);
    }

    /**
     * Determines if this property is required.
     *
     * @return true if this property is required, otherwise false.
     */
    public final boolean isRequired() {
        return cmisPropertyDefinitionType.isRequired();
    }

    /**
     * Package-private no-op; this base class has nothing to prepare before streams are written.
     */
    void prepareToWriteStreams() {
    }
}
