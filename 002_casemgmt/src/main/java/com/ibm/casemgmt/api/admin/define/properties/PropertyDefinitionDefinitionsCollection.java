/*
 * Keeps an ordered list of API property-definition wrappers in step with the CMIS
 * property-definition list inside an SDF PropertyDefinitionsType, so that the entry at index i in
 * one list matches the entry at index i in the other. wrapSdfProperties builds the collection and
 * wraps each CMIS entry already present; addDefinition appends a new pair built from a named
 * property template; changePropertyType swaps the pair at one position when a template's type
 * differs. All three paths go through wrapCmisPropertyDefinition, which picks the typed CMIS class
 * and wrapper from the property type and then runs the matching init step.
 */
package com.ibm.casemgmt.api.admin.define.properties;

import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBooleanDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTimeDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimalDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIntegerDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;

public final class PropertyDefinitionDefinitionsCollection {

	/**
	 * A single context shared by every wrapper this collection creates; it forwards template
	 * lookups to collectionContext.
	 */
	private final SubDefinitionContextImpl subDefinitionContext = new SubDefinitionContextImpl();
	private final PropertyDefinitionsCollectionContext collectionContext;
	private final PropertyDefinitionsType sdfPropDefsType;
	/**
	 * Parallel to sdfPropDefsType.getPropertyDefinition(): changePropertyType looks up an index
	 * here and uses it on the CMIS list, so any edit must touch both lists at the same position.
	 */
	private final List<PropertyDefinitionDefinition> propDefDefs = new ArrayList<>();
	
	/**
	 * Selects which argument of wrapCmisPropertyDefinition is read and which init method the new
	 * wrapper receives.
	 */
	private enum WrapCmisType {EXISTING, NEW, FROM_CHANGED_TYPE};

	/**
	 * The constructor is private, so this factory is the only way to get an instance, and it fills
	 * propDefDefs from the existing CMIS entries before returning.
	 */
	static PropertyDefinitionDefinitionsCollection wrapSdfProperties(PropertyDefinitionsType sdfPropDefsType, PropertyDefinitionsCollectionContext collectionContext) {
		
		final PropertyDefinitionDefinitionsCollection collection = new PropertyDefinitionDefinitionsCollection(sdfPropDefsType,collectionContext);
		collection.init();
		return collection;
	}

	/**
	 * Does nothing when no definition has the template's unique name or when the types already
	 * match; otherwise the entry is rebuilt for the new type.
	 */
	void changePropertyType(PropertyTemplateDefinition newPropertyTemplDef) {
		
		final String uniqueName = newPropertyTemplDef.getUniqueName();
		final int foundPos = findPosition(uniqueName);
		
		if (foundPos >= 0) {
			
			final PropertyDefinitionDefinition oldPropDefDef = propDefDefs.get(foundPos);
			final CmisPropertyDefinitionType oldCmisPropDef = sdfPropDefsType.getPropertyDefinition().get(foundPos);
			
			// Confirms the two lists are still aligned at this index by comparing the CMIS local
			// name with the wrapper's unique name, and throws if they differ.
			if (!uniqueName.equals(oldCmisPropDef.getLocalName()))
				throw new IllegalStateException();

			if (oldPropDefDef.getType() != newPropertyTemplDef.getType()) {
			
				// FROM_CHANGED_TYPE creates a fresh CMIS object of the new type and lets
				// initFromChangedType take what it needs from the old wrapper.
				final ApiAndCmisDefinitionsPair pair = wrapCmisPropertyDefinition(WrapCmisType.FROM_CHANGED_TYPE, null, null, new ChangeTypeAttributes(newPropertyTemplDef.getType(),oldPropDefDef));
		
				// New definition is put in place of the old
				sdfPropDefsType.getPropertyDefinition().remove(foundPos);
				// Remove then add at the same index keeps the order: with [A, B, C] and B changed,
				// the new B lands back at index 1 in both lists.
				sdfPropDefsType.getPropertyDefinition().add(foundPos, pair.cmisDefinition);
		
				propDefDefs.remove(foundPos);
				propDefDefs.add(foundPos, pair.apiDefinition);
			}
		}
	}

	private PropertyDefinitionDefinitionsCollection(PropertyDefinitionsType sdfPropDefsType, PropertyDefinitionsCollectionContext collectionContext) {
		this.sdfPropDefsType = sdfPropDefsType;
		this.collectionContext = collectionContext;
	}
	
	private void init() {

		// Wrappers are gathered in a local list first, so if a wrap throws partway, for example on
		// a CMIS object whose class does not match its declared type, propDefDefs is not left
		// partly filled.
		final List<PropertyDefinitionDefinition> definitions = new ArrayList<>();
		final List<CmisPropertyDefinitionType> cmisPropDefs = sdfPropDefsType.getPropertyDefinition();
		Iterator<CmisPropertyDefinitionType> cmisPropDefsIt = cmisPropDefs.iterator();
		while (cmisPropDefsIt.hasNext()) {
			CmisPropertyDefinitionType cmisPropDef = cmisPropDefsIt.next();
			final ApiAndCmisDefinitionsPair pair = wrapCmisPropertyDefinition(WrapCmisType.EXISTING, cmisPropDef, null, null);
			definitions.add(pair.apiDefinition);
		}
		propDefDefs.addAll(definitions);
	}
	
