/*
 * Keeps a list of property template wrappers parallel to the CMIS property definition list inside
 * a solution's SDF properties element, so index i in one list always refers to the same property
 * as index i in the other. wrapSdfProperties attaches an empty properties element when the
 * solution has none, then wraps every existing CMIS definition. Adding a template creates a CMIS
 * object of the subclass matching the property type, fills it through the wrapper's init method,
 * and appends to both lists. Changing a type replaces the entry at the same index in both lists.
 * Lookups scan in order and return the first match.
 */
package com.ibm.casemgmt.api.admin.define.properties;

import com.filenet.api.util.Id;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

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

public final class PropertyTemplateDefinitionsCollection
{
	/**
	 * Supplies the solution prefix and receives a callback with the new definition when a
	 * property's type changes, before the lists are updated.
	 */
	interface PropertyTemplatesCollectionContext
	{
		String getSolutionPrefix();

		void fixupCommonReferencesFromTypeChange(PropertyTemplateDefinition propTemplDef);
	}

	/**
	 * Tells wrapCmisPropertyDefinition which source argument to read and which init method to
	 * call.
	 */
	private enum WrapCmisType
	{
		EXISTING, NEW_SOLUTION_SCOPED, NEW_REUSE, FROM_CHANGED_TYPE
	}

	/**
	 * Mutates sol when it has no properties element, so later additions land in the solution
	 * itself rather than in a detached object.
	 */
	static PropertyTemplateDefinitionsCollection wrapSdfProperties(final SolutionType sol, final PropertyTemplatesCollectionContext collectionContext)
	{
		PropertyDefinitionsType propDefsType = sol.getProperties();
		if (propDefsType == null)
		{
			propDefsType = new PropertyDefinitionsType();
			sol.setProperties(propDefsType);
		}
		final PropertyTemplateDefinitionsCollection collection = new PropertyTemplateDefinitionsCollection(propDefsType, collectionContext);
		collection.init();
		return collection;
	}

	private PropertyTemplateDefinitionsCollection(final PropertyDefinitionsType propDefsType, final PropertyTemplatesCollectionContext collectionContext)
	{
		this.sdfPropDefsType = propDefsType;
		this.collectionContext = collectionContext;
	}

	/**
	 * Forwards prefix requests to the collection context at call time, so every definition sees
	 * the prefix the context reports at that moment.
	 */
	private class SubDefinitionContextImpl implements PropertyTemplateDefinition.PropertyTemplateContext
	{
		@Override
		public String getSolutionPrefix()
		{
			return PropertyTemplateDefinitionsCollection.this.collectionContext.getSolutionPrefix();
		}
	}

	private final SubDefinitionContextImpl subDefinitionContext = new SubDefinitionContextImpl();

	private final PropertyTemplatesCollectionContext collectionContext;

	/**
	 * Parallel to sdfPropDefsType.getPropertyDefinition(), with the same size and order;
	 * changeTypeAndFixupCommonReferences relies on one index addressing both lists.
	 */
	private final List<PropertyTemplateDefinition> propTemplDefs = new ArrayList<PropertyTemplateDefinition>();

	private final PropertyDefinitionsType sdfPropDefsType;

	private void init()
	{
		// Wrappers are gathered first and added in one step, so if any CMIS definition has an
		// unmapped type or a class that does not match its declared type, the exception leaves
		// propTemplDefs unchanged.
		final List<PropertyTemplateDefinition> definitions = new ArrayList<PropertyTemplateDefinition>();
		final List<CmisPropertyDefinitionType> cmisPropDefs = sdfPropDefsType.getPropertyDefinition();

		for (final Iterator<CmisPropertyDefinitionType> cmisPropDefsIt = cmisPropDefs.iterator(); cmisPropDefsIt.hasNext();)
		{
			final CmisPropertyDefinitionType cmisPropDef = cmisPropDefsIt.next();
			final ApiAndCmisDefinitionsPair pair = wrapCmisPropertyDefinition(WrapCmisType.EXISTING, cmisPropDef, null, null, null);
			definitions.add(pair.apiDefinition);
		}

		propTemplDefs.addAll(definitions);
	}

	/**
	 * Neither name nor id is checked for duplicates; a duplicate is appended, and the lookups keep
	 * returning the earlier entry.
	 */
	public PropertyTemplateDefinition addSolutionScopedPropertyTemplate(final PropertyType propType, final String simpleName, final Id id,
			final PropertyCardinality cardinality)
	{
		final ApiAndCmisDefinitionsPair pair = wrapCmisPropertyDefinition(WrapCmisType.NEW_SOLUTION_SCOPED, null, new NewSolutionScopedAttributes(
				propType, id, simpleName, cardinality), null, null);
		// The CMIS list and the wrapper list are appended together so their positions stay
		// aligned.
		sdfPropDefsType.getPropertyDefinition().add(pair.cmisDefinition);
		propTemplDefs.add(pair.apiDefinition);
		return pair.apiDefinition;
	}

