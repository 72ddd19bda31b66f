package com.ibm.casemgmt.api;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.PropertyState;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.RetrievingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionBoolean;
import com.filenet.api.meta.PropertyDescriptionInteger32;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyEngineObject;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.CasePageType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.TaskType;
import com.ibm.casemgmt.api.views.PageView;
import com.ibm.casemgmt.intgimpl.AuthorizationAnalysis;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.tasks.TaskTypeClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.views.PageViewClassBridge;
import com.ibm.casemgmt.intgimpl.callcache.DeployedCaseTypeCallCache;
import com.ibm.casemgmt.intgimpl.callcache.DeployedSolutionCallCache;
import com.ibm.casemgmt.intgimpl.constants.WorkflowType;
import com.ibm.casemgmt.intgimpl.externdata.ExternalCaseType;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfo;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfoCache;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;

import filenet.vw.api.VWSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is the representation of a Case Type in case management. CaseType
 * is specific to the target Solution.
 * 
 */
public final class CaseType {

	private final String name;
	private final ObjectStoreReference targetOS;
	/**
	 * Null on a fetchless instance until a getter loads it.
	 */
	private DeployedCaseTypeCallCache caseTypeCallCache;
	private ClassDescription caseClassDesc;

	/**
	 * Both maps hold only discretionary task types and are filled by both getDiscretionaryTaskType
	 * and loadDiscretionaryTaskTypes.
	 */
	private final Map<Id, TaskType> discretionaryTaskTypesById = new HashMap<Id, TaskType>();
	private final Map<String, TaskType> discretionaryTaskTypesByName = new HashMap<String, TaskType>();
	/**
	 * Null until loadDiscretionaryTaskTypes runs, then an unmodifiable list.
	 */
	private List<TaskType> discretionaryTaskTypes;

	/**
	 * Creates a fetch-less instance of a case type.
	 * @param objStoreRef a reference to an object store
	 * @param caseTypeName the name of a case type
	 * @return a fetch-less case type instance
	 */
	public static CaseType getFetchlessInstance(ObjectStoreReference objStoreRef,
			String caseTypeName) {
		// No server call is made here, so a wrong name or object store is reported only by the
		// first method that loads the class description or the call cache.
		return new CaseType(caseTypeName, objStoreRef, null, null);
	}
	
	/**
	 * Creates an instance of a case type.
	 * @param objStoreRef A reference to an object store
	 * @param caseTypeName The name of the case type to be returned.
	 * @return A fetched case type instance
	 */
	public static CaseType fetchInstance(ObjectStoreReference objStoreRef,
			String caseTypeName) {
		// Both lookups run now, so an unknown case type fails at creation through
		// fetchCaseClassDescription rather than on first use.
		DeployedCaseTypeCallCache caseTypeCallCache = DeployedCaseTypeCallCache.getInstance(objStoreRef, caseTypeName);
		ClassDescription caseClassDesc = fetchCaseClassDescription(objStoreRef, caseTypeName);
		
		return new CaseType(caseTypeName, objStoreRef, caseTypeCallCache, caseClassDesc);
	}
	