	/**
	 * Throws IllegalStateException when no template has this name. Both halves are appended at the
	 * end of their lists, keeping the indices aligned; the name is not checked against existing
	 * entries, so a second call appends another entry and getDefinition returns the first.
	 */
	public PropertyDefinitionDefinition addDefinition(String uniqueName) {
		
		final PropertyTemplateDefinition propTemplDef = collectionContext.findPropertyTemplateDefinition(uniqueName);
		
		if (propTemplDef != null) {
			
			final ApiAndCmisDefinitionsPair pair = wrapCmisPropertyDefinition(WrapCmisType.NEW, null, propTemplDef, null);
		
			sdfPropDefsType.getPropertyDefinition().add(pair.cmisDefinition);
		
			propDefDefs.add(pair.apiDefinition);
			
			final PropertyDefinitionDefinition propDefDef = pair.apiDefinition;
			
			return propDefDef;
		}
		else
			throw new IllegalStateException();
	}
	
	/**
	 * Iterates the read-only view, so calling remove on the iterator throws
	 * UnsupportedOperationException.
	 */
	public Iterator<PropertyDefinitionDefinition> iterator() {
	
		final List<PropertyDefinitionDefinition> roDefs = getDefinitions();
		return roDefs.iterator();
	}
	
	public List<PropertyDefinitionDefinition> getDefinitions() {
	
		// A view, not a copy: later additions and type changes show through to callers holding it.
		final List<PropertyDefinitionDefinition> roDefs = Collections.unmodifiableList(propDefDefs);
		return roDefs;
	}
	
	/**
	 * Returns null when no definition has that unique name.
	 */
	public PropertyDefinitionDefinition getDefinition(String uniqueName) {
					
		PropertyDefinitionDefinition foundDef = null;
		final int foundPos = findPosition(uniqueName);
		if (foundPos >= 0)
			foundDef = propDefDefs.get(foundPos);
		
		return foundDef;
	}
	
