/*
 * Wraps one case type held in an SDF CaseTypeType together with the process engine system
 * configuration, and reads and writes the case type's fields straight through to that SDF object.
 * The two static factories build an instance and then run either the new or the existing
 * initialization path. Both paths make sure the case type's event log and its two case fields
 * exist, then register the case type's XPDL identifier with the persistence manager from the
 * CaseTypeContext. The property definitions wrapper and the XPDL workflow collection are created
 * lazily, at most once, and cached in fields. Locking and XPDL access are keyed by the unique
 * name, which is the SDF name.
 */
package com.ibm.casemgmt.api.admin.define;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.admin.define.properties.PropertiesImplBridgeOut;
import com.ibm.casemgmt.api.admin.define.properties.PropertyDefinitionDefinitionsCollection;
import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinition;
import com.ibm.casemgmt.intgimpl.design.SafeName;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;

import filenet.vw.api.VWException;
import filenet.vw.api.VWExposedFieldDefinition;
import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWWorkflowCollectionDefinition;

import java.io.InputStream;

public final class CaseTypeDefinition {

	/**
	 * Names of the two fields that initPEConfig adds to the case type's event log when they are
	 * missing.
	 */
	private final static String F_CASE_TASK = "F_CaseTask";
	private final static String F_CASE_FOLDER = "F_CaseFolder";

	/**
	 * Given to wrapSdfProperties so the property collection can reach the solution prefix and
	 * property templates; both calls are forwarded to caseTypeContext.
	 */
	private final SubDefinitionContextImpl subDefinitionContext = new SubDefinitionContextImpl();
	
	private final CaseTypeContext caseTypeContext;
	private final CaseTypeType sdfCaseType;
	private final VWSystemConfiguration vwSysConfig;
	/**
	 * Stays null until loadXpdlContent fills it; loadXpdlContentFromStream refuses to replace it
	 * once it is set.
	 */
	private VWWorkflowCollectionDefinition vwWorkflowCollectionDef;

	/**
	 * Cache filled on the first call to getPropertyDefinitionDefinitionsCollection; the
	 * package-private methods below call that getter first so the field is never null when they
	 * use it.
	 */
	private DesignImplBridgeIn.DesignPropertyDefinitionDefinitionsCollection designPropertyDefinitionDefinitionsCollection;

	/**
	 * Existing case type: the id and name already in the SDF object are kept, and only the process
	 * engine log and XPDL registration are made sure of.
	 */
	static CaseTypeDefinition wrapExistingSdfAndPECaseType(
			CaseTypeType sdfCaseType, VWSystemConfiguration vwSysConfig,
			CaseTypeContext caseTypeContext) {
		CaseTypeDefinition definition = new CaseTypeDefinition(sdfCaseType,
				vwSysConfig, caseTypeContext);
		definition.initExisting();
		return definition;
	}

	/**
	 * New case type: the given id and a prefixed safe name are written into the SDF object before
	 * the shared initialization runs.
	 */
	static CaseTypeDefinition wrapNewSdfAndPECaseType(CaseTypeType sdfCaseType,
			VWSystemConfiguration vwSysConfig, Id id, String simpleName,
			CaseTypeContext caseTypeContext) {
		CaseTypeDefinition definition = new CaseTypeDefinition(sdfCaseType,
				vwSysConfig, caseTypeContext);
		definition.initNew(id, simpleName);
		return definition;
	}

	private CaseTypeDefinition(CaseTypeType sdfCaseType,
			VWSystemConfiguration vwSysConfig,
			CaseTypeContext caseTypeContext) {
		this.sdfCaseType = sdfCaseType;
		this.vwSysConfig = vwSysConfig;
		this.caseTypeContext = caseTypeContext;
	}

	private void initNew(Id id, String simpleName) {
		// The name must be set before initPEConfig and initializeXPDLIdentifier run, because both
		// derive their values from getUniqueName.
		this.sdfCaseType.setId(id.toString());
		this.sdfCaseType.setName(SafeName.getSafeCaseTypeName(
				simpleName, this.caseTypeContext.getSolutionPrefix()));
		initPEConfig();
		initializeXPDLIdentifier();
	}

	private void initExisting() {
		initPEConfig();
		initializeXPDLIdentifier();
	}

	private void initializeXPDLIdentifier() {
		this.caseTypeContext.getPersistenceManager()
				.initializeXPDLIdentifier(this.getUniqueName(),
						this.getDisplayName(), getXpdlIdentifier());
	}

