/*
 * Wraps the case-type section of a solution's XML definition and pairs each XML case type with a
 * CaseTypeDefinition built against the workflow system configuration. The static factory makes
 * sure the section exists, builds the collection and runs init. That order matters because the
 * definition list is null until init fills it. Additions update the XML list and the definition
 * list together, and bulk calls go to every wrapped definition in list order.
 */
package com.ibm.casemgmt.api.admin.define;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinition;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import filenet.vw.api.VWSystemConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Internal implementation of the collection of definitions of all the case types in the solution.
 */
public final class CaseTypeDefinitionsCollection {

	/**
	 * Shared by every wrapped case type. It reads collectionContext on each call instead of
	 * copying it, so being created before the constructor assigns that field does no harm.
	 */
	private final SubDefinitionContextImpl subDefinitionContext =new SubDefinitionContextImpl();
	private final CaseTypesCollectionContext collectionContext;
	private final CaseTypesType caseTypesType;
	private final VWSystemConfiguration vwSysConfig;
	/**
	 * Kept in the same order as the XML case-type list, because init builds it in that order and
	 * addCaseType appends to both.
	 */
	private List<CaseTypeDefinition> caseTypeDefs;

	static CaseTypeDefinitionsCollection wrapSdfAndPECaseTypes(SolutionType solType, VWSystemConfiguration vwSysConfig,
			CaseTypesCollectionContext collectionContext) {
		CaseTypesType caseTypesType;
		caseTypesType = solType.getCaseTypes();
		// A solution with no case-type section gets an empty one attached, so case types added
		// later are stored in the solution's XML.
		if (caseTypesType == null) {
			caseTypesType = new CaseTypesType();
			solType.setCaseTypes(caseTypesType);
		}
		CaseTypeDefinitionsCollection collection = new CaseTypeDefinitionsCollection(caseTypesType, vwSysConfig, collectionContext);
		collection.init();
		return collection;
	}

	private CaseTypeDefinitionsCollection(CaseTypesType caseTypesType, VWSystemConfiguration vwSysConfig,
			CaseTypesCollectionContext collectionContext) {
		this.caseTypesType = caseTypesType;
		this.vwSysConfig = vwSysConfig;
		this.collectionContext = collectionContext;
	}

	private void init() {
		List<CaseTypeDefinition> definitions = new ArrayList<CaseTypeDefinition>();

		List<CaseTypeType> sdfCaseTypes = caseTypesType.getCaseType();

		{   // Iterate over XML case types
			Iterator<CaseTypeType> sdfCaseTypesIt = sdfCaseTypes.iterator();
			while (sdfCaseTypesIt.hasNext()) {
				CaseTypeType sdfCaseType = sdfCaseTypesIt.next();
				// Each existing XML case type is wrapped in place, and an empty XML list yields an
				// empty collection.
				CaseTypeDefinition caseTypeDef = CaseTypeDefinition.wrapExistingSdfAndPECaseType(sdfCaseType, vwSysConfig, subDefinitionContext);
				definitions.add(caseTypeDef);
			}
		}

		caseTypeDefs = definitions;
	}

	/**
	 * The wrap runs before either list is touched, so if it throws, neither list changes.
	 * Otherwise both lists grow by one at the end and stay aligned.
	 */
	public CaseTypeDefinition addCaseType(String simpleName, Id containerId) {
		CaseTypeType sdfCaseType = new CaseTypeType();
		CaseTypeDefinition caseTypeDef = CaseTypeDefinition.wrapNewSdfAndPECaseType(sdfCaseType, vwSysConfig, containerId, simpleName, subDefinitionContext);
		caseTypesType.getCaseType().add(sdfCaseType);
		caseTypeDefs.add(caseTypeDef);
		return caseTypeDef;
	}

	public Iterator<CaseTypeDefinition> iterator() {
		List<CaseTypeDefinition> roDefs = getCaseTypes();
		return roDefs.iterator();
	}

	/**
	 * Returns a read-only view of the live list, so later additions show through it but callers
	 * cannot add or remove. iterator uses the same view, so its remove is refused.
	 */
	public List<CaseTypeDefinition> getCaseTypes() {
		List<CaseTypeDefinition> roDefs = Collections.unmodifiableList(caseTypeDefs);
		return roDefs;
	}

	/**
	 * Scans in list order and returns the first definition whose simple name equals the argument,
	 * or null when none does. The unique-name lookup below works the same way.
	 */
	public CaseTypeDefinition getCaseTypeBySimpleName(String simpleName) {
		CaseTypeDefinition foundDef = null;
		Iterator<CaseTypeDefinition> it = caseTypeDefs.iterator();
		while (it.hasNext()) {
			CaseTypeDefinition def = it.next();
			if (def.getSimpleName().equals(simpleName)) {
				foundDef = def;
				break;
			}
		}
		return foundDef;
	}

	public CaseTypeDefinition getCaseTypeByUniqueName(String uniqueName) {
		CaseTypeDefinition foundDef = null;
		Iterator<CaseTypeDefinition> it = caseTypeDefs.iterator();
		while (it.hasNext()) {
			CaseTypeDefinition def = it.next();
			if (def.getUniqueName().equals(uniqueName)) {
				foundDef = def;
				break;
			}
		}
		return foundDef;
	}

	public void removeCaseType(String uniqueName) {
		throw new java.lang.UnsupportedOperationException();
	}

	/**
	 * Passes the changed property template to each case type in turn.
	 */
	void fixupReferencesFromPropertyTypeChange(PropertyTemplateDefinition newPropTempl) {
		Iterator<CaseTypeDefinition> caseTypeDefsIt = caseTypeDefs.iterator();
		while (caseTypeDefsIt.hasNext()) {
			CaseTypeDefinition caseTypeDef = caseTypeDefsIt.next();
			caseTypeDef.fixupReferencesFromPropertyTypeChange(newPropTempl);
		}
	}

	void prepareToWriteStreams() {
		Iterator<CaseTypeDefinition> it = caseTypeDefs.iterator();
		while (it.hasNext()) {
			CaseTypeDefinition def = it.next();
			def.prepareToWriteStreams();
		}
	}

	/**
	 * Forwards each case-type request to the collection's context, so case types see only this
	 * narrower interface.
	 */
	private class SubDefinitionContextImpl implements CaseTypeDefinition.CaseTypeContext {

		@Override
		public String getSolutionPrefix() {
			return collectionContext.getSolutionPrefix();
		}

		@Override
		public PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName) {
			return collectionContext.findPropertyTemplateDefinition(uniqueName);
		}

		@Override
		public PersistenceManager getPersistenceManager() {
			return collectionContext.getPersistenceManager();
		}

	}

	/**
	 * Supplied by the owner of this collection: the solution prefix, property-template lookup by
	 * unique name, and the persistence manager.
	 */
	interface CaseTypesCollectionContext {
		String getSolutionPrefix();

		PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName);

		PersistenceManager getPersistenceManager();
	}
}
