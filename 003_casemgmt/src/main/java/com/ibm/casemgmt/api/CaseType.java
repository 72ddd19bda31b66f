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
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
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
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.DeployedCaseTypeInfo;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfoCache;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTypeInfoCache;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.json.java.JSONObject;

import filenet.vw.api.VWSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class CaseType {
	
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	// Final instance vars.
	private final String name;							// The case type's name as passed in the constructor.
	private final ObjectStoreReference targetOS;		// The object store in which the case type is defined.
	
	// Non-final instance vars.
	private DeployedCaseTypeCallCache caseTypeCallCache;
	private ClassDescription caseClassDesc;				// The case's class description.
	/**
	 * Both maps index the same TaskType objects; entries are added and never removed.
	 */
	private final Map<Id, TaskType> discretionaryTaskTypesById = new HashMap<Id, TaskType>();
	private final Map<String, TaskType> discretionaryTaskTypesByName = new HashMap<String, TaskType>();
	/**
	 * Null until loadDiscretionaryTaskTypes builds it; afterwards it is an unmodifiable list.
	 */
	private List<TaskType> discretionaryTaskTypes;		// The case's discretionary task types.
	private MetadataCache metaCache;					// Stash a reference to the Metadata cache.
	/**
	 * Set only by getPageId.
	 */
	private String viewDisplayName = null;				// Stash the view Display Name. 
	
	// Private main constructor.
	private CaseType(String caseTypeName, ObjectStoreReference targetOS, DeployedCaseTypeCallCache caseTypeCallCache, ClassDescription caseClassDesc) {
		this.name = caseTypeName;
		this.targetOS = targetOS;
		this.caseTypeCallCache = caseTypeCallCache;
		this.caseClassDesc = caseClassDesc;
		// Always true in the constructor, since the field has no initializer. It must run before
		// loadCaseClassDescriptionFromCache, which reads metaCache.
		if (this.metaCache == null) {
			this.metaCache = Factory.MetadataCache.getDefaultInstance();
		}
		// Consults the metadata cache only when no description was passed in, as with
		// getFetchlessInstance.
		loadCaseClassDescriptionFromCache();
	}
	
	/**
	 * Obtain a fetch-less instance of CaseType.  The case class description is taken from the metadata cache.
	 * @param objStoreRef		The target object store.
	 * @param caseTypeName		The name of the case type.
	 * @return				{@link CaseType}.
	 */
	public static CaseType getFetchlessInstance(ObjectStoreReference objStoreRef, String caseTypeName) {
		// No call cache is passed; it is obtained on first use through loadCaseTypeCallCache.
		return new CaseType(caseTypeName, objStoreRef, null, null);
	}
	
	/**
	 * Obtain an instance of CaseType built from the given {@link DeployedCaseTypeCallCache}
	 * and the {@link ClassDescription} it holds.
	 * @param objStoreRef		The target object store.
	 * @param caseTypeName		The name of the case type.
	 * @param ctcache			The {@link DeployedCaseTypeCallCache} to use.
	 * @return				{@link CaseType}.
	 */
	public static CaseType getFetchlessInstanceFromCache(ObjectStoreReference objStoreRef, String caseTypeName, DeployedCaseTypeCallCache ctcache) {
		// ctcache must not be null; it is dereferenced here.
		return new CaseType(caseTypeName, objStoreRef, ctcache, ctcache.getClassDescription());
	}
	
	/**
	 * Fetch an instance of CaseType.  The case class description is fetched from the server.
	 * @param objStoreRef	The target object store.
	 * @param caseTypeName	The name of the case type.
	 * @return				{@link CaseType}.
	 */
	public static CaseType fetchInstance(ObjectStoreReference objStoreRef, String caseTypeName) {
		DeployedCaseTypeCallCache caseTypeCallCache = DeployedCaseTypeCallCache.getInstance(objStoreRef, caseTypeName);
		// A fetch failure surfaces as a case management exception only for a bad class id or a
		// missing object store; see fetchCaseClassDescription.
		ClassDescription caseClassDesc = fetchCaseClassDescription(objStoreRef, caseTypeName);
		return new CaseType(caseTypeName, objStoreRef, caseTypeCallCache, caseClassDesc);
	}
	
	
	// Fetch the case class description for the given caseTypeName together with the property description metadata.
	private static ClassDescription fetchCaseClassDescription(ObjectStoreReference targetOS, String caseTypeName) {
		// Elements with a recursion depth of 1 let values on objects one level below the class
		// description be returned, such as those on each property description. Depth 0 covers the
		// class description's own properties.
		try {
			PropertyFilter pf = new PropertyFilter();

			pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "MaximumLengthString", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "IsValueRequired", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "IsHidden", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "IsOrderable", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "IsSelectable", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "IsSearchable", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "IsSystemOwned", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "Settability", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "RequiresUniqueElements", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "SymbolicName", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "Cardinality", null));
            
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "HasHierarchy", null));

            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "DataType", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "DisplayName", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "ChoiceIntegerValue", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "ChoiceStringValue", null));
            
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "Id", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "DescriptiveText", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "SuperclassPropertyCount", null));
            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "PropertyDescriptions", null));

            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyDefaultString", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyDefaultObject", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyDefaultBoolean", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyDefaultDateTime", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyDefaultFloat64", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyDefaultId", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyDefaultInteger32", null));

            
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyMinimumDateTime", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyMaximumDateTime", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyMinimumFloat64", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyMinimumInteger32", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyMaximumFloat64", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyMaximumInteger32", null));
			
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "MarkingSet", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "Markings", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "MarkingValue", null));
			
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "ChoiceList", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "ChoiceValues", null));
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "ChoiceType", null));

            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "RequiredClass", null));
            
            pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "CmAcmExternalDataURI", null));
            
            
			// The target object store's fetchless object is used as the scope for the class
			// lookup.
			ClassDescription caseClassDesc = Factory.ClassDescription.fetchInstance(targetOS.getFetchlessCEObject(), caseTypeName, pf);
			return caseClassDesc;
		}
		catch (EngineRuntimeException e) {
			// A bad class id means the case type name doesn't exist, while object not found is
			// reported against the object store. Any other engine error is rethrown unchanged.
			if (e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID ) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0235E.INVALID_CASETYPENAME", e, ErrorCategory.CASE_TYPE_NOT_FOUND, new Object[] { caseTypeName });
			}
			else if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND ) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0303E.OBJECT_STORE_NOT_FOUND", e, ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[] { targetOS.getObjectStoreIdentity() });
			}
			else {
				throw e;
			}
		}
	}
	
	/**
	 * Always refetches from the server, discarding any description held, so callers see current
	 * property metadata. The refreshed description also replaces the one read by getDisplayName,
	 * getId and the other getters.
	 */
	private void loadCaseClassDescription() {
		if (this.caseClassDesc != null) {
			this.caseClassDesc = null;
		}
		if (this.caseClassDesc == null) {
			this.caseClassDesc = fetchCaseClassDescription(this.targetOS, this.name);
		}
	}
	
	/**
	 * Only fills in a missing description and never refreshes one already held.
	 */
	private void loadCaseClassDescriptionFromCache() {
		if (this.caseClassDesc == null) {
			this.caseClassDesc = this.metaCache.getClassDescription(targetOS.getFetchlessCEObject(), this.name);
		}
	}
	
	/**
	 * Fetchless instances start without a call cache, so every configuration-based method calls
	 * this first. Once set, the same call cache is used for the life of the instance.
	 */
	private void loadCaseTypeCallCache() {
		if (this.caseTypeCallCache == null) {
			this.caseTypeCallCache = DeployedCaseTypeCallCache.getInstance(this.targetOS, this.name);
		}
	}
	
	/**
	 * Obtains a reference to the singleton instance of the metadata cache.
	 * @return A reference to the singleton instance of the metadata cache.
	 */
	public MetadataCache getMetadataCache() {
		return this.metaCache;
	}
	
	/**
	 * The case's class description.
	 * @return <code>ClassDescription</code> The Case's class description.
	 */
	public ClassDescription getClassDescription() {
		return this.caseClassDesc;
	}
	
	/**
	 * Returns a reference to the object store in which the case type is defined.
	 * @return {@link ObjectStoreReference}.
	 */
	public ObjectStoreReference getObjectStoreReference() {
		return this.targetOS;
	}
	
	/**
	 * Get the case's discretionary task types.
	 * @return A list containing the task type objects.
	 */
	public List<TaskType> getDiscretionaryTaskTypes() {
		// May trigger the batch fetch on the first call; later calls return the same unmodifiable
		// list.
		loadDiscretionaryTaskTypes();
		return this.discretionaryTaskTypes;
	}
	
	
	/**
	 * Get the given case's discretionary task type by its name.
	 * @param taskTypeName Name of the task type to return.
	 * @return TaskType representing the task class.
	 */
	public TaskType getDiscretionaryTaskType(String taskTypeName) {
		// A miss here always fetches from the server, including for names that were rejected
		// earlier, since rejected task types are never cached.
		if (!this.discretionaryTaskTypesByName.containsKey(taskTypeName)) {
			
			// Load the case type call cache if it hasn't been loaded yet.
			loadCaseTypeCallCache();
			
			CaseConfiguration.Unmodifiable caseConfig = caseTypeCallCache.getUnmodifiableCaseConfiguration();
			List<Id> taskClassIds = caseConfig.getTaskClassIds();
			Set<Id> taskClassIdsSet = new HashSet<Id>();
			// Copied into a set for the membership test below.
			taskClassIdsSet.addAll(taskClassIds);

			// Fetch the class description for the passed in task type name.
			ClassDescription taskClassDesc = null;
			try {
				PropertyFilter pf = new PropertyFilter();
				
				pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "PropertyDescriptions", null));
	            pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "Id", null));
				pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "DisplayName", null));
				pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "DescriptiveText", null));
				pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "SymbolicName", null));
				pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "IsHidden", null));
				pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyDefaultInteger32", null));
				pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "PropertyDefaultBoolean", null));
				pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "CmAcmLaunchMode", null));
				pf.addIncludeProperty(new FilterElement(2, null, Boolean.TRUE, "CmAcmTaskTypeInfo", null));
				pf.addIncludeProperty(new FilterElement(2, null, Boolean.TRUE, "PropertyDefaultObject", null));
				pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "CmAcmIsContainer", null));
				pf.addIncludeProperty(new FilterElement(1, null, Boolean.TRUE, "CmAcmIsToDo", null));
				taskClassDesc = Factory.ClassDescription.fetchInstance(this.targetOS.getFetchlessCEObject(), taskTypeName, pf);
			}
			catch (EngineRuntimeException e) {
				if (e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID ) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0174E.INVALID_SYMBOLIC_NAME", e, new Object[] { taskTypeName, this.targetOS.getObjectStoreIdentity() });
				}
				throw e;
			}
			
			// Check if the task class is associated with the case.
			Id taskClassId = taskClassDesc.get_Id();
			// The task class must be listed in this case type's configuration; otherwise A0745E is
			// thrown before the launch mode is checked.
			if(!taskClassIdsSet.contains(taskClassId)){
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0745E.TASK_TYPE_INVALID", taskTypeName, this.getName());
			}
			
			// Check if the task type is discretionary.
			TaskType taskType = processTaskTypeIfDiscretionary(taskClassDesc, caseConfig);
			// A null return means the launch mode isn't 2.
			if (taskType == null) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0746E.TASK_TYPE_NOT_DISCRETIONARY", taskTypeName);
			}
			
			// Cache the task type.
			this.discretionaryTaskTypesById.put(taskClassId, taskType);
			// Stored in both maps so that loadDiscretionaryTaskTypes reuses this object rather
			// than batching a fetch for it.
			this.discretionaryTaskTypesByName.put(taskTypeName, taskType);
		}
		
		TaskType taskType = this.discretionaryTaskTypesByName.get(taskTypeName);
		return taskType;
	}
	
	private void loadDiscretionaryTaskTypes() {
		if (this.discretionaryTaskTypes == null) {
			
			// Load the case type call cache if it hasn't been loaded yet.
			loadCaseTypeCallCache();
			
			CaseConfiguration.Unmodifiable caseConfig = caseTypeCallCache.getUnmodifiableCaseConfiguration();

			// Created only when a task class description needs to be fetched.
			RetrievingBatch rb = null;
			
			// The class descriptions added to the batch, in order.
			ArrayList<ClassDescription> batchedClassDescriptionList = new ArrayList<ClassDescription>();

			// Properties to retrieve for each batched task class.
			PropertyFilter pf = new PropertyFilter();
			pf.addIncludeProperty(new FilterElement(2, null, null, "Id", null));
			pf.addIncludeProperty(new FilterElement(2, null, null, "SymbolicName", null));
			pf.addIncludeProperty(new FilterElement(null, null, null, "DisplayName", null));
			pf.addIncludeProperty(new FilterElement(null, null, null, "DescriptiveText", null));
			pf.addIncludeProperty(new FilterElement(null, null, null, "IsHidden", null));
			pf.addIncludeProperty(new FilterElement(null, null, null, "PropertyDescriptions", null));

			// For each task class, use the cached task type if present; otherwise add its class description to the batch.
			List<Id> taskClassIds = caseConfig.getTaskClassIds();
			Iterator<Id> it = taskClassIds.iterator();
			ArrayList<TaskType> tempTaskTypes = new ArrayList<TaskType>();
			while (it.hasNext()) {
				Id taskClassId = it.next();
				
				// Reusing a task type resolved earlier by getDiscretionaryTaskType keeps the same
				// TaskType object and leaves it out of the batch.
				if (this.discretionaryTaskTypesById.containsKey(taskClassId)) {
					TaskType tt = this.discretionaryTaskTypesById.get(taskClassId);
					tempTaskTypes.add(tt);
					continue;
				}
				
				// If not cached, batch a fetch of this definition.
				if (rb == null) {
					// RetrievingBatch instances are created from a Domain, so the batch is built
					// on the object store reference's parent rather than on the object store
					// itself.
					rb = RetrievingBatch.createRetrievingBatchInstance(this.targetOS.getParentObjectReference().getFetchlessCEObject());
				}
				// A fetchless instance; none of its properties are available until retrieveBatch
				// runs.
				ClassDescription taskClassDesc = Factory.ClassDescription.getInstance(this.targetOS.getFetchlessCEObject(), taskClassId);

				batchedClassDescriptionList.add(taskClassDesc);
					
				// Added in the same order as batchedClassDescriptionList, which the loop below
				// walks.
				rb.add(taskClassDesc, pf);
			}
			
			if (rb != null) {
				// A single round trip fetches every uncached task class. It is skipped entirely
				// when all of them were cached or the configuration lists none. After it runs, the
				// descriptions held in batchedClassDescriptionList carry the fetched properties.
				rb.retrieveBatch();
				
				// Create and cache the discretionary task types from the fetched class descriptions.
				for (int i = 0; i < batchedClassDescriptionList.size(); ++i) {
					ClassDescription taskClassDesc = batchedClassDescriptionList.get(i);
					TaskType taskType = processTaskTypeIfDiscretionary(taskClassDesc, caseConfig);
					// Task classes whose launch mode isn't 2 are left out of both the list and the
					// caches.
					if (taskType == null) {
						continue;
					}
					
					Id taskClassId = taskClassDesc.get_Id();
					String taskSymbolicName = taskClassDesc.get_SymbolicName();
					// Cached task types were added during the loop, so they come first in
					// configuration order, followed by the fetched ones in configuration order.
					// When only some were cached, the final list order can differ from the
					// configuration's task class order.
					tempTaskTypes.add(taskType);
					// Cache the task type.
					this.discretionaryTaskTypesById.put(taskClassId, taskType);
					// Batched entries are keyed by symbolic name. getDiscretionaryTaskType keys by
					// the name the caller passed, so a differently spelled name misses the cache
					// and fetches again.
					this.discretionaryTaskTypesByName.put(taskSymbolicName, taskType);
				}
				
			}
			// Built once per instance; later configuration changes aren't seen. An empty list
			// results when no task class is discretionary.
			this.discretionaryTaskTypes = Collections.unmodifiableList(tempTaskTypes);
		}
	}
	
	private TaskType processTaskTypeIfDiscretionary(ClassDescription taskClassDesc, CaseConfiguration.Unmodifiable caseConfig) {
	    PropertyDescriptionList taskClassPropDefs = taskClassDesc.get_PropertyDescriptions();

	    // Check if the task type is discretionary (launch mode 2).
	    PropertyDescriptionInteger32 taskTypePropDesc = (PropertyDescriptionInteger32) CEObject.findRequiredPropertyDescription(taskClassPropDefs, "CmAcmLaunchMode");
	    // The class description must carry its property descriptions, with a default for
	    // CmAcmLaunchMode, for this to produce a value.
	    int launchMode = taskTypePropDesc.get_PropertyDefaultInteger32().intValue();
	    TaskType taskType;
	    // Only launch mode 2 produces a TaskType. Callers rely on the null return to exclude or
	    // reject the task class.
	    if(launchMode == 2) {
        	TaskTypeClassBridge classBridge = ApiBridge.getTaskTypeClassBridge();
        	Id tcId = taskClassDesc.get_Id();
        	PropertyDescription containerPd = CEObject.findOptionalPropertyDescription(taskClassPropDefs, "CmAcmIsContainer");
        	boolean isContainer = containerPd != null && Boolean.TRUE.equals(((com.filenet.api.meta.PropertyDescriptionBoolean) containerPd).get_PropertyDefaultBoolean());
        	// The deployed task type info names the workflow where the class has one, as Task reads it; else the case configuration does.
        	PropertyEngineObject typeInfo = (PropertyEngineObject) CEObject.findRequiredProperty(
        			CEObject.findRequiredPropertyDescription(taskClassPropDefs, "CmAcmTaskTypeInfo").getProperties(), "PropertyDefaultObject");
        	WorkflowType wfType = typeInfo.getState() == PropertyState.NO_VALUE ? caseConfig.getDiscretionaryTaskWorkflowType(tcId)
        			: DeployedTaskTypeInfoCache.getDeployedTaskTypeInfo(this.targetOS, tcId, new Id(typeInfo.getObjectReference().getObjectIdentity())).getUserLaunchedWorkflowType();
        	// Launch info is required only for a non-container task whose workflow runs on the process engine.
        	taskType = classBridge.newInstance(this.targetOS, tcId, taskClassDesc.get_SymbolicName(), taskClassDesc.get_DisplayName(),
        			taskClassDesc.get_DescriptiveText() == null ? "" : taskClassDesc.get_DescriptiveText(),
        			!isContainer && wfType == WorkflowType.PE,
        			Boolean.TRUE.equals(taskClassDesc.get_IsHidden()), isContainer);
	    }
	    else {
	    	taskType = null;
	    }
	    return taskType;
	}
	
	
	/**
	 * Return the designated page ID for the given case page type.  For role case page, the role passed will take precedence.  If null is
	 * passed for the CasePageType param, a null will be returned.
	 * @param pageType CASE_CREATION_PAGE, CASE_PAGE, CASE_SPLIT_PAGE, DYNAMIC_TASK_STEP_PAGE
	 * @param role Security role for the current user.
	 * @return The Case page ID, or the adapter page ID if the page is a CSHS page.
	 */
	public String getPageId(CasePageType pageType, String role) {
		// Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
		this.loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
		
		// Reset on every call, so getViewDisplayName reflects only the most recent getPageId call.
		// It stays null when that call found no CSHS page, and getPageIdOrCSHSView never sets it.
		this.viewDisplayName = null;
		String pageId = null;
		
		// Get the pageID for the page type.
		if (pageType == CasePageType.CASE_PAGE) {
			// If role page support exists then use role specific viewer instead
			// of generic page ID.
			if (role != null) {
				pageId = caseConfig.getCasePage(role);
			}
			
			// Fall back to the generic case page if there's no role-specific page.
			if (pageId == null) {
				pageId = caseConfig.getCasePage();
			}
		}
		else if (pageType == CasePageType.CASE_CREATION_PAGE) {
			pageId = caseConfig.getCaseCreationPage();
		}
		else if (pageType == CasePageType.CASE_SPLIT_PAGE) {
			pageId = caseConfig.getCaseSplitPage();
		}
		else if (pageType == CasePageType.DYNAMIC_TASK_STEP_PAGE) {
			pageId = caseConfig.getDynamicTaskStepPage();
		}

		// If CSHS page, Determine the adapter page
		if (pageId != null && pageId.contains("cshs.")) {
			String viewDisplayName = pageId.split("\\.")[1];
			this.viewDisplayName = viewDisplayName;
			
			// Look up the adapter page configured for the view.
			String adapterPageId = caseConfig.getAdapterPageTypeName(viewDisplayName);
			if(adapterPageId != null){
				return adapterPageId;
			}
			
			// Default adapter pages.
			if (pageType == CasePageType.CASE_PAGE) {
				return "CmAcmCASEDETAILS_DEFAULT_ADAPTER";
			}
			else if (pageType == CasePageType.CASE_CREATION_PAGE) {
				return "CmAcmCASE_NEW_DEFAULT_ADAPTER";
			}
			else if (pageType == CasePageType.CASE_SPLIT_PAGE) {
				return "CmAcmCASESPLIT_DEFAULT_ADAPTER";
			}
		}
		
		return pageId;
	}


	 /**
     * Return the configured page ID for the given case page type, without resolving CSHS adapter pages.
     * If null is passed for the CasePageType param, a null will be returned.
     * @param pageType CASE_CREATION_PAGE, CASE_PAGE, CASE_SPLIT_PAGE, DYNAMIC_TASK_STEP_PAGE
     * @param role Security role for the current user.
     * @return The configured Case page ID.
     */
    public String getPageIdOrCSHSView(CasePageType pageType, String role) {
        // Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
        this.loadCaseTypeCallCache();
        CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
        
        String pageId = null;
        
        // Get the pageID for the page type.
        if (pageType == CasePageType.CASE_PAGE) {
            // If role page support exists then use role specific viewer instead
            // of generic page ID.
            if (role != null) {
                pageId = caseConfig.getCasePage(role);
            }
            // Fall back to the generic case page if there's no role-specific page.
            if (pageId == null) {
                pageId = caseConfig.getCasePage();
            }
        }
        else if (pageType == CasePageType.CASE_CREATION_PAGE) {
            pageId = caseConfig.getCaseCreationPage();
        }
        else if (pageType == CasePageType.CASE_SPLIT_PAGE) {
            pageId = caseConfig.getCaseSplitPage();
        }
        else if (pageType == CasePageType.DYNAMIC_TASK_STEP_PAGE) {
            pageId = caseConfig.getDynamicTaskStepPage();
        }
        
        return pageId;
    }

	
	public String getViewDisplayName() {
		return this.viewDisplayName;
	}
	
	/**
	 * Return the page views configured for this case type.
	 * @return Page views.
	 */
	public List<PageView> getPageViews() {
		// Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
		this.loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
		
		List<CaseConfiguration.UnmodifiablePageViewType> implPageViewTypes = caseConfig.getPageViewTypes();
		
		// Get the page view class bridge from the ApiBridge.
		PageViewClassBridge pvBridge = ApiBridge.getPageViewClassBridge();
		List<PageView> pageViewTypes = new ArrayList<PageView>();
		// Read once before the loop rather than once per view.
		String solName = this.getSolutionName();
		for (int i = 0; i < implPageViewTypes.size(); ++i) {
			// One PageView per configured page view type, in the configuration's order.
			PageView pageViewType = pvBridge.newInstance(solName, this.name, implPageViewTypes.get(i));
			pageViewTypes.add(pageViewType);
		}
		
		return pageViewTypes;
	}
	
	
	/**
	 * Returns the solution name of the case type.
	 * @return Solution name.
	 */
	public String getSolutionName() {
		this.loadCaseTypeCallCache();
		return this.caseTypeCallCache.getSolutionName();
	}
	
	
	/**
	 * The case's display name.
	 * @return <code>String</code> The case's display name.
	 */
	public String getDisplayName() {
		return this.caseClassDesc.get_DisplayName();
	}
	
	
	/**
	 * The case's description.
	 * @return <code>String</code> The case's description.
	 */
	public String getDescription() {
		return this.caseClassDesc.get_DescriptiveText();
	}
	
	
	/**
	 * The case's class identifier.
	 * @return <code>Id</code> The case's class identifier.
	 */
	public Id getId() {
		return this.caseClassDesc.get_Id();
	}
	
	
	/**
	 * Returns the name of the case type.
	 * @return The case type's name.
	 */
	public String getName() {
		return this.name;
	}
	
	public boolean hasExternalData() {
		return getExternalDataURI() != null;
	}
	
	/**
	 * An empty default string counts as absent. When the property is missing or empty, the URI
	 * comes from ExternalCaseType.getTestDataURI(), so hasExternalData can be true without the
	 * property on the class.
	 */
	String getExternalDataURI() {
		String uri = null;
		PropertyDescription pd = CEObject.findOptionalPropertyDescription(
				caseClassDesc.get_PropertyDescriptions(),
				"CmAcmExternalDataURI");
		
		if(pd != null){
			PropertyDescriptionString spd = (PropertyDescriptionString)pd;
			uri = spd.get_PropertyDefaultString();
			if(uri != null && uri.length() == 0) { //handle empty string
				uri = null;
			}
		}
		if(uri == null){
			uri = ExternalCaseType.getTestDataURI();
		}
		return uri;
	}
	
	
	/**
	 * Returns a reference to the case type's defining folder.
	 * @return FolderReference Returns a reference to the case type's defining folder.
	 */
	public FolderReference getFolderReference() {
		this.loadCaseTypeCallCache();
		return this.caseTypeCallCache.getCaseTypeFolderReference();
	}
	
	
	/**
	 * Returns a list of property descriptions defined for the case.  The case class description is fetched again first.
	 * @return A list of property descriptions defined for the case.
	 */
	PropertyDescriptionList getPropertyDescriptionList() {
		// Costs a server round trip on every call, because loadCaseClassDescription always
		// refetches.
		this.loadCaseClassDescription();
		return this.caseClassDesc.get_PropertyDescriptions();
	}
	
	
	/**
	 * Returns the number of superclass property descriptions defined
	 * for the case.
	 * @return The number of superclass property descriptions defined
	 *         for the case.
	 */
	int getSuperclassPropertyCount() {
		// Reads the description already held and doesn't refetch.
		return this.caseClassDesc.get_SuperclassPropertyCount();
	}
	
	
	/**
	 * This method will return the name of the property that should be used as the case title.
	 * @return Property name defined as the case title.
	 */
	public String getCaseTitlePropertyName() {

		// Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
		this.loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
		
		// Return the title property name defined in the case configuration.
		return caseConfig.getCaseTitlePropertyName();
	}
	
	/**
	 * Check for author level rights.  To add Folder under the case type folder, Custom object and documents
	 * for a case instance.
	 * @return Returns true if user has rights to add a Folder or Custom object or Document under case type folder.
	 */
	public boolean hasAnnotateCreationRights() {
		boolean has = false;
		
		try{
			// getFolderReference may load the call cache, and fetchCEObject makes a round trip;
			// the overload taking a Folder avoids that fetch. If the folder isn't found, the
			// result is false.
			has = this.hasAnnotateCreationRights(this.getFolderReference().fetchCEObject());
		}
		catch (EngineRuntimeException e) {
			// Object not found yields false; any other engine error propagates.
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		
		return has;
	}
	
	/**
	 * Check for author level rights but using a pre-fetched Class Folder.  To add Folder under the case type folder, Custom object and documents
	 * for a case instance.
	 * @return Returns true if user has rights to add a Folder or Custom object or Document under case type folder using a pre-fetched Folder.
	 */
	public boolean hasAnnotateCreationRights(Folder caseTypeFolder) {
		boolean has = false;
		
		try{
			AuthorizationAnalysis aa = new AuthorizationAnalysis();
			has = aa.analysis(caseTypeFolder, 16);
		}
		catch (EngineRuntimeException e) {
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		return has;
	}
	
	/**
	 * Check for author level rights.  To create a Case instance folder under a case type.
	 * @return Returns true if user has rights to add a Folder.
	 */
	public boolean hasInstanceCreationRights() {
		boolean has = false;
		
		try{
			PropertyFilter pf = new PropertyFilter();
			// AccessMask is the only property requested, and it is what the authorization analysis
			// reads.
			pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "AccessMask", null));
			// Fetched by the case type name; a missing class definition yields false through the
			// catch below.
			ClassDefinition cd = Factory.ClassDefinition.fetchInstance(this.getObjectStoreReference().getFetchlessCEObject(), this.getName(), pf);
			AuthorizationAnalysis aa = new AuthorizationAnalysis();
			// Check for Create Instance permission.
			has = aa.analysis(cd, 256);
		}
		catch (EngineRuntimeException e) {
			// Only object not found is turned into false.
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		
		return has;
	}
	
	
	/**
	 * Check for Create a Folder from the case type folder.
	 * @return Returns true if user has rights to add a Folder.
	 */
	public boolean hasCreateSubfolderRights() {
		boolean has = false;
		
		try{
			has = this.hasCreateSubfolderRights(this.getFolderReference().fetchCEObject());
		}
		catch (EngineRuntimeException e) {
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		
		return has;
	}
	
	/**
	 * Check for Create a Folder from the case type folder using a pre-fetched Folder.
	 * @return Returns true if user has rights to add a Folder.
	 */
	public boolean hasCreateSubfolderRights(Folder caseTypeFolder) {
		boolean has = false;
		
		try {
			AuthorizationAnalysis aa = new AuthorizationAnalysis();
			has = aa.analysis(caseTypeFolder, 512);
		}
		catch (EngineRuntimeException e) {
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw e;
			}
		}
		
		return has;
	}
	
	
	/**
	 * Get the VWSession specific to the target object store.
	 * @return VWSession from the session cache.
	 */
	public VWSession getVWSession() {
		// The session is looked up by the content engine connection URI together with the
		// solution's connection point.
		DeployedSolutionCallCache solCache = DeployedSolutionCallCache.getInstance(this.targetOS, this.getSolutionName());
		SolutionConfiguration.Unmodifiable solConfig = solCache.getUnmodifiableSolutionConfiguration();
		VWSession session = CaseMgmtContext.get().getVWSessionCache().getVWSession(this.targetOS.getFetchlessCEObject().getConnection().getURI(), solConfig.getConnectionPoint());
		
		// This method never returns null; a missing session raises A0103E.
		if (session == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0103E.MISSING_PROCESS_ENGINE_SESSION");
		}
		
		
		return session;
	}
	
	
	/**
	 * Verify if dynamic task is supported for the solution.
	 * @return True if supported, False if not supported.
	 */
	public boolean isDynamicTaskAllowed() {
		// Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
		this.loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
		return caseConfig.getDynamicTaskSupport();
	}
	
	
	/**
	 * Verify if there exist quick task services for this case type.
	 * @return True if there exist quick task services for this case type.,  False if not the case.
	 */
	public boolean isQuickTaskAllowed() {
		boolean quickTaskAllowed = false;
		CaseMgmtLogger.entering(logger, this.getClass().getCanonicalName(), "isQuickTaskAllowed");
		
		// Get the CmAcmCaseTypeInfo property.
		PropertyDescription typeInfoPd = CEObject.findRequiredPropertyDescription(this.caseClassDesc.get_PropertyDescriptions(), "CmAcmCaseTypeInfo");
		
		// Now find the PropertyDefaultObject property.
		PropertyEngineObject defObjProp = (PropertyEngineObject) CEObject.findRequiredProperty(typeInfoPd.getProperties(), "PropertyDefaultObject");
		DeployedCaseTypeInfo.Unmodifiable deployedCaseTypeInfo = null;
		// NO_VALUE means no deployed case type info is referenced, so the result stays false
		// without any lookup.
		if(defObjProp.getState() != PropertyState.NO_VALUE){
			deployedCaseTypeInfo = DeployedTypeInfoCache.getDeployedCaseTypeInfo(this.targetOS, this.caseClassDesc.get_Id(), new Id(defObjProp.getObjectReference().getObjectIdentity()));
			quickTaskAllowed = deployedCaseTypeInfo.isQuickTasksAllowed();
		}

		CaseMgmtLogger.exiting(logger, this.getClass().getCanonicalName(), "isQuickTaskAllowed");
		return quickTaskAllowed;
	}
	
	
	
	/**
	 * Return the Case Stage definitions. Return value will be an empty JSONObject if
	 * CaseType definition has no stages defined.
	 * @return JSONObject The case stage definitions.
	 */
	public JSONObject getCaseStages() {
		CaseMgmtLogger.entering(logger, this.getClass().getCanonicalName(), "getCaseStages");
		String stagesStr = null;
		JSONObject caseStagesDefsJson = new JSONObject();
		
		// Get the CmAcmCaseTypeInfo property.
		PropertyDescription typeInfoPd = CEObject.findRequiredPropertyDescription(this.caseClassDesc.get_PropertyDescriptions(), "CmAcmCaseTypeInfo");
		
		// Now find the PropertyDefaultObject property.
		PropertyEngineObject defObjProp = (PropertyEngineObject) CEObject.findRequiredProperty(typeInfoPd.getProperties(), "PropertyDefaultObject");
		DeployedCaseTypeInfo.Unmodifiable deployedCaseTypeInfo = null;

		// Without deployed case type info, stagesStr stays null and the empty JSONObject is
		// returned.
		if(defObjProp.getState() != PropertyState.NO_VALUE) {
			deployedCaseTypeInfo = DeployedTypeInfoCache.getDeployedCaseTypeInfo(this.targetOS, this.caseClassDesc.get_Id(), new Id(defObjProp.getObjectReference().getObjectIdentity()));
			stagesStr = deployedCaseTypeInfo.getCaseStages();
		}

		// If parsing throws, the empty JSONObject created above is returned.
		if (stagesStr != null ) {
	        try {
            	caseStagesDefsJson = JSONObject.parse(stagesStr);
            }
            catch (IOException e) {
	            e.printStackTrace();
            }
		}
		CaseMgmtLogger.exiting(logger, this.getClass().getCanonicalName(), "getCaseStages");
		return caseStagesDefsJson;
	}

	
	/**
	 * Verify if external documents are supported for the solution.
	 * @return True if supported, False if not supported.
	 */
	public boolean isExternalDocumentsAllowed() {
		// Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = caseTypeCallCache.getUnmodifiableCaseConfiguration();
		return caseConfig.getExternalDocumentsSupport();
	}

	
	/**
	 * Verify if Box collaboration is supported for the solution.
	 * @return True if supported, False if not supported.
	 */
	public boolean isBoxCollaborationAllowed() {
		// Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = caseTypeCallCache.getUnmodifiableCaseConfiguration();
		return caseConfig.getBoxCollaborationSupport();
	}
	
	
	/**
	 * Verify if Copy external document title is allowed for the solution.
	 * @return True if supported, False if not supported.
	 */
	public boolean isCopyExternalDocumentTitleAllowed() {
		// Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = caseTypeCallCache.getUnmodifiableCaseConfiguration();
		return caseConfig.getCopyExternalDocumentTitle();
	}
	
	/**
	 * Verify if auto launching of subsequent cases is supported for the solution.
	 * @return True if supported, False if not supported.
	 */
	public boolean isAutoLaunchCasesAllowed() {
		// Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = caseTypeCallCache.getUnmodifiableCaseConfiguration();
		return caseConfig.getAutoLaunchCasesSupport();
	}
	

	/**
	 * Perform a query that will return the dynamic tasks of this case type, using the default batch size.
	 * A continuation token is used to keep track of what set of objects were fetched.
	 * Pass the token from a previous call of the same query; on the first call, pass null.
	 * @param continuationToken token pointing to the result set already fetched.
	 * @param additionalFilter additional filter for the query (optional).
	 * @param orderByPropName property to order the dynamic tasks by.
	 * @param isDescending true, if the dynamic tasks are to be sorted in descending order.
	 * @return The results along with the continuation token which can be passed into subsequent calls.
	 */
	public FetchDynamicTasksResult fetchDynamicTasks(String continuationToken, String additionalFilter, String orderByPropName, boolean isDescending) {
		// -1 leaves the query's default batch size in place.
		return fetchDynamicTasks(continuationToken, additionalFilter, orderByPropName, isDescending, -1);
	}


	/**
	 * Perform a query that will return the dynamic tasks of this case type.  A continuation token is used to keep track 
	 * of what set of objects were fetched.
	 * Pass the token from a previous call of the same query; on the first call, pass null.
	 * @param continuationToken token pointing to the result set already fetched.
	 * @param additionalFilter additional filter for the query (optional).
	 * @param orderByPropName property to order the dynamic tasks by.
	 * @param isDescending true, if the dynamic tasks are to be sorted in descending order.
	 * @param batchSize the amount of tasks to fetch at once; values below 1 keep the default.
	 * @return The results along with the continuation token which can be passed into subsequent calls.
	 */
	public FetchDynamicTasksResult fetchDynamicTasks(String continuationToken, String additionalFilter, String orderByPropName, boolean isDescending, int batchSize) {
		CaseMgmtLogger.entering(logger, "CaseType", "fetchDynamicTasks");
		// Load the case type call cache if it hasn't been loaded yet.
		loadCaseTypeCallCache();
	
      // Assemble the query.
	  CaseMgmtLogger.trace(logger, "getting dynamic task class name");
      String dynamicTaskName = this.caseTypeCallCache.getUnmodifiableCaseConfiguration().getDynamicTaskClassName();
	  CaseMgmtLogger.trace(logger, "done getting dynamic task class name");

	  // A null or empty dynamic task class name raises A0621E before any query is built.
	  if(dynamicTaskName == null || dynamicTaskName.length() <= 0){
		  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0621E.DYNAMIC_TASK_NOT_SUPPORTED", this.name);
	  }
	  CaseMgmtLogger.trace(logger, "setting up dynamic task query");
	  DynamicTaskQuery query = new DynamicTaskQuery(this.targetOS,dynamicTaskName);

	  // Use the continuationToken from the caller and additional filter if passed.
	  query.setContinationToken(continuationToken);
	  query.setAdditionalFilter(additionalFilter);
	  // Values below 1 leave the query's batch size untouched.
	  if (batchSize >= 1) {
		  query.setBatchSize(batchSize);
	  }
	  query.setOrderByPropertyName(orderByPropName);
	  query.setIsDescending(isDescending);
	  CaseMgmtLogger.trace(logger, "done - setting up dynamic task query");
      // Execute the query.
	  CaseMgmtLogger.trace(logger, "executing query"); 
      query.query();
      CaseMgmtLogger.trace(logger, "done - executing query");
      CaseMgmtLogger.exiting(logger, "CaseType", "fetchDynamicTasks");
	  // The returned token is what the caller passes back to fetch the next set of results.
	  return new FetchDynamicTasksResult(query.getResults(), query.getContinuationToken());
	}

	/**
	 * Returns value of Default View for a given case type name.
	 * @return default view value.
	 */
	public String getDefaultView() {
		loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
		return caseConfig.getDefaultViewReferenceName();
	}

	
	/**
	 * Check for with dynamic task class's Create instance permissions.
	 * @return Returns true if user has rights to create dynamic task instances under the case type, false otherwise.
	 */
	public boolean hasDynamicTaskCreationRights() {
		boolean has = false;
	
		// Load the case type call cache if it hasn't been loaded yet.
		loadCaseTypeCallCache();
		
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();
		
		String dynamicTaskClassName = caseConfig.getDynamicTaskClassName();
		
		// A null or empty dynamic task class name returns false without a server call.
		if(dynamicTaskClassName != null && !dynamicTaskClassName.equalsIgnoreCase("")){
			try{
				PropertyFilter pf = new PropertyFilter();
				pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "AccessMask", null));
				ClassDefinition cd = Factory.ClassDefinition.fetchInstance(this.getObjectStoreReference().getFetchlessCEObject(), dynamicTaskClassName, pf);
				AuthorizationAnalysis aa = new AuthorizationAnalysis();
				// Check for Create Instance permission.
				has = aa.analysis(cd, 256);
			}
			catch (EngineRuntimeException e) {
				// Only object not found is turned into false; other engine errors propagate.
				if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
					throw e;
				}
			}
		}
		return has;
	}
	 
	/**
	 * Returns Dynamic Task Step page name registered for the case type.
	 */
	public String getDynamicTaskStepPageName() {
		// Fetch the CaseConfiguration.Unmodifiable so we can get at the config data.
		this.loadCaseTypeCallCache();
		CaseConfiguration.Unmodifiable caseConfig = this.caseTypeCallCache.getUnmodifiableCaseConfiguration();		
		return caseConfig.getDynamicTaskStepPageName();
	}
	
	
	/**
	 * Returns a JSONObject with Case configuration properties.
	 * @return JSONObject with following properties,
	 * <p>
	 * CaseType <br>
	 * DisplayName <br>
	 * Description <br>
	 * CaseTitleProperty <br>
	 * autoLaunch <br>
	 * CaseCreationPage: View name if page is CSHS; null otherwise.<br>
	 * IsAddCasePageCshs: true if CaseCreationPage is CSHS, false otherwise.<br>
	 * CasePage: View name if page is CSHS; null otherwise.<br>
	 * IsCasePageCshs: true if CasePage is CSHS, false otherwise.<br>
	 * CaseSplitPage: View name if page is CSHS; null otherwise.<br>
	 * IsSplitCasePageCshs: true if CaseSplitPage is CSHS, false otherwise.<br>
	 */
	@SuppressWarnings("unchecked")
	public JSONObject getCaseConfigurationJSON(){
		JSONObject configJson = new JSONObject();
		configJson.put("CaseType", this.getName());
		configJson.put("DisplayName", this.getDisplayName());
		configJson.put("Description", this.getDescription());
		configJson.put("CaseTitleProperty", this.getCaseTitlePropertyName());
		configJson.put("autoLaunch", this.isAutoLaunchCasesAllowed());

		// A null role means the generic case page is always used. The raw ids are read so that
		// viewDisplayName is left untouched.
		String addPage = this.getPageIdOrCSHSView(CasePageType.CASE_CREATION_PAGE, null);
		String casePage = this.getPageIdOrCSHSView(CasePageType.CASE_PAGE, null);
		String splitPage = this.getPageIdOrCSHSView(CasePageType.CASE_SPLIT_PAGE, null);
		
		configJson.put("CaseCreationPage", this.getCshsPage(addPage));
		configJson.put("IsAddCasePageCshs", this.isCshsPage(addPage));
		
		configJson.put("CasePage", this.getCshsPage(casePage));
		configJson.put("IsCasePageCshs", this.isCshsPage(casePage));
		
		configJson.put("CaseSplitPage", this.getCshsPage(splitPage));
		configJson.put("IsSplitCasePageCshs", this.isCshsPage(splitPage));
		
		return configJson;
	}
	
	private String getCshsPage(String pageId) {
		// For example, "cshs.Intake" gives "Intake", while a null or non-CSHS id gives null. Only
		// the prefix counts.
		return pageId != null && pageId.startsWith("cshs.") ? pageId.substring("cshs.".length()) : null;
	}
	
	private boolean isCshsPage(String pageId) {
		return pageId != null && pageId.startsWith("cshs.");
	}

	/**
	 * Immutable result of one fetchDynamicTasks call, built only by that method.
	 */
	public static final class FetchDynamicTasksResult {
		private final List<IndependentObject> results;
		private final String continuationToken;
		
		private FetchDynamicTasksResult(List<IndependentObject> results, String continuationToken) {
			// Callers can't modify the results through this list.
			this.results = Collections.unmodifiableList(results);
			this.continuationToken = continuationToken;
		}

		/**
		 * The results of an individual fetch call.
		 * @return The results of an individual fetch call.
		 */
		public List<IndependentObject> getResults() {
			return this.results;
		}

		/**
		 * The continuation token for this set of results.
		 * @return The continuation token to pass into subsequent calls.
		 */
		public String getContinuationToken() {
			return this.continuationToken;
		}
	}
}