	/**
	 * Returns the process definition's content id, or null when there is no process definition or
	 * its content id is null or empty.
	 */
	private String getXpdlIdentifier() {
		String xpdlIdentifier = null;
		ContentType contType = sdfCaseType
				.getProcessDefinition();
		if (contType != null) {
			String contId = contType.getContentId();
			if (contId != null && contId.length() != 0) {
				xpdlIdentifier = contId;
			}
		}
		return xpdlIdentifier;
	}

	// Ensures the case type event log and its case task/folder fields exist
	private void initPEConfig() {
		// Each item is looked up first and created only when absent, so running this on an
		// existing case type reuses its log and fields. The log name is built from the simple name
		// and the solution prefix. A VWException is rethrown as IllegalStateException.
		try {
			String simpleName = getSimpleName();
			String eventLogName = SafeName.getCaseTypeEventLogName(
					simpleName, this.caseTypeContext.getSolutionPrefix());
			VWLogDefinition logDef = this.vwSysConfig
					.getLogDefinition(eventLogName);
			if (logDef == null) {
				logDef = this.vwSysConfig
						.createLogDefinition(eventLogName);
			}
			VWExposedFieldDefinition caseTaskField = logDef
					.getField(F_CASE_TASK);
			if (caseTaskField == null) {
				caseTaskField = logDef.createFieldDefinition(
						F_CASE_TASK, 512, 0);
			}
			VWExposedFieldDefinition caseFolderField = logDef
					.getField(F_CASE_FOLDER);
			if (caseFolderField == null) {
				caseFolderField = logDef.createFieldDefinition(
						F_CASE_FOLDER, 512, 0);
			}
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}
	
	/**
	 * Every XPDL lock call goes to the persistence manager under this case type's unique name.
	 */
	public boolean isXPDLLockedByUser() {
		return this.caseTypeContext.getPersistenceManager()
				.isXPDLLockedByUser(this.getUniqueName());
	}	
	
	public void lockXPDL() {
		this.caseTypeContext.getPersistenceManager().lockXPDL(
				this.getUniqueName());
	}
	
	public void unlockXPDL() {
		this.caseTypeContext.getPersistenceManager().unlockXPDL(
				this.getUniqueName());
	}	

	public Id getId() {
		// Builds a new Id from the SDF id string on each call.
		return new Id(this.sdfCaseType.getId());
	}

	public String getUniqueName() {
		return this.sdfCaseType.getName();
	}

	public String getSimpleName() {
		String uniqueName = getUniqueName();
		// Derives the short name by handing the unique name and the solution prefix to SafeName.
		String simpleName = SafeName.getSimpleCaseTypeName(
				uniqueName, this.caseTypeContext.getSolutionPrefix());
		return simpleName;
	}

	public void setDisplayName(String displayName) {
		this.sdfCaseType.setDisplayName(displayName);
	}

	public String getDisplayName() {
		return this.sdfCaseType.getDisplayName();
	}

	public void setDescription(String description) {
		this.sdfCaseType.setDescription(description);
	}

	public String getDescription() {
		return this.sdfCaseType.getDescription();
	}

	public void setDesignNote(String designNote) {
		this.sdfCaseType.setDesignNote(designNote);
	}

	public String getDesignNote() {
		return this.sdfCaseType.getDesignNote();
	}

	public void setStartingDocumentType(String uniqueDocTypeName) {
		throw new UnsupportedOperationException();
	}

	public String getStartingDocumentTypeName() {
		throw new UnsupportedOperationException();
	}

	public void setDefaultAddCasePage(String uniquePageName) {
		throw new UnsupportedOperationException();
	}

	public String getDefaultAddCasePageName() {
		throw new UnsupportedOperationException();
	}

	public void setDefaultCaseDetailsPage(String uniqueName) {
		throw new UnsupportedOperationException();
	}

	public String getDefaultCaseDetailsPageName() {
		throw new UnsupportedOperationException();
	}

	public PropertyDefinitionDefinitionsCollection getPropertyDefinitionDefinitionsCollection() {
		// When the SDF has no case properties, an empty PropertyDefinitionsType is attached to it
		// first, so the wrapper always edits a list that belongs to sdfCaseType. The value
		// returned is the public collection inside the cached wrapper.
		if (this.designPropertyDefinitionDefinitionsCollection == null) {
			PropertyDefinitionsType sdfPropDefsType = this.sdfCaseType
					.getCaseProperties();
			if (sdfPropDefsType == null) {
				sdfPropDefsType = new PropertyDefinitionsType();
				this.sdfCaseType.setCaseProperties(sdfPropDefsType);
			}
			this.designPropertyDefinitionDefinitionsCollection = PropertiesImplBridgeOut
					.getDesignPropertyDefinitionDefinitionsCollectionClass()
					.wrapSdfProperties(sdfPropDefsType,
							this.subDefinitionContext);
		}
		return this.designPropertyDefinitionDefinitionsCollection.propertyDefinitionDefinitionsCollection;
	}

	public RolePageOverrideDefinitionsCollection getRolePageOverrideDefinitionsCollection() {
		throw new UnsupportedOperationException();
	}

	public ViewDefinition getCaseSummaryViewDefinition() {
		throw new UnsupportedOperationException();
	}

	public ViewDefinition getCaseDataViewDefinition() {
		throw new UnsupportedOperationException();
	}

	public ViewDefinition getCaseSearchViewDefinition() {
		throw new UnsupportedOperationException();
	}

	public CaseStructureDefinition getCaseStructureDefinition() {
		throw new UnsupportedOperationException();
	}

	public TaskGroupDefinitionsCollection getTaskGroupDefinitionsCollection() {
		throw new UnsupportedOperationException();
	}

	public TaskTypeDefinitionsCollection getTaskTypeDefinitionsCollection() {
		throw new UnsupportedOperationException();
	}

	void fixupReferencesFromPropertyTypeChange(
			PropertyTemplateDefinition newPropTempl) {
		// Called only so that the wrapper field is filled before changePropertyType runs.
		getPropertyDefinitionDefinitionsCollection();
		this.designPropertyDefinitionDefinitionsCollection
				.changePropertyType(newPropTempl);
	}

	/**
	 * Makes sure the wrapper exists, then lets it prepare its streams for writing.
	 */
	void prepareToWriteStreams() {
		getPropertyDefinitionDefinitionsCollection();
		this.designPropertyDefinitionDefinitionsCollection
				.prepareToWriteStreams();
	}

	/**
	 * Reads the XPDL only while no workflow collection is loaded. The finally block closes the
	 * stream whether or not parsing succeeds.
	 */
	private void loadXpdlContent() {
		if (this.vwWorkflowCollectionDef == null) {
			InputStream xpdlStream = null;
			try {
				xpdlStream = this.caseTypeContext.getPersistenceManager()
						.accessXPDLArtifactStream(this.getUniqueName());
				loadXpdlContentFromStream(xpdlStream);
			} finally {
				safeClose(xpdlStream);
			}
		}
	}

	private void loadXpdlContentFromStream(InputStream xpdlStream) {
		// Blocks a second load from replacing a workflow collection that is already set.
		if (this.vwWorkflowCollectionDef != null) {
			throw new IllegalStateException();
		}
		VWWorkflowCollectionDefinition localVwWFCollDef = initXPDL(xpdlStream);
		this.vwWorkflowCollectionDef = localVwWFCollDef;
	}

	private VWWorkflowCollectionDefinition initXPDL(InputStream currentXpdl) {
		try {
			VWWorkflowCollectionDefinition initVwWFCollDef;
			// A null stream, meaning no XPDL is stored, gives an empty workflow collection instead
			// of a parse.
			if (currentXpdl != null) {
				initVwWFCollDef = VWWorkflowCollectionDefinition
						.read(currentXpdl);
			} else {
				initVwWFCollDef = new VWWorkflowCollectionDefinition();
			}
			return initVwWFCollDef;
		} catch (VWException vwe) {
			throw new IllegalStateException(vwe);
		}
	}

	private void safeClose(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Throwable e) {
			}
		}
	}

	private class SubDefinitionContextImpl implements DesignImplBridgeIn.DesignPropertyDefinitionsCollectionContext {

		@Override
		public String getSolutionPrefix() {
			return CaseTypeDefinition.this.caseTypeContext.getSolutionPrefix();
		}

		@Override
		public PropertyTemplateDefinition findPropertyTemplateDefinition(
				String uniqueName) {
			return CaseTypeDefinition.this.caseTypeContext
					.findPropertyTemplateDefinition(uniqueName);
		}
	}
	
	/**
	 * Supplied by whoever creates the definition: the solution prefix used in names, property
	 * template lookup, and the persistence manager used for XPDL identifiers, locks and streams.
	 */
	interface CaseTypeContext {
		String getSolutionPrefix();
		PropertyTemplateDefinition findPropertyTemplateDefinition(String name);
		PersistenceManager getPersistenceManager();
	}
}