	public PropertyTemplateDefinition addReusePropertyTemplate(final PropertyType propType, final String uniqueName,
			final PropertyCardinality cardinality)
	{
		final ApiAndCmisDefinitionsPair pair = wrapCmisPropertyDefinition(WrapCmisType.NEW_REUSE, null, null, new NewReuseAttributes(
				propType, uniqueName, cardinality), null);
		sdfPropDefsType.getPropertyDefinition().add(pair.cmisDefinition);
		propTemplDefs.add(pair.apiDefinition);
		return pair.apiDefinition;
	}

	/**
	 * Iterates the unmodifiable view, so calling remove on the iterator throws
	 * UnsupportedOperationException.
	 */
	public Iterator<PropertyTemplateDefinition> iterator()
	{
		final List<PropertyTemplateDefinition> roDefs = getPropertyTemplates();
		return roDefs.iterator();
	}

	public List<PropertyTemplateDefinition> getPropertyTemplates()
	{
		// A live read-only view rather than a copy, so templates added later appear through it.
		final List<PropertyTemplateDefinition> roDefs = Collections.unmodifiableList(propTemplDefs);
		return roDefs;
	}

	/**
	 * Returns null when no template's simple name matches.
	 */
	public PropertyTemplateDefinition getPropertyTemplateBySimpleName(final String simpleName)
	{
		PropertyTemplateDefinition foundDef = null;

		final int foundPos = findPositionBySimpleName(simpleName);
		if (foundPos >= 0)
			foundDef = propTemplDefs.get(foundPos);

		return foundDef;
	}

	/**
	 * Returns null when no template's unique name matches.
	 */
	public PropertyTemplateDefinition getPropertyTemplateByUniqueName(final String uniqueName)
	{
		PropertyTemplateDefinition foundDef = null;

		final int foundPos = findPositionByUniqueName(uniqueName);
		if (foundPos >= 0)
			foundDef = propTemplDefs.get(foundPos);

		return foundDef;
	}

	public void removeAndFixupCommonReferences(final String uniqueName)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The wrapper at the found index is cross-checked against the CMIS entry at the same index to
	 * confirm both lists agree. If the type is unchanged, the old wrapper is returned and no
	 * callback runs. A null or unknown unique name yields position -1 and throws
	 * IllegalStateException. For example, STRING property "X" at index 3 changed to INTEGER gets a
	 * new CmisPropertyIntegerDefinitionType with the old id, name, cardinality and text, placed at
	 * index 3.
	 */
	public PropertyTemplateDefinition changeTypeAndFixupCommonReferences(final String uniqueName, final PropertyType newPropertyType)
	{
		final int pos = findPositionByUniqueName(uniqueName);
		if (pos < 0)
			throw new IllegalStateException(); // must find it
		final PropertyTemplateDefinition oldPropTemplDef = propTemplDefs.get(pos);
		final CmisPropertyDefinitionType oldCmisPropDef = sdfPropDefsType.getPropertyDefinition().get(pos);
		if (!uniqueName.equals(oldCmisPropDef.getLocalName()))
			throw new IllegalStateException(); // must match
		final PropertyTemplateDefinition newPropTemplDef;
		if (oldPropTemplDef.getType() != newPropertyType)
		{
			final ApiAndCmisDefinitionsPair pair = wrapCmisPropertyDefinition(WrapCmisType.FROM_CHANGED_TYPE, null, null, null,
					new ChangeTypeAttributes(newPropertyType, oldPropTemplDef));

			// Runs while both lists still hold the old definition at pos, so the callback can see
			// old and new side by side.
			collectionContext.fixupCommonReferencesFromTypeChange(pair.apiDefinition);

			// Remove followed by add at the same index keeps the property's position and the two
			// lists aligned.
			sdfPropDefsType.getPropertyDefinition().remove(pos);
			sdfPropDefsType.getPropertyDefinition().add(pos, pair.cmisDefinition);
			propTemplDefs.remove(pos);
			propTemplDefs.add(pos, pair.apiDefinition);
			newPropTemplDef = pair.apiDefinition;
		}
		else
		{
			newPropTemplDef = oldPropTemplDef;
		}
		return newPropTemplDef;
	}

	/**
	 * Calls each wrapper's hook in list order; the base hook does nothing.
	 */
	void prepareToWriteStreams()
	{
		for (final Iterator<PropertyTemplateDefinition> it = propTemplDefs.iterator(); it.hasNext();)
		{
			final PropertyTemplateDefinition def = it.next();
			def.prepareToWriteStreams();
		}
	}

