/*
 * Groups abstract bridge types and context interfaces for property templates and property
 * definitions, and the private constructor keeps the outer class from being instantiated. Each
 * type whose name ends in Class declares a wrapSdfProperties method that turns a piece of the
 * solution XML plus a context into a wrapper collection. Each wrapper holds the definitions
 * collection passed to its constructor and must implement prepareToWriteStreams.
 */
package com.ibm.casemgmt.api.admin.define;

import com.ibm.casemgmt.api.admin.define.properties.PropertyDefinitionDefinitionsCollection;
import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinition;
import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinitionsCollection;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

public final class DesignImplBridgeIn {

	private DesignImplBridgeIn() {
		// Do Nothing
	}


	public static abstract class DesignPropertyTemplateDefinitionsCollectionClass {
		protected abstract DesignPropertyTemplateDefinitionsCollection wrapSdfProperties(SolutionType sdfSolution,
				DesignPropertyTemplatesCollectionContext collectionContext);
	}

	public static abstract class DesignPropertyTemplateDefinitionsCollection {
		protected final PropertyTemplateDefinitionsCollection propertyTemplateDefinitionsCollection;

		protected DesignPropertyTemplateDefinitionsCollection(PropertyTemplateDefinitionsCollection propertyTemplateDefinitionsCollection) {
			this.propertyTemplateDefinitionsCollection = propertyTemplateDefinitionsCollection;
		}

		protected abstract void prepareToWriteStreams();
	}




	public static abstract class DesignPropertyDefinitionDefinitionsCollectionClass {
		protected abstract DesignPropertyDefinitionDefinitionsCollection wrapSdfProperties(PropertyDefinitionsType sdfPropertyDefinitions,
				DesignPropertyDefinitionsCollectionContext collectionContext);
	}

	public static abstract class DesignPropertyDefinitionDefinitionsCollection {

		protected final PropertyDefinitionDefinitionsCollection propertyDefinitionDefinitionsCollection;

		protected DesignPropertyDefinitionDefinitionsCollection(PropertyDefinitionDefinitionsCollection propertyDefinitionDefinitionsCollection) {
			this.propertyDefinitionDefinitionsCollection = propertyDefinitionDefinitionsCollection;
		};

		/**
		 * Receives the new property template after a type change, and subclasses decide how the
		 * wrapped definitions respond.
		 */
		protected abstract void changePropertyType(PropertyTemplateDefinition propTempl);

		protected abstract void prepareToWriteStreams();
	}

	/**
	 * Unlike the templates context, this one offers template lookup by unique name instead of
	 * type-change fix-up, and both provide the solution prefix.
	 */
	public interface DesignPropertyDefinitionsCollectionContext {
		String getSolutionPrefix();

		PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName);
	}

	public interface DesignPropertyTemplatesCollectionContext {
		String getSolutionPrefix();

		void fixupCommonReferencesFromTypeChange(PropertyTemplateDefinition newPropTempl);
	}



}