	/**
	 * Maps the two engine errors callers can act on: an unknown class becomes CASE_TYPE_NOT_FOUND
	 * and a missing object store becomes OBJECT_STORE_NOT_FOUND. Any other engine error is
	 * rethrown unchanged.
	 */
	private static ClassDescription fetchCaseClassDescription(ObjectStoreReference targetOS, String caseTypeName) {
		try {
			ClassDescription caseClassDesc = Factory.ClassDescription.fetchInstance(
					targetOS.getFetchlessCEObject(), caseTypeName, null);
			return caseClassDesc;
		} catch (EngineRuntimeException e) {
			if (e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0235E.INVALID_CASETYPENAME", e, ErrorCategory.CASE_TYPE_NOT_FOUND, new Object[] {caseTypeName});
			}
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0303E.OBJECT_STORE_NOT_FOUND", e, ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[] {targetOS.getObjectStoreIdentity()});
			}
			throw e;
		}
	}

	private CaseType(String caseTypeName, ObjectStoreReference targetOS,
			DeployedCaseTypeCallCache caseTypeCallCache, ClassDescription caseClassDesc) {
		
		this.name = caseTypeName;
		this.targetOS = targetOS;
		this.caseTypeCallCache = caseTypeCallCache;
		this.caseClassDesc = caseClassDesc;
	}

	/**
	 * Fetches at most once per instance; every getter that needs the class description goes
	 * through here.
	 */
	private void loadCaseClassDescription() {
		if (this.caseClassDesc == null) {
			this.caseClassDesc = fetchCaseClassDescription(this.targetOS, this.name);
		}
	}

	/**
	 * Fetches at most once per instance; every getter that needs the case configuration, solution
	 * name or folder goes through here.
	 */
	private void loadCaseTypeCallCache() {
		if (this.caseTypeCallCache == null) {
			this.caseTypeCallCache = DeployedCaseTypeCallCache.getInstance(this.targetOS, this.name);
		}
	}

	/**
	 * Gets the object store reference that the case type is located in.
	 * @return the object store reference
	 */
	public ObjectStoreReference getObjectStoreReference() {
		return this.targetOS;
	}
	
	/**
	 * Retrieves a list of the discretionary task types for this case type 
	 * @return A list with all the discretionary tasks for case type.
	 */
	public List<TaskType> getDiscretionaryTaskTypes() {
		loadDiscretionaryTaskTypes();
		return this.discretionaryTaskTypes;
	}

	/**
	 * Gets a discretionary task type of this case type by name. Throws an
	 * IllegalArgumentException if the task type does not belong to this case
	 * type or is not discretionary.
	 */
	public TaskType getDiscretionaryTaskType(String taskTypeName) {
		// The name map is keyed by the argument as given here, while the bulk load keys it by
		// symbolic name.
		if (!this.discretionaryTaskTypesByName.containsKey(taskTypeName)) {
			loadCaseTypeCallCache();
			CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
			List<Id> taskClassIds = caseConfig.getTaskClassIds();
			Set<Id> taskClassIdsSet = new HashSet<Id>();
			taskClassIdsSet.addAll(taskClassIds); // easier/faster to search this way
			
			// An unknown name is not turned into IllegalArgumentException; whatever this fetch
			// throws reaches the caller.
			ClassDescription taskClassDesc = Factory.ClassDescription.fetchInstance(
					this.targetOS.getFetchlessCEObject(), taskTypeName, null);

			Id taskClassId = taskClassDesc.get_Id();
			// Only classes listed in this case type's configuration qualify. Rejections are not
			// cached, so each repeated bad call fetches again.
			if (!taskClassIdsSet.contains(taskClassId)) {
				throw new IllegalArgumentException();
			}
			
			TaskType taskType = this.processTaskTypeIfDiscretionary(taskClassDesc, caseConfig);
			if (taskType == null) {
				throw new IllegalArgumentException();
			}
			
			// Storing by id as well lets a later loadDiscretionaryTaskTypes reuse this instance
			// instead of batching the class again.
			this.discretionaryTaskTypesById.put(taskClassId, taskType);
			this.discretionaryTaskTypesByName.put(taskTypeName, taskType);
		}
		TaskType taskType = this.discretionaryTaskTypesByName.get(taskTypeName);
		return taskType;
	}
	
	private void loadDiscretionaryTaskTypes() {
		if (this.discretionaryTaskTypes == null) {
			loadCaseTypeCallCache();
			CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();

			RetrievingBatch rb = null;
			ArrayList<ClassDescription> batchedClassDescriptionList = new ArrayList<ClassDescription>();

			// The filter lists exactly the properties that processTaskTypeIfDiscretionary reads
			// from each batched description; a new read there has to be added here too.
			PropertyFilter pf = new PropertyFilter();
	        pf.addIncludeProperty(new FilterElement(2, null, null, "Id", null));
	        pf.addIncludeProperty(new FilterElement(2, null, null, "SymbolicName", null));
	        pf.addIncludeProperty(new FilterElement(null, null, null, "DisplayName", null));
	        pf.addIncludeProperty(new FilterElement(null, null, null, "DescriptiveText", null));
	        pf.addIncludeProperty(new FilterElement(null, null, null, "IsHidden", null));
	        pf.addIncludeProperty(new FilterElement(null, null, null, "PropertyDescriptions", null));			
			
			List<Id> taskClassIds = caseConfig.getTaskClassIds();
			Iterator<Id> it = taskClassIds.iterator();
			ArrayList<TaskType> tempTaskTypes = new ArrayList<TaskType>();
			while (it.hasNext()) {
				Id taskClassId = it.next();
				// Task types already resolved by getDiscretionaryTaskType are reused without a
				// fetch. They are added ahead of the batched ones, so the list follows the
				// configured order only when nothing was cached beforehand.
				if (this.discretionaryTaskTypesById.containsKey(taskClassId)) {
					TaskType tt = this.discretionaryTaskTypesById.get(taskClassId);
					tempTaskTypes.add(tt);
					continue;
				}
				// The batch is created only for the first uncached id. When every id is cached, or
				// the configuration lists none, no batch is sent and the list may end up empty.
				if (rb == null) {
					rb = RetrievingBatch.createRetrievingBatchInstance(this.targetOS
							.getParentObjectReference().getFetchlessCEObject());
				}
				ClassDescription taskClassDesc = Factory.ClassDescription.getInstance(
						this.targetOS.getFetchlessCEObject(), taskClassId);
				batchedClassDescriptionList.add(taskClassDesc);
				rb.add(taskClassDesc, pf);
			}
			if (rb != null) {
				rb.retrieveBatch();
				// Descriptions that are not discretionary are dropped and cached nowhere, so a
				// later lookup of one by name fetches it again.
				for (int i = 0; i < batchedClassDescriptionList.size(); i++) {
					ClassDescription taskClassDesc = batchedClassDescriptionList.get(i);
					TaskType taskType = this.processTaskTypeIfDiscretionary(taskClassDesc, caseConfig);
					if (taskType != null) {
						Id taskClassId = taskClassDesc.get_Id();
						String taskSymbolicName = taskClassDesc.get_SymbolicName();
						tempTaskTypes.add(taskType);
						this.discretionaryTaskTypesById.put(taskClassId, taskType);
						this.discretionaryTaskTypesByName.put(taskSymbolicName, taskType);
					}
				}
			}
			// Built once per instance. Later successful getDiscretionaryTaskType calls fill the
			// maps but do not change this list.
			this.discretionaryTaskTypes = Collections.unmodifiableList(tempTaskTypes);
		}
	}

	/*
	 * Returns a TaskType instance for the given taskClassDesc if it is a discretionary task.
	 * Returns null if it is not.
	 */
	private TaskType processTaskTypeIfDiscretionary(ClassDescription taskClassDesc, 
			CaseConfiguration.Unmodifiable caseConfig) {
		TaskType taskType;
		PropertyDescriptionList taskClassPropDefs = taskClassDesc.get_PropertyDescriptions();
		PropertyDescriptionInteger32 taskTypePropDef = (PropertyDescriptionInteger32)
				CEObject.findRequiredPropertyDescription(taskClassPropDefs, "CmAcmLaunchMode");
		int launchMode = taskTypePropDef.get_PropertyDefaultInteger32();
		// Only a launch-mode default of 2 produces a task type; any other value returns null,
		// which callers treat as not discretionary.
		if (launchMode == 2) {
			Id taskClassId = taskClassDesc.get_Id();
			String taskSymbolicName = taskClassDesc.get_SymbolicName();
			String taskDisplayName = taskClassDesc.get_DisplayName();
			String taskDescription = taskClassDesc.get_DescriptiveText();
			WorkflowType wfType = null;

			PropertyDescription typeInfoPd = CEObject.findRequiredPropertyDescription(taskClassDesc.get_PropertyDescriptions(), "CmAcmTaskTypeInfo");
			PropertyEngineObject defObjProp = (PropertyEngineObject) CEObject.findRequiredProperty(typeInfoPd.getProperties(), "PropertyDefaultObject");

			DeployedTaskTypeInfo.Unmodifiable deployedTaskTypeInfo = null;
			// Deployed task type info is consulted only when CmAcmTaskTypeInfo has a default
			// object. Otherwise, or when the cache returns null, the workflow type comes from the
			// case configuration.
			if (defObjProp.getState() != PropertyState.NO_VALUE) {
				deployedTaskTypeInfo = 
						DeployedTaskTypeInfoCache.getDeployedTaskTypeInfo(
								this.targetOS, taskClassDesc.get_Id(),
								new Id(defObjProp.getObjectReference()
								.getObjectIdentity()));
			}
			if (deployedTaskTypeInfo != null) {
				wfType = deployedTaskTypeInfo.getUserLaunchedWorkflowType();
			} else {
				wfType = caseConfig.getDiscretionaryTaskWorkflowType(taskClassId);
			}
			boolean isHidden = taskClassDesc.get_IsHidden();
			// isContainer fetches the class description again by id, one extra server call per
			// discretionary task, even for descriptions that came from the batch.
			boolean isContainer = isContainer(taskClassId);
			// Launch info is required only for non-container tasks whose workflow type is PE; a
			// null workflow type counts as not PE.
			boolean requiresLaunchInfo = (!isContainer && wfType == WorkflowType.PE) ? true : false;
			TaskTypeClassBridge classBridge = ApiBridge.getTaskTypeClassBridge();
			// A null descriptive text is passed on as an empty string.
			taskType = classBridge.newInstance(this.targetOS,
					taskClassId, taskSymbolicName, taskDisplayName, 
					(taskDescription == null ? "" : taskDescription),
							requiresLaunchInfo, isHidden, isContainer);
		} else {
			taskType = null;
		}
		
		return taskType;
	}
	
	private boolean isContainer(Id taskClassId) {
		ClassDescription cd = Factory.ClassDescription.fetchInstance(
				this.targetOS.getFetchlessCEObject(), taskClassId, null);
		if (cd != null) {
			PropertyDescriptionList propDescList = cd.get_PropertyDescriptions();
			Iterator pdIt = propDescList.iterator();
			while (pdIt.hasNext()) {
				PropertyDescription pd = (PropertyDescription) pdIt.next();
				// The property is matched by symbolic name ignoring case; a missing property or a
				// null default both yield false.
				if (pd.get_SymbolicName().equalsIgnoreCase("CmAcmIsContainer")) {
					Boolean isContainer = ((PropertyDescriptionBoolean) pd).get_PropertyDefaultBoolean();
					if (isContainer != null) {
						return isContainer;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Gets the id of the Case Page for this Page Type.  
	 * @param pageType - The type of Case Page to get.
	 * @param role - role of the role-based user.
	 * @return id - The id of the case page.  If a role is given and a page id can not be found for the role then
	 * the default is returned.  Null is returned if no page id exists for any role.
	 */
	public String getPageId(CasePageType pageType, String role) {
		
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
		String pageId = null;
		
		// Only the case page honours the role, falling back to the default case page when the role
		// has none. Other page types ignore the role, and an unlisted type returns null.
		if (pageType == CasePageType.CASE_PAGE) {
			if (role != null) {
				pageId = caseConfig.getCasePage(role);
			} 
			
			if (pageId == null) {
				pageId = caseConfig.getCasePage();
			}
			
		} else if (pageType == CasePageType.CASE_CREATION_PAGE){
			pageId = caseConfig.getCaseCreationPage();
		} else if (pageType == CasePageType.CASE_SPLIT_PAGE) {
			pageId = caseConfig.getCaseSplitPage();
		} else if (pageType == CasePageType.DYNAMIC_TASK_STEP_PAGE) {
			pageId = caseConfig.getDynamicTaskStepPage();
		}	
		
		return pageId;
	}

	/**
	 * Retrieves a list of all the page view types for this case type.
	 * @return a list of all the PageViewTypes.
	 */
	public List<PageView> getPageViews() {

		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration(); 
		List<CaseConfiguration.UnmodifiablePageViewType> implPageViewTypes = caseConfig.getPageViewTypes();
		PageViewClassBridge pvBridge = ApiBridge.getPageViewClassBridge();
		List<PageView> pageViewTypes = new ArrayList<PageView>();
		String solName = getSolutionName();		
		PageView pageViewType; 
		// A new list is built on each call, in the order the configuration holds the page view
		// types.
		for (int i = 0; i < implPageViewTypes.size(); i++) {
			pageViewType = pvBridge.newInstance(solName, this.name, implPageViewTypes.get(i));
			pageViewTypes.add(pageViewType);
		}
		
		return pageViewTypes;
	}
	
	/**
	 * Gets the name of the solution
	 * @return String
	 */
	public String getSolutionName() {
		loadCaseTypeCallCache();
		return this.caseTypeCallCache.getSolutionName();
	}

	/**
	 * Gets the display name of the CaseType.
	 * @return name - String
	 */
	public String getDisplayName() {

		loadCaseClassDescription();
		return this.caseClassDesc.get_DisplayName();
	}
	
	/**
	 * Gets the description of the CaseType.
	 * @return description - String
	 */
	public String getDescription() {

		loadCaseClassDescription();
		return this.caseClassDesc.get_DescriptiveText();
	}
		
	/**
	 * Gets the id of the CaseType.
	 * @return id - Id
	 */
	public Id getId() {

		loadCaseClassDescription();
		return this.caseClassDesc.get_Id();
	}
	
	/**
	 * Gets the name (symbolic name) of the CaseType.
	 * @return name - String
	 */
	public String getName() {

		// Reads no server data, so it works on a fetchless instance without a round trip.
		return this.name;
	}
	
	/**
	 * Returns true if the case type has an external data URI.
	 * @return boolean
	 */
	public boolean hasExternalData() {
		
		return (getExternalDataURI() != null) ;
	}
	
	/**
	 * @return externalDataURI
	 */
	String getExternalDataURI() {
		
		String uri = null;
		loadCaseClassDescription();
		PropertyDescription pd = CEObject.findOptionalPropertyDescription(
				this.caseClassDesc.get_PropertyDescriptions(), "CmAcmExternalDataURI");
		if (pd != null) {
			PropertyDescriptionString spd = (PropertyDescriptionString) pd;
			uri = spd.get_PropertyDefaultString();
			// An empty default counts as no URI.
			if (uri != null && uri.length() == 0) {
				uri = null;
			}
		}
		
		// With no non-empty CmAcmExternalDataURI default, the test data URI is used, so
		// hasExternalData can be true for a case type that defines no such property.
		if (uri == null) {
			uri = ExternalCaseType.getTestDataURI();
		}
		
		return uri;
	}
	
	/**
	 * Get the FolderReference where case instance folders are stored.
	 * 
	 * @return FolderReference
	 */
	public FolderReference getFolderReference() {

		loadCaseTypeCallCache();
		return this.caseTypeCallCache.getCaseTypeFolderReference();
	}

	/**
	 * Get a list of case properties.
	 * 
	 * @return PropertyDescriptionList
	 */
	PropertyDescriptionList getPropertyDescriptionList() {

		loadCaseClassDescription();
		return this.caseClassDesc.get_PropertyDescriptions();	
	}

	/**
	 * Get the number of superclass properties for a case type. The number of class properties can be 
	 * determined by taking the size of the property description list, and subtracting the number of 
	 * superclass properties.
	 * 
	 * @return int 
	 */
	int getSuperclassPropertyCount() {
		// For example, 30 property descriptions with a superclass count of 22 means 8 properties
		// are defined on the case type class itself.
		loadCaseClassDescription();
		return this.caseClassDesc.get_SuperclassPropertyCount();
	}

	public String getCaseTitlePropertyName() {
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
		return caseConfig.getCaseTitlePropertyName();
	}
	
	public boolean hasAnnotateCreationRights() {
		boolean has = false;
		// A missing folder gives false, whether it turns up missing on fetch or during the
		// analysis; any other engine error propagates.
		try {
			has = hasAnnotateCreationRights(getFolderReference().fetchCEObject());
		} catch (EngineRuntimeException e) {
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		return has;
	}

	public boolean hasAnnotateCreationRights(Folder caseTypeFolder) {
		boolean has = false;
		try {
			has = new AuthorizationAnalysis().
					analysis(caseTypeFolder, 16);
		} catch (EngineRuntimeException e) {
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		return has;
	}

	public boolean hasInstanceCreationRights() {
		boolean has = false;
		try {
			// The class definition is looked up by the case type name; if it cannot be found the
			// result is false.
			ClassDefinition cd = Factory.ClassDefinition.fetchInstance(
					this.targetOS.getFetchlessCEObject(), this.getName(), null);
			has = new AuthorizationAnalysis().
					analysis(cd, 256);
		} catch (EngineRuntimeException e) {
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		return has;
	}

	/**
	 * Check to see if the user has rights to create a subfolder in the case type folder.
	 * If the case type folder doesn't exist the method returns false. It also returns false
	 * for E_OBJECT_NOT_FOUND errors that occur while attempting to authorize, so be aware
	 * that it could return false if something else has deleted the case type folder.
	 * 
	 * @return boolean indicating create subfolder rights.
	 */
	public boolean hasCreateSubfolderRights() {
		boolean has = false;
		try {
			has = hasCreateSubfolderRights(getFolderReference().fetchCEObject());
		} catch (EngineRuntimeException e) {
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		return has;
	}

	public boolean hasCreateSubfolderRights(Folder caseTypeFolder) {
		boolean has = false;
		try {
			has = new AuthorizationAnalysis().
					analysis(caseTypeFolder, 512);
		} catch (EngineRuntimeException e) {
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		return has;
	}
	
	public VWSession getVWSession() {
		DeployedSolutionCallCache solCache = 
				DeployedSolutionCallCache.getInstance(this.targetOS, getSolutionName());
		SolutionConfiguration.Unmodifiable solConfig =
				solCache.getUnmodifiableSolutionConfiguration(); 
		// Sessions are keyed by the object store connection URI and the solution's connection
		// point. A missing session is reported as an exception, never returned as null.
		VWSession session = CaseMgmtContext.get().getVWSessionCache().getVWSession(
				this.targetOS.getFetchlessCEObject().getConnection().getURI(),
				solConfig.getConnectionPoint());
		if (session == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().
					createException("A0103E.MISSING_PROCESS_ENGINE_SESSION");
		}
		return session;
	}

	/**
	 * Returns true if dynamic tasks are supported and false otherwise
	 * 
	 * @return
	 */
	public boolean isDynamicTaskAllowed() {
		
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration(); 
		return caseConfig.getDynamicTaskSupport();
	}
	
	/**
	 * Queries the dynamic tasks of this case type's dynamic task class.
	 * 
	 * @param continuationToken
	 * If non-null, the query result set is fetched starting at the continuation token.
	 * @param additionalFilter
	 * An additional search filter for the query.
	 * @param orderByPropName
	 * The name of the property that the query results are sorted by.
	 * @param isDescending
	 * A flag that indicates how the query results are sorted. True for descending
	 * order. False for ascending order.
	 * @return FetchDynamicTasksResult
	 * 
	 * The FetchDynamicTasksResult object is final and immutable
	 * once instantiated. It contains a list of IndependentObject objects, and a
	 * string representing a continuation token.
	 */
	public FetchDynamicTasksResult fetchDynamicTasks(
			String continuationToken,
			String additionalFilter,
			String orderByPropName,
			boolean isDescending) {
		return this.fetchDynamicTasks(continuationToken, additionalFilter,
				orderByPropName, isDescending, -1);
	}
	
	/**
	 * Queries the dynamic tasks of this case type's dynamic task class.
	 * 
	 * @param continuationToken
	 * If non-null, the query result set is fetched starting at the continuation token.
	 * @param additionalFilter
	 * An additional search filter for the query.
	 * @param orderByPropName
	 * The name of the property that the query results are sorted by.
	 * @param isDescending
	 * A flag that indicates how the query results are sorted. True for descending
	 * order. False for ascending order.
	 * @param batchSize
	 * The batch size of the query. Values less than 1 leave the query's default.
	 * @return FetchDynamicTasksResult
	 * 
	 * The FetchDynamicTasksResult object is final and immutable
	 * once instantiated. It contains a list of IndependentObject objects, and a
	 * string representing a continuation token.
	 */
	public FetchDynamicTasksResult fetchDynamicTasks(
			String continuationToken,
			String additionalFilter,
			String orderByPropName,
			boolean isDescending,
			int batchSize) {
		
		loadCaseTypeCallCache();
		String dynamicTaskName = 
			caseTypeCallCache
			.getUnmodifiableCaseConfiguration()
			.getDynamicTaskClassName();

		// A null or empty dynamic task class name means dynamic tasks are not supported, and this
		// throws instead of returning an empty result.
		if (dynamicTaskName != null && dynamicTaskName.length() > 0) {
			DynamicTaskQuery query = new DynamicTaskQuery(this.targetOS, dynamicTaskName);
			query.setContinationToken(continuationToken);
			query.setAdditionalFilter(additionalFilter);
			// Values below 1, including the -1 from the shorter overload, leave the query's own
			// batch size.
			if (batchSize >= 1) {
				query.setBatchSize(batchSize);
			}
			query.setOrderByPropertyName(orderByPropName);
			query.setIsDescending(isDescending);
			query.query();
			return new FetchDynamicTasksResult(query.getResults(), query.getContinuationToken());
		} else {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().
				createException("A0621E.DYNAMIC_TASK_NOT_SUPPORTED", this.name);
		}
	}

	/**
	 * @return the default View Name from the caseConfig in the caseTypeCallCache
	 */
	public String getDefaultView() {
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
		return caseConfig.getDefaultViewReferenceName();
	}

	public boolean hasDynamicTaskCreationRights() {
		boolean has = false;
        loadCaseTypeCallCache();
        CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration(); 
        
        String dynamicTaskClassName = caseConfig.getDynamicTaskClassName();
        
        // Unlike fetchDynamicTasks, a null or empty class name gives false here rather than an
        // exception.
        if (dynamicTaskClassName != null && !dynamicTaskClassName.equalsIgnoreCase("")) {
			try {
				ClassDefinition cd = Factory.ClassDefinition.fetchInstance(
						this.targetOS.getFetchlessCEObject(), dynamicTaskClassName, null);
				has = new AuthorizationAnalysis().
						analysis(cd, 256);
			} catch (EngineRuntimeException e) {
				if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
					throw e;
				}
			}
        }
		return has;
	}
	
	public String getDynamicTaskStepPageName() {
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration(); 
		return caseConfig.getDynamicTaskStepPageName();
	}

	public static final class FetchDynamicTasksResult {

		private final List<IndependentObject> results;
		private final String continuationToken;

		private FetchDynamicTasksResult(List<IndependentObject> results, String continuationToken) {

			// Changes through getResults are blocked, but unmodifiableList wraps the query's list
			// rather than copying it.
			this.results = Collections.unmodifiableList(results);
			this.continuationToken = continuationToken;
		}

		/**
		 * Returns the list of objects found in the query. 
		 * 	
		 * @return List<IndependentObject>
		 */
		public List<IndependentObject> getResults() {
			return results;
		}

		/**
		 * Returns the current continuation token.
		 * 
		 * @return continuationToken - String
		 */
		public String getContinuationToken() {
			return continuationToken;
		}	
	}

}