	/**
	 * Linear scan using exact, case-sensitive equals; returns the first matching index or -1.
	 */
	private int findPositionByUniqueName(final String uniqueName)
	{
		int foundPos = -1;

		for (int i = 0; i < propTemplDefs.size(); ++i)
		{
			final PropertyTemplateDefinition def = propTemplDefs.get(i);

			if (def.getUniqueName().equals(uniqueName))
			{
				foundPos = i;
				break;
			}
		}
		return foundPos;
	}

	/**
	 * Each candidate's simple name is recomputed through SafeName with the current prefix, so
	 * results can change if the prefix changes.
	 */
	private int findPositionBySimpleName(final String simpleName)
	{
		int foundPos = -1;

		for (int i = 0; i < propTemplDefs.size(); ++i)
		{
			final PropertyTemplateDefinition def = propTemplDefs.get(i);

			if (def.getSimpleName().equals(simpleName))
			{
				foundPos = i;
				break;
			}
		}
		return foundPos;
	}

	/**
	 * Argument bundles: for each call, only the bundle matching the WrapCmisType is non-null.
	 */
	private static class NewSolutionScopedAttributes
	{
		private final PropertyType propertyType;

		private final Id id;

		private final String simpleName;

		private final PropertyCardinality propertyCardinality;

		private NewSolutionScopedAttributes(final PropertyType propertyType, final Id id, final String simpleName,
				final PropertyCardinality propertyCardinality)
		{
			this.propertyType = propertyType;
			this.id = id;
			this.simpleName = simpleName;
			this.propertyCardinality = propertyCardinality;
		}
	}

	private static class NewReuseAttributes
	{
		private final PropertyType propertyType;

		private final String uniqueName;

		private final PropertyCardinality cardinality;

		private NewReuseAttributes(final PropertyType propertyType, final String uniqueName, final PropertyCardinality cardinality)
		{
			this.propertyType = propertyType;
			this.uniqueName = uniqueName;
			this.cardinality = cardinality;
		}
	}

	private static class ChangeTypeAttributes
	{
		private final PropertyType propertyType;

		private final PropertyTemplateDefinition oldPropTemplDef;

		private ChangeTypeAttributes(final PropertyType propertyType, final PropertyTemplateDefinition oldPropTemplDef)
		{
			this.propertyType = propertyType;
			this.oldPropTemplDef = oldPropTemplDef;
		}
	}

	/**
	 * The wrapper and the CMIS object it wraps; they are the same object pair, and callers insert
	 * the CMIS half into the SDF list.
	 */
	private static class ApiAndCmisDefinitionsPair
	{
		private final PropertyTemplateDefinition apiDefinition;

		private final CmisPropertyDefinitionType cmisDefinition;

		private ApiAndCmisDefinitionsPair(final PropertyTemplateDefinition apiDefinition, final CmisPropertyDefinitionType cmisDefinition)
		{
			this.apiDefinition = apiDefinition;
			this.cmisDefinition = cmisDefinition;
		}
	}

