/*
 * Connects the Properties classes to the abstract bridge types declared in DesignImplBridgeIn. The
 * public static factories return adapters the Design side uses either to build property template
 * or property definition collections from SDF data, or to wrap collections that already exist.
 * When a collection is built, the Design context is first wrapped in a Properties-side context, so
 * Properties code calls back into Design through interfaces it defines itself. Calls such as
 * prepareToWriteStreams and changePropertyType then flow from Design, through the adapter, to the
 * wrapped Properties collection.
 */
package com.ibm.casemgmt.api.admin.define.properties;

import com.ibm.casemgmt.api.admin.define.DesignImplBridgeIn;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

/**
 * This class provides the bridge from Properties into Design.
 *
 *
 */
public final class PropertiesImplBridgeOut {

    /**
     * Private constructor; this class cannot be instantiated.
     */
    private PropertiesImplBridgeOut() {
        super();
    }

    /**
     * Returns a new factory object on each call; Design invokes its wrapSdfProperties to build
     * template collections from a SolutionType.
     */
    public static DesignImplBridgeIn.DesignPropertyTemplateDefinitionsCollectionClass getDesignPropertyTemplateDefinitionsCollectionClass() {
        return new ImplDesignPropertyTemplateDefinitionsCollectionClass();
    }

    /**
     * Wraps a collection that already exists without parsing anything, so both sides share the
     * same collection object.
     */
    public static DesignImplBridgeIn.DesignPropertyTemplateDefinitionsCollection getDesignPropertyTemplateDefinitionsCollection(PropertyTemplateDefinitionsCollection propertyTemplateDefinitionsCollection) {
        return new ImplDesignPropertyTemplateDefinitionsCollection(propertyTemplateDefinitionsCollection);
    }

    private static class ImplDesignPropertyTemplateDefinitionsCollectionClass extends DesignImplBridgeIn.DesignPropertyTemplateDefinitionsCollectionClass {

        @Override
        protected DesignImplBridgeIn.DesignPropertyTemplateDefinitionsCollection wrapSdfProperties(SolutionType solType, DesignImplBridgeIn.DesignPropertyTemplatesCollectionContext ctx) {
            PropertyTemplateDefinitionsCollection propertyTemplateDefinitionsCollection = PropertyTemplateDefinitionsCollection.wrapSdfProperties(solType, new WrapDesignPropertyTemplateDefinitionsCollectionContext(ctx));
            return new ImplDesignPropertyTemplateDefinitionsCollection(propertyTemplateDefinitionsCollection);
        }
    }

    /**
     * Each method forwards to the Design context at the moment it is called, so values such as the
     * solution prefix are read live and never stored in this adapter.
     */
    private static class WrapDesignPropertyTemplateDefinitionsCollectionContext implements PropertyTemplateDefinitionsCollection.PropertyTemplatesCollectionContext {

        private final DesignImplBridgeIn.DesignPropertyTemplatesCollectionContext ctx;

        private WrapDesignPropertyTemplateDefinitionsCollectionContext(DesignImplBridgeIn.DesignPropertyTemplatesCollectionContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public String getSolutionPrefix() {
            return ctx.getSolutionPrefix();
        }

        @Override
        public void fixupCommonReferencesFromTypeChange(PropertyTemplateDefinition newPropTempl) {
            ctx.fixupCommonReferencesFromTypeChange(newPropTempl);
        }
    }

    /**
     * Only prepareToWriteStreams is overridden; it forwards to the collection field inherited from
     * the Design superclass.
     */
    private static class ImplDesignPropertyTemplateDefinitionsCollection extends DesignImplBridgeIn.DesignPropertyTemplateDefinitionsCollection {

        private ImplDesignPropertyTemplateDefinitionsCollection(PropertyTemplateDefinitionsCollection propertyTemplateDefinitionsCollection) {
            super(propertyTemplateDefinitionsCollection);
        }

        @Override
        protected void prepareToWriteStreams() {
            propertyTemplateDefinitionsCollection.prepareToWriteStreams();
        }
    }

    public static DesignImplBridgeIn.DesignPropertyDefinitionDefinitionsCollectionClass getDesignPropertyDefinitionDefinitionsCollectionClass() {
        return new ImplDesignPropertyDefinitionDefinitionsCollectionClass();
    }

    public static DesignImplBridgeIn.DesignPropertyDefinitionDefinitionsCollection getDesignPropertyDefinitionDefinitionsCollection(PropertyDefinitionDefinitionsCollection propertyDefinitionDefinitionsCollection) {
        return new ImplDesignPropertyDefinitionDefinitionsCollection(propertyDefinitionDefinitionsCollection);
    }

    private static class ImplDesignPropertyDefinitionDefinitionsCollectionClass extends DesignImplBridgeIn.DesignPropertyDefinitionDefinitionsCollectionClass {

        @Override
        protected DesignImplBridgeIn.DesignPropertyDefinitionDefinitionsCollection wrapSdfProperties(PropertyDefinitionsType sdfPropDefsType, DesignImplBridgeIn.DesignPropertyDefinitionsCollectionContext ctx) {
            PropertyDefinitionDefinitionsCollection propertyDefinitionDefinitionsCollection = PropertyDefinitionDefinitionsCollection.wrapSdfProperties(sdfPropDefsType, new WrapDesignPropertyDefinitionDefinitionsCollectionContext(ctx));
            return new ImplDesignPropertyDefinitionDefinitionsCollection(propertyDefinitionDefinitionsCollection);
        }
    }

    private static class WrapDesignPropertyDefinitionDefinitionsCollectionContext implements PropertyDefinitionDefinitionsCollection.PropertyDefinitionsCollectionContext {

        private final DesignImplBridgeIn.DesignPropertyDefinitionsCollectionContext ctx;

        private WrapDesignPropertyDefinitionDefinitionsCollectionContext(DesignImplBridgeIn.DesignPropertyDefinitionsCollectionContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public String getSolutionPrefix() {
            return ctx.getSolutionPrefix();
        }

        /**
         * Property definitions find their templates through this lookup, which goes to the Design
         * context; whatever that context returns is passed back unchanged.
         */
        @Override
        public PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName) {
            return ctx.findPropertyTemplateDefinition(uniqueName);
        }
    }

    private static class ImplDesignPropertyDefinitionDefinitionsCollection extends DesignImplBridgeIn.DesignPropertyDefinitionDefinitionsCollection {

        private ImplDesignPropertyDefinitionDefinitionsCollection(PropertyDefinitionDefinitionsCollection propertyDefinitionDefinitionsCollection) {
            super(propertyDefinitionDefinitionsCollection);
        }

        @Override
        protected void changePropertyType(PropertyTemplateDefinition newPropTemplDef) {
            propertyDefinitionDefinitionsCollection.changePropertyType(newPropTemplDef);
        }

        @Override
        protected void prepareToWriteStreams() {
            propertyDefinitionDefinitionsCollection.prepareToWriteStreams();
        }
    }

}