	public void removeDefinition(String uniqueName) {
		
		// Not implemented
		
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Forwards to each wrapper in list order.
	 */
	void prepareToWriteStreams() {
		
		Iterator<PropertyDefinitionDefinition> it = propDefDefs.iterator();
		while (it.hasNext()) {
			final PropertyDefinitionDefinition def = it.next();
			def.prepareToWriteStreams();
		}
	}
	
	/**
	 * Linear scan returning the first index whose unique name matches, or -1 when none does.
	 */
	private int findPosition(String uniqueName) {

		int foundPos = -1;
		for (int i=0; i<propDefDefs.size(); i++) {
			final PropertyDefinitionDefinition def = propDefDefs.get(i);
			if (def.getUniqueName().equals(uniqueName)) {
				foundPos = i;
				break;
			}
		}
		return foundPos;
	}
	
	private ApiAndCmisDefinitionsPair wrapCmisPropertyDefinition(WrapCmisType wrapType, CmisPropertyDefinitionType existingCmisPropDef, PropertyTemplateDefinition newPropTemplDef, ChangeTypeAttributes changeTypeAttributes) {
		
		CmisPropertyDefinitionType cmisPropDef = null;
		
		final PropertyType propertyType;
		// First decides the property type from whichever input this wrap type uses, throwing if
		// that input is null.
		switch (wrapType) {
			case EXISTING:
				if (existingCmisPropDef == null)
					throw new IllegalStateException();
				cmisPropDef = existingCmisPropDef;
				// Translates the CMIS property type enum into the solution's PropertyType.
				propertyType = PropertyTemplateDefinition.cmisToSolutionPropertyType(existingCmisPropDef.getPropertyType());
				break;
			case NEW:
				if (newPropTemplDef == null)
					throw new IllegalStateException();
				propertyType = newPropTemplDef.getType();
				break;
			case FROM_CHANGED_TYPE:
				if (changeTypeAttributes == null)
					throw new IllegalStateException();
				propertyType = changeTypeAttributes.propertyType;
				break;
			default:
				throw new IllegalStateException();
		}

		final PropertyDefinitionDefinition propDefDef;
		// For EXISTING the given CMIS object is reused after checking its class matches the type
		// read from it; for NEW and FROM_CHANGED_TYPE an empty typed object is created and also
		// stored in cmisPropDef so the returned pair carries it. FLOAT maps to the CMIS decimal
		// type.
		switch (propertyType) {
				case BOOLEAN:
					final CmisPropertyBooleanDefinitionType cmisPropBoolDef;
					if (wrapType == WrapCmisType.EXISTING) {
						if (cmisPropDef instanceof CmisPropertyBooleanDefinitionType) {
							cmisPropBoolDef = (CmisPropertyBooleanDefinitionType)cmisPropDef;
						}
						else
							throw new IllegalStateException();
					}
					else {
						cmisPropDef = cmisPropBoolDef = new CmisPropertyBooleanDefinitionType();
					}
					propDefDef = new PropertyBooleanDefinitionDefinition(cmisPropBoolDef, subDefinitionContext);
					break;	
				case DATETIME:
					final CmisPropertyDateTimeDefinitionType cmisPropDateTimeDef;
					if (wrapType == WrapCmisType.EXISTING) {
						if (cmisPropDef instanceof CmisPropertyDateTimeDefinitionType) {
							cmisPropDateTimeDef = (CmisPropertyDateTimeDefinitionType)cmisPropDef;
						}
						else
							throw new IllegalStateException();
					}
					else {
						cmisPropDef = cmisPropDateTimeDef = new CmisPropertyDateTimeDefinitionType();
					}
					propDefDef = new PropertyDateTimeDefinitionDefinition(cmisPropDateTimeDef, subDefinitionContext);
					break;	
				case FLOAT:
					final CmisPropertyDecimalDefinitionType cmisPropDecDef;
					if (wrapType == WrapCmisType.EXISTING) {
						if (cmisPropDef instanceof CmisPropertyDecimalDefinitionType) {
							cmisPropDecDef = (CmisPropertyDecimalDefinitionType)cmisPropDef;
						}
						else
							throw new IllegalStateException();
					}
					else {
						cmisPropDef = cmisPropDecDef = new CmisPropertyDecimalDefinitionType();
					}
					propDefDef = new PropertyFloatDefinitionDefinition(cmisPropDecDef, subDefinitionContext);
					break;	
				case INTEGER:
					final CmisPropertyIntegerDefinitionType cmisPropIntDef;
					if (wrapType == WrapCmisType.EXISTING) {
						if (cmisPropDef instanceof CmisPropertyIntegerDefinitionType) {
							cmisPropIntDef = (CmisPropertyIntegerDefinitionType)cmisPropDef;
						}
						else
							throw new IllegalStateException();
					}
					else {
						cmisPropDef = cmisPropIntDef = new CmisPropertyIntegerDefinitionType();
					}
					propDefDef = new PropertyIntegerDefinitionDefinition(cmisPropIntDef, subDefinitionContext);
					break;	
				case STRING:
					final CmisPropertyStringDefinitionType cmisPropStrDef;
					if (wrapType == WrapCmisType.EXISTING) {
						if (cmisPropDef instanceof CmisPropertyStringDefinitionType) {
							cmisPropStrDef = (CmisPropertyStringDefinitionType)cmisPropDef;
						}
						else
							throw new IllegalStateException();
					}
					else {
						cmisPropDef = cmisPropStrDef = new CmisPropertyStringDefinitionType();
					}
					propDefDef = new PropertyStringDefinitionDefinition(cmisPropStrDef, subDefinitionContext);
					break;	
				default:
					throw new IllegalStateException();
		}
				
		// Initialisation runs only after the wrapper holds its CMIS object; NEW passes the
		// template's unique name and FROM_CHANGED_TYPE passes the wrapper being replaced.
		switch (wrapType) {
			case EXISTING:
				propDefDef.initExisting();
				break;
			case NEW:
				propDefDef.initNew(newPropTemplDef.getUniqueName());
				break;
			case FROM_CHANGED_TYPE:
				propDefDef.initFromChangedType(changeTypeAttributes.oldPropDefDef);
				break;
			default:
				throw new IllegalStateException();
		}

		return new ApiAndCmisDefinitionsPair(propDefDef, cmisPropDef);
	}

	/**
	 * Supplied by the owner of the collection; findPropertyTemplateDefinition serves both
	 * addDefinition and every wrapper's lookups.
	 */
	interface PropertyDefinitionsCollectionContext {

		String getSolutionPrefix();
		PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName);
	}
	
	/**
	 * Carries the target type and the wrapper being replaced into the FROM_CHANGED_TYPE path.
	 */
	private static class ChangeTypeAttributes {
		
		private final PropertyType propertyType;
		private final PropertyDefinitionDefinition oldPropDefDef;
		
		private ChangeTypeAttributes(PropertyType propertyType, PropertyDefinitionDefinition oldPropDefDef) {
			this.propertyType = propertyType;
			this.oldPropDefDef = oldPropDefDef;
		}
	}
	
	/**
	 * Returns both halves together so callers can insert them at the same index in the two lists.
	 */
	private static class ApiAndCmisDefinitionsPair {
		 
		private final PropertyDefinitionDefinition apiDefinition;
		private final CmisPropertyDefinitionType cmisDefinition;

		private ApiAndCmisDefinitionsPair(PropertyDefinitionDefinition apiDefinition,
										  CmisPropertyDefinitionType cmisDefinition) {
			this.apiDefinition = apiDefinition;
			this.cmisDefinition = cmisDefinition;
		}
	}
	
	/**
	 * A non-static inner class so it can reach this collection's collectionContext.
	 */
	private class SubDefinitionContextImpl implements PropertyDefinitionDefinition.PropertyDefinitionContext {

		@Override
		public PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName) {

			return collectionContext.findPropertyTemplateDefinition(uniqueName);
		}
	}
}