	/**
	 * Works in three stages. It takes the property type from the matching source, creates or casts
	 * the CMIS object of the matching subclass, then runs the init method for the wrap kind. For
	 * EXISTING, the given object is reused and its class must match its declared type; for
	 * example, declared DECIMAL requires CmisPropertyDecimalDefinitionType, or
	 * IllegalStateException is thrown. The other kinds start from a new, empty CMIS object.
	 */
	private ApiAndCmisDefinitionsPair wrapCmisPropertyDefinition(final WrapCmisType wrapType,
			final CmisPropertyDefinitionType existingCmisPropDef, final NewSolutionScopedAttributes newSolutionScopedAttributes,
			final NewReuseAttributes newReuseAttributes, final ChangeTypeAttributes changeTypeAttributes)
	{
		CmisPropertyDefinitionType cmisPropDef = null;
		final PropertyType propertyType;
		switch (wrapType)
		{
		case EXISTING:
			if (existingCmisPropDef == null)
				throw new IllegalStateException();
			cmisPropDef = existingCmisPropDef;
			// The declared CMIS type, not the object's Java class, chooses the wrapper subclass;
			// the class is checked against it below.
			propertyType = PropertyTemplateDefinition.cmisToSolutionPropertyType(existingCmisPropDef.getPropertyType());
			break;
		case NEW_SOLUTION_SCOPED:
			if (newSolutionScopedAttributes == null)
				throw new IllegalStateException();
			propertyType = newSolutionScopedAttributes.propertyType;
			break;
		case NEW_REUSE:
			if (newReuseAttributes == null)
				throw new IllegalStateException();
			propertyType = newReuseAttributes.propertyType;
			break;
		case FROM_CHANGED_TYPE:
			if (changeTypeAttributes == null)
				throw new IllegalStateException();
			propertyType = changeTypeAttributes.propertyType;
			break;
		default:
			throw new IllegalStateException();
		}

		final PropertyTemplateDefinition propTemplDef;
		// Each case follows one pattern: check and cast an existing object, or create a new one
		// and remember it as cmisPropDef for the returned pair.
		switch (propertyType)
		{
		case BOOLEAN:
		{
			CmisPropertyBooleanDefinitionType cmisPropBoolDef;
			if (wrapType == WrapCmisType.EXISTING)
			{
				if (! (cmisPropDef instanceof CmisPropertyBooleanDefinitionType))
					throw new IllegalStateException();
				cmisPropBoolDef = (CmisPropertyBooleanDefinitionType) cmisPropDef;
			}
			else
			{
				cmisPropBoolDef = new CmisPropertyBooleanDefinitionType();
				cmisPropDef = cmisPropBoolDef;
			}
			propTemplDef = new PropertyBooleanTemplateDefinition(cmisPropBoolDef, subDefinitionContext);
			break;
		}
		case DATETIME:
		{
			CmisPropertyDateTimeDefinitionType cmisPropDateTimeDef;
			if (wrapType == WrapCmisType.EXISTING)
			{
				if (! (cmisPropDef instanceof CmisPropertyDateTimeDefinitionType))
					throw new IllegalStateException();
				cmisPropDateTimeDef = (CmisPropertyDateTimeDefinitionType) cmisPropDef;
			}
			else
			{
				cmisPropDateTimeDef = new CmisPropertyDateTimeDefinitionType();
				cmisPropDef = cmisPropDateTimeDef;
			}
			propTemplDef = new PropertyDateTimeTemplateDefinition(cmisPropDateTimeDef, subDefinitionContext);
			break;
		}
		case FLOAT:
		{
			CmisPropertyDecimalDefinitionType cmisPropDecDef;
			if (wrapType == WrapCmisType.EXISTING)
			{
				if (! (cmisPropDef instanceof CmisPropertyDecimalDefinitionType))
					throw new IllegalStateException();
				cmisPropDecDef = (CmisPropertyDecimalDefinitionType) cmisPropDef;
			}
			else
			{
				cmisPropDecDef = new CmisPropertyDecimalDefinitionType();
				cmisPropDef = cmisPropDecDef;
			}
			propTemplDef = new PropertyFloatTemplateDefinition(cmisPropDecDef, subDefinitionContext);
			break;
		}
		case INTEGER:
		{
			CmisPropertyIntegerDefinitionType cmisPropIntDef;
			if (wrapType == WrapCmisType.EXISTING)
			{
				if (! (cmisPropDef instanceof CmisPropertyIntegerDefinitionType))
					throw new IllegalStateException();
				cmisPropIntDef = (CmisPropertyIntegerDefinitionType) cmisPropDef;
			}
			else
			{
				cmisPropIntDef = new CmisPropertyIntegerDefinitionType();
				cmisPropDef = cmisPropIntDef;
			}
			propTemplDef = new PropertyIntegerTemplateDefinition(cmisPropIntDef, subDefinitionContext);
			break;
		}
		case STRING:
		{
			CmisPropertyStringDefinitionType cmisPropStrDef;
			if (wrapType == WrapCmisType.EXISTING)
			{
				if (! (cmisPropDef instanceof CmisPropertyStringDefinitionType))
					throw new IllegalStateException();
				cmisPropStrDef = (CmisPropertyStringDefinitionType) cmisPropDef;
			}
			else
			{
				cmisPropStrDef = new CmisPropertyStringDefinitionType();
				cmisPropDef = cmisPropStrDef;
			}
			propTemplDef = new PropertyStringTemplateDefinition(cmisPropStrDef, subDefinitionContext);
			break;
		}
		default:
			throw new IllegalStateException();
		}
		
		// Init runs only after the wrapper exists, because the init methods call getType on the
		// subclass and write into its CMIS object.
		switch (wrapType)
		{
		case EXISTING:
			propTemplDef.initExisting();
			break;
		case NEW_SOLUTION_SCOPED:
			propTemplDef.initNewSolutionScoped(newSolutionScopedAttributes.id, newSolutionScopedAttributes.simpleName, newSolutionScopedAttributes.propertyCardinality);
			break;
		case NEW_REUSE:
			propTemplDef.initNewReuse(newReuseAttributes.uniqueName, newReuseAttributes.cardinality);
			break;
		case FROM_CHANGED_TYPE:
			propTemplDef.initFromChangedType(changeTypeAttributes.oldPropTemplDef);
			break;
		default:
			throw new IllegalStateException();
		}

		return new ApiAndCmisDefinitionsPair(propTemplDef, cmisPropDef);
	}

}
