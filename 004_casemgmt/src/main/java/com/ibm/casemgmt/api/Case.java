package com.ibm.casemgmt.api;

import com.filenet.api.collection.CmTaskSet;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Annotation;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.Link;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.events.CustomEvent;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyEngineObject;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.query.RepositoryRow;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.CaseState;
import com.ibm.casemgmt.api.constants.CommentContext;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.HistoryEventType;
import com.ibm.casemgmt.api.constants.HistoryObjectType;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.constants.RelationshipType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.api.properties.UnmodifiableProperties;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.cm8.api.CM8Datastore;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.ExternalHostHelper;
import com.ibm.casemgmt.intgimpl.IdentitiesResolver;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.context.CaseMgmtContextInstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertiesClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertiesInstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.DeferredEnginePropertiesRetrieval;
import com.ibm.casemgmt.intgimpl.apibridge.tasks.TaskClassBridge;
import com.ibm.casemgmt.intgimpl.callcache.DeployedCaseTypeCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.externdata.ExternalCaseType;
import com.ibm.casemgmt.intgimpl.externdata.ExternalProperty;
import com.ibm.casemgmt.intgimpl.externdata.ExternalRequestMode;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import filenet.vw.api.VWException;
import filenet.vw.api.VWQueue;
import filenet.vw.api.VWQueueQuery;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents an existing or pending case instance.
 *
 * <p>The Case class is used for both existing and pending case instances.  Case instance characteristics can be
 * modified by changing property values and/or setting actions pending.  The new characteristics of existing case 
 * instances are saved when the client calls the {@link Case#save Case.save} method.</p>
 * 
 * <p>Case instances can be fetched from the object store and instantiated, but instances are not cached.  Each 
 * call to an instance fetch method returns a new object instance, even for multiple fetches of the same case.
 * Therefore, clients must manage their own object caches and should not use the identity operator {@code ==} or 
 * the method {@code Object.equals} to compare Case instances.  Instead, clients should compare two Case instances using 
 * the {@link Case#getId Case.getId} method.</p>
 */
public final class Case
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	/**
	 * Shared zero-length array, used as the toArray prototype and as the source of the empty
	 * filing list.
	 */
	private static final String[] STRING_ARRAY_PROTOTYPE = new String[0];
	private static final String F_CASE_TASK = "F_CaseTask";
	
	// Inputs to factory methods:
	private final ObjectStoreReference targetOS;
	
	// Case ID:
	private Id caseId;
	
	// Case folder:
	private FolderReference caseFolderRef;
	
	// CaseType, loaded on demand:
	private CaseType caseType;
	
	// Case instance creation state (pending creation vs. existing):
	private boolean createPending;
	
	// Actions pending for the case instance:
	private SplitPendingAction splitPendingAction;
	private List<RelatePendingAction> relatePendingActionList;
    private List<UnrelatePendingAction> unrelatePendingActionList;
	
	// Correspondence of a RelationshipResult instance with the CE Link associated with the relationship
	private Map<RelationshipResult, Link> resultToLinkMap;
	
	// Case properties and related items, loaded on demand:
	private CaseMgmtProperties cmgmtProperties;
	private String externalDataIdentifier;
	private UnmodifiableProperties unmodifiableProps;
	
	// Scratchpad object that is used to supply properties and save the case:
	private Folder scratchpadFolder;
	
	// Identities resolver instance used for loading and saving case properties:
	private IdentitiesResolver identitiesResolver;
	
	/**
	 * The results of a fetch history operation.
	 */
	public static final class FetchHistoryResult{
		private final List<IndependentObject> results;
		private final String continuationToken;
		
		private FetchHistoryResult(List<IndependentObject> results, String continuationToken){
			// Callers receive a read-only view of the result list.
			this.results = Collections.unmodifiableList(results);
			this.continuationToken = continuationToken;
		}

		/**
		 * Returns the result of a fetch history operation.
		 * 
		 * @return the fetched history objects.
		 */
		public List<IndependentObject> getResults() {
			return results;
		}

		/**
		 * A continuation token if the maximum batch size was reached.
		 * 
		 * @return the continuation token.
		 */
		public String getContinuationToken() {
			return continuationToken;
		}
	}
	
	
	/**
	 * Receives the ID of a pending relationship once the case has been saved with refresh.
	 */
	public static final class RelationshipResult  {
        
        /**
         * Stays null until the case is saved with refresh.
         */
        private Id relationshipId = null;
        
        
        public Id getId( )
            {
            return this.relationshipId;
            }
        
        /**
         * Only Case sets the ID, once the relationship has been committed.
         */
        private void setId( Id id)
            {
            this.relationshipId = id;
            }
        
        
    }
	
	/**
	 * Represents the result of processing all properties.
	 */
	private static final class PropertiesProcessingResult{
		private final CaseMgmtProperties cmgmtProperties;
		private final UnmodifiableProperties unmodProps;
		private final String externalDataIdentifier;
		
		PropertiesProcessingResult(CaseMgmtProperties cmgmtProperties, UnmodifiableProperties unmodProps,
				String externalDataIdentifier){
			this.cmgmtProperties = cmgmtProperties;
			this.unmodProps = unmodProps;
			this.externalDataIdentifier = externalDataIdentifier;
		}
		
		CaseMgmtProperties getProperties(){
			return cmgmtProperties;
		}
		
		UnmodifiableProperties getUnmodifiableProperties(){
			return unmodProps;
		}
		
		String getExternalDataIdentifier(){
			return externalDataIdentifier;
		}
	}
	
	
	/**
	 * Represents an action for specifying a split/clone-case interaction.
	 */
	private static final class SplitPendingAction{
		// Inputs:
		private final Case splitSource;
		private final String splitDescription;
		private final List<String> foldersAndDocToBeFiled;
		
		SplitPendingAction(Case splitSource, String splitDescription, List<String> foldersAndDocToBeFiled){
			if (splitSource == null){
				throw new IllegalArgumentException();
			}
			
			this.splitSource = splitSource;
			
			// Save description as empty string instead of null:
			String effectiveDescription = splitDescription;
			if (effectiveDescription == null){
				effectiveDescription = "";
			}
			
			this.splitDescription = effectiveDescription;
			
			// Save folders/docs to be filed as an empty list instead of null:
			if (foldersAndDocToBeFiled != null){
				this.foldersAndDocToBeFiled = Collections.unmodifiableList(foldersAndDocToBeFiled);
			}
			else
			{
				// An absent list becomes an empty read-only list, so the save code can iterate it
				// without a null check.
				this.foldersAndDocToBeFiled = Collections.unmodifiableList(Arrays.asList(Case.STRING_ARRAY_PROTOTYPE));
			}
		}

		Case getSplitSource() {
			return splitSource;
		}
		
		String getSplitDescription() {
			return splitDescription;
		}
		
		List<String> getFoldersAndDocToBeFiled() {
			return foldersAndDocToBeFiled;
		}
	}
	
	
	/**
	 * Represents an action for specifying a relate-cases interaction.
	 */
	private static final class RelatePendingAction{
		// Inputs:
		private final Case relateTarget;
		private final String relateDescription;
		private final String relationshipCategory;
		private final boolean twoWayRelationship;
		private RelationshipResult relateResult;
		
		RelatePendingAction(Case relateTarget, String relateDescription,
				String relationshipCategory,boolean twoWayRelationship, RelationshipResult relateResult){
			if (relateTarget == null){
				throw new IllegalArgumentException();
			}
			
			this.relateTarget = relateTarget;
			
			// Save description as empty string instead of null:
			String effectiveDescription = relateDescription;
			if (effectiveDescription == null){
				effectiveDescription = "";
			}
			
			this.relateDescription = effectiveDescription;
			
			String effectiveCategory = relationshipCategory;
			if( effectiveCategory == null )
				{
			    effectiveCategory = "";
				}
	         this.relationshipCategory = effectiveCategory;
			
			     this.twoWayRelationship =  twoWayRelationship;
			     this.relateResult = relateResult;
		}

		Case getRelateTarget() {
			return relateTarget;
		}
		
		String getRelateDescription() {
			return relateDescription;
		}

		String getRelationshipCategory() {
			return relationshipCategory;
		}
		
		boolean isTwoWayRelationship() {
			return this.twoWayRelationship;
		}
		

		
		RelationshipResult getRelateResult( )
		{
			return this.relateResult;
		}
	}

	/**
	 * Represents an action for specifying an unrelate-cases interaction.
	 */
	private static final class UnrelatePendingAction{
		// Inputs:
		private final Link relationship;
		private final String unrelateDescription;

		UnrelatePendingAction(Link relationship, String unrelateDescription){
			if (relationship == null){
				throw new IllegalArgumentException();
			}
			
			this.relationship = relationship;
			
			// Save description as empty string instead of null:
			String effectiveDescription = unrelateDescription;
			if (effectiveDescription == null){
				effectiveDescription = "";
			}
			
			this.unrelateDescription = effectiveDescription;
		}

		Link getRelationship() {
			return relationship;
		}
		
		String getUnrelateDescription() {
			return unrelateDescription;
		}
	}

	/**
	 * Used to obtain engine properties from a fetch-less instance, but only if engine
	 * properties are needed.
	 */
	private static class DeferredEnginePropertiesRetrievalImpl implements DeferredEnginePropertiesRetrieval{
		private final FolderReference folderRef;
		private final Integer usn;
		
		// Engine properties retrieved from engine, if owned indirectly via folderRef:
		private Properties engProps;

		DeferredEnginePropertiesRetrievalImpl(FolderReference folderRef, Integer usn){
			if (folderRef == null){
				// A folder reference is required, so this retriever can exist only for a case that
				// already exists. Pending cases have a null caseFolderRef.
				throw new IllegalStateException();
			}

			this.folderRef = folderRef;
			this.usn = usn;
		}
		
		@Override
		public Properties retrieveEngineProperties() {
			// Fetched at most once; later calls return the cached collection.
			if (engProps == null){
				Folder fold = folderRef.getFetchlessCEObject();
				CaseMgmtLogger.trace(logger, "Case.DeferredEnginePropertiesRetrievalImpl.retrieveEngineProperties(), retrieving engine properties: "
						+ "Folder ident: " + fold.getObjectReference().getObjectIdentity() + " USN: " + usn);
				// Applies the USN captured at construction; it may be null when the scratchpad has
				// none.
				fold.setUpdateSequenceNumber(usn);
				
				// Make sure that all engine properties will be fetched:
				PropertyFilter pf = new PropertyFilter();
				// Includes every property type, so later calls on the same retriever never need a
				// second fetch.
				pf.addIncludeType(new FilterElement(null, null, null, FilteredPropertyType.ANY, null));
				fold.fetchProperties(pf);
				
				engProps = fold.getProperties();
			}
			
			return engProps;
		}
	}
	
	/**
	 * Main constructor.
	 * @param targetOS
	 */
	private Case(ObjectStoreReference targetOS){
		// Save inputs:
		this.targetOS = targetOS;
		
		// Initialize lists of pending actions. Note the order of action processing is determined
		// by the order of elements in these lists:
		this.relatePendingActionList = new ArrayList<RelatePendingAction>();
		this.unrelatePendingActionList = new ArrayList<UnrelatePendingAction>();
		// The LinkedHashMap keeps results in the order the links were created.
		this.resultToLinkMap = new LinkedHashMap<RelationshipResult,Link>();
	}
	
	/**
	 * Creates a pending (not yet saved) case instance.  This method fetches and processes case type property 
	 * defaults.
	 * @param caseType indicates the type of case instance to create.
	 * @return the pending (not yet saved) case instance.
	 */
	public static Case createPendingInstanceFetchDefaults(CaseType caseType){
		ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		Case instance = new Case(targetOS);
		instance.initializePending(caseType, true);
		return instance;
	}
	
	/**
	 * Creates a pending (not yet saved) case instance without fetching or processing the case type property defaults.
	 * @param caseType indicates the type of case instance to create.
	 * @return the pending (not yet saved) case instance.
	 */
	public static Case createPendingInstance(CaseType caseType) {
		ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		Case instance = new Case(targetOS);
		instance.initializePending(caseType, false);
		return instance;
	}
	
	/**
	 * Creates a pending (not yet saved) case instance by merging the properties of a source case.
	 * <p>Only properties that are present in the source case and that are not object-valued, system-owned, 
	 * inherited or read-only are merged. Null source values are not merged.</p>
	 * @param caseType indicates the type of case instance to create.
	 * @param sourceCase indicates the source case for the merged properties.
	 * @return the pending (not yet saved) case instance.
	 */
	public static Case createPendingInstanceMergeSourceProperties(CaseType caseType, Case sourceCase ) {
		ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		Case instance = new Case(targetOS);
		instance.initializePendingMergeSourceProperties(caseType, sourceCase);
		return instance;
	}	
	
	/**
	 * Creates a fetch-less case instance. Fetch-less instances represent existing cases but do not have any properties 
	 * associated with them.
	 * @param objStore indicates the target object store for the case.
	 * @param caseId indicates the unique ID of the case.
	 * @return the fetch-less instance.
	 */
	public static Case getFetchlessInstance(ObjectStoreReference objStore, Id caseId) {
		Case instance = new Case(objStore);
		instance.initializeExisting(caseId, null, null, false, null, null);
		return instance;
	}
	
	/**
	 * Creates a fetch-less case instance. Fetch-less instances represent existing cases but do not have any properties 
	 * associated with them.
	 * @param caseType indicates the case type of the case, the target object store of which is used as the target 
	 * object store.
	 * @param caseId indicates the unique ID of the case.
	 * @return the fetch-less instance.
	 */
	public static Case getFetchlessInstance(CaseType caseType, Id caseId) {
		ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		Case instance = new Case(targetOS);
		instance.initializeExisting(caseId, caseType, null, false, null, null);
		return instance;
	}
	
	/**
	 * Fetches and instantiates an existing case with a property filter. The fetched case instance can be optionally 
	 * modified.
	 * @param objStore indicates the target object store for the case.
	 * @param caseId indicates the unique ID of the case.
	 * @param propFilt specifies the desired case properties.
	 * @param modIntent indicates the intent to modify the returned case instance. 
	 * @return the instantiated case instance.
	 */
	public static Case fetchInstance(ObjectStoreReference objStore, Id caseId, PropertyFilter propFilt, 
			ModificationIntent modIntent) {
		Case instance = new Case(objStore);
		instance.initializeExisting(caseId, null, null, true, propFilt, modIntent);
		return instance;
	}
	
	/**
	 * Fetches and instantiates an existing case with a case ID.
	 * @param objStore indicates the target object store for the case.
	 * @param caseIdent indicates the external case ID.
	 * @return the instantiated case instance.
	 */
	public static Case fetchInstanceFromIdentifier(ObjectStoreReference objStore, String caseIdent){
		Case instance = new Case(objStore);
		instance.initializeFromIdentifier(caseIdent);
		return instance;
	}

	/**
	 * Escapes single quotes for use inside a quoted query literal.
	 * @param value the raw value, or {@code null}.
	 * @return the escaped value, or {@code null}.
	 */
	private static String escapeQueryLiteral(String value){
		if (value == null){
			return null;
		}
		// Doubles each single quote, so that it's becomes it''s inside the quoted literal.
		return value.replace("'", "''");
	}

	/**
	 * Fetches and instantiates an existing case with case ID.
	 * @param caseIdent indicates the external case ID.
	 */
	private void initializeFromIdentifier(String caseIdent) {
		Folder caseFolder = null;
		
		String queryString = "SELECT [Id] FROM [CmAcmCaseFolder] " + 
			" WHERE ([CmAcmCaseIdentifier] = '" + escapeQueryLiteral(caseIdent) + "')";
		
		SearchScope ss = new SearchScope(targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(queryString);

		// Rows are only iterated, so the fetch is not continuable.
		IndependentObjectSet ios = ss.fetchObjects(sql, null, null, Boolean.FALSE);
		
		// This case identifier should be globally unique:
		for (Iterator it = ios.iterator(); it.hasNext();){
			// A second row means the identifier matched more than one case folder, which is
			// reported as an unexpected error.
			if (caseFolder != null){
				// Case identifier is not unique:
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
			}
			
			caseFolder = (Folder)it.next();
		}
		
		// No row means no case has this identifier.
		if (caseFolder == null){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", 
					ErrorCategory.CASE_NOT_FOUND, new EngineRuntimeException(ExceptionCode.E_OBJECT_NOT_FOUND).getLocalizedMessage());
		}
		
		// Only the ID is taken from the query result. The folder is fetched again below with a
		// null filter so that its full properties are available.
		caseId = caseFolder.get_Id();
		caseFolderRef = new FolderReference(targetOS, caseId);
		
		// No properties were fetched, so fetch properties now:
		scratchpadFolder = fetchCaseCEFolder(caseFolderRef, null);

		// Determine the instance's class:
	    loadCaseType(scratchpadFolder.get_ClassDescription().get_SymbolicName());
		
		// Fetch properties:
	    initializeExistingProperties(ModificationIntent.MODIFY);
	}
	
	/**
	 * Fetches and performs post-processing for an existing case.
	 * @param caseId indicates the unique GUID of the case.
	 * @param caseType The case type, or {@code null}.
	 * @param existingFolder the already fetched {@link com.filenet.api.core.Folder} object for the case.
	 * @param fetch indicates whether to fetch the case folder when no existing folder is supplied.
	 * @param propFilt specifies the desired case properties.
	 * @param modIntent indicates the intent to modify the returned case instance. 
	 */
	private void initializeExisting(Id caseId, CaseType caseType, Folder existingFolder, boolean fetch,
			PropertyFilter propFilt, ModificationIntent modIntent) {
		// Check input:
		if (caseId == null){
			throw new IllegalArgumentException();
		}

		// Save inputs:
		this.caseId = caseId;
		this.caseType = caseType;

		// Save references to case folder and scratchpad folder:
		this.caseFolderRef = new FolderReference(targetOS, caseId);
		
		// Fetch-less mode. Neither the case type nor any property is loaded here; both load on
		// first use through loadCaseType and loadProperties.
		if (existingFolder == null && !fetch){
			scratchpadFolder = caseFolderRef.getFetchlessCEObject();
			
			// Properties must be fetched lazily when needed:
		}
		else
		{
			if (existingFolder != null){
				// Use existing folder as scratchpad:
				scratchpadFolder = existingFolder;
			}
			else
			{
				// No folder was supplied, so fetch it now:
				scratchpadFolder = fetchCaseCEFolder(caseFolderRef, propFilt);
			}

			ClassDescription classDesc;
			
			// A caller's property filter may leave out ClassDescription. It is then fetched on a
			// separate fetch-less folder, which leaves the scratchpad's cache exactly as fetched.
			if (scratchpadFolder.getProperties().isPropertyPresent("ClassDescription")){
				classDesc = scratchpadFolder.get_ClassDescription();
			}
			else
			{
				Folder tmpFolder = caseFolderRef.getFetchlessCEObject();
				tmpFolder.fetchProperties(new String[] { "ClassDescription" });
				classDesc = tmpFolder.get_ClassDescription();
			}
			
			// Load the case type:
			loadCaseType(classDesc.get_SymbolicName());
			
		    // Process engine properties:
			initializeExistingProperties(modIntent);
		}
	}

	/**
	 * Fetches a case folder.
	 * @param folderRef the reference to the case folder.
	 * @param propFilt the property filter.
	 * @return the returned {@link com.filenet.api.core.Folder}.
	 */
	private Folder fetchCaseCEFolder(FolderReference folderRef, PropertyFilter propFilt) {
		try{
			return folderRef.fetchCEObject(propFilt);
		}
		catch(EngineRuntimeException e){
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND || e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID){
				try{
					// Determine if the object store exists by fetching from the FolderReference's parent object reference:
					PropertyFilter pf2 = new PropertyFilter();
					pf2.addIncludeProperty(0, null, null, "Id", null);
					// A not-found or bad-class error on the folder may really mean the object
					// store is missing. Fetching just the store's Id tells the two cases apart
					// before a case-not-found error is reported.
					folderRef.getParentObjectReference().fetchCEObject(pf2);
				}
				catch(EngineRuntimeException e2){
					if (e2.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
						// The object store does not exist:
						throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, 
								ErrorCategory.OBJECT_STORE_NOT_FOUND, folderRef.getParentObjectReference().getObjectStoreIdentity());
					}
					
					// Fall through to a generic failure message:
					CaseMgmtLogger.warn(logger, e.getLocalizedMessage(), e);
				}

				// Otherwise assume that the case folder does not exist:
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", e, 
						ErrorCategory.CASE_NOT_FOUND, e.getLocalizedMessage());
			}
			else
			{
				// Every other engine error reaches the caller unchanged.
				throw e;
			}
		}
	}
	
	/**
	 * Process existing case properties into the return arguments.
	 * @param modIntent indicates the intent to modify the returned case instance. 
	 */
	private void initializeExistingProperties(ModificationIntent modIntent){
		// The current USN is captured so that engine properties fetched later, if needed, belong
		// to the same state as the scratchpad.
		DeferredEnginePropertiesRetrieval deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(caseFolderRef, scratchpadFolder.getUpdateSequenceNumber());
		PropertiesProcessingResult result = processExistingInstanceProperties(scratchpadFolder.getProperties(), modIntent, deferredRetrieval);
		cmgmtProperties = result.getProperties();
		unmodifiableProps = result.getUnmodifiableProperties();
		externalDataIdentifier = result.getExternalDataIdentifier();
	}

	/**
	 * Initializes a pending (not yet saved) case, optionally fetching and processing the case type property defaults.
	 * Actual creation will take place when the {@link #save} method is called.
	 * @param caseType indicates the type of case instance to create.
	 * @param fetchDefaultProperties indicates whether to fetch and process defaults from the case type.
	 */
	private void initializePending(CaseType caseType, boolean fetchDefaultProperties) {
		// Check input:
		if (caseType == null){
			throw new IllegalArgumentException();
		}
		
		// Save inputs:
		this.caseType = caseType;
		createPending = true;
		
		if (fetchDefaultProperties){
			// Get property values from case type:
			
			// Ensure identities resolver is loaded:
			loadIdentitiesResolver();
			
			// Process new instance properties:
			PropertiesProcessingResult result = processNewInstanceProperties();
			cmgmtProperties = result.getProperties();
			unmodifiableProps = result.getUnmodifiableProperties();
			externalDataIdentifier = result.getExternalDataIdentifier();
		}
		
		// Create a scratchpad instance using the specified class; it is filed and saved by the save operation:
		scratchpadFolder = Factory.Folder.createInstance(targetOS.getFetchlessCEObject(), caseType.getName());
	}
	
	/**
	 * Initializes a pending (not yet saved) case, merging the properties of a source case.
	 * The actual creation will take place when the {@link #save} method is called.
	 * @param caseType indicates the type of case instance to create.
	 * @param sourceCase indicates the source case for the merged properties.
	 */
	private void initializePendingMergeSourceProperties(CaseType caseType, Case sourceCase ) {
		// Check input:
		if (caseType == null || sourceCase == null){
			throw new IllegalArgumentException();
		}
		
		// Save inputs:
		this.caseType = caseType;
		createPending = true;

		// Ensure identities resolver is loaded:
		identitiesResolver = sourceCase.identitiesResolver;
		loadIdentitiesResolver();
		
		// Process new instance properties:
		PropertiesProcessingResult result = processNewInstanceProperties();
		CaseMgmtProperties cmgmtProps = result.getProperties();
		UnmodifiableProperties unmodProps = result.getUnmodifiableProperties();
        CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProps);
		String externDataIdent = result.getExternalDataIdentifier();
		
		// Merge properties from source case:
		CaseMgmtProperties sourceCmgmtProps = sourceCase.getProperties();
		Iterator<CaseMgmtProperty> cmgmtPropsIt = cmgmtProps.asList().iterator();
		while (cmgmtPropsIt.hasNext()){
			CaseMgmtProperty cmgmtProp = cmgmtPropsIt.next();
			
			// Check eligibility
			if (cmgmtProp.getPropertyType() == TypeID.OBJECT || cmgmtProp.isSystemOwned() || cmgmtProp.isInherited() 
					|| cmgmtProp.getSettability() == PropertySettability.READ_ONLY 
					|| ! sourceCmgmtProps.isPropertyPresent(cmgmtProp.getSymbolicName())){
				continue;
			}
			
			CaseMgmtProperty sourceCmgmtProp = sourceCmgmtProps.get(cmgmtProp.getSymbolicName());
			Object propVal = sourceCmgmtProp.getValue();
			
			// A null source value is not copied, so the default from the case type stays in place.
			if (propVal != null){
				cmgmtProp.setObjectValue(propVal);
			}
		}
		
		// Handle external data processing, if applicable:
		String externDataURI = caseType.getExternalDataURI();
		// A second external call, with IN_PROGRESS_VALUES, after the merge. It passes the
		// identifier from the NEW_CASE call made inside processNewInstanceProperties, so the
		// handler sees the merged values.
		if (externDataURI != null){
			// External handler is specified, so perform external property processing:
			ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);

			// Fetch external property values for in-progress state of new case instance:
			List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(targetOS, 
					caseType.getName(), null, ExternalRequestMode.IN_PROGRESS_VALUES, inputProps, externDataIdent);
			
			// Merge the externally resolved values into the case property:
			cmgmtPropsBridge.mergeExternalPropertiesNewInstance(fetchData.getExternalProperties());

			// Save opaque identifier for later use:
			externDataIdent = fetchData.getNewOpaqueIdentifier();
		}
		
		// Save case properties:
		externalDataIdentifier = externDataIdent;
		cmgmtProperties = cmgmtProps;
		unmodifiableProps = unmodProps;
		
		scratchpadFolder = Factory.Folder.createInstance(targetOS.getFetchlessCEObject(), caseType.getName());
	}
	
	/**
	 * Loads and processes all case properties from existing engine properties.  If the modification intent is 
	 * {@code MODIFY}, then external data values are merged and the modifiable properties are returned as well.
	 * @param engProps the engine properties collection.
	 * @param modificationIntent indicates the intent to modify the returned case instance. 
	 * @param deferredRetrieval retrieves the engine properties when needed.
	 * @return the case instance properties.
	 */
	private PropertiesProcessingResult processExistingInstanceProperties(Properties engProps, 
			ModificationIntent modificationIntent, DeferredEnginePropertiesRetrieval deferredRetrieval){
		
		if (deferredRetrieval == null){
			throw new IllegalStateException();
		}
		
		// Ensure case type is loaded:
		loadCaseType();
		
		// Ensure identities resolver is loaded:
		loadIdentitiesResolver();
		
		// Handle null modification intent:
		ModificationIntent effectiveModIntent = modificationIntent;
		if (effectiveModIntent == null){
			effectiveModIntent = ModificationIntent.MODIFY;
		}
		
		CaseMgmtPropertiesClassBridge cmgmtPropsClassBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();
        CaseMgmtProperties cmgmtProps = cmgmtPropsClassBridge.createCollectionWithExistingValues
        		(this.caseType.getPropertyDescriptionList(), this.caseType.getSuperclassPropertyCount(),
        				engProps, identitiesResolver);
        
        // Get view for case properties class bridge:
        CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProps);
        CaseMgmtProperties modProps = null;
        UnmodifiableProperties unmodProps = cmgmtPropsBridge.getUnmodifiableProperties();

        String externDataIdent = null;
        
        // Only MODIFY, which a null intent defaults to, yields a modifiable collection and consults
        // the external handler. For any other intent modProps stays null. A later getProperties
        // call then sees a null collection with unmodifiable properties present and reprocesses
        // with MODIFY.
        if (effectiveModIntent == ModificationIntent.MODIFY){
        	// Handle external data processing, if applicable:
			String externDataURI = this.caseType.getExternalDataURI();
			if (externDataURI != null){
				// External handler is specified, so perform external property processing:
				ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
				
				// Fetch external property values for existing state of existing case instance:
				List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesExistingInstance(deferredRetrieval);
				ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(targetOS, 
						caseType.getName(), caseId, ExternalRequestMode.EXISTING_CASE, inputProps, null);
				
				// Merge the externally resolved values into the case property:
				cmgmtPropsBridge.mergeExternalPropertiesExistingInstance(fetchData.getExternalProperties(), deferredRetrieval);

				// Save opaque identifier for later use:
				externDataIdent = fetchData.getNewOpaqueIdentifier();
			}
        	
			modProps = cmgmtProps;
        }
        
		return new PropertiesProcessingResult(modProps, unmodProps, externDataIdent);
	}

	private PropertiesProcessingResult processNewInstanceProperties() {
		// Create case properties collection:
		CaseMgmtPropertiesClassBridge cmgmtPropsClassBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();
		PropertyDescriptionList propDescList = this.caseType.getPropertyDescriptionList(); 
		int superclassPropCount = this.caseType.getSuperclassPropertyCount();
		CaseMgmtProperties cmgmtProps = cmgmtPropsClassBridge.createCollectionWithDefaultValues(propDescList, 
				superclassPropCount, identitiesResolver);
        // Get view for case properties class bridge:
        CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProps);

        UnmodifiableProperties unmodProps = cmgmtPropsBridge.getUnmodifiableProperties();
        
        String externDataIdent = null;
        
		// Handle external data processing, if applicable:
		String externDataURI = this.caseType.getExternalDataURI();
		if (externDataURI != null){
			// Get external property values for initial state of new case instance:
			List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
			ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(targetOS, 
					caseType.getName(), null, ExternalRequestMode.NEW_CASE, inputProps, null);
			
			// Merge the externally resolved values into the case property:
			cmgmtPropsBridge.mergeExternalPropertiesNewInstance(fetchData.getExternalProperties());

			// Save opaque identifier for later use:
			externDataIdent = fetchData.getNewOpaqueIdentifier();
		}
		
		return new PropertiesProcessingResult(cmgmtProps, unmodProps, externDataIdent);
	}

	/**
	 * Comments, tasks, history and relationships all need a saved case with an ID.
	 */
	private void verifyNotPending() {
		if (createPending) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
		}
	}
	
	/**
	 * Indicates whether this case instance is pending (not yet saved).
	 * @return the create pending status.
	 */
	public boolean isCreatePending() {
		return createPending;
	}
   
   /**
    * Sets the case instance action pending for a split (clone operation).  The split case and its relationship 
    * links with the source case are created when the {@link #save} method is called.
    * @param splitSource indicates the source case instance of the split operation.
    * @param splitDescription indicates the description associated with the split operation.
    * @param foldersAndDocToBeFiled lists the subfolders and documents to be filed in the target instance (created in the context of the split 
    * operation) of the relationship.
    * @see Case#setRelated
    */
   public void setSplit(
      Case splitSource, 
      String splitDescription,
      List<String> foldersAndDocToBeFiled){
         // Check and save state:
         if (splitPendingAction != null){
            // A second split is rejected before the pending-state check, so it is reported as
            // already pending even on an existing case.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0571E.SPLITCASE_ALREADY_PENDING", ErrorCategory.INCORRECT_STATE);
         }
         
         if (! createPending){
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0572E.SPLITCASE_REQUIRES_CREATE_PENDING", ErrorCategory.INCORRECT_STATE);
         }
         
         // Save the pending action, with validation:
         splitPendingAction = new SplitPendingAction(splitSource, splitDescription, foldersAndDocToBeFiled);
   }
   
   /**
    * Indicates whether a split (clone operation) is pending.
    * @return whether a split is pending.
    */
   public boolean isSplitPending() {
      boolean isSplitPending = false;
      
      if(this.splitPendingAction != null) {
         isSplitPending = true;
      }
      
      return isSplitPending;
   }

    /**
     * Sets up a pending relationship for the case. The relationship is saved when the save() method is executed.
     * If a RelationshipResult is supplied, then the ID of the created relationship can be obtained from it
     * after the case has been saved with refresh.
     *
     * @param relateTargetId the {@code Id} of a {@link com.ibm.casemgmt.api.Case} to act as target of 
     *     the relationship.
     * @param relateDescription a description of the relationship.
     * @param relationshipCategory the category of the relationship, may be null.
     * @param twoWayRelationship 			whether the relationship is a two way relationship.
     * @param relateResult 			receives the ID of the relationship, may be null.
     */
    public void setRelated( Id relateTargetId,
    		                String relateDescription,
    		                String relationshipCategory,
    		                boolean twoWayRelationship,
    		                RelationshipResult relateResult )
        {
        if( createPending )
            {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0573E.RELATECASE_REQURIES_EXISTING_CASE",
                    ErrorCategory.INCORRECT_STATE );
            }	
        
        // A null ID fails here with IllegalArgumentException. The target's existence is checked
        // only at save, when its folder is fetched.
        Case relateTarget= Case.getFetchlessInstance(this.targetOS, relateTargetId);
         
        // Save state:
        RelatePendingAction rpa = new RelatePendingAction( relateTarget,
                relateDescription, relationshipCategory,
                twoWayRelationship, 
                relateResult);
        // Actions are processed at save in the order they were added.
        relatePendingActionList.add( rpa);
        }

   /**
    * Indicates whether there are any relationship actions pending for this case instance.
    * @return whether there are any relationship actions pending for this case instance.
    */
   public boolean isRelatePending() {
      return !relatePendingActionList.isEmpty();
   }

	/**
	 * Sets a pending removal of a relationship of this case.
	 * @param relationshipID
	 *            the ID of the relationship to be removed
	 * @param unrelateDescription
	 *            the description of the unrelate relationship event
	 */
	public void setUnrelated(Id relationshipID, String unrelateDescription) {
		if (createPending) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge()
					.createException("A0574E.UNRELATECASE_REQURIES_EXISTING_CASE",
							ErrorCategory.INCORRECT_STATE);
		}
		Link relationship;
		try {
			relationship = Factory.Link.fetchInstance(targetOS
					.getFetchlessCEObject(), relationshipID, null);
		}catch (EngineRuntimeException ere) {
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				String idStr;
				
				// The relationship ID may be null; the error message then shows the text "null".
				if (relationshipID != null) {
					idStr = relationshipID.toString();
				} else {
					idStr = "null";
				}
				
				throw ApiBridge.getCaseMgmtExceptionClassBridge()
					.createException("A0575E.RELATIONSHIP_NOT_FOUND", 
							ErrorCategory.NOT_FOUND, idStr);
			}
			
			throw ere;
		}

		PropertyEngineObject tail = (PropertyEngineObject) relationship
				.getProperties().get("Tail");
		// The tail of a case relationship is the case it belongs to. Only relationships whose tail
		// is this case may be removed here.
		Id sourceFolderId = new Id(tail.getObjectReference().getObjectIdentity());
		int relationshipType = relationship.getProperties().getInteger32Value(
						"CmAcmRelationshipType");

		if(!caseId.equals(sourceFolderId)) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge()
			.createException("A0576E.RELATIONSHIP_SOURCE_INCORRECT", 
					ErrorCategory.ILLEGAL_ARGUMENT);
		}

		// Ensure that the relationship type is correct:
		if (relationshipType != RelationshipType.RELATED.intValue()) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge()
			.createException("A0577E.RELATIONSHIP_NOT_RELATED", 
					ErrorCategory.ILLEGAL_ARGUMENT);
		}

		// Save state:
		UnrelatePendingAction upa = new UnrelatePendingAction(relationship,	unrelateDescription);
		unrelatePendingActionList.add(upa);
	}

   /**
    * Indicates whether there are any unrelate relationship actions pending for this case instance.
    * @return whether there are any unrelate relationship actions pending for this case instance.
    */
   public boolean isUnrelatePending() {
      return !unrelatePendingActionList.isEmpty();
   }

   /**
    * Returns the unmodifiable case instance properties.
    * @return the unmodifiable case instance properties.
    */
   public UnmodifiableProperties getUnmodifiableProperties() {
		// Load all properties if they have not yet been loaded:
		loadUnmodifiableProperties();
		return unmodifiableProps;
	}

   /**
     * Returns the modifiable case instance properties.
     *
     * If only the unmodifiable properties are required, then a better performing method is getUnmodifiableProperties
     * @return the modifiable case instance properties.
    */
	public CaseMgmtProperties getProperties() {
		// Load all properties if they have not yet been loaded:
		loadProperties();
		return cmgmtProperties;
	}

   /**
    * Loads the unmodifiable properties from the case.
    */
	private void loadUnmodifiableProperties(){
		// If the unmodifiable properties have not yet been loaded, then load
		// all properties as well:
		if (unmodifiableProps == null){
			loadProperties();
		}
	}

   /**
    * Loads all properties from the case.
    */
	private void loadProperties(){
		// Three states. If both collections are loaded, nothing happens. If only the unmodifiable
		// collection is loaded, for example after a NOT_MODIFY fetch, the scratchpad properties
		// are reprocessed with MODIFY. If neither is loaded, which covers fetch-less and
		// no-defaults instances, an empty collection is built.
		if (cmgmtProperties == null){
			// Case instance properties have not yet been loaded:
			
			if (unmodifiableProps != null){
	        	// Unmodifiable properties are available:
	            DeferredEnginePropertiesRetrieval deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(caseFolderRef, scratchpadFolder.getUpdateSequenceNumber());
				PropertiesProcessingResult result = processExistingInstanceProperties(scratchpadFolder.getProperties(), 
						ModificationIntent.MODIFY, deferredRetrieval);
				cmgmtProperties = result.getProperties();
				unmodifiableProps = result.getUnmodifiableProperties();
				externalDataIdentifier = result.getExternalDataIdentifier();
			}
			else
			{
				// Unmodifiable properties are not yet available:
				
				// Ensure case type is loaded:
				loadCaseType();
				
				// Ensure identities resolver is loaded:
				loadIdentitiesResolver();
				
				CaseMgmtPropertiesClassBridge cmgmtPropsClassBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();
		        // No engine values or defaults are passed, so this collection starts from the case
		        // type's property descriptions alone.
		        cmgmtProperties = cmgmtPropsClassBridge.createCollection
		        		(this.caseType.getPropertyDescriptionList(), this.caseType.getSuperclassPropertyCount(),
		        				identitiesResolver);
		        
		        // Get view for case properties class bridge:
		        CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProperties);
		        unmodifiableProps = cmgmtPropsBridge.getUnmodifiableProperties();
			}
		}
    }

	/**
	 * Fetches the names of any properties whose values changed in response to interactions with the external data handler
	 * when an external handler is used.  After calling this method and then calling {@link #getProperties}, the new values
	 * of any such changed properties will be available.
	 * @return the names of any properties whose values changed in response to interactions with the external data handler.
	 * If no external data handler is used, then the returned array will have length zero.
	 */
	public String[] fetchDependentPropertyChanges(){
		// Load properties before proceeding to query for possible external data processing changes:
		loadCaseType();
		loadProperties();
		
		List<String> changedProps = new ArrayList<String>();
		
		String externDataURI = caseType.getExternalDataURI();
		if (externDataURI != null){
			ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);

			// Fetch external property values for in-progress state of case instance:
			Id instanceId = null;
			DeferredEnginePropertiesRetrieval deferredRetrieval = null;
			
			// A pending case has no ID and no folder reference, so it sends a null instance ID and
			// uses no deferred retriever.
			if (! createPending){
				instanceId = caseId;
				
				// Prepare to use scratch pad folder, forcing refresh if necessary:
				deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(caseFolderRef, 
						scratchpadFolder.getUpdateSequenceNumber());
			}
			
        	CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProperties);
			List<InputProperty> inputProps;
			if (createPending){
				inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
			}
			else
			{
				inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesExistingInstance(deferredRetrieval);
			}
			
			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(targetOS, 
					caseType.getName(), instanceId, ExternalRequestMode.IN_PROGRESS_VALUES, inputProps, externalDataIdentifier);
			
			// Merge the externally resolved values into the case property:
			if (createPending){
				cmgmtPropsBridge.mergeExternalPropertiesNewInstance(fetchData.getExternalProperties());
			}
			else
			{
				cmgmtPropsBridge.mergeExternalPropertiesExistingInstance(fetchData.getExternalProperties(), deferredRetrieval);
			}

			// Save opaque identifier for later use:
			externalDataIdentifier = fetchData.getNewOpaqueIdentifier();

			// Gather list of property symbolic names whose values may have changed:
			Iterator<ExternalProperty> externPropsIt = fetchData.getExternalProperties().iterator();
			// Every property the handler returned is reported as changed, whether or not its value
			// actually differs.
			while (externPropsIt.hasNext()){
				ExternalProperty externProp = externPropsIt.next();
				changedProps.add(externProp.getSymbolicName());
			}
		}
		
		// Without an external handler, this is a zero-length array.
		return changedProps.toArray(STRING_ARRAY_PROTOTYPE);
	}

	/**
    * Saves the case instance.  If the object is a pending case instance, then it is created in the repository.
    * @param refreshMode indicates whether to refresh the return arguments in the case instance.
    * @param propFilt specifies the desired case properties.
    * @param modIntent  indicates the intent to modify the returned case instance. 
	*/
	public void save(RefreshMode refreshMode, PropertyFilter propFilt, ModificationIntent modIntent) {
		saveHelper(refreshMode, propFilt, modIntent);
	}
   
   /**
    * Saves the case instance and refreshes return arguments.  If the object is a pending case instance, then it is 
    * created and processed pending actions are applied.
    * @param refreshMode indicates whether to refresh the return arguments in the case instance based on revised 
    * case instance repository property values after a save operation.
    * @param propFilt specifies the desired case properties.
    * @param modIntent  indicates the intent to modify the returned case instance. 
    */
	private void saveHelper(RefreshMode refreshMode, PropertyFilter propFilt, ModificationIntent modIntent) {
		// Ensure case type and properties are loaded:
		loadCaseType();
		loadProperties();

		// Handle modification intent null value:
		ModificationIntent effectiveModIntent = modIntent;
		// A null intent is treated as MODIFY, and a null refresh mode below as REFRESH.
		if (modIntent == null){
			effectiveModIntent = ModificationIntent.MODIFY;
		}

		// Handle refresh mode null value:
		RefreshMode effectiveRefresh = refreshMode;
		if (effectiveRefresh == null){
			effectiveRefresh = RefreshMode.REFRESH;
		}
		
        CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProperties);

        // Handle external data processing, if applicable:
		String externDataURI = caseType.getExternalDataURI();
		ExternalCaseType externCaseType = null;
		
		if (externDataURI != null){
			// Load external handler implementation:
			externCaseType = new ExternalCaseType(externDataURI);
		}
		
        // Handle pending vs. existing case:
        if (createPending){
        	// FINAL_NEW_CASE lets the external handler validate and adjust values one last time
        	// before creation.
        	if (externDataURI != null){
            	// External handler is specified, so perform pre-save external property processing:
            	
            	// Ensure external data identifier has a value:
            	String effectiveExternDataIdentifier = externalDataIdentifier;
            	if (externalDataIdentifier == null){
            		// Runs only to obtain an external data identifier. The new property collection
            		// it builds is discarded, but it does make a NEW_CASE call to the external
            		// handler.
            		PropertiesProcessingResult result = processNewInstanceProperties();
            		effectiveExternDataIdentifier = result.getExternalDataIdentifier();
            	}
            	
            	// Fetch external property values for final state of new case instance:
            	List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
    			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(targetOS, 
    					caseType.getName(), null, ExternalRequestMode.FINAL_NEW_CASE, inputProps, effectiveExternDataIdentifier);
        		
    			// Merge the externally resolved values into the case property:
    			cmgmtPropsBridge.finalValidateAndMergeExternalPropertiesNewInstance(fetchData.getExternalProperties());
        	}
        	
        	// Pass engine properties to the scratchpad object:
        	cmgmtPropsBridge.setEngineProperties(scratchpadFolder.getProperties());

        	// Save scratchpad:
        	if (splitPendingAction == null){
        		saveNewScratchpad(effectiveRefresh, propFilt);
        		
        		// Record the user event:
        		PCH.recordUserEvent(TargetObjectStoreCallCache.getInstance(targetOS).getSymbolicName(), "API", "Create New Case");
        	}
        	else
        	{
        		// Save scratchpad as a cloned split case:
        		saveScratchpadSplit(effectiveRefresh, propFilt);
        	}

        }
        else
        {
        	// Handle external data processing, if applicable:
        	if (externDataURI != null){
            	// External handler is specified, so perform pre-save external property processing:
            	
            	// Ensure external data identifier has a value:
            	String effectiveExternDataIdentifier = externalDataIdentifier;
            	
            	// Prepare to use scratch pad folder, forcing refresh if necessary:
            	DeferredEnginePropertiesRetrieval deferredRetrieval = null;
            	
            	if (externalDataIdentifier == null){
            		// No fetch-resolve processing was done before the save, so initial properties
            		// must be generated here.
            		Properties engProps;
            		
            		// A scratchpad without an update sequence number has no current engine state,
            		// for example a fetch-less folder. So the folder is fetched again to supply
            		// values for generating the identifier.
            		if (scratchpadFolder.getUpdateSequenceNumber() == null){
            			// In-memory scratchpad folder has no USN, so refetch from engine:
            			Folder tmpFolder = fetchCaseCEFolder(caseFolderRef, null);
            			engProps = tmpFolder.getProperties();
            			deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(caseFolderRef, tmpFolder.getUpdateSequenceNumber());
            		}
            		else
            		{
            			// In-memory scratchpad folder is current, so use it:
            			engProps = scratchpadFolder.getProperties();
            			deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(caseFolderRef, scratchpadFolder.getUpdateSequenceNumber());
            		}
            		
            		// Populate the properties from a fresh set of engine properties:
            		PropertiesProcessingResult result = processExistingInstanceProperties(engProps, ModificationIntent.MODIFY, deferredRetrieval);
            		// Only the identifier is kept. The properties the caller has already modified
            		// stay in cmgmtProperties and are what gets saved.
            		effectiveExternDataIdentifier = result.getExternalDataIdentifier();
            	}

            	// Ensure we are prepared to use scratch pad folder, forcing refresh if necessary:
            	if (deferredRetrieval == null){
            		// Built here when an identifier already existed, because the existing-instance
            		// input and merge calls below need a retriever.
            		deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(caseFolderRef, scratchpadFolder.getUpdateSequenceNumber());
            	}
    			
            	// Fetch external property values for final state of existing case instance:
    			List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesExistingInstance(deferredRetrieval);
    			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(targetOS, 
    					caseType.getName(), caseId, ExternalRequestMode.FINAL_EXISTING_CASE, inputProps, effectiveExternDataIdentifier);

    			// Merge the externally resolved values into the case property:
    			cmgmtPropsBridge.finalValidateAndMergeExternalPropertiesExistingInstance(fetchData.getExternalProperties(), deferredRetrieval);
        	}
        	
        	// Perform roll-up:
        	try {
        		// Relate and unrelate actions force an updating batch, so the case update, link
        		// changes and related events succeed or fail as one.
        		if (isRelatePending() || isUnrelatePending()){
        			// Use updating batch for the case and its relationship changes:
        			UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(
        					targetOS.getParentObjectReference().getFetchlessCEObject(), effectiveRefresh);

        			// Pass engine properties to the scratchpad object:
        			cmgmtPropsBridge.setEngineProperties(scratchpadFolder.getProperties());
        			// The case folder enters the batch first. The relate and unrelate processing
        			// raises events on this same scratchpad object, and those events travel with
        			// this entry.
        			ub.add(scratchpadFolder, propFilt);

        			// Process relate and unrelate actions:
        			processRelatePendingActions(ub);
        			processUnrelatePendingActions(ub);
        			
        			// Update all objects:
        			ub.updateBatch();
        			relatePendingActionList.clear();
        			unrelatePendingActionList.clear();
        		}
        		else
        		{
        			// Perform roll-up using folder save:
        			
        			// Pass engine properties to the scratchpad object:
        			cmgmtPropsBridge.setEngineProperties(scratchpadFolder.getProperties());
        			scratchpadFolder.save(effectiveRefresh, propFilt);
        		}
        	}
        	catch (EngineRuntimeException e){
        		throw e;
        	}
        }
        
        // Handle result refresh, if applicable:
        if (effectiveRefresh == RefreshMode.REFRESH){
        	// Ensure case ID and folder reference values are available:
        	Id instId;
        	FolderReference foldRef;
        	
         	if (createPending){
         		// A new instance may lack a cached Id property after the save, but its object
         		// reference always carries the identity.
         		if (scratchpadFolder.getProperties().isPropertyPresent("Id")){
         			// New instance already has ID property value in cache list:
         			
         			instId = scratchpadFolder.get_Id();
         		}
         		else
         		{
         			// New instance does not have ID property value in cache list, so obtain from object reference:
         			
         			instId = new Id(scratchpadFolder.getObjectReference().getObjectIdentity());
         		}
         		
         		foldRef = new FolderReference(targetOS, instId);
        	}
        	else
        	{
        		instId = caseId;
        		foldRef = caseFolderRef;
        	}
            
            // Process engine properties:
            DeferredEnginePropertiesRetrieval deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(foldRef, scratchpadFolder.getUpdateSequenceNumber());
			PropertiesProcessingResult result = processExistingInstanceProperties(scratchpadFolder.getProperties(), 
					effectiveModIntent, deferredRetrieval);
			cmgmtProperties = result.getProperties();
			unmodifiableProps = result.getUnmodifiableProperties();
			externalDataIdentifier = result.getExternalDataIdentifier();
			
			// Post-process existing vs. pending case:
			if (createPending){
				// Pending state is reset only on a refreshed save. Without refresh, createPending
				// and any split action stay as they were, and RelationshipResult objects keep a
				// null ID.
				createPending = false;
				splitPendingAction = null;
				caseId = instId;
				caseFolderRef = foldRef;
			}
			else
			{
				// Update the Relationship id values associated with this case
				for (Map.Entry<RelationshipResult, Link> e : resultToLinkMap.entrySet()) {
                    Id relationshipId = e.getValue().get_Id();

                    e.getKey().setId( relationshipId);
                }
                            
				relatePendingActionList.clear();
				unrelatePendingActionList.clear();
				resultToLinkMap.clear();
			}
        }
	}
	
   /**
    * Saves the new case scratchpad, filing to the case type folder with a random name.
    * @param refreshMode indicates whether to refresh the return arguments in the case instance.
    * @param propFilt specifies the desired case properties.
    */
	private void saveNewScratchpad(RefreshMode refreshMode, PropertyFilter propFilt){
		try
		{
			// File the new case under the case type folder with a random name:
			scratchpadFolder.set_Parent(caseType.getFolderReference().getFetchlessCEObject());
			scratchpadFolder.set_FolderName(Id.createId().toString());
			scratchpadFolder.save(refreshMode, propFilt);
		}
		catch (EngineRuntimeException e){
			throw e;
		}
	}
	
   /**
    * Stores the case as a case split from the split source case.
    * @param refreshMode indicates whether the split case folder becomes the new scratchpad.
    * @param propFilt specifies the desired case properties.
    */
	private void saveScratchpadSplit(RefreshMode refreshMode, PropertyFilter propFilt) {
        CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProperties);

		// Always refresh in the split procedure:
		UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(
				targetOS.getParentObjectReference().getFetchlessCEObject(), RefreshMode.REFRESH);

		try {
			// Clone the case folder:
			Folder splitCaseFolder = Factory.Folder.createInstance(targetOS.getFetchlessCEObject(), caseType.getName());
			
    		// Pass engine properties to the split case folder object:
    		cmgmtPropsBridge.setEngineProperties(splitCaseFolder.getProperties());
			
			splitCaseFolder.set_Parent(caseType.getFolderReference().getFetchlessCEObject());
			splitCaseFolder.set_FolderName(Id.createId().toString());
			
			// Set the CmAcmDocumentFilingInstruction property:
			StringList documentFilingInstruction = Factory.StringList.createList();	 
			for (Iterator<String> it = splitPendingAction.getFoldersAndDocToBeFiled().iterator(); it.hasNext();) {
				String docFolderMapping = it.next();
				documentFilingInstruction.add(docFolderMapping);
	        }
		    // Filing instructions come from setSplit. An absent list was stored as empty, so this
		    // writes an empty StringList rather than null.
		    splitCaseFolder.getProperties().putValue("CmAcmDocumentFilingInstruction", documentFilingInstruction);
			
	        // Save the split case folder with the updating batch:
	        ub.add(splitCaseFolder, propFilt);
			
	        // Refetch the original case in order to be able to add the relationship Link and to raise the CustomEvent:
	        Folder originalCaseFolder = fetchCaseCEFolder(splitPendingAction.getSplitSource().getFolderReference(), null);
	        
	        // Create the relationship Link from the original case to the split case:
	        Link originalToNewCaseLink = Factory.Link.createInstance(targetOS.getFetchlessCEObject(), 
	        		"CmAcmCaseRelationship");
	        
	        originalToNewCaseLink.set_Head(splitCaseFolder);
	        originalToNewCaseLink.set_Tail(originalCaseFolder);
	        originalToNewCaseLink.getProperties().putValue("Description", splitPendingAction.getSplitDescription());
	        // SPLIT_SOURCE link: tail is the original case and head is the split case. The reverse
	        // link below uses SPLIT_TARGET, so each case finds the other by querying its own tail.
	        originalToNewCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_SOURCE.intValue());

	        // Save the split relationship link with the updating batch:
	        ub.add(originalToNewCaseLink, null);

	        // Create the relationship Link in the opposite direction, reflecting the "is split from" 
	        // relationship type:
	        Link newToOriginalCaseLink = Factory.Link.createInstance(targetOS.getFetchlessCEObject(), 
	        		"CmAcmCaseRelationship");
	        
	        newToOriginalCaseLink.set_Head(originalCaseFolder);
	        newToOriginalCaseLink.set_Tail(splitCaseFolder);
	        newToOriginalCaseLink.getProperties().putValue("Description", splitPendingAction.getSplitDescription());
	        newToOriginalCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_TARGET.intValue());
	        
	        // Save the split relationship link with the updating batch:
	        ub.add(newToOriginalCaseLink, null);
	        
	        // Commit the transaction of creating the split folder and its relationship links:
	        ub.updateBatch();
	        
	        // Handle rest of batch as refresh:
			ub = UpdatingBatch.createUpdatingBatchInstance(
					targetOS.getParentObjectReference().getFetchlessCEObject(), RefreshMode.REFRESH);
	        
	        // Raise the Case Related event from the original case:
	        String sourceCaseTitleProp = splitPendingAction.getSplitSource().getCaseType().getCaseTitlePropertyName();
	        String sourceCaseTitle = getCaseTitleHelper(null, originalCaseFolder, sourceCaseTitleProp);
	        
	        // Titles longer than 128 characters are cut to their first 127. A 200-character title
	        // keeps 127 characters; a title of exactly 128 is kept whole.
	        if (sourceCaseTitle != null && sourceCaseTitle.length() > 128){
	        	// Truncate long titles:
	        	sourceCaseTitle = sourceCaseTitle.substring(0, 127);
	        }
	        
	        String splitCaseTitleProp = this.caseType.getCaseTitlePropertyName();
	        
	        String splitCaseTitle = getCaseTitleHelper(null, splitCaseFolder, splitCaseTitleProp);
	        
	        if (splitCaseTitle != null && splitCaseTitle.length() > 128){
	        	// Truncate long titles:
	        	splitCaseTitle = splitCaseTitle.substring(0, 127);
	        }
	        
	        CustomEvent originalRelatedCaseEvent = Factory.CustomEvent.createInstance(targetOS.getFetchlessCEObject(), 
	        		"CmAcmCaseRelatedEvent");
	        originalRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", originalCaseFolder);
	        originalRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", splitCaseFolder);
	        originalRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", sourceCaseTitle);
	        originalRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", splitCaseTitle);
	        originalRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", 
	        		originalCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
	        originalRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", 
	        		splitCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
	        originalRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_SOURCE.intValue());
	        originalRelatedCaseEvent.getProperties().putValue("Description", splitPendingAction.getSplitDescription());
	        originalRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", 
	        		splitCaseFolder.get_ClassDescription().get_SymbolicName());
	        
	        Folder fetchlessOriginalCaseFolder = splitPendingAction.getSplitSource().getFolderReference().getFetchlessCEObject();
	        
	        // Associate the event with the original case folder:
	        fetchlessOriginalCaseFolder.raiseEvent(originalRelatedCaseEvent);
	        
	        // The original case folder joins the batch only to carry the raised event. A null
	        // filter means none of its properties are refreshed.
	        ub.add(fetchlessOriginalCaseFolder, null);
	       
	        // Raise the Case Related event from the split case, reversing the original case:
	        CustomEvent splitRelatedCaseEvent = Factory.CustomEvent.createInstance(targetOS.getFetchlessCEObject(), 
	        		"CmAcmCaseRelatedEvent");
	        splitRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", splitCaseFolder);
	        splitRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", originalCaseFolder);
	        splitRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", splitCaseTitle);
	        splitRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", sourceCaseTitle);
	        splitRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", 
	        		splitCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
	        splitRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", 
	        		originalCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
	        splitRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_TARGET.intValue());
	        splitRelatedCaseEvent.getProperties().putValue("Description", splitPendingAction.getSplitDescription());
	        splitRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", 
	        		originalCaseFolder.get_ClassDescription().get_SymbolicName());
	        
	        // A fetch-less handle by class and ID carries only the event, instead of re-adding the
	        // already saved split folder object.
	        Folder fetchlessSplitCaseFolder = Factory.Folder.getInstance(targetOS.getFetchlessCEObject(), 
	        		this.caseType.getName(), splitCaseFolder.get_Id());
	        
	        // Associate the event with the split case folder:
	        fetchlessSplitCaseFolder.raiseEvent(splitRelatedCaseEvent);
	        
	        ub.add(fetchlessSplitCaseFolder, propFilt);


	        // Commit the transaction of updating original and split cases:
	        ub.updateBatch();

	        // Only with refresh does the new split folder become the scratchpad. The refresh
	        // processing in saveHelper reads its properties and USN. Without refresh, the
	        // scratchpad stays the unsaved instance.
	        if (refreshMode == RefreshMode.REFRESH){
	        	// Use split cloned case folder as next scratchpad:
	        	scratchpadFolder = fetchlessSplitCaseFolder;
	        }
        }
        catch (EngineRuntimeException e){
        	throw e;
        }
	}
	
   /**
    * Processes all pending relate actions, adding them to an updating batch object.
    * @param ub the updating batch object to which to add the relate actions.
    */
	private void processRelatePendingActions(UpdatingBatch ub) {
		Folder sourceCaseFolder = scratchpadFolder;
        
		for (RelatePendingAction rpa : relatePendingActionList){
			Folder targetCaseFolder = fetchCaseCEFolder(rpa.getRelateTarget().getFolderReference(), null);
			
			if (!targetCaseFolder.getProperties()
					.isPropertyPresent("CmAcmCaseIdentifier")) {
				// The fetched folder lacks CmAcmCaseIdentifier, so the target is not treated as a
				// case. The message shows the ID that was passed to setRelated.
				Id targetId = rpa.getRelateTarget().caseId;
				throw ApiBridge.getCaseMgmtExceptionClassBridge()
					.createException("A0578E.RELATECASE_CASE_ID_INVALID",
							ErrorCategory.CASE_NOT_FOUND, new Object[] { targetId });
			}

			// Create the relate Link from this case to the target case:
			Link sourceToTargetCaseLink = Factory.Link.createInstance(targetOS.getFetchlessCEObject(),
					"CmAcmCaseRelationship" );
			sourceToTargetCaseLink.set_Tail(sourceCaseFolder);
			sourceToTargetCaseLink.set_Head(targetCaseFolder);
			sourceToTargetCaseLink.getProperties().putValue("Description", rpa.getRelateDescription());
			sourceToTargetCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.RELATED.intValue());
            sourceToTargetCaseLink.getProperties().putValue(
                    "CmAcmCategoryName",
                    rpa.getRelationshipCategory());
            // A link from Factory.Link.createInstance already carries its ID before it is saved.
            // That lets the ID be logged, recorded as the associated relationship of the reverse
            // link, and mapped to the caller's result before the batch is committed.
            String sourceToTargetLinkIdStr = sourceToTargetCaseLink.getObjectReference().getObjectIdentity();
            Id sourceToTargetLinkId = new Id(sourceToTargetLinkIdStr);
			CaseMgmtLogger.trace(logger, "ID of Source to Target link: " + sourceToTargetLinkIdStr);
            
	        // Make the relationship's ID available to the caller after the save:
	        if( rpa.getRelateResult() != null) {
	        	// Keyed by the RelationshipResult object itself, since that class defines no
	        	// equals of its own. A result passed to two setRelated calls therefore ends up
	        	// holding the ID of the later link only.
	        	resultToLinkMap.put( rpa.getRelateResult(), sourceToTargetCaseLink);
	        }
			
			// Create the relate Link from the target case to this case if relationship is two-way:
			Link targetToSourceCaseLink = null;

			if (rpa.isTwoWayRelationship()) {
				targetToSourceCaseLink = Factory.Link.createInstance(targetOS.getFetchlessCEObject(),
						"CmAcmCaseRelationship");
				
				targetToSourceCaseLink.set_Tail(targetCaseFolder);
				targetToSourceCaseLink.set_Head(sourceCaseFolder);
				targetToSourceCaseLink.getProperties().putValue("Description",
						rpa.getRelateDescription());
				targetToSourceCaseLink.getProperties().putValue("CmAcmRelationshipType",
						RelationshipType.RELATED.intValue());
	            targetToSourceCaseLink.getProperties().putValue(
	                    "CmAcmCategoryName",
	                    rpa.getRelationshipCategory());
                // In a two-way relationship each link names the other through
                // CmAcmAssociatedRelationshipId. processUnrelatePendingActions relies on this
                // pairing to find and delete the reverse link.
                targetToSourceCaseLink.getProperties().putValue("CmAcmAssociatedRelationshipId", sourceToTargetLinkId);
                String targetToSourceLinkIdStr = targetToSourceCaseLink.getObjectReference().getObjectIdentity();
                Id targetToSourceLinkId = new Id( targetToSourceLinkIdStr);
                CaseMgmtLogger.trace(logger, "ID of Source to Target link: " + targetToSourceLinkIdStr);

                // The reverse link goes into the batch before the forward link. Both commit
                // together in saveHelper's updateBatch, so neither link exists without the other.
                ub.add(targetToSourceCaseLink, null);
                
                // Reference the target to source relationship from the source to target relationship:
                sourceToTargetCaseLink.getProperties().putValue( "CmAcmAssociatedRelationshipId", targetToSourceLinkId);
             }

			// Save the relate link with the updating batch:
			ub.add(sourceToTargetCaseLink, null);

			// Raise the Case Related event from this case:
	        String sourceCaseTitleProp = this.caseType.getCaseTitlePropertyName();
	        String sourceCaseTitle = getCaseTitleHelper(null, sourceCaseFolder, sourceCaseTitleProp);
	        
	        if (sourceCaseTitle != null && sourceCaseTitle.length() > 128){
	        	// Truncate long titles:
	        	sourceCaseTitle = sourceCaseTitle.substring(0, 127);
	        }
	        
	        // Determine the target case title, requiring retrieval of the deployed case type 
	        // schema for this target folder class:
	        String targetCaseTypeName = targetCaseFolder.get_ClassDescription().get_SymbolicName();
        	// The target may be of a different case type, so its title property name comes from
        	// its own type.
        	CaseType targetCaseType = CaseType.getFetchlessInstance(targetOS, targetCaseTypeName);
        	String targetCaseTitleProp = targetCaseType.getCaseTitlePropertyName();
	        String targetCaseTitle = getCaseTitleHelper(null, targetCaseFolder, targetCaseTitleProp);
	        
	        if (targetCaseTitle != null && targetCaseTitle.length() > 128){
	        	// Truncate long titles:
	        	targetCaseTitle = targetCaseTitle.substring(0, 127);
	        }
	        
	        // Raise the custom event on the source case folder:
	        CustomEvent sourceRelatedCaseEvent = Factory.CustomEvent.createInstance(targetOS.getFetchlessCEObject(), 
	        		"CmAcmCaseRelatedEvent");
	        sourceRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", sourceCaseFolder);
	        sourceRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", targetCaseFolder);
	        sourceRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", sourceCaseTitle);
	        sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", targetCaseTitle);
	        sourceRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", 
	        		sourceCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
	        sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", 
	        		targetCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
	        sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.RELATED.intValue());
	        sourceRelatedCaseEvent.getProperties().putValue("Description", rpa.getRelateDescription());
            sourceRelatedCaseEvent.getProperties().putValue(
                    "CmAcmCategoryName",
                    rpa.getRelationshipCategory());
	        sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", 
	        		targetCaseFolder.get_ClassDescription().get_SymbolicName());
	        // The event is raised on the scratchpad already in the batch, so it fires when the
	        // case folder is updated.
	        sourceCaseFolder.raiseEvent(sourceRelatedCaseEvent);

	        if (rpa.isTwoWayRelationship()) {
		        // Raise the custom event on the target case folder:
		        CustomEvent targetRelatedCaseEvent = Factory.CustomEvent.createInstance(targetOS.getFetchlessCEObject(), 
		        		"CmAcmCaseRelatedEvent");
		        targetRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", targetCaseFolder);
		        targetRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", sourceCaseFolder);
		        targetRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", targetCaseTitle);
		        targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", sourceCaseTitle);
		        targetRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", 
		        		targetCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		        targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", 
		        		sourceCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		        targetRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.RELATED.intValue());
		        targetRelatedCaseEvent.getProperties().putValue("Description", rpa.getRelateDescription());
	            targetRelatedCaseEvent.getProperties().putValue(
	                    "CmAcmCategoryName",
	                    rpa.getRelationshipCategory());
		        targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", 
		        		sourceCaseFolder.get_ClassDescription().get_SymbolicName());

		        // For a two-way relationship, the target folder joins the batch only to carry its
		        // event.
		        Folder fetchlessTargetCaseFolder = rpa.getRelateTarget().getFolderReference().getFetchlessCEObject();
		        
		        // Associate the event with the target case folder:
		        fetchlessTargetCaseFolder.raiseEvent(targetRelatedCaseEvent);
		        
		        ub.add(fetchlessTargetCaseFolder, null);
	        }
        }
	}

   /**
     * Processes all pending unrelate actions, adding them to an updating batch object.
     * @param ub the updating batch object to which to add the unrelate actions.
     */
	private void processUnrelatePendingActions(UpdatingBatch ub) {
		Folder sourceCaseFolder = scratchpadFolder;
		      
		for (UnrelatePendingAction upa : unrelatePendingActionList){
            Link sourceToTargetCaseLink = upa.getRelationship();
            // The head of the relationship is the target case folder.
            Folder targetCaseFolder = (Folder)sourceToTargetCaseLink.get_Head();

            Id sourceId = this.caseId;
            PropertyEngineObject head = (PropertyEngineObject)sourceToTargetCaseLink.getProperties()
                    .get("Head");   
            Id targetId = new Id (head.getObjectReference().getObjectIdentity()) ;        
            
            String categoryName = sourceToTargetCaseLink.getProperties()
                    .getStringValue("CmAcmCategoryName");
			
            // Read before the link is deleted. A null value means the relationship was one-way, so
            // there is no reverse link to check, delete or notify.
            Id targetToSourceCaseLinkId = (Id)sourceToTargetCaseLink.getProperties().getObjectValue("CmAcmAssociatedRelationshipId");
            
            // If the relationship has an associated relationship, ensure that it points back
            // from the target to this case:
            if (targetToSourceCaseLinkId != null) {
                
                Link targetToSourceCaseLink = Factory.Link.fetchInstance (
                        this.targetOS.getFetchlessCEObject(), targetToSourceCaseLinkId, null);

                PropertyEngineObject reciprocalHead = (PropertyEngineObject)targetToSourceCaseLink.getProperties().get("Head");
                Id reciprocalHeadId = new Id (reciprocalHead.getObjectReference().getObjectIdentity());

                PropertyEngineObject reciprocalTail = (PropertyEngineObject)targetToSourceCaseLink.getProperties().get("Tail");
                Id reciprocalTailId = new Id (reciprocalTail.getObjectReference().getObjectIdentity());
                
                // The associated link must point back from the target (tail) to this case (head).
                // Otherwise the exception leaves saveHelper before updateBatch, so nothing queued
                // for this or earlier actions is committed.
                if (!reciprocalHeadId.equals(sourceId) || !reciprocalTailId.equals(targetId)) {
                    throw new IllegalStateException();
                }
            }
                      
	        // Raise the Case unrelated event from this case.
            // First get the values of the source and target objects
            String sourceCaseTitleProp = this.caseType.getCaseTitlePropertyName();
            String sourceCaseTitle = getCaseTitleHelper(null, sourceCaseFolder, sourceCaseTitleProp);
            
            if (sourceCaseTitle != null && sourceCaseTitle.length() > 128){
                // Truncate long titles:
                sourceCaseTitle = sourceCaseTitle.substring(0, 127);
            }
            
            // Determine the target case title, requiring retrieval of the deployed case type 
            // schema for this target folder class:
            String targetCaseTypeName = targetCaseFolder.get_ClassDescription().get_SymbolicName();
            CaseType targetCaseType = CaseType.getFetchlessInstance(targetOS, targetCaseTypeName);
            String targetCaseTitleProp = targetCaseType.getCaseTitlePropertyName();
            String targetCaseTitle = getCaseTitleHelper(null, targetCaseFolder, targetCaseTitleProp);
            
            if (targetCaseTitle != null && targetCaseTitle.length() > 128){
                // Truncate long titles:
                targetCaseTitle = targetCaseTitle.substring(0, 127);
            }
            
            // delete only queues the removal on the link. The link is removed when the batch
            // commits, together with the case folder update and the related events.
            sourceToTargetCaseLink.delete();
            ub.add(sourceToTargetCaseLink, null);
            
            CustomEvent sourceRelatedCaseEvent = Factory.CustomEvent.createInstance(targetOS.getFetchlessCEObject(), 
                    "CmAcmCaseRelatedEvent");
            sourceRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", sourceCaseFolder);    
            sourceRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", targetCaseFolder);
            sourceRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", sourceCaseTitle);
            sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", targetCaseTitle);
            sourceRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", 
                    sourceCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
            sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", 
                    targetCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
            sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.UNRELATED.intValue());
            sourceRelatedCaseEvent.getProperties().putValue("Description", upa.getUnrelateDescription());
            sourceRelatedCaseEvent.getProperties().putValue("CmAcmCategoryName", categoryName);
            sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", 
                    targetCaseFolder.get_ClassDescription().get_SymbolicName());
            sourceCaseFolder.raiseEvent(sourceRelatedCaseEvent);
            
            // Handle bi-directional relationship:
            // - If the relationship has a reciprocally associated relationship, then
            //   delete that too.
            // - Raise reciprocal relationship event
            if (targetToSourceCaseLinkId != null) {
                
                // A fetch-less instance is enough to delete the reverse link, because its
                // ownership was already verified on the fetched copy above.
                Link targetToSourceCaseLink = Factory.Link.getInstance(targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship", 
                        targetToSourceCaseLinkId);
                
                targetToSourceCaseLink.delete();
                ub.add(targetToSourceCaseLink, null);

                // Raise an event on the Target object
                CustomEvent targetRelatedCaseEvent = Factory.CustomEvent.createInstance(targetOS.getFetchlessCEObject(), 
                        "CmAcmCaseRelatedEvent");
                targetRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", targetCaseFolder);    
                targetRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", sourceCaseFolder);
                targetRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", targetCaseTitle);
                targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", sourceCaseTitle);
                targetRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", 
                        targetCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
                targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", 
                        sourceCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
                targetRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.UNRELATED.intValue());
                targetRelatedCaseEvent.getProperties().putValue("Description", upa.getUnrelateDescription());
                targetRelatedCaseEvent.getProperties().putValue("CmAcmCategoryName", categoryName);
                
                Folder fetchlessTargetCaseFolder = Factory.Folder.getInstance(targetOS.getFetchlessCEObject(), 
                        targetCaseType.getName(), targetId);
                
                // Associate the event with the target case folder:
                fetchlessTargetCaseFolder.raiseEvent(targetRelatedCaseEvent);
                
                ub.add(fetchlessTargetCaseFolder, null);
            }
		}
	}

	/**
	 * Retrieves the identities resolver, loading it if not yet loaded.
	 */
	private void loadIdentitiesResolver() {
		// The resolver is stored only after its classes are predefined. If predefinition throws,
		// the field stays null and the next call tries again.
		if (identitiesResolver == null){
			// Identities resolver has not yet been loaded, so load it:
			
			// Ensure that the case type is loaded:
			loadCaseType();

			// Create identities resolver:
	        IdentitiesResolver resolver = new IdentitiesResolver(targetOS.getParentObjectReference());
	        
	        // Pre-define the common classes for this case type:
	        TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetOS);
	        Id objectStoreId = targetOSCache.getId();
	        resolver.predefineCommonClassesForCaseType(objectStoreId, caseType.getName(), caseType.getId());
	        
	        // Save fully initialized identities resolver:
	        identitiesResolver = resolver;
		}
	}

	/**
	 * Gets the deployed case type information for this case.
	 * @return the deployed case type information.
	 */
	public CaseType getCaseType() {
		// Ensure case type has been loaded:
		loadCaseType();
		return caseType;
	}

	/**
	 * Retrieves the case type, loading it if not yet loaded.
	 */
	private void loadCaseType() {
		// Needs caseFolderRef, which is null for a pending case. Pending instances always set
		// caseType when created, so this branch never runs for them.
		if (caseType == null){
			// Case type has not yet been loaded, so load it:
			Folder caseFolder = caseFolderRef.getFetchlessCEObject();
	    	
			// Fetch only the ClassDescription property:
	    	try{
	    		// Only ClassDescription is fetched, on a fresh fetch-less folder, so the
	    		// scratchpad's cache is left alone.
	    		caseFolder.fetchProperties(new String[] { "ClassDescription" });
	    	}catch(EngineRuntimeException e){
	    		if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
	    			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", e, 
	    					ErrorCategory.CASE_NOT_FOUND, e.getLocalizedMessage());
	    		}
	    		
	    		throw e;
	    	}
	    	
	    	// Get the symbolic name of the case type:
	        String caseTypeName = caseFolder.get_ClassDescription().get_SymbolicName();
	        loadCaseType(caseTypeName);
		}
	}

	/**
	 * Loads the case type by symbolic name.
	 * @param caseTypeName the symbolic name of the case type.
	 */
	private void loadCaseType(String caseTypeName) {
		if (caseType == null){
			// Case type has not yet been loaded, so load it:
			caseType = CaseType.getFetchlessInstance(targetOS, caseTypeName);
		}
	}
	
	/**
	 * Gets the case instance opaque identifier used for managing external data property resolution interactions.
	 * @return the case instance opaque identifier.
	 */
	public String getExternalDataIdentifier() {
		// Fetch properties, if necessary:
		loadProperties();
		return externalDataIdentifier;
	}
	
	/**
	 * Sets the case instance opaque identifier used for managing external data property resolution interactions.
	 * @param externDataIdent the case instance opaque identifier.
	 */
	public void setExternalDataIdentifier(String externDataIdent) {
		// Fetch properties, if necessary:
		loadProperties();
		this.externalDataIdentifier = externDataIdent;
	}

	/**
	 * Returns the folder reference of the case.
	 * @return the folder reference.
	 */
	public FolderReference getFolderReference() {
		return caseFolderRef;
	}
	
	/**
	 * Returns the unique ID of the case instance.
	 * @return the unique ID of the case instance.
	 */
	public Id getId() {
		return caseId;
	}

	/**
	 * Returns the external case identifier.
	 * @return the external case identifier.
	 */
	public String getIdentifier() {
		// Ensure properties have been loaded:
		loadUnmodifiableProperties();
		return (String)unmodifiableProps.get("CmAcmCaseIdentifier").getValue();
	}

	/**
	 * Returns the case state.
	 * @return the case state.
	 */
	public CaseState getState() {
		// Ensure properties have been loaded:
		loadUnmodifiableProperties();
		Integer stateInt = (Integer)unmodifiableProps.get("CmAcmCaseState").getValue();
		return CaseState.fromIntValue(stateInt);
	}

	/**
	 * Returns the date the case was created.
	 * @return the date the case was created.
	 */
	public Date getDateCreated() {
		// Ensure properties have been loaded:
		loadUnmodifiableProperties();
		return (Date)unmodifiableProps.get("DateCreated").getValue();
	}

   /**
    * Returns the date the case instance was last modified.
    * @return the date the case instance was last modified.
    */
	public Date getDateLastModified() {
		// Ensure properties have been loaded:
		loadUnmodifiableProperties();
		return (Date)unmodifiableProps.get("DateLastModified").getValue();
	}

	/**
	 * Returns the value of the case title property configured for the case type.
	 * @return the case title.
	 */
	public String getCaseTitle() {
		// Ensure properties have been loaded:
		loadUnmodifiableProperties();
		String caseTitlePropertyName = getCaseTitlePropertyName();
		return getCaseTitleHelper(unmodifiableProps, null, caseTitlePropertyName);
	}

	/**
	 * Returns the name of the principal who created the case instance.
	 * @return the name of the principal who created the case instance.
	 */
	public String getCreator() {
		// Ensure properties have been loaded:
		loadUnmodifiableProperties();
		return (String)unmodifiableProps.get("Creator").getValue();
	}

	/**
	 * Retrieves the case title property, using either the unmodifiable properties or the engine properties.
	 * @param unmodProps the loaded unmodifiable properties, or {@code null} to use the case folder.
	 * @param caseFolder the fetched case folder.
	 * @param caseTitlePropertyName the symbolic name of the case title property.
	 * @return the case title value.
	 */
	private static String getCaseTitleHelper(UnmodifiableProperties unmodProps, Folder caseFolder, String caseTitlePropertyName){
		String title = null;
		
		if (unmodProps != null){
			// Unmodifiable properties are available to use:
			Object objVal = unmodProps.getObjectValue(caseTitlePropertyName);
			// String values are used as they are, and numbers are turned into text, so 42 becomes
			// "42". Any other type yields a null title.
			if (objVal instanceof String){
				title = (String)objVal;
			}
			else if (objVal instanceof Number){
				title = String.valueOf((Number)objVal);
			}
		}
		else
		{
			// Use supplied engine properties:
			try
			{
				// Attempt to get case title in normal manner, using String value:
				title = caseFolder.getProperties()
						.getStringValue(caseTitlePropertyName);
			}
			catch(EngineRuntimeException e){
				// A type mismatch means the title property is an integer. Any other engine error
				// is passed on.
				if (e.getExceptionCode() == ExceptionCode.API_INVALID_PROPERTY_TYPE){
					// Attempt to get case title as INTEGER32 value instead:
					title = String.valueOf(caseFolder.getProperties().getInteger32Value(caseTitlePropertyName));
				}
				else
				{
					// This was a different non-type-mismatch failure:
					throw e;
				}
			}
		}
		
		return title;
	}
	
	/**
	 * Determines the symbolic name of the case title property.
	 * @return the symbolic name of the case title property.
	 */
	private String getCaseTitlePropertyName(){
		// Make sure that this case has a case type set:
		getCaseType();
		
		// Get the deployed case type configuration, from which the case title property name will be fetched:
		DeployedCaseTypeCallCache caseTypeCache = DeployedCaseTypeCallCache.getInstance(targetOS, caseType.getName());
		return caseTypeCache.getUnmodifiableCaseConfiguration().getCaseTitlePropertyName();
	}
	
	/**
	 * Returns the list of case comments.
	 * @param annotationType must be the base comment class (CmAcmCaseComment).
	 * @return a list of comments.
	 */
	private ArrayList<Comment> queryComments(String annotationType) {
		
		// The single-argument form accepts only the base comment class, matching case-wide with no
		// item filter.
		if (!annotationType.equalsIgnoreCase(
				"CmAcmCaseComment")) {
			// This is programmer error, not user error:
			throw new IllegalArgumentException(annotationType);
		}
		
		return queryComments(annotationType, null, "");
	}
	
	/**
	 * Returns list of comments of given type.  This uses a where clause to build the command 
	 * criteria based on the annotation type (base class or subclass).
	 * @param annotationType The Case Management model class ID of the desired comments (base class or 
	 * subclass [task comment, version comment, WIP comment]).
     * @param itemId The item (version series or task) of interest.
     * @return The list of comments on the specified item in the order most recent first .
	 */
	private ArrayList<Comment> queryComments(String annotationType, Id itemId) {
	
		return queryComments(annotationType, itemId, "");
		
	}

	/**
	 * Returns list of comments of given type.  This uses a where clause to build the 
	 * command criteria based on the annotation type (base class or subclass).
	 * @param annotationType The Case Management model class ID of the desired comments (base class or subclass 
	 * [task comment, version comment, WIP comment]).
	 * @param itemId The item (version series or task) of interest.
	 * @param workWorkflowNumber the string workflow number.
	 * @return The list of comments on the specified item in the order most recent first.
	 */
	private ArrayList<Comment> queryComments(String annotationType, Id itemId,
			String workWorkflowNumber) {

		ArrayList<Comment> caseComments = new ArrayList<Comment>();
		
		SearchScope ss = new SearchScope(targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL();
		String columns = "Id,DateCreated,Creator,CmAcmCommentText,CmAcmAction";
		// For a task comment the finished clause reads ([AnnotatedObject] = Object('case ID') AND
		// [CmAcmCommentedTask] = Object('task ID') ). The closing parenthesis is appended after
		// the subclass terms.
		String whereClause = "([AnnotatedObject] = Object('" + this.caseId + "') ";
		
		if (!annotationType.equalsIgnoreCase(
				"CmAcmCaseComment")) {
			// Got a subclass instead, so use instance-specific where clause attributes:
			whereClause += "AND ";
			if (annotationType.equalsIgnoreCase(
					"CmAcmVersionSeriesComment")) {
				whereClause += "[CmAcmCommentedVersionSeries] ";
			}
			else {
				if(annotationType.equalsIgnoreCase("CmAcmTaskComment") ||
						annotationType.equalsIgnoreCase("CmAcmWorkItemComment")) {
					whereClause += "[CmAcmCommentedTask] ";
				}
			}
			whereClause += "= Object('" + itemId + "') ";
			
			if(annotationType.equalsIgnoreCase("CmAcmWorkItemComment")
					&& workWorkflowNumber != null) {
				// The workflow-number filter applies only to work-item comments with a non-null
				// number. The two-argument form passes "" rather than null.
				whereClause += "AND ([CmAcmWorkflowNumber] = '" + escapeQueryLiteral(workWorkflowNumber) + "')";
			}
		}	

		whereClause += ")";
		String orderByClause = "DateCreated DESC";
		
		sql.setSelectList(columns);
        sql.setFromClauseInitialValue(annotationType, null, false);
        sql.setWhereClause(whereClause);
        sql.setOrderByClause(orderByClause);
        
        RepositoryRowSet rrs = null;
        
        try {
        	// A not-found error from the row fetch is reported as a missing object store.
        	rrs = ss.fetchRows(sql, null, null, Boolean.TRUE);
        }
        catch (EngineRuntimeException e) {
    		if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
		        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", 
		        		ErrorCategory.OBJECT_STORE_NOT_FOUND, targetOS.getObjectStoreIdentity());
    		}
        	
    		throw e;
        }
        
        if(rrs != null) {
            Iterator it = rrs.iterator();
            
            while(it.hasNext()) {
            	RepositoryRow row = (RepositoryRow)it.next();
            	Properties annoProps = row.getProperties();
            	String commentText = annoProps.getStringValue("CmAcmCommentText");
            	int commentContext = annoProps.getInteger32Value("CmAcmAction");
            	String who = annoProps.getStringValue("Creator");
            	Date when = annoProps.getDateTimeValue("DateCreated");
            	Id selfRef = annoProps.getIdValue("Id");
            	
            	Comment comment = new Comment(selfRef, who, commentText, 
            			CommentContext.fromIntValue(commentContext), when);
            	caseComments.add(comment);
            }
        }
        
        return caseComments;		
		
	}

	/**
     * Returns a list of all the case comments for this case using the base case comment class.
     * @return A Collection of {@link Comment} objects
	 */
	public List<Comment> fetchCaseComments() {
		verifyNotPending();
		return queryComments("CmAcmCaseComment");
	}
	
	/**
	 * Returns all comments for a specified document, using the document comment subclass. Comments are returned in
	 * the order most recent first.
	 * @param documentVsId indicates the target document of interest.
	 * @return the list of all comments for the specified document.
	 */
	public List<Comment> fetchDocumentComments(Id documentVsId) {
		verifyNotPending();
		return queryComments("CmAcmVersionSeriesComment",
				documentVsId);
	}
	
	public List<Comment> fetchDocumentCommentsFromExternalHostId(String externHostId){
		verifyNotPending();
		Id documentVsId = getVersionSeriesIdFromPID(externHostId);
		return queryComments("CmAcmVersionSeriesComment", documentVsId);
	}

	/**
	 * Returns all comments for a specified work item, using the work item comment subclass. Comments are 
	 * returned in the order most recent first.
	 * @param taskId indicates the ID of the task of interest.
	 * @param workflowNumber the string workflow number of interest.
	 * @return the collection of all comments for the specified work item.
	 */
	public List<Comment> fetchWorkItemComments(Id taskId,
			String workflowNumber) {
		verifyNotPending();
		return queryComments("CmAcmWorkItemComment", taskId,
				workflowNumber);
	}

	/**
	 * Returns all comments for a specified task, using the task comment subclass. Comments are returned in the order 
	 * most recent first.
	 * @param taskId indicates the ID of the task of interest.
	 * @return the collection of all comments for the specified task.
	 */
	public List<Comment> fetchTaskComments(Id taskId) {
		verifyNotPending();
		return queryComments("CmAcmTaskComment", taskId);
	}

	/**
	 * Creates and returns a pending annotation using the specified parameters and the annotated object.
	 * @param commentContext the comment context.
	 * @param commentText the comment text.
	 * @param classId the annotation class ID.
	 * @return the pending Engine annotation object.
	 */
	private Annotation createPendingAnnotation(CommentContext commentContext, String commentText, String classId) {
		// Comments annotate the case folder, so the case must already exist.
		verifyNotPending();
		
		Annotation annotation = null;
		
		try {
			annotation = Factory.Annotation.createInstance(targetOS.getFetchlessCEObject(), classId);
		}
		catch (EngineRuntimeException e){
    		if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
		        // The object store does not exist:
    			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", 
    					ErrorCategory.OBJECT_STORE_NOT_FOUND, targetOS.getObjectStoreIdentity());
    		}
    		
    		throw e;
    	}
		
		// Process the folder:
		Folder caseFolder = fetchCaseCEFolder(caseFolderRef, null);
		annotation.set_AnnotatedObject(caseFolder);
		
		Properties annotationProps = annotation.getProperties();
		annotationProps.putValue("CmAcmCommentText", commentText);
		annotationProps.putValue("CmAcmAction", commentContext.intValue());
		
		return annotation;
	}
	
	/**
	 * Adds a comment to the {@link com.ibm.casemgmt.api.Case}.
	 * @param commentContext the comment action type.
	 * @param commentText the text of the comment.
	 * @return the created comment.
	 */
	public Comment addCaseComment(CommentContext commentContext, String commentText) {
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmCaseComment");
		
		// Save annotation:
		annotation.save(RefreshMode.REFRESH);
		
		return new Comment(annotation.get_Id(), annotation.get_Creator(), commentText, commentContext, annotation.get_DateCreated());
	}
	
	public Comment addDocumentCommentFromExternalHostId(CommentContext commentContext, String commentText, 
			String externHostId, String documentTitle){
		verifyNotPending();
		Id documentVsId = getVersionSeriesIdFromPID(externHostId);
		return addDocumentComment(commentContext, commentText, documentVsId, documentTitle);
	}
	
	/**
	 * Adds a comment to a document to the {@link com.ibm.casemgmt.api.Case}.
	 * @param commentContext the comment action type.
	 * @param commentText the text of the comment.
	 * @param docVsId the ID of the version series of the document.
	 * @param documentTitle the title of the document at the time of comment creation.
	 * @return the created comment.
	 */
	public Comment addDocumentComment(
			CommentContext commentContext,
			String commentText,
			Id docVsId, 
			String documentTitle) {

		// The annotation is built before the version series is looked up. If that lookup fails,
		// the unsaved annotation is simply dropped.
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmVersionSeriesComment");

		Properties annotationProps = annotation.getProperties();

		VersionSeries vs = null;
		
		try {
			vs = Factory.VersionSeries.fetchInstance(targetOS.getFetchlessCEObject(), 
					docVsId, null);
		}
		catch (EngineRuntimeException ere) {
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
				throw ApiBridge.getCaseMgmtExceptionClassBridge().
					createException("A0081E.DOCUMENT_COMMENT_REQUIRES_VSID", ere);
			}
			
			throw ere;
		}
		
		annotationProps.putValue("CmAcmCommentedVersionSeries", vs);
		annotationProps.putValue("DocumentTitle", documentTitle);
		
		annotation.save(RefreshMode.REFRESH);
		
		return new Comment(annotation.get_Id(), annotation.get_Creator(), commentText, 
				commentContext, annotation.get_DateCreated(), docVsId, documentTitle );
	}

	/**
	 * Adds a comment on a work item of a task to the case.
	 * @param commentContext the comment action type.
	 * @param commentText the text of the comment.
	 * @param taskId the ID of the task.
	 * @param workClassName the work class name.
	 * @param workStepName the workflow step name.
	 * @param workWorkflowNumber the string workflow number.
	 * @param workResponse the workflow response.
	 * @return the created comment.
	 */
	public Comment addWorkItemComment(
			CommentContext commentContext,
			String commentText, Id taskId,
			String workClassName, String workStepName, String workWorkflowNumber,
			String workResponse) {

		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmWorkItemComment");
		Properties annotationProps = annotation.getProperties();
		CmTask task = null;
		
		try {
			task = Factory.CmTask.fetchInstance(targetOS.getFetchlessCEObject(), taskId, null);
		}
		catch (EngineRuntimeException ere) {
    		if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
    			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0202E.TASK_INSTANCE_REQUIRED", ere);
    		}
    		
    		throw ere;
    	}
		
		annotationProps.putValue("CmAcmCommentedTask", task);
		annotationProps.putValue("CmAcmTaskName", task.get_Name());
		annotationProps.putValue("CmAcmWorkClassName", workClassName);
		annotationProps.putValue("CmAcmStepName", workStepName);
		annotationProps.putValue("CmAcmResponse", workResponse);
		annotationProps.putValue("CmAcmWorkflowNumber", workWorkflowNumber);
		
		annotation.save(RefreshMode.REFRESH);
		
		return new Comment(annotation.get_Id(), annotation.get_Creator(),
				commentText, commentContext, annotation.get_DateCreated(), taskId, workClassName, 
				workStepName, workWorkflowNumber, workResponse);

	}
	
	/**
	 * Adds a comment on a work item to the case.
	 * @param commentContext the comment action type.
	 * @param commentText the text of the comment.
	 * @param queueName the name of the queue containing the work item.
	 * @param wobNum the WobNum of the work item.
	 * @return the created comment.
	 */
	public Comment addWorkItemComment(
			CommentContext commentContext,
			String commentText, String queueName, String wobNum) {

		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmWorkItemComment");
		
		Properties annotationProps = annotation.getProperties();
		VWSession vwsess = this.getCaseType().getVWSession();
		VWStepElement stepElement = this.fetchStepElement(vwsess, queueName, wobNum);
		
		String workStepName = stepElement.getStepName();
		String workClassName = stepElement.getWorkClassName();
		String workResponse = stepElement.getSelectedResponse();
		String workWorkflowNumber = stepElement.getWorkflowNumber();
		
		// Retrieve the Task Object ID from the VW Step Element:
		Object caseTaskIdProp = stepElement.getProperty(F_CASE_TASK);
		Id caseTaskId = new Id(caseTaskIdProp.toString());
		
		// Fetch the CmTask object
		CmTask task = null;
		try {
			task = Factory.CmTask.fetchInstance(targetOS.getFetchlessCEObject(), caseTaskId, null);
		} catch (EngineRuntimeException ere) {
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0202E.TASK_INSTANCE_REQUIRED", ere);
			}
			
			throw ere;
		}
		
        annotationProps.putValue("CmAcmCommentedTask", task);
        annotationProps.putValue("CmAcmTaskName", task.get_Name());
        annotationProps.putValue("CmAcmWorkClassName", workClassName);
        annotationProps.putValue("CmAcmStepName", workStepName);
        annotationProps.putValue("CmAcmResponse", workResponse);
        annotationProps.putValue("CmAcmWorkflowNumber", workWorkflowNumber);
        annotationProps.putValue("CmAcmMapName", stepElement.getAuthoredCurrentMapName());
        annotationProps.putValue("CmAcmStepId", stepElement.getWorkOrderId());
        annotationProps.putValue("CmAcmWorkspaceId", stepElement.getWorkSpaceId());
		
        // Save annotation:
        annotation.save(RefreshMode.REFRESH);
		
		return new Comment(annotation.get_Id(), annotation.get_Creator(), commentText, 
				commentContext, annotation.get_DateCreated(), caseTaskId, workClassName, workStepName,
				workWorkflowNumber, workResponse);

	}

	/**
	 * Adds a comment to a task to the case.
	 * @param commentContext the comment action type.
	 * @param commentText the text of the comment.
	 * @param taskId the ID of the task.
	 * @return the created comment.
	 */
	public Comment addTaskComment(
			CommentContext commentContext, 
			String commentText,
			Id taskId) {
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmTaskComment");
		Properties annotationProps = annotation.getProperties();
		CmTask task = null;
		
		try {
			task = Factory.CmTask.fetchInstance(targetOS.getFetchlessCEObject(), taskId, null);
		}
		catch (EngineRuntimeException ere) {
    		if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
    			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0202E.TASK_INSTANCE_REQUIRED", ere);
    		}
    		
    		throw ere;
    	}
		annotationProps.putValue("CmAcmCommentedTask", task);
		
		// Save annotation:
		annotation.save(RefreshMode.REFRESH);
		
		return new Comment(annotation.get_Id(), annotation.get_Creator(),
				commentText, commentContext, annotation.get_DateCreated(), taskId);
	}
	
	/**
	 * Fetches the tasks for a case instance, sorted by state and then by name.
	 * @return the list of tasks.
	 */
	public List<Task> fetchTasks() {
		verifyNotPending();
		
        // Fetch case folder to obtain object property:
        Folder caseFolder = fetchCaseCEFolder(caseFolderRef, null);
		CmTaskSet taskSet = caseFolder.get_CoordinatedTasks();
		ArrayList<Task> tasks = new ArrayList<Task>();
		Iterator listIt = taskSet.iterator();
		TaskClassBridge taskClassBridge = ApiBridge.getTaskClassBridge();
		
		while (listIt.hasNext()) {
			CmTask aTask = (CmTask)listIt.next();
			tasks.add(taskClassBridge.newInstance(aTask));
		}
		
		tasks.trimToSize();
		Task[] taskArray = new Task[tasks.size()];
		
		for (int i = 0; i < taskArray.length; i++){
			taskArray[i] = tasks.get(i);
		}
		
		// Tasks are ordered by ascending state value, then by name ignoring case.
		Arrays.sort(taskArray, new TaskComparator());
		tasks = new ArrayList<Task>();
		
		for (int i = 0; i < taskArray.length; i++){
			tasks.add(i, taskArray[i]);
		}

		return tasks;
	}
	
	public FetchHistoryResult fetchHistory(){
		return fetchHistory(null, null);
	}
	
	public FetchHistoryResult fetchHistory(List<HistoryObjectType> objectTypes, 
			List<HistoryEventType> eventTypes){
		return fetchHistory(objectTypes, eventTypes, null, null, null, -1, null);
	}
	
	public FetchHistoryResult fetchHistory(List<HistoryObjectType> objectTypes, 
			List<HistoryEventType> eventTypes, List<String> customEvents, List<String> additionalProperties,
			String additionalFilter){
		return fetchHistory(objectTypes, eventTypes, customEvents, additionalProperties, additionalFilter,
				-1, null);
	}
	
    /**
     * Returns the history of this case.
     * @param objectTypes specifies which types of objects to include in the query.
     * @param eventTypes specifies which types of events to include in the query.
     * @param customEvents specifies which custom event classes to include.
     * @param customEventProperties specifies which custom event properties to include.
     * @param customFilter specifies an additional filter for the query used to fetch case history.
     * @param batchSize indicates the maximum number of entries to fetch.
     * @param continuationToken a continuation token obtained via a previous call to this method, or null for the 
     * first batch.
     * @return the case history and other related objects.
     */
	public FetchHistoryResult fetchHistory(List<HistoryObjectType> objectTypes, List<HistoryEventType> eventTypes,
			List<String> customEvents, List<String> customEventProperties, String customFilter, int batchSize, String continuationToken){
		
		verifyNotPending();
    	CaseHistoryQuery chq = new CaseHistoryQuery(targetOS, caseId, getCaseType().getId());
    	chq.setObjectTypes(objectTypes);
    	chq.setEventTypes(eventTypes);
    	chq.setBatchSize(batchSize);
    	chq.setContinationToken(continuationToken);
    	chq.setAdditionalProperties(customEventProperties);
    	chq.setAdditionalFilter(customFilter);
    	chq.setCustomEvents(customEvents);
    	chq.query();
        return new FetchHistoryResult(chq.getResults(), chq.getContinuationToken());
    }
	
	/**
	 * Compares two task objects for the purposes of generating a sorted task list. This ensures tasks are ordered by
	 * state and then by name.
	 */
	private static class TaskComparator implements Comparator<Task>, Serializable{
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(Task task1, Task task2){
			// Only the numeric state values are compared, not the order of the enum constants.
			int task1State = task1.getState().getValue();
			int task2State = task2.getState().getValue();

			if (task1State < task2State){
				return -1;
			}

			if (task1State > task2State){
				return 1;
			}

			if (task1State == task2State){
				return task1.getName().compareToIgnoreCase(task2.getName());
			}

			return 0;
		}
	}
	
	private Id getVersionSeriesIdFromPID(String pid){
		CaseMgmtContextInstanceBridge ctxBridge = ApiBridge.getCaseMgmtContextInstanceBridge(CaseMgmtContext.get());
		String ltpaToken = null;
		
		// A token is sent only when an authentication context is set; otherwise the helper gets
		// null.
		if (ctxBridge.isAuthenticationContextSpecified()){
			ltpaToken = ctxBridge.getAuthenticationContext().getAuthentication().getLtpaToken2();
		}
		
		ExternalHostHelper ehh = ExternalHostHelper.createExternalHostHelper(
				targetOS, IntegrationType.CM8, ltpaToken);
		
		boolean validDoc = false;
		String itemId = null;
		
		try
		{
			itemId = CM8Datastore.getItemIdFromPid(pid);
			validDoc = ehh.isValidExternalDocument(pid);
		}catch(Exception e){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0314E.CASE_COMMENTS_EXTERNAL_DOC_INVALID", e, 
					IntegrationType.CM8.stringValue(), itemId);
		}
		
		if (! validDoc){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0314E.CASE_COMMENTS_EXTERNAL_DOC_INVALID", 
					IntegrationType.CM8.stringValue(), itemId);
		}
		
		return getVersionSeriesIdFromItemId(itemId);	
	}
	
	private Id getVersionSeriesIdFromItemId(String itemId){
		Id docId = null;
		// Build query:
		String query = "SELECT [VersionSeries], [CmAcmItemId] FROM [CmAcmCM8ProxyDocument] WHERE [CmAcmItemId] = '" + escapeQueryLiteral(itemId) + "'";
		
    	// Execute query:
    	RepositoryRowSet rrs = CEObject.searchGetRowSet(targetOS.getFetchlessCEObject(), query);
		
		if (rrs != null){
			Iterator it = rrs.iterator();
			
			// The first matching proxy row wins. With no match the method returns null.
			while (it.hasNext() && docId == null){
				RepositoryRow row = (RepositoryRow)it.next();
            	Properties props = row.getProperties();
            	VersionSeries vs = (VersionSeries)props.getEngineObjectValue("VersionSeries");
            	docId = vs.get_Id();
			}
		}
		
		return docId;
	}
	
    /**
     * Fetches all of the case relationships whose source is this case.
     * 
     * @return the CaseRelationship objects related to this case
     */
    public List<CaseRelationship> fetchRelatedCases() 
    {
		return fetchRelatedCases(null, null);
    }
	
    /**
   	 * Fetches Relationships for the case that are of the type provided.
   	 * 
   	 * @param type the type of the relationship to be obtained
   	 * @return the list of relationships for the case that are of the type provided
   	 */
     public List<CaseRelationship> fetchRelatedCases(RelationshipType type)
     {
    	 return fetchRelatedCases(type, null);
     }
     
    /**
 	 * Fetches the relationships of this case, optionally filtered by type and category.
 	 * 
 	 * @param type the type of the relationship to be compared against
 	 * @param category the category of the relationship to be compared against; requires the RELATED type
 	 * @return the list of relationships for the case meeting the criteria:
 	 */
    public List<CaseRelationship> fetchRelatedCases( RelationshipType type, String category) 
    {
 		verifyNotPending();
 		
 		if( category != null)
        {

 			// A category filter is allowed only together with the RELATED type.
 			if( type == null || ( ! type.equals(RelationshipType.RELATED)) )
 			{
 				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
 					"A0579E.GETRELATEDCASES_TYPE_NOT_RELATED",
 					ErrorCategory.ILLEGAL_ARGUMENT);
 			}
 		}
 		
 		List<CaseRelationship> relatedCases = new ArrayList<CaseRelationship>();
        String queryString = "SELECT  [Head],[Description],[CmAcmRelationshipType],[Id],[CmAcmCategoryName] FROM [Link] " +
   	        " WHERE ([Tail] = Object('" + this.caseId + "'))";
        
        String whereClause = "";
        
        if ( type != null )
        {
        	int intType = type.intValue();
        	whereClause = "AND ([CmAcmRelationshipType] = " + intType + ")" ;
        }
        if (category != null )
        {
        	whereClause += " AND ([CmAcmCategoryName] = '" + escapeQueryLiteral(category) + "'" + ")" ;
        }
     
        if( ! whereClause.equalsIgnoreCase("") )
        {
        	queryString += whereClause;
        }
        SearchScope ss = new SearchScope( this.targetOS.getFetchlessCEObject());
        
        SearchSQL sql = new SearchSQL( queryString);
        
        // Fetch singleton properties one level deep:
        PropertyFilter propFilt = new PropertyFilter();
        // Singleton object properties are fetched one level deep, so each Head folder arrives with
        // its properties and needs no further round trip.
        FilterElement fe = new FilterElement( Integer.valueOf(1), null, Boolean.FALSE, FilteredPropertyType.ANY_SINGLETON, null);
        propFilt.addIncludeType(fe);
        IndependentObjectSet ios = ss.fetchObjects( sql, null, propFilt, false);
        Iterator<?> it = ios.iterator();
        
    	while (it.hasNext())
    	{
    		Link caseRelationshipLink = (Link)it.next();
    		
    		Folder relatedCaseFolder = (Folder)caseRelationshipLink.get_Head();
    		// A link with no head folder is skipped.
    		if( relatedCaseFolder != null)
    			{
    			    Case relatedCase = new Case(this.targetOS);
                    // Related cases are built from the Head folder already fetched, with
                    // NOT_MODIFY. They hold only unmodifiable properties until getProperties is
                    // called on them.
                    relatedCase.initializeExisting(relatedCaseFolder.get_Id(), null, relatedCaseFolder, true, null, ModificationIntent.NOT_MODIFY);

    			    int intType = caseRelationshipLink.getProperties().getInteger32Value("CmAcmRelationshipType");
    			    RelationshipType relationshipType = RelationshipType.fromIntValue(intType);
    			    Id relationshipId = caseRelationshipLink.get_Id();
    			    String categoryName = caseRelationshipLink.getProperties().getStringValue("CmAcmCategoryName");
    			    relatedCases.add( new CaseRelationship( this, relatedCase, 
    			    		caseRelationshipLink.getProperties().getStringValue("Description"), 
    			    		relationshipType, relationshipId, categoryName) );	    		    
    			}
    	}
        
        return relatedCases;
    }
	
    /**
     * Routine to locate a particular step element based on its queue name and work object number
     * @return The step element.
     * @throws IllegalArgumentException if the element is not found.
     * @throws IllegalStateException if an other VWException occurs
     */
    private VWStepElement fetchStepElement(VWSession vwsession, String queueName, String wobNum) 
    {
        try {
            System.out.println("fetchStepElement() called");

            VWQueue vwq = vwsession.getQueue(queueName);
            System.out.println( "Obtained the queue: " + vwq.getName());
            
            // Query by the F_WobNum column:
            Object[] minVal = new Object[1];
            minVal[0] = wobNum;
            // The same value as minimum and maximum makes the query an exact match on F_WobNum.
            Object[] maxVal = minVal;
            int queryFlags = 99;              
            VWQueueQuery qq = vwq.createQuery("F_WobNum", minVal , maxVal, queryFlags, null, null,
                        5);
            // Only the first matching step element is used.
            if (!qq.hasNext()) {
                throw new IllegalArgumentException("Step element not found");
            }

            VWStepElement stepElem = (VWStepElement) qq.next();
            System.out.println( "Found step element " + stepElem.getWorkObjectName() + ", number " + stepElem.getWorkObjectNumber());

            return stepElem;
        } catch (VWException vwe) {
            // VW errors are wrapped unchecked, with the original as the cause.
            throw new IllegalStateException(vwe.getMessage(), vwe);
        }
    }
}
