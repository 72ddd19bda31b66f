/*
 * Wraps one CMIS property definition and exposes it as a solution property template, writing every
 * change straight into that CMIS object. Static fix-up helpers fill a freshly created CMIS
 * definition for three cases. A solution-scoped property gets an id and a name built from the
 * solution prefix. A reuse property gets no id and keeps its unique name as given. A changed-type
 * property copies identity and text from the old definition. Subclasses supply the property type,
 * and the context supplies the solution prefix that naming and simple-name lookup depend on.
 */
package com.ibm.casemgmt.api.admin.define.properties;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.design.SafeName;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;

public abstract class PropertyTemplateDefinition
{
	/**
	 * Supplies the solution prefix on demand; the prefix is read at each call, not cached, so
	 * naming follows the context's current value.
	 */
	interface PropertyTemplateContext
	{
		String getSolutionPrefix();
	}

	protected static final String EMPTY_STRING=""; //$NON-NLS-1$

	/**
	 * Sets the type, the id as a string, a SafeName-built local name from the simple name and
	 * prefix, and the cardinality; display name and description are left as the CMIS object
	 * already has them.
	 */
	static void fixupNewSolutionScopedCmisPropertyDefinition(final CmisPropertyDefinitionType cmisType,
			final PropertyType propType, final Id id, final String simpleName, final String prefix, final PropertyCardinality card)
	{
		cmisType.setPropertyType(solutionToCmisPropertyType(propType));
		cmisType.setId(id.toString());
		cmisType.setLocalName(SafeName.getSafePropertyName(simpleName, prefix));
		cmisType.setCardinality(solutionToCmisCardinality(card));
	}
	
	/**
	 * The id is set to null, which isReuseProperty reads as the reuse marker; the local name is
	 * the unique name exactly as passed, with no prefix added.
	 */
	static void fixupNewReuseCmisPropertyDefinition(final CmisPropertyDefinitionType cmisType, final PropertyType propType,
			final String uniqueName, final PropertyCardinality card)
	{
		cmisType.setPropertyType(solutionToCmisPropertyType(propType));
		cmisType.setId(null);
		cmisType.setLocalName(uniqueName);
		cmisType.setCardinality(solutionToCmisCardinality(card));
	}

	/**
	 * Only the property type is taken from the new type; id, local name, cardinality, display name
	 * and description come from the old CMIS object. For example, a STRING property changed to
	 * INTEGER keeps its id and names but now reports INTEGER.
	 */
	static void fixupCmisPropertyDefinitionFromChangedType(final CmisPropertyDefinitionType cmisType, final PropertyType propType,
			final CmisPropertyDefinitionType oldCmisType)
	{
		cmisType.setPropertyType(solutionToCmisPropertyType(propType));
		cmisType.setId(oldCmisType.getId());
		cmisType.setLocalName(oldCmisType.getLocalName());
		cmisType.setCardinality(oldCmisType.getCardinality());
		cmisType.setDisplayName(oldCmisType.getDisplayName());
		cmisType.setDescription(oldCmisType.getDescription());
	}
	
	/**
	 * Maps MULTIVALUE to MULTI and SINGLEVALUE to SINGLE; any other value throws
	 * IllegalStateException, and a null argument fails in the switch with NullPointerException.
	 */
	private static EnumCardinality solutionToCmisCardinality(final PropertyCardinality solutionCard)
	{
		final EnumCardinality cmisCard;
		switch (solutionCard)
		{
		case MULTIVALUE:
			cmisCard = EnumCardinality.MULTI;
			break;
		case SINGLEVALUE:
			cmisCard = EnumCardinality.SINGLE;
			break;
		default:
			throw new IllegalStateException();
		}
		return cmisCard;
	}

	/**
	 * Inverse of solutionToCmisPropertyType: CMIS DECIMAL becomes FLOAT, and any CMIS type without
	 * a solution counterpart throws IllegalStateException.
	 */
	static PropertyType cmisToSolutionPropertyType(final EnumPropertyType cmisType)
	{
		final PropertyType apiType;

		switch (cmisType)
		{
		case BOOLEAN:
			apiType = PropertyType.BOOLEAN;
			break;
		case DATETIME:
			apiType = PropertyType.DATETIME;
			break;
		case DECIMAL:
			apiType = PropertyType.FLOAT;
			break;
		case INTEGER:
			apiType = PropertyType.INTEGER;
			break;
		case STRING:
			apiType = PropertyType.STRING;
			break;
		default:
			throw new IllegalStateException();
		}
		return apiType;
	}
	
	/**
	 * FLOAT is stored as CMIS DECIMAL; the other four names map one to one.
	 */
	private static EnumPropertyType solutionToCmisPropertyType(final PropertyType solutionPropType)
	{
		final EnumPropertyType cmisPropType;
		switch (solutionPropType)
		{
		case BOOLEAN:
			cmisPropType = EnumPropertyType.BOOLEAN;
			break;
		case DATETIME:
			cmisPropType = EnumPropertyType.DATETIME;
			break;
		case FLOAT:
			cmisPropType = EnumPropertyType.DECIMAL;
			break;
		case INTEGER:
			cmisPropType = EnumPropertyType.INTEGER;
			break;
		case STRING:
			cmisPropType = EnumPropertyType.STRING;
			break;
		default:
			throw new IllegalStateException();
		}
		return cmisPropType;
	}

	/**
	 * The CMIS object this wrapper reads and mutates in place; the same object sits in the
	 * solution's property definition list, so setters change what is written out.
	 */
	protected final CmisPropertyDefinitionType cmisPropertyDefinitionType;

	protected final PropertyTemplateContext propertyTemplateContext;

	/**
	 * Only stores references; the owning collection calls exactly one of the init methods right
	 * after construction to finish filling the CMIS object.
	 */
	protected PropertyTemplateDefinition(final CmisPropertyDefinitionType cmisPropertyDefinitionType, final PropertyTemplateContext propertyTemplateContext)
	{
		this.cmisPropertyDefinitionType = cmisPropertyDefinitionType;
		this.propertyTemplateContext = propertyTemplateContext;
	}
	
	/**
	 * An existing definition read from the solution is already complete, so nothing is filled in.
	 */
	protected void initExisting()
	{
	}

	protected void initNewSolutionScoped(final Id id, final String simpleName, final PropertyCardinality card)
	{
		// The prefix is fetched from the context at this moment and baked into the stored local
		// name.
		fixupNewSolutionScopedCmisPropertyDefinition(cmisPropertyDefinitionType, getType(), id, simpleName, propertyTemplateContext.getSolutionPrefix(), card);
	}

	protected void initNewReuse(final String uniqueName, final PropertyCardinality card)
	{
		fixupNewReuseCmisPropertyDefinition(cmisPropertyDefinitionType, getType(), uniqueName, card);
	}

	/**
	 * Reads from the old wrapper's CMIS object, which is a separate object of a different CMIS
	 * subclass than the one being filled.
	 */
	protected void initFromChangedType(final PropertyTemplateDefinition oldPropTemplDef)
	{
		fixupCmisPropertyDefinitionFromChangedType(cmisPropertyDefinitionType, getType(), oldPropTemplDef.cmisPropertyDefinitionType);
	}
	
	public abstract PropertyType getType();

	public final Id getId()
	{
		return getCmisId(cmisPropertyDefinitionType);
	}

	/**
	 * Builds a new Id from the stored id string on each call.
	 */
	static Id getCmisId(final CmisPropertyDefinitionType cmisPropertyDefinitionType)
	{
		return new Id(cmisPropertyDefinitionType.getId());
	}

	/**
	 * A null or empty id both count as reuse; new reuse definitions get null from
	 * fixupNewReuseCmisPropertyDefinition.
	 */
	public final boolean isReuseProperty()
	{
		return cmisPropertyDefinitionType.getId() == null || cmisPropertyDefinitionType.getId().length() == 0;
	}

	public final String getUniqueName()
	{
		return cmisPropertyDefinitionType.getLocalName();
	}
	
	/**
	 * Strips the prefix only when SafeName recognises the unique name as safe for the current
	 * prefix; otherwise the unique name is returned unchanged as the simple name.
	 */
	public final String getSimpleName()
	{
		final String uniqueName = getUniqueName();
		final String simpleName;
		if (SafeName.isSafePropertyName(uniqueName, propertyTemplateContext.getSolutionPrefix()))
			simpleName = SafeName.getSimplePropertyName(uniqueName, propertyTemplateContext.getSolutionPrefix());
		else
			simpleName = uniqueName;
		return simpleName;
	}

	/**
	 * Converts the stored CMIS cardinality on every call; an unset cardinality makes the switch
	 * throw NullPointerException.
	 */
	public final PropertyCardinality getCardinality()
	{
		final EnumCardinality cmisCard = cmisPropertyDefinitionType.getCardinality();

		final PropertyCardinality card;
		switch (cmisCard)
		{
		case MULTI:
			card = PropertyCardinality.MULTIVALUE;
			break;
		case SINGLE:
			card = PropertyCardinality.SINGLEVALUE;
			break;
		default:
			throw new IllegalStateException();
		}
		return card;
	}

	public final void changeCardinalityAndFixupCommonReferences(final PropertyCardinality newCardinality)
	{
		throw new UnsupportedOperationException();
	}

	public final void setDisplayName(final String displayName)
	{
		cmisPropertyDefinitionType.setDisplayName(displayName);
	}

	public final String getDisplayName()
	{
		return cmisPropertyDefinitionType.getDisplayName();
	}

	public final void setDescription(final String description)
	{
		cmisPropertyDefinitionType.setDescription(description);
	}

	public final String getDescription()
	{
		return cmisPropertyDefinitionType.getDescription();
	}

	/**
	 * Same prefix lookup the naming code uses, read live from the context.
	 */
	final String getPrefix()
	{
		return propertyTemplateContext.getSolutionPrefix();
	}
	
	// hook for subclasses; nothing to do by default
	void prepareToWriteStreams()
	{
	}

}
