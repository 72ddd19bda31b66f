package com.ibm.casemgmt.api;

import com.filenet.api.collection.CmAbstractDependentList;
import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Annotation;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.CmAbstractDependent;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.CmTaskRelationship;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.Link;
import com.filenet.api.core.RetrievingBatch;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.events.CustomEvent;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ErrorRecord;
import com.filenet.api.exception.ErrorStack;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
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
import com.ibm.casemgmt.api.constants.StageStatus;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.members.CaseMembership;
import com.ibm.casemgmt.api.members.CaseMembershipStatus;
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
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.context.CaseMgmtContextInstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.members.CaseMembershipClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.members.CaseMembershipStatusClassBridge;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Case
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	private static final String[] STRING_ARRAY_PROTOTYPE = new String[0];
	private static final String F_CASE_TASK = "F_CaseTask";
	
	private final ObjectStoreReference targetOS;
	private Id caseId;	// null indicates a create pending instance not yet assigned an Id
	private FolderReference caseFolderRef; // null indicates a create pending instance not yet assigned a folder reference
	private CaseType caseType; // null indicates case type not yet loaded
	private boolean createPending;  // true indicates this a create pending instance
	private SplitPendingAction splitPendingAction; 
	private List<RelatePendingAction> relatePendingActionList; // relate actions are processed before unrelate actions on save
	private List<UnrelatePendingAction> unrelatePendingActionList;
	private Map<RelationshipResult, Link> resultToLinkMap; // When relating, keeps track of which RelationshipResult receives the Id of which link after everything is saved.
	private CaseMgmtProperties cmgmtProperties; // null indicates properties have not yet been loaded, but may exist in unmodifiableProperties
	private String externalDataIdentifier; // null indicates the external data identifier for the current state of the case instance has not been generated or retrieved
	private UnmodifiableProperties unmodifiableProps; // null indicates unmodifiable properties have not been loaded
	private Folder scratchpadFolder; // contains property values cached from engine objects
	private IdentitiesResolver identitiesResolver; // can be pre-set in createPendingInstanceMergeSourceProperties(...)
	
	// The results of Case.fetchHistory(...) together with the continuation token
	public static final class FetchHistoryResult
	{
		private final List<IndependentObject> results;
		private final String continuationToken;
		
		private FetchHistoryResult(List<IndependentObject> results, String continuationToken)
		{
			this.results = Collections.unmodifiableList(results);
			this.continuationToken = continuationToken;
		}
		
		public List<IndependentObject> getResults()
		{
			return this.results;
		}
		
		public String getContinuationToken()
		{
			return this.continuationToken;
		}
	}
	
    /**
     * The opaque result of a relate operation. After the relationship is created in the repository, the same mutable instance of RelationshipResult
     * will be updated with the ID of the relationship, so it can be used to unrelate. The relationship is not fetched.
     */
	public static final class RelationshipResult
	{
		private com.filenet.api.util.Id relationshipId = null;
		
		/**
	     * Retrieves the ID of the relationship so it can be used to perform the unrelate operation on a case later.
	     *
	     * @return the ID of a relationship
	     *
	     */
		public Id getId()
		{
			return this.relationshipId;
		}
		
		private void setId(Id id)
		{
			this.relationshipId = id;
		}
	}
	
	// Bundles the results of processing the properties of an instance
	private static final class PropertiesProcessingResult
	{
		private final CaseMgmtProperties cmgmtProperties;
		private final UnmodifiableProperties unmodProps;
		private final String externalDataIdentifier;
		
		PropertiesProcessingResult(CaseMgmtProperties cmgmtProperties, UnmodifiableProperties unmodProps, String externalDataIdentifier)
		{
			this.cmgmtProperties = cmgmtProperties;
			this.unmodProps = unmodProps;
			this.externalDataIdentifier = externalDataIdentifier;
		}
		
		CaseMgmtProperties getProperties()
		{
			return this.cmgmtProperties;
		}
		
		UnmodifiableProperties getUnmodifiableProperties() 
		{
			return this.unmodProps;
		}
		
		String getExternalDataIdentifier()
		{
			return this.externalDataIdentifier;
		}
	}
	
	private static final class SplitPendingAction
	{
		private final Case splitSource;
		private final String splitDescription;
		private final List<String> foldersAndDocToBeFiled;
		
		SplitPendingAction(Case splitSource, String splitDescription, List<String> foldersAndDocToBeFiled)
		{
			if (splitSource == null)
			{
				throw new IllegalArgumentException();
			}
			
			this.splitSource = splitSource;
			
			String effectiveDescription = splitDescription;
			
			if (effectiveDescription == null)
			{
				effectiveDescription = "";
			}
			
			this.splitDescription = effectiveDescription;
			
			if (foldersAndDocToBeFiled != null)
			{
				this.foldersAndDocToBeFiled = Collections.unmodifiableList(foldersAndDocToBeFiled);
			}
			else
			{
				this.foldersAndDocToBeFiled = Collections.unmodifiableList(Arrays.asList(STRING_ARRAY_PROTOTYPE));
			}
		}
		
		Case getSplitSource()
		{
			return splitSource;
		}
		
		String getSplitDescription()
		{
			return splitDescription;
		}
		
		List<String> getFoldersAndDocToBeFiled()
		{
			return foldersAndDocToBeFiled;
		}
	}
	
	private static final class RelatePendingAction
	{
		private final Case relateTarget;
		private final String relateDescription;
		private final String relationshipCategory;
		private final boolean twoWayRelationship;
		private RelationshipResult relateResult;
		
		RelatePendingAction(Case relateTarget, String relateDescription, String relationshipCategory, boolean twoWayRelationship, RelationshipResult relateResult)
		{
			if (relateTarget == null)
			{
				throw new IllegalArgumentException();
			}
			
			this.relateTarget = relateTarget;
			
			String effectiveDescription = relateDescription;
			
			if (effectiveDescription == null)
			{
				effectiveDescription = "";
			}
			
			this.relateDescription = effectiveDescription;
			
			String effectiveCategory = relationshipCategory;
			
			if (effectiveCategory == null)
			{
				effectiveCategory = "";
			}
			
			this.relationshipCategory = effectiveCategory;
			
			this.twoWayRelationship = twoWayRelationship;
			
			this.relateResult = relateResult;
		}
		
		Case getRelateTarget()
		{
			return relateTarget;
		}
		
		String getRelateDescription()
		{
			return relateDescription;
		}
		
		String getRelationshipCategory()
		{
			return relationshipCategory;
		}
		
		boolean isTwoWayRelationship()
		{
			return twoWayRelationship;
		}
		
		RelationshipResult getRelateResult()
		{
			return relateResult;
		}
	}
	
	private static final class UnrelatePendingAction
	{
		private final Link relationship;
		private final String unrelateDescription;
		
		UnrelatePendingAction(Link relationship, String unrelateDescription)
		{
			if (relationship == null)
			{
				throw new IllegalArgumentException();
			}
			
			this.relationship = relationship;
			
			String effectiveDescription = unrelateDescription;
			
			if (effectiveDescription == null)
			{
				effectiveDescription = "";
			}
			
			this.unrelateDescription = effectiveDescription;
		}
		
		Link getRelationship()
		{
			return relationship;
		}
		
		String getUnrelateDescription()
		{
			return unrelateDescription;
		}
	}
	
	// For external data properties, the engine properties are fetched lazily to avoid extra round trips to the Content Engine
	private static class DeferredEnginePropertiesRetrievalImpl implements DeferredEnginePropertiesRetrieval
	{
		private final FolderReference folderRef;
		private final Integer usn;
		private Properties engProps;
		
		DeferredEnginePropertiesRetrievalImpl(FolderReference folderRef, Integer usn)
		{
			if (folderRef == null)
			{
				throw new IllegalStateException();
			}
			
			this.folderRef = folderRef;
			this.usn = usn;
		}
		
		@Override
		public Properties retrieveEngineProperties()
		{
			// lazily fetched once
			if (this.engProps == null)
			{
				Folder fold = this.folderRef.getFetchlessCEObject();
				
				CaseMgmtLogger.trace(logger, "Case.DeferredEnginePropertiesRetrievalImpl.retrieveEngineProperties(), retrieving engine properties: Folder ident: " + fold.getObjectReference().getObjectIdentity() + " USN: " + this.usn);
				
				fold.setUpdateSequenceNumber(this.usn);
				
				// get all the properties
				PropertyFilter pf = new PropertyFilter();
				pf.addIncludeType(new FilterElement(null, null, null, FilteredPropertyType.ANY, null));
				fold.fetchProperties(pf);
				this.engProps = fold.getProperties();
			}
			
			return this.engProps;
		}
	}
	
	private Case(ObjectStoreReference targetOS)
	{
		this.targetOS = targetOS;
		this.relatePendingActionList = new ArrayList<RelatePendingAction>();
		this.unrelatePendingActionList = new ArrayList<UnrelatePendingAction>();
		this.resultToLinkMap = new LinkedHashMap<RelationshipResult, Link>();
	}
	
	/**
	 * Creates a pending Case object whose initial property values are set according to
	 * the property defaults on the Case property descriptions.
	 * 
	 * @param caseType The CaseType for which the new Case object is intended.
	 *        
	 * @return The create pending Case object which must be saved for the actual creation to be
	 *         carried out successfully in the repository.
	 */
	public static Case createPendingInstanceFetchDefaults(CaseType caseType)
	{
		final ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		final Case instance = new Case(targetOS);
		instance.initializePending(caseType, true);
		return instance;
	}
	
	/**
	 * Creates an uninitialized pending Case object.
	 * 
	 * @param caseType The CaseType for which the new Case object is intended.
	 *        
	 * @return The create pending Case object which must be saved for the actual creation to be
	 *         carried out successfully in the repository.
	 */
	public static Case createPendingInstance(CaseType caseType)
	{
		final ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		final Case instance = new Case(targetOS);
		instance.initializePending(caseType, false);
		return instance;
	}
	
	/**
	 * Creates a pending Case object with property values copied from a source case.
	 * 
	 * @param caseType The CaseType for which the new Case object is intended.
	 * @param sourceCase is a case from which the property values will be copied from.
	 *        
	 * @return The create pending Case object which must be saved for the actual creation to be
	 *         carried out successfully in the repository.
	 */
	public static Case createPendingInstanceMergeSourceProperties(CaseType caseType, Case sourceCase)
	{
		final ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		final Case instance = new Case(targetOS);
		instance.initializePendingMergeSourceProperties(caseType, sourceCase);
		return instance;	
	}
		
	/**
	 * Creates a fetchless instance for a Case with a known Id and target object store.
	 * 
	 * @param objStore The object store to which the requested instance belongs.
	 * @param caseId The Id of the Case.
	 *        
	 * @return The fetchless Case object.
	 */
	public static Case getFetchlessInstance(final ObjectStoreReference objStore, com.filenet.api.util.Id caseId)
	{
		final Case instance = new Case(objStore);
		instance.initializeExisting(caseId, null, null, false, null, null);
		return instance;
	}
	
	/**
	 * Creates a fetchless instance for a Case with a known Id and the CaseType
	 * of which the Case is a member.
	 * 
	 * @param caseType The CaseType of the Case.
	 * @param caseId The Id of the Case.
	 *        
	 * @return The fetchless Case object.
	 */
	public static Case getFetchlessInstance(final CaseType caseType, com.filenet.api.util.Id caseId)
	{
		final ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		final Case instance = new Case(targetOS);
		instance.initializeExisting(caseId, caseType, null, false, null, null);
		return instance;
	}

	/**
	 * Retrieves a Case object whose properties are determined by the provided
	 * property filter.
	 * 
	 * @param objStore The object store that contains the Case.
	 * @param caseId The Id of the Case.
	 * @param propFilt The desired property values.
	 * @param modIntent Indicates the desired intent of future
	 *        modifications; accepts the following values:
	 * 
	 *        <ul>
	 *        <li>ModificationIntent.MODIFY; The retrieved
	 *        instance will be modified and saved.
	 *        <li>ModificationIntent.NOT_MODIFY; The
	 *        retrieved instance will not be modified.
	 *        </ul>
	 *        
	 * @return The Case object.
	 */
	public static Case fetchInstance(final ObjectStoreReference objStore, com.filenet.api.util.Id caseId, PropertyFilter propFilt, ModificationIntent modIntent)
	{
		final Case instance = new Case(objStore);
		instance.initializeExisting(caseId, null, null, true, propFilt, modIntent);
		return instance;
	}
	
	/**
	 * Retrieves a Case object by its case identifier, so <b>only use</b>
	 * when the Id of the Case root folder is not known.
	 * 
	 * @param objStore The object store to which the requested
	 *        instance belongs.
	 * @param caseIdent The identifier/unique lookup key for the case.
	 * @return The Case object. The Case is considered to have a MODIFY modification
	 *         intent.
	 */
	public static Case fetchInstanceFromIdentifier(final ObjectStoreReference objStore, String caseIdent)
	{
		Case instance = new Case(objStore);
		instance.initializeFromIdentifier(caseIdent);
		return instance;
	}

	private void initializeFromIdentifier(String caseIdent)
	{	
		final String queryString = "SELECT [Id] FROM [CmAcmCaseFolder] "
		  + " WHERE ([CmAcmCaseIdentifier] = '" + escapeQueryLiteral(caseIdent) + "')";

		final SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		final SearchSQL sql = new SearchSQL(queryString);
		IndependentObjectSet ios = null;

		try
		{
			ios = ss.fetchObjects(sql, null, null, Boolean.FALSE);
		}
		catch (EngineRuntimeException e)
		{
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);

			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, ErrorCategory.OBJECT_STORE_NOT_FOUND,
						new Object[]
				{ this.targetOS.getObjectStoreIdentity() });
			}
			else
			{
				throw e;
			}
		}

		Folder caseFolder = null;
		final Iterator it = ios.iterator();

		while (it.hasNext())
		{
			if (caseFolder != null)
			{
				// The given criteria is expected to bring up a single existing instance.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
			}
			else
			{
				caseFolder = (Folder) it.next(); 
			}
		}
		
		// If the case folder is not found, throw an exception
		if ( caseFolder == null )
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER",
					ErrorCategory.CASE_NOT_FOUND, new Object[]
							{ (new EngineRuntimeException(ExceptionCode.E_OBJECT_NOT_FOUND)).getLocalizedMessage() });
		}
		
		this.caseId = caseFolder.get_Id();
		this.caseFolderRef = new FolderReference(this.targetOS, caseId);
		this.scratchpadFolder = fetchCaseCEFolder(this.caseFolderRef, null);
		this.loadCaseType(this.scratchpadFolder.get_ClassDescription().get_SymbolicName());
		this.initializeExistingProperties(ModificationIntent.MODIFY);
	}	
	
	private void initializeExisting(com.filenet.api.util.Id caseId, CaseType caseType, Folder existingFolder, boolean fetch, PropertyFilter propFilt, ModificationIntent modIntent)
	{
		if (caseId == null)
		{
			throw new IllegalArgumentException();
		}
		
		this.caseId = caseId;
		this.caseType = caseType;
		this.caseFolderRef = new FolderReference(this.targetOS, caseId);
		
		if (existingFolder == null && fetch == false)
		{
			this.scratchpadFolder = this.caseFolderRef.getFetchlessCEObject();
		}
		else
		{
			if (existingFolder != null)
			{
				this.scratchpadFolder = existingFolder;
			}
			else
			{
				this.scratchpadFolder = fetchCaseCEFolder(this.caseFolderRef, propFilt);
			}
			
			final ClassDescription classDesc;
			
			// Fetch the class description separately when the folder was retrieved without it
			if (this.scratchpadFolder.getProperties().isPropertyPresent("ClassDescription") == true)
			{
				classDesc = this.scratchpadFolder.get_ClassDescription();
			}
			else
			{
				Folder tmpFolder = this.caseFolderRef.getFetchlessCEObject();
				tmpFolder.fetchProperty("ClassDescription", null);
				classDesc = tmpFolder.get_ClassDescription();
			}
			
			this.loadCaseType(classDesc.get_SymbolicName());
			this.initializeExistingProperties(modIntent);
		}
	}
	
	private Folder fetchCaseCEFolder(FolderReference folderRef, PropertyFilter propFilt)
	{
		Folder caseFolder;
		
		try
		{
			caseFolder = folderRef.fetchCEObject(propFilt);
		}
		catch (EngineRuntimeException e)
		{			
			if ((e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)  || (e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID) )
			{
				try
				{
					// Check whether the parent object store exists
					PropertyFilter pf2 = new PropertyFilter();
					pf2.addIncludeProperty( 0, null, null, "Id", null);
					
					folderRef.getParentObjectReference().fetchCEObject(pf2); // this throws if the object store can't be retrieved
				}
				catch (EngineRuntimeException e2)
				{
					if (e2.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
					{
						throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e2, ErrorCategory.OBJECT_STORE_NOT_FOUND,
								new Object[]
						{ folderRef.getParentObjectReference().getObjectStoreIdentity() });
					}
					else
					{
						// This would be an unexpected case, so we at least log it, but we can continue with the currently expected exception					
						CaseMgmtLogger.warn(logger, e2.getLocalizedMessage(), e2);
					}
				}

				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", e,
						ErrorCategory.CASE_NOT_FOUND, new Object[]
								{ e.getLocalizedMessage() });
			}
			else
			{
				// Just pass up any other errors
				throw e;
			}
		}
		
		return caseFolder;
	}
	
	private void initializeExistingProperties(ModificationIntent modIntent)
	{
		DeferredEnginePropertiesRetrieval deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder.getUpdateSequenceNumber());
		PropertiesProcessingResult result = processExistingInstanceProperties(this.scratchpadFolder.getProperties(), modIntent, deferredRetrieval);
		this.cmgmtProperties = result.getProperties();
		this.unmodifiableProps = result.getUnmodifiableProperties();
		this.externalDataIdentifier = result.getExternalDataIdentifier();
	}
	
	private void initializePending(CaseType caseType, boolean loadDefaults)
	{
		if (caseType == null)
		{
			throw new IllegalArgumentException();
		}
		
		this.caseType = caseType;
		this.createPending = true;
		
		if (loadDefaults == true)
		{
			this.loadIdentitiesResolver();
			
			PropertiesProcessingResult result = processNewInstanceProperties();
			this.cmgmtProperties = result.getProperties();
			this.unmodifiableProps = result.getUnmodifiableProperties();
			this.externalDataIdentifier = result.getExternalDataIdentifier();
		}
		
		this.scratchpadFolder = Factory.Folder.createInstance(this.targetOS.getFetchlessCEObject(), caseType.getName());
	}
	
	private void initializePendingMergeSourceProperties(CaseType caseType, Case mergeSource)
	{
		if (caseType == null || mergeSource == null)
		{
			throw new IllegalArgumentException();
		}

		this.caseType = caseType;
		this.createPending = true;
		this.identitiesResolver = mergeSource.identitiesResolver; // we pre-set the identities resolver before processing the instance properties
		this.loadIdentitiesResolver();
		
		String externDataIdent = null;
		
		final CaseMgmtProperties cmgmtProps;
		final CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge;
		
		PropertiesProcessingResult result = processNewInstanceProperties();
		cmgmtProps = result.getProperties();
		UnmodifiableProperties unmodProps = result.getUnmodifiableProperties();
		cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProps);		
		externDataIdent = result.getExternalDataIdentifier();
		
		// Copy the values of non-system, non-inherited, writable properties present on the source case.
		// Object list values are copied as new dependent objects; other object values are skipped.

		final CaseMgmtProperties sourceCmgmtProps = mergeSource.getProperties();  		
		
		for (Iterator<CaseMgmtProperty> cmgmtPropsIt = cmgmtProps.asList().iterator(); cmgmtPropsIt.hasNext() == true; ) 
		{
			CaseMgmtProperty cmgmtProp = cmgmtPropsIt.next();
			String propName = cmgmtProp.getSymbolicName();
			
			if (cmgmtProp.isSystemOwned() == false && cmgmtProp.isInherited() == false && cmgmtProp.getSettability() != PropertySettability.READ_ONLY && sourceCmgmtProps.isPropertyPresent(propName) == true)
			{
				final CaseMgmtProperty sourceCmgmtProp = sourceCmgmtProps.get(propName);		
				Object propVal = null;
				
				if (cmgmtProp.getPropertyType() == TypeID.OBJECT && (cmgmtProp.getCardinality() == Cardinality.LIST))
				{
					// A copy of each dependent object is created and all of its property values are copied over,
					// except ClassDescription and Id
					propVal = copyDependentObjectListValue((DependentObjectList) sourceCmgmtProp.getValue());
				}
				else if (cmgmtProp.getPropertyType() != TypeID.OBJECT)
				{
					propVal = sourceCmgmtProp.getValue();
				}
				
				if (propVal != null)
				{
					cmgmtProp.setObjectValue(propVal);
				}
			}
			
		}
		
		final String externDataURI = this.caseType.getExternalDataURI();

		if (externDataURI != null)
		{
			final ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
			List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();

			final ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), null, ExternalRequestMode.IN_PROGRESS_VALUES, inputProps, externDataIdent);
			cmgmtPropsBridge.mergeExternalPropertiesNewInstance(fetchData.getExternalProperties());

			externDataIdent = fetchData.getNewOpaqueIdentifier();
		}
		
		// Set the private member variables now that we know the process has succeeded		
		this.externalDataIdentifier = externDataIdent;
		this.cmgmtProperties = cmgmtProps;
		this.unmodifiableProps = unmodProps;		
		this.scratchpadFolder = Factory.Folder.createInstance(this.targetOS.getFetchlessCEObject(), caseType.getName());   
	}
	
	private DependentObjectList copyDependentObjectListValue(DependentObjectList srcDol)
	{
		CmAbstractDependentList newDol = Factory.CmAbstractDependent.createList();
		
		for (int idobj = 0; idobj < srcDol.size(); idobj++)
		{
			CmAbstractDependent depObj = (CmAbstractDependent) srcDol.get(idobj);
			ClassDescription reqClassDesc = depObj.get_ClassDescription();
			PropertyDescriptionList propDescList = reqClassDesc.get_PropertyDescriptions();
			CmAbstractDependent newDepObj = Factory.CmAbstractDependent.createInstance(this.targetOS.getFetchlessCEObject(), reqClassDesc.get_SymbolicName()); 
			for (Iterator<?> propsIt = depObj.getProperties().iterator(); propsIt.hasNext();) 
			{
				Property prop = (Property) propsIt.next();
				String propName = prop.getPropertyName();
				Object propVal = prop.getObjectValue();
				
				if (propName.equalsIgnoreCase("ClassDescription") == true || propName.equalsIgnoreCase("Id") == true)
				{
					continue;
				}
				
				PropertyDescription propDesc = CEObject.findRequiredPropertyDescription(propDescList, propName);
				PropertyValueHolder holder = PropertyValueHolder.createHolder(propDesc.get_DataType(), propDesc.get_Cardinality(), getRequiresUniqueElements(propDesc));
				holder.setObjectValue(propVal);
				holder.processEngineProperty(propName, newDepObj.getProperties());
			}			
			newDol.add(newDepObj);
		}				
		
		return newDol;
	}
	
	private boolean getRequiresUniqueElements(PropertyDescription cePropDesc)
	{
		boolean requires = false;
		Boolean boolRequires = cePropDesc.get_RequiresUniqueElements();
		
		if (boolRequires != null)
		{
			requires = boolRequires;
		}
		
		return requires;
	}	
	
	private PropertiesProcessingResult processExistingInstanceProperties(Properties engProps, ModificationIntent modificationIntent, DeferredEnginePropertiesRetrieval deferredRetrieval)
	{
		// deferredRetrieval must never be null here
		if (deferredRetrieval == null)
		{
			throw new IllegalStateException();
		}
		
		this.loadCaseType();
		this.loadIdentitiesResolver();
		
		ModificationIntent effectiveModIntent = modificationIntent;
		
		if (effectiveModIntent == null)
		{
			effectiveModIntent = ModificationIntent.MODIFY;
		}
		
		final CaseMgmtPropertiesClassBridge cmgmtPropsClassBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();
		CaseMgmtProperties cmgmtProps = cmgmtPropsClassBridge.createCollectionWithExistingValues(this.caseType.getPropertyDescriptionList(), this.caseType.getSuperclassPropertyCount(), engProps, this.identitiesResolver);
		CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProps);
		
		CaseMgmtProperties modProps = null;
		UnmodifiableProperties unmodProps = cmgmtPropsBridge.getUnmodifiableProperties();
		String externDataIdent = null;
		
		if (effectiveModIntent == ModificationIntent.MODIFY) // skipped when not modifying the object
		{
			final String externDataURI = this.caseType.getExternalDataURI();

			if (externDataURI != null)
			{
				final ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
				List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesExistingInstance(deferredRetrieval);

				final ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), this.caseId, ExternalRequestMode.EXISTING_CASE, inputProps, null);
				cmgmtPropsBridge.mergeExternalPropertiesExistingInstance(fetchData.getExternalProperties(), deferredRetrieval);
				externDataIdent = fetchData.getNewOpaqueIdentifier();				
			}			
			
			modProps = cmgmtProps; // If data is not modified, this property can be null, since the engine properties can still be accessed separately
		}

		return new PropertiesProcessingResult(modProps, unmodProps, externDataIdent);
	}
	
	private PropertiesProcessingResult processNewInstanceProperties()
	{
		final CaseMgmtPropertiesClassBridge cmgmtPropsClassBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();		
		final PropertyDescriptionList propDescList = this.caseType.getPropertyDescriptionList();
		final int superclassPropCount = this.caseType.getSuperclassPropertyCount();
		final CaseMgmtProperties cmgmtProps = cmgmtPropsClassBridge.createCollectionWithDefaultValues(propDescList, superclassPropCount, this.identitiesResolver);
		final CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProps);
		final UnmodifiableProperties unmodProps = cmgmtPropsBridge.getUnmodifiableProperties();
		
		final String externDataURI = this.caseType.getExternalDataURI();
		String externDataIdent = null;

		if (externDataURI != null)
		{
			List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();

			final ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
			final ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), null, ExternalRequestMode.NEW_CASE, inputProps, null);
			cmgmtPropsBridge.mergeExternalPropertiesNewInstance(fetchData.getExternalProperties());
			
			externDataIdent = fetchData.getNewOpaqueIdentifier();
		}
		
		return new PropertiesProcessingResult(cmgmtProps, unmodProps, externDataIdent);
	}
	
    private void verifyNotPending() 
	{
		if (this.createPending == true) // handles UOs and splits pending
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE, new Object[] {});
		}
	}
	
	// Doubles single quotes so a value cannot end the quoted string literal of a query
	private static String escapeQueryLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
     * Retrieves whether this Case object is create pending.
     * 
     * @return true (if the Case has not been created yet) or false
     *         (if it has).
     */	
	public boolean isCreatePending()
	{
		return this.createPending;
	}
	
	/**
     * Marks this create pending Case object as a split of a source case.
     *
     * @param splitSource is the case that is being split.
     * @param splitDescription is the split description
     * @param foldersAndDocToBeFiled a list of folders and documents that are to be filed
     */	
	public void setSplit(Case splitSource, String splitDescription, List<String> foldersAndDocToBeFiled)
	{
		if (this.splitPendingAction != null)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0571E.SPLITCASE_ALREADY_PENDING", ErrorCategory.INCORRECT_STATE, new Object[]{});
		}
		else if (this.createPending == false)
		{ 
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0572E.SPLITCASE_REQUIRES_CREATE_PENDING", ErrorCategory.INCORRECT_STATE, new Object[]{});
		}
		else
		{
			this.splitPendingAction = new SplitPendingAction(splitSource, splitDescription, foldersAndDocToBeFiled);
		}
	}

	/**
     * Retrieves whether this case is split pending.
     * 
     * @return true (if the Case is split pending) or false
     *         (if not split pending).
     */	
	public boolean isSplitPending()
	{
		return this.splitPendingAction != null;
	}
	
	/**
     * Marks this Case object to be related to a target Case.
     * The relationship is only created in the object store 
     * when the save() method is invoked.<br>
     *
     * @param relateTargetId is the ID of the Case to be related to this Case.
     * @param relateDescription is the relate description to be present in case relationship.
     * @param relationshipCategory is the value of case relationship CategoryName property.
     * @param twoWayRelationship is a boolean indicating if this should be two way relationship.
     * @param relateResult is an opaque object that receives the ID of the relationship after the save.
     */
	public void setRelated(com.filenet.api.util.Id relateTargetId, String relateDescription, String relationshipCategory, boolean twoWayRelationship, RelationshipResult relateResult)
	{
		if (this.createPending == true)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0573E.RELATECASE_REQURIES_EXISTING_CASE", ErrorCategory.INCORRECT_STATE, new Object[] {});
		}
		else
		{
			final Case relateTarget = getFetchlessInstance(this.targetOS, relateTargetId);
			final RelatePendingAction rpa = new RelatePendingAction(relateTarget, relateDescription, relationshipCategory, twoWayRelationship, relateResult);
			this.relatePendingActionList.add(rpa);
		}
	}

	/**
     * Retrieves whether this case is relate pending.
     * 
     * @return true (if the Case has pending relate operations) or false
     *         (if not relate pending).
     */	
	public boolean isRelatePending()
	{
		return this.relatePendingActionList.isEmpty() == false;
	}
	
	/**
     * Marks the relationship represented by a relationship ID, and its reciprocal if present, to be removed from the Case object.<br>
     *
     * @param relationshipID is the ID of the relationship from the source case to the target case being un-related.
     * @param unrelateDescription (optional) is a description for the relationship to be removed.
     */
	public void setUnrelated(com.filenet.api.util.Id relationshipID, String unrelateDescription)
	{
		if (this.createPending == true)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0574E.UNRELATECASE_REQURIES_EXISTING_CASE", ErrorCategory.INCORRECT_STATE, new Object[] {});
		}
		
		final Link relationship;
		
		try
		{
			relationship = Factory.Link.fetchInstance(this.targetOS.getFetchlessCEObject(), relationshipID, null);
		}
		catch (EngineRuntimeException ere)
		{
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				String idStr;
				if (relationshipID != null) {
					idStr = relationshipID.toString();
				}
				else {
					idStr = "null";
				}
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0575E.RELATIONSHIP_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] {idStr});
			}
			else
			{
				// pass up others
				throw ere;
			}
		}
		
		final PropertyEngineObject tail = (PropertyEngineObject)relationship.getProperties().get("Tail");
		final com.filenet.api.util.Id sourceFolderId = new com.filenet.api.util.Id(tail.getObjectReference().getObjectIdentity());
		final int relationshipType = relationship.getProperties().getInteger32Value("CmAcmRelationshipType");
		
		if (this.caseId.equals(sourceFolderId) == false)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0576E.RELATIONSHIP_SOURCE_INCORRECT", ErrorCategory.ILLEGAL_ARGUMENT, new Object[] {});
		}
		
		if (relationshipType != RelationshipType.RELATED.intValue())
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0577E.RELATIONSHIP_NOT_RELATED", ErrorCategory.ILLEGAL_ARGUMENT, new Object[] {});
		}
		
		final UnrelatePendingAction upa = new UnrelatePendingAction(relationship, unrelateDescription);
		this.unrelatePendingActionList.add(upa);
	}
	
	/**
     * Retrieves whether this case is unrelate pending.
     * 
     * @return true (if the Case has pending unrelate operations) or false
     *         (if not unrelate pending).
     */
	public boolean isUnrelatePending()
	{
		return this.unrelatePendingActionList.isEmpty() == false;
	}
	
    /**
     * Retrieves the update sequence number of the <code>Case</code> object.<br>
     *
     * @return An Integer representing the USN value.
     */
	public Integer getUpdateSequenceNumber()
	{
		return this.scratchpadFolder.getUpdateSequenceNumber();
	}

    /**
     * Updates the saved update sequence number (USN) for the <code>Case</code> object previously 
     * persisted into the object store.<br>
     * <br>
     * Note that if the <code>Case</code> object is create pending (that is, it exists
     * only in memory and it has not been persisted in the object store yet), this call has no effect.
     *
     * @param usn The previous saved update sequence number.
     *            
     */
	public void setUpdateSequenceNumber(Integer usn)
	{
		if (this.createPending == false)
		{
			this.scratchpadFolder.setUpdateSequenceNumber(usn);
		}
	}
	
	/**
     * Retrieves a typed collection of the unmodifiable properties of this case.
     * 
     * @return A typed collection storing all unmodifiable properties and their values.
     */
	public UnmodifiableProperties getUnmodifiableProperties()
	{
		loadUnmodifiableProperties();
		return this.unmodifiableProps;
	}

	/**
     * Retrieves the collection of properties for setting or getting Case property values.
     * 
     * @return the properties collection for this Case.
     */	
	public CaseMgmtProperties getProperties()
	{
		this.loadProperties();
		return this.cmgmtProperties;
	}
	
    /**
     * Performs the deferred load of unmodifiable properties.
     */
	private void loadUnmodifiableProperties()
	{
		if (this.unmodifiableProps == null)
		{
			this.loadProperties();
		}
	}
	
    /**
     * Performs the deferred load of properties.
     */	
	private void loadProperties()
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "loadProperties");
		
		if (this.cmgmtProperties == null)
		{
			if (this.unmodifiableProps != null) // the instance was loaded without modification intent
			{
				DeferredEnginePropertiesRetrieval deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder.getUpdateSequenceNumber());
				PropertiesProcessingResult result = processExistingInstanceProperties(this.scratchpadFolder.getProperties(), ModificationIntent.MODIFY, deferredRetrieval);
				this.cmgmtProperties = result.getProperties();
				this.unmodifiableProps = result.getUnmodifiableProperties();
				this.externalDataIdentifier = result.getExternalDataIdentifier();	
			}
			else
			{
				this.loadCaseType(); // we need the property descriptions to create the properties collection
				this.loadIdentitiesResolver(); // we need an identities resolver for the case type to create this collection
				
				final CaseMgmtPropertiesClassBridge cmgmtPropsClassBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();
				this.cmgmtProperties = cmgmtPropsClassBridge.createCollection(this.caseType.getPropertyDescriptionList(), this.caseType.getSuperclassPropertyCount(), this.identitiesResolver);
				
				CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(this.cmgmtProperties);
				this.unmodifiableProps = cmgmtPropsBridge.getUnmodifiableProperties();
			}
		}
		
		CaseMgmtLogger.exiting(logger, this.getClass().getName(), "loadProperties");
	}
		
    /**
     * Triggers an assessment of dependent properties.
     * For external data properties, this triggers the fetch, but does not do validation of the values that are fetched.
     * 
     * @return An array of symbolic names for external data properties returned by the assessment.
     */	
	public String[] fetchDependentPropertyChanges()
	{
		this.loadCaseType(); // we need the case type to know if we have external data properties
		this.loadProperties(); // we need the properties so we can do the evaluation
				
		final List<String> changedProps = new ArrayList<String>();
		final String externDataURI = this.caseType.getExternalDataURI();
		
		if (externDataURI != null)
		{
			final ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
			
			final com.filenet.api.util.Id instanceId;
			final DeferredEnginePropertiesRetrieval deferredRetrieval;
			
			if (this.createPending == false)
			{
				instanceId = this.caseId;
				deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder.getUpdateSequenceNumber());
			}
			else
			{
				instanceId = null;
				deferredRetrieval = null;
			}

			final CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(this.cmgmtProperties);
			
			final List<InputProperty> inputProps;
			
			if (this.createPending == true)
			{
				inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
			}
			else
			{
				inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesExistingInstance(deferredRetrieval);
			}

			final ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), instanceId, ExternalRequestMode.IN_PROGRESS_VALUES,
					inputProps, this.externalDataIdentifier);
			
			if (this.createPending == true)
			{
				cmgmtPropsBridge.mergeExternalPropertiesNewInstance(fetchData.getExternalProperties());
			}
			else
			{
				cmgmtPropsBridge.mergeExternalPropertiesExistingInstance(fetchData.getExternalProperties(), deferredRetrieval);
			}
			
			this.externalDataIdentifier = fetchData.getNewOpaqueIdentifier();

			for (Iterator<ExternalProperty> externPropsIt = fetchData.getExternalProperties().iterator(); externPropsIt.hasNext();)
			{
				ExternalProperty externProp =  externPropsIt.next();
				changedProps.add(externProp.getSymbolicName());
			}
		}
		
		return changedProps.toArray(STRING_ARRAY_PROTOTYPE);
	}
	
    /**
     * Saves to the repository all the property values that have been changed, along with
     * any pending split, relate and unrelate actions.<br>
     *
     * @param refreshMode
     *            Indicates whether the property values are to be refreshed
     *            from the repository; REFRESH is used when null.
     * 
     * @param propFilt
     *            A property filter object for the refresh operation.<br>
     * @param modIntent either ModificationIntent.MODIFY or ModificationIntent.NOT_MODIFY
     *            
     */
	public void save(RefreshMode refreshMode, PropertyFilter propFilt, ModificationIntent modIntent)
	{
		saveHelper(refreshMode, propFilt, modIntent, null);
    }

    /**
     * Gets the specified subfolder for the <code>Case</code> object.
     *
     * @param subFolderName The name of the subfolder to which this operation is directed.
     *            Valid values are the names of the top-level subfolders for the <code>Case</code> object.
     *            
     * @return The Folder object of the specified subfolder, or null if there is none.
     */
	public Folder getSubFolder(String subFolderName)
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "getSubFolder");
		
		if (subFolderName == null || subFolderName.isEmpty() == true)
		{
			return null;
		}

		try
		{
			// Get all the subfolders of this folder
			final PropertyFilter pf = new PropertyFilter();
			pf.addIncludeProperty(0, null, null, "SubFolders", null);
			final FolderSet subFolders = this.caseFolderRef.fetchCEObject(pf).get_SubFolders();
			Iterator it = subFolders.iterator();
			
			// Walk through the list to see if the given subfolder name is in one of them
			while (it.hasNext() == true)
			{
				final Folder subFolder = (Folder) it.next();
				final String name = subFolder.get_FolderName();
				
				if (name != null && name.equals(subFolderName) == true)
				{
					// We found it
					return subFolder;
				}
			}
		}
		catch (RuntimeException ex)
		{
			CaseMgmtLogger.error(logger, ex.getMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ErrorCategory.GENERAL_ERROR, new Object[]{null, null});
		}
		finally
		{
			CaseMgmtLogger.exiting(logger, this.getClass().getName(), "getSubFolder");
		}
		
		return null;
	}
	
    /**
     * Queues an action to save this case to the repository as part of a UpdatingBatch.<br>
     * <br>
     * The repository objects are not saved until the updateBatch() command is performed,
     * so the caller will need to handle the refresh of the case, for example with refreshFromBatch(...).<br>
     * <br>
     * A create pending case that is split pending cannot be added to a batch.
     * 
     * @param ub is the UpdatingBatch to add actions to       
     * @return a handle representing the Case object in the batch.
     */	
	public BatchItemHandle addToBatch(UpdatingBatch ub)
	{
		if (this.createPending == true)
		{
			if (this.splitPendingAction != null)
			{
				throw new UnsupportedOperationException();
			}
		}
		
		return saveHelper(RefreshMode.NO_REFRESH, null, null, ub);
	}

    /**
     * Refreshes the Case properties after an UpdatingBatch containing this case has been performed.
     * (@see com.filenet.api.core.BatchItemHandle).
     *
     * @param ub
     *            The updating batch that has been performed.
     * @param bih
     *            The handle returned by addToBatch(...); its exception, if any, is thrown.
     * @param modIntent
     *            The modification intent for the refreshed properties.
     */	
	public void refreshFromBatch(UpdatingBatch ub, BatchItemHandle bih, ModificationIntent modIntent)
	{
		if (bih.hasException() == true)
		{
			throw bih.getException(); // cascade any errors from performing the batch operation back to the user
		}

		refreshAfterSave(modIntent);
	}
	
    /**
     * Performs a save operation, either for a new case (optionally split from a source case)
     * or for an existing case with any pending relate and unrelate actions.<br>
     * When an updating batch is given, the save actions are only added to it.
     */
	private BatchItemHandle saveHelper(RefreshMode refreshMode, PropertyFilter propFilt, ModificationIntent modIntent, UpdatingBatch updatingBatch)
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "saveHelper");
		
		BatchItemHandle bih = null;
		
		PCH.DurationRecorder recorder = null;
		
		if (this.createPending == true && splitPendingAction == null)
		{
			recorder = PCH.startRecordRPCDuration(TargetObjectStoreCallCache.getInstance(this.targetOS).getSymbolicName(), "API", "Create New Case");
		}
		
		this.loadCaseType(); // we need the caseType to know if we have external data properties
		this.loadProperties(); // We need the properties so we can save their values back to the repository
				
		ModificationIntent effectiveModIntent = modIntent;
		
		if (modIntent == null)
		{
			effectiveModIntent = ModificationIntent.MODIFY;
		}
		
		RefreshMode effectiveRefresh = refreshMode;
		
		if (effectiveRefresh == null)
		{
			effectiveRefresh = RefreshMode.REFRESH;
		}
	
		final CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProperties);
		final String externDataURI = this.caseType.getExternalDataURI();
		ExternalCaseType externCaseType = null;
		
		if (externDataURI != null)
		{
			externCaseType = new ExternalCaseType(externDataURI);
		}
		
		if (this.createPending == true)
		{			
			if (externDataURI != null)
			{
				String effectiveExternDataIdentifier = this.externalDataIdentifier;
				
				if (this.externalDataIdentifier == null)
				{
					// without a valid opaque data identifier for the current state of the case data, it has to be recalculated from scratch
					PropertiesProcessingResult result = processNewInstanceProperties();
					effectiveExternDataIdentifier = result.getExternalDataIdentifier();
				}
				
				List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
				
				final ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), null, ExternalRequestMode.FINAL_NEW_CASE, inputProps,
						effectiveExternDataIdentifier);
				cmgmtPropsBridge.finalValidateAndMergeExternalPropertiesNewInstance(fetchData.getExternalProperties());
			}

			cmgmtPropsBridge.setEngineProperties(scratchpadFolder.getProperties()); // this has to be called after all property setting is done
			
			if (splitPendingAction == null)
			{
				bih = saveNewScratchpad(effectiveRefresh, propFilt, updatingBatch);
				
				PCH.recordRPCEvent(TargetObjectStoreCallCache.getInstance(this.targetOS).getSymbolicName(), "API", "Create New Case");
				
				PCH.stopRecordDuration(recorder);
			}
			else
			{
				bih = saveScratchpadSplit(effectiveRefresh, propFilt, updatingBatch);
			}
		}
		else
		{
			if (externDataURI != null)
			{
				String effectiveExternDataIdentifier = this.externalDataIdentifier;
				DeferredEnginePropertiesRetrieval deferredRetrieval = null;

				if (this.externalDataIdentifier == null)
				{
					// without a valid opaque data identifier for the current state of the case data, it has to be recalculated from scratch
					final Properties engProps;
					
					if (this.scratchpadFolder.getUpdateSequenceNumber() == null)
					{
						Folder tmpFolder = fetchCaseCEFolder(this.caseFolderRef, null);
						engProps = tmpFolder.getProperties();
						deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, tmpFolder.getUpdateSequenceNumber()); // use the USN retrieved by the fetch for the deferral
					}
					else
					{
						// the regular case is to pass in the properties and USN as usual
						engProps = this.scratchpadFolder.getProperties();
						deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder.getUpdateSequenceNumber());
					}
					
					PropertiesProcessingResult result = processExistingInstanceProperties(engProps, ModificationIntent.MODIFY, deferredRetrieval);

					effectiveExternDataIdentifier = result.getExternalDataIdentifier();
				}

				if (deferredRetrieval == null)
				{
					deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder.getUpdateSequenceNumber());
				}

				final List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesExistingInstance(deferredRetrieval);
				
				final ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), this.caseId, ExternalRequestMode.FINAL_EXISTING_CASE,
						inputProps, effectiveExternDataIdentifier);
				cmgmtPropsBridge.finalValidateAndMergeExternalPropertiesExistingInstance(fetchData.getExternalProperties(), deferredRetrieval);
			}
						
			try
			{				
				if (this.isRelatePending() == false && this.isUnrelatePending() == false)
				{					
					cmgmtPropsBridge.setEngineProperties(this.scratchpadFolder.getProperties()); // this has to be called after all property setting is done
					
					if (updatingBatch == null)
					{					
						scratchpadFolder.save(effectiveRefresh, propFilt);
					}
					else
					{
						bih = updatingBatch.add(scratchpadFolder, propFilt);
					}
				}
				else
				{
					// Process relate/unrelate pending actions
					final UpdatingBatch ub;
					
					if (updatingBatch == null)
					{
						ub = UpdatingBatch.createUpdatingBatchInstance(targetOS.getParentObjectReference().getFetchlessCEObject(), effectiveRefresh);
					}
					else
					{
						ub = updatingBatch;
					}
					
					cmgmtPropsBridge.setEngineProperties(this.scratchpadFolder.getProperties()); // this has to be called after all property setting is done
					bih = ub.add(scratchpadFolder, propFilt);
					
					processRelatePendingActions(ub);
					processUnrelatePendingActions(ub);
					
					if (updatingBatch == null)
					{
						ub.updateBatch();
					}
				}
			}
			catch (EngineRuntimeException e)
			{
				throw e;
			}
		}

		if (effectiveRefresh == RefreshMode.REFRESH && updatingBatch == null)
		{
			// in the addToBatch() case the caller refreshes with refreshFromBatch(...)
			this.refreshAfterSave(effectiveModIntent);
		}
		
		CaseMgmtLogger.exiting(logger, this.getClass().getName(), "saveHelper");
		
		return bih;
	}
	
    /**
     * Reloads the Case properties after a save and clears the pending state.
     */    
	private void refreshAfterSave(ModificationIntent modIntent)
	{				
		ModificationIntent effectiveModIntent = modIntent;
		
		if (modIntent == null)
		{
			effectiveModIntent = ModificationIntent.MODIFY;
		}
		
		final com.filenet.api.util.Id instId;
		final FolderReference foldRef;
		
		if (this.createPending == true)
		{
			if (this.scratchpadFolder.getProperties().isPropertyPresent("Id") == true)
			{
				instId = this.scratchpadFolder.get_Id();
			}
			else
			{
				instId = new com.filenet.api.util.Id(this.scratchpadFolder.getObjectReference().getObjectIdentity());
			}
			
			foldRef = new FolderReference(this.targetOS, instId); // create a folder reference with the new Id
		}
		else
		{
			instId = this.caseId;
			foldRef = this.caseFolderRef;
		}
	
		// Re-grab properties from scratch on the post-save operation
		DeferredEnginePropertiesRetrieval deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(foldRef, this.scratchpadFolder.getUpdateSequenceNumber());
		PropertiesProcessingResult result = processExistingInstanceProperties(this.scratchpadFolder.getProperties(), effectiveModIntent, deferredRetrieval);
		this.cmgmtProperties = result.getProperties();
		this.unmodifiableProps = result.getUnmodifiableProperties();
		this.externalDataIdentifier = result.getExternalDataIdentifier();
				
		if (this.createPending == true)
		{
			// the case now exists in the repository
			this.createPending = false;
			this.splitPendingAction = null;
			
			this.caseId = instId;
			this.caseFolderRef = foldRef;
		}
		else
		{
			// relating and unrelating have also concluded, so update relate Id values and clear lists
			for (Map.Entry<RelationshipResult, Link> e : this.resultToLinkMap.entrySet())
			{
				final com.filenet.api.util.Id relationshipId = e.getValue().get_Id();
				e.getKey().setId(relationshipId);
			}
			
			this.relatePendingActionList.clear();
			this.unrelatePendingActionList.clear();
			this.resultToLinkMap.clear();
		}
	}
	
    /**
     * Saves a new Case in the repository.
     * 
     * @param refreshMode The refresh mode.
     * 
     * @param propFilt A property filter for properties in the Case instance to fetch during refresh.
     * 
     * @param ub The UpdatingBatch in which the creation occurs; may be null 
	 *           when the create operation is saved directly.
    */
	private BatchItemHandle saveNewScratchpad(RefreshMode refreshMode, PropertyFilter propFilt, UpdatingBatch ub)
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "saveNewScratchpad");
		
		BatchItemHandle bih = null;

		try
		{
			this.scratchpadFolder.set_Parent(this.caseType.getFolderReference().getFetchlessCEObject());
			// the case folder gets a generated unique name
			this.scratchpadFolder.set_FolderName(com.filenet.api.util.Id.createId().toString());
			
			if (ub == null)
			{			
				this.scratchpadFolder.save(refreshMode, propFilt);
			}
			else
			{
				bih = ub.add(this.scratchpadFolder, propFilt);
			}
		}
		catch (EngineRuntimeException e)
		{
			if (((Object) e.getExceptionCode()).equals(ExceptionCode.E_REQUIRED_VALUE_ABSENT))
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("FNRCE0058E.E_REQUIRED_VALUE_ABSENT", e, ErrorCategory.BAD_REQUEST, new Object[]{e.getMessage()});
			}
			else
			{
				throw e;
			}
		}
		
		CaseMgmtLogger.exiting(logger, this.getClass().getName(), "saveNewScratchpad");
		
		return bih;
	}
	
	private BatchItemHandle saveScratchpadSplit(RefreshMode refreshMode, PropertyFilter propFilt, UpdatingBatch updatingBatch)
	{
		BatchItemHandle bih = null;
		final CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProperties);
		
		final UpdatingBatch ub;
		if (updatingBatch == null)
		{
			ub = UpdatingBatch.createUpdatingBatchInstance(targetOS.getParentObjectReference().getFetchlessCEObject(), RefreshMode.REFRESH);
		}
		else
		{
			ub = updatingBatch;
		}
		
		try
		{
			// 1. create a folder for split case
			Folder splitCaseFolder = Factory.Folder.createInstance(this.targetOS.getFetchlessCEObject(), this.caseType.getName());
			cmgmtPropsBridge.setEngineProperties(splitCaseFolder.getProperties()); 	
			splitCaseFolder.set_Parent(this.caseType.getFolderReference().getFetchlessCEObject());
			// the case folder gets a generated unique name
			splitCaseFolder.set_FolderName(com.filenet.api.util.Id.createId().toString());
			
			// 2. record which folders and documents are to be filed in the split case
			StringList documentFilingInstruction = Factory.StringList.createList();
			Iterator<String> it = splitPendingAction.getFoldersAndDocToBeFiled().iterator();
			while (it.hasNext() == true)
			{
				String docFolderMapping = it.next();
				documentFilingInstruction.add(docFolderMapping);
			}
			splitCaseFolder.getProperties().putValue("CmAcmDocumentFilingInstruction", documentFilingInstruction);
			bih = ub.add(splitCaseFolder, propFilt);
			
			// 3. Create the case links of relationship type SPLIT_SOURCE and SPLIT_TARGET
			
			// First, figure out the original case folder.
			Folder originalCaseFolder = fetchCaseCEFolder(splitPendingAction.getSplitSource().getFolderReference(), null);
			
			//  - create folder link from original case to split case.
			Link originalToNewCaseLink = Factory.Link.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship");
			originalToNewCaseLink.set_Head(splitCaseFolder);
			originalToNewCaseLink.set_Tail(originalCaseFolder);
			originalToNewCaseLink.getProperties().putValue("Description", splitPendingAction.getSplitDescription());
			originalToNewCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_SOURCE.intValue());
	        ub.add(originalToNewCaseLink, null); 
	       
	        //  - create folder link from split case to original case.		
			Link newToOriginalCaseLink = Factory.Link.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship");
			newToOriginalCaseLink.set_Head(originalCaseFolder);
			newToOriginalCaseLink.set_Tail(splitCaseFolder);
			newToOriginalCaseLink.getProperties().putValue("Description", splitPendingAction.getSplitDescription());
			newToOriginalCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_TARGET.intValue());
			ub.add(newToOriginalCaseLink, null); 
				
			if (updatingBatch == null)
			{
				ub.updateBatch();
				splitPostBatchUpdate(splitCaseFolder, refreshMode, propFilt, null);
			}
		}
		catch (EngineRuntimeException e)
		{
			throw e;
		}
		
		return bih;
	}	
	
	private void splitPostBatchUpdate(Folder splitCaseFolder, RefreshMode refreshMode, PropertyFilter propFilt, UpdatingBatch updatingBatch)
	{
		final UpdatingBatch ub;
		if (updatingBatch == null)
		{
			ub = UpdatingBatch.createUpdatingBatchInstance(targetOS.getParentObjectReference().getFetchlessCEObject(), RefreshMode.REFRESH);
		}
		else
		{
			ub = updatingBatch;
		}
		
		// First, figure out the original case folder.
		Folder originalCaseFolder = fetchCaseCEFolder(splitPendingAction.getSplitSource().getFolderReference(), null);
		String sourceCaseTitleProp = splitPendingAction.getSplitSource().getCaseType().getCaseTitlePropertyName();
		String sourceCaseTitle = getCaseTitleHelper(null, originalCaseFolder, sourceCaseTitleProp);
		if (sourceCaseTitle != null && sourceCaseTitle.length() > 128)
		{
			sourceCaseTitle = sourceCaseTitle.substring(0, 127);
		}
		
		// Then figure out the split case title.
		String splitCaseTitleProp = this.caseType.getCaseTitlePropertyName();
		String splitCaseTitle = getCaseTitleHelper(null, splitCaseFolder, splitCaseTitleProp);
		if (splitCaseTitle != null && splitCaseTitle.length() > 128)
		{
			splitCaseTitle = splitCaseTitle.substring(0, 127);
		}
		
		// Raise a "Case related" event for the original case.
		final CustomEvent originalRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
		originalRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", originalCaseFolder);
		originalRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", splitCaseFolder);
		originalRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", sourceCaseTitle);
		originalRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", splitCaseTitle);
		originalRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", originalCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		originalRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", splitCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		originalRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_SOURCE.intValue());
		originalRelatedCaseEvent.getProperties().putValue("Description", splitPendingAction.getSplitDescription());
		originalRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", splitCaseFolder.get_ClassDescription().get_SymbolicName());
		
		Folder fetchlessOriginalCaseFolder = splitPendingAction.getSplitSource().getFolderReference().getFetchlessCEObject();
		fetchlessOriginalCaseFolder.raiseEvent(originalRelatedCaseEvent);
		ub.add(fetchlessOriginalCaseFolder, null);
		
		// Raise a "Case related" event for the split case.
		final CustomEvent splitRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
		splitRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", splitCaseFolder);
		splitRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", originalCaseFolder);
		splitRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", splitCaseTitle);
		splitRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", sourceCaseTitle);
		splitRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", splitCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		splitRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", originalCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		splitRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_TARGET.intValue());
		splitRelatedCaseEvent.getProperties().putValue("Description", splitPendingAction.getSplitDescription());
		splitRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", originalCaseFolder.get_ClassDescription().get_SymbolicName());

		Folder fetchlessSplitCaseFolder = Factory.Folder.getInstance(this.targetOS.getFetchlessCEObject(), this.caseType.getName(), splitCaseFolder.get_Id());
		fetchlessSplitCaseFolder.raiseEvent(splitRelatedCaseEvent);
		ub.add(fetchlessSplitCaseFolder, propFilt);
		
		// save everything in the repository, then use the split case folder as scratchpad	
		ub.updateBatch();
		if( refreshMode == RefreshMode.REFRESH )
		{
			scratchpadFolder= fetchlessSplitCaseFolder;
		}
		
	}
	
	private void processRelatePendingActions(UpdatingBatch ub)
	{
		final Folder sourceCaseFolder = this.scratchpadFolder;

		for (RelatePendingAction rpa : this.relatePendingActionList)
		{
			// ensure that the case we are relating exists
			Folder targetCaseFolder = fetchCaseCEFolder(rpa.getRelateTarget().getFolderReference(), null);
			if (targetCaseFolder.getProperties().isPropertyPresent("CmAcmCaseIdentifier") == false)
			{
				com.filenet.api.util.Id targetId = rpa.getRelateTarget().caseId;
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0578E.RELATECASE_CASE_ID_INVALID", ErrorCategory.CASE_NOT_FOUND, new Object[] {targetId});
			}

			// Create the one-way relationship
			final Link sourceToTargetCaseLink = Factory.Link.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship");
			sourceToTargetCaseLink.set_Tail(sourceCaseFolder);
			sourceToTargetCaseLink.set_Head(targetCaseFolder);
			sourceToTargetCaseLink.getProperties().putValue("Description", rpa.getRelateDescription());
			sourceToTargetCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.RELATED.intValue());
			sourceToTargetCaseLink.getProperties().putValue("CmAcmCategoryName", rpa.getRelationshipCategory());
			final String sourceToTargetLinkIdStr = sourceToTargetCaseLink.getObjectReference().getObjectIdentity();
	        final com.filenet.api.util.Id sourceToTargetLinkId = new com.filenet.api.util.Id(sourceToTargetLinkIdStr);
	        CaseMgmtLogger.trace(logger, "ID of Source to Target link: " + sourceToTargetLinkIdStr);
	        final RelationshipResult rr = rpa.getRelateResult();
	        
	        if (rr != null)
	        {
	        	// Remember the link for this RelationshipResult; its Id is set in refreshAfterSave(...)
	        	this.resultToLinkMap.put(rr, sourceToTargetCaseLink);
	        }
	        
	        Link targetToSourceCaseLink = null;
	        
	        if (rpa.isTwoWayRelationship() == true)
	        {
		        // Create the reciprocal if it is a two way relationship
				targetToSourceCaseLink = Factory.Link.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship");
				targetToSourceCaseLink.set_Tail(targetCaseFolder); 
				targetToSourceCaseLink.set_Head(sourceCaseFolder);
				targetToSourceCaseLink.getProperties().putValue("Description", rpa.getRelateDescription());
				targetToSourceCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.RELATED.intValue());
				targetToSourceCaseLink.getProperties().putValue("CmAcmCategoryName", rpa.getRelationshipCategory());
				targetToSourceCaseLink.getProperties().putValue("CmAcmAssociatedRelationshipId", sourceToTargetLinkId);
				final String targetToSourceLinkIdStr = targetToSourceCaseLink.getObjectReference().getObjectIdentity();
		        final com.filenet.api.util.Id targetToSourceLinkId = new com.filenet.api.util.Id(targetToSourceLinkIdStr);
				CaseMgmtLogger.trace(logger, "ID of Source to Target link: " + targetToSourceLinkIdStr); 
				
				ub.add(targetToSourceCaseLink, null);

		        // Point the source to target link at its reciprocal
		        sourceToTargetCaseLink.getProperties().putValue("CmAcmAssociatedRelationshipId", targetToSourceLinkId); 	
	        }
	       
	        ub.add(sourceToTargetCaseLink, null);

			// Raise the case related event on the source case and, for a two way relationship, also on the target case.
			String sourceCaseTitleProp = this.caseType.getCaseTitlePropertyName();
			String sourceCaseTitle = getCaseTitleHelper(null, sourceCaseFolder, sourceCaseTitleProp);
			if (sourceCaseTitle != null && sourceCaseTitle.length() > 128)
			{
				sourceCaseTitle = sourceCaseTitle.substring(0, 127);
			}
			
			// Next, figure out the related case title.
			String targetCaseTypeName = targetCaseFolder.get_ClassDescription().get_SymbolicName();
			final CaseType targetCaseType = CaseType.getFetchlessInstance(this.targetOS, targetCaseTypeName);
			String targetCaseTitleProp = targetCaseType.getCaseTitlePropertyName();
			String targetCaseTitle = getCaseTitleHelper(null, targetCaseFolder, targetCaseTitleProp);
			
			if (targetCaseTitle != null && targetCaseTitle.length() > 128)
			{
				targetCaseTitle = targetCaseTitle.substring(0, 127);
			}

			final CustomEvent sourceRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
			sourceRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", sourceCaseFolder);
			sourceRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", targetCaseFolder);
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", sourceCaseTitle);
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", targetCaseTitle);
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", sourceCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", targetCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.RELATED.intValue());
			sourceRelatedCaseEvent.getProperties().putValue("Description", rpa.getRelateDescription());
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmCategoryName", rpa.getRelationshipCategory());
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", targetCaseFolder.get_ClassDescription().get_SymbolicName());
			
			sourceCaseFolder.raiseEvent(sourceRelatedCaseEvent);

			if (rpa.isTwoWayRelationship() == true)
			{
				final CustomEvent targetRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
				targetRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", targetCaseFolder);
				targetRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", sourceCaseFolder);
				targetRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", targetCaseTitle);
				targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", sourceCaseTitle);
				targetRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", targetCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
				targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", sourceCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
				targetRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.RELATED.intValue());
				targetRelatedCaseEvent.getProperties().putValue("Description", rpa.getRelateDescription());
				targetRelatedCaseEvent.getProperties().putValue("CmAcmCategoryName", rpa.getRelationshipCategory());
				targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", sourceCaseFolder.get_ClassDescription().get_SymbolicName());

				// the event is raised on a fetchless target folder added to the batch
				final Folder fetchlessTargetCaseFolder = rpa.getRelateTarget().getFolderReference().getFetchlessCEObject();
				fetchlessTargetCaseFolder.raiseEvent(targetRelatedCaseEvent);
				ub.add(fetchlessTargetCaseFolder, null);
			}
		}
	}

	private void processUnrelatePendingActions(UpdatingBatch ub)
	{
		final Folder sourceCaseFolder = this.scratchpadFolder;
		
		for (UnrelatePendingAction upa : this.unrelatePendingActionList)
		{
			final Link sourceToTargetCaseLink = upa.getRelationship();
			final Folder targetCaseFolder = (Folder) sourceToTargetCaseLink.get_Head();
			
			final com.filenet.api.util.Id sourceId = this.caseId;
			final PropertyEngineObject head = (PropertyEngineObject) sourceToTargetCaseLink.getProperties().get("Head");
	        final com.filenet.api.util.Id targetId = new com.filenet.api.util.Id(head.getObjectReference().getObjectIdentity());
			final String categoryName = sourceToTargetCaseLink.getProperties().getStringValue("CmAcmCategoryName");
			final com.filenet.api.util.Id targetToSourceCaseLinkId =
					(com.filenet.api.util.Id)sourceToTargetCaseLink.getProperties().getObjectValue("CmAcmAssociatedRelationshipId");  
	        
			if (targetToSourceCaseLinkId != null)
			{
		        final Link targetToSourceCaseLink = Factory.Link.fetchInstance(this.targetOS.getFetchlessCEObject(), targetToSourceCaseLinkId, null);
		        PropertyEngineObject reciprocalHead = (PropertyEngineObject)targetToSourceCaseLink.getProperties().get("Head");
		        final com.filenet.api.util.Id reciprocalHeadId = new com.filenet.api.util.Id(reciprocalHead.getObjectReference().getObjectIdentity());
		        PropertyEngineObject reciprocalTail = (PropertyEngineObject)targetToSourceCaseLink.getProperties().get("Tail");
		        final com.filenet.api.util.Id reciprocalTailId = new com.filenet.api.util.Id(reciprocalTail.getObjectReference().getObjectIdentity());
	        
				if (reciprocalHeadId.equals(sourceId) == false || reciprocalTailId.equals(targetId) == false)
		        {
		        	// the reciprocal link does not point back between the same two cases
		        	throw new IllegalStateException();
		        }
			}

			String sourceCaseTitleProp = this.caseType.getCaseTitlePropertyName();
			String sourceCaseTitle = getCaseTitleHelper(null, sourceCaseFolder, sourceCaseTitleProp);
			if (sourceCaseTitle != null && sourceCaseTitle.length() > 128)
			{
				sourceCaseTitle = sourceCaseTitle.substring(0, 127);
			}
			
			// Next, figure out the related case title.
			String targetCaseTypeName = targetCaseFolder.get_ClassDescription().get_SymbolicName();
			final CaseType targetCaseType = CaseType.getFetchlessInstance(this.targetOS, targetCaseTypeName);
			String targetCaseTitleProp = targetCaseType.getCaseTitlePropertyName();
			String targetCaseTitle = getCaseTitleHelper(null, targetCaseFolder, targetCaseTitleProp);
			
			if (targetCaseTitle != null && targetCaseTitle.length() > 128)
			{
				targetCaseTitle = targetCaseTitle.substring(0, 127);
			}
			
			sourceToTargetCaseLink.delete();
			ub.add(sourceToTargetCaseLink, null);
			
			// unrelate source
			final CustomEvent sourceRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
			sourceRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", sourceCaseFolder);
			sourceRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", targetCaseFolder);
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", sourceCaseTitle);
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", targetCaseTitle);
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", sourceCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", targetCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.UNRELATED.intValue());
			sourceRelatedCaseEvent.getProperties().putValue("Description", upa.getUnrelateDescription());
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmCategoryName", categoryName);
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName", targetCaseFolder.get_ClassDescription().get_SymbolicName());
			
			sourceCaseFolder.raiseEvent(sourceRelatedCaseEvent);

			if (targetToSourceCaseLinkId != null)
			{
				final Link targetToSourceCaseLink = Factory.Link.getInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship", targetToSourceCaseLinkId);
				targetToSourceCaseLink.delete();
				ub.add(targetToSourceCaseLink, null);

				// unrelate target
				final CustomEvent targetRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
				targetRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", targetCaseFolder);
				targetRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", sourceCaseFolder);
				targetRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", targetCaseTitle);
				targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", sourceCaseTitle);
				targetRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier", targetCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
				targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier", sourceCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
				targetRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.UNRELATED.intValue());
				targetRelatedCaseEvent.getProperties().putValue("Description", upa.getUnrelateDescription());
				targetRelatedCaseEvent.getProperties().putValue("CmAcmCategoryName", categoryName);

				// the event is raised on a fetchless target folder added to the batch
				final Folder fetchlessTargetCaseFolder = Factory.Folder.getInstance(this.targetOS.getFetchlessCEObject(), targetCaseType.getName(), targetId);
				fetchlessTargetCaseFolder.raiseEvent(targetRelatedCaseEvent);
				ub.add(fetchlessTargetCaseFolder, null);
			}
		}
	}

    /**
     * Lazily creates the <code>IdentitiesResolver</code> for the case type of this case.<br>
     */	
	private void loadIdentitiesResolver()
	{
		if (this.identitiesResolver == null)
		{
			this.loadCaseType();
			
			final IdentitiesResolver resolver = new IdentitiesResolver(this.targetOS.getParentObjectReference());
			final TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(this.targetOS);
			final com.filenet.api.util.Id objectStoreId = targetOSCache.getId();
			resolver.predefineCommonClassesForCaseType(objectStoreId, this.caseType.getName(), this.caseType.getId());
			
			this.identitiesResolver = resolver;
		}
	}
	
	
	/**
     * Retrieves the case type of the <code>Case</code> object.<br>
     * 
     * @return The CaseType of the <code>Case</code> object.<br>
     */		
	public CaseType getCaseType()
	{
		this.loadCaseType();
		return this.caseType;
	}
	
	private void loadCaseType()
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "loadCaseType");
		
		if (this.caseType == null)
		{
			Folder caseFolder = this.caseFolderRef.getFetchlessCEObject();
			try {
				caseFolder.fetchProperty("ClassDescription", null);
			} catch (EngineRuntimeException e) {
				if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
				{
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", e, 
					           ErrorCategory.CASE_NOT_FOUND, new Object[] { e.getLocalizedMessage() });
				}
				else
				{
					throw e;
				}
			}
			String caseTypeName = caseFolder.get_ClassDescription().get_SymbolicName();
			loadCaseType(caseTypeName);
		}
		
		CaseMgmtLogger.exiting(logger, this.getClass().getName(), "loadCaseType");
	}
	
	private void loadCaseType(String caseTypeName)
	{
		if (this.caseType == null)
		{
			this.caseType = CaseType.getFetchlessInstance(this.targetOS, caseTypeName); // cached so the lookup happens only once
		}
	}

	/**
	 * Retrieves the external data identifier for the case
	 * at its current state.
	 * 
	 * @return an opaque string which can be used as a key
	 *         for the data.
	 */
	public String getExternalDataIdentifier()
	{
		this.loadProperties(); // this also loads the external data identifier
		return this.externalDataIdentifier;
	}

	/**
	 * Sets the external data identifier for the case
	 * to a known value. The identifier may be null if
	 * such an identifier doesn't exist.
	 * 
	 * @param externDataIdent an opaque string
	 */
	public void setExternalDataIdentifier(String externDataIdent)
	{
		this.loadProperties(); // loaded first so a later load doesn't overwrite the identifier
		this.externalDataIdentifier = externDataIdent;
	}
	
    /**
     * Retrieves the folder reference for the <code>Case</code> object.<br>
     * 
     * @return The FolderReference of the <code>Case</code> object.<br>
     */	
	public FolderReference getFolderReference()
	{
		return this.caseFolderRef;
	}

    /**
     * Retrieves the ID of the root <code>Folder</code> object for the <code>Case</code> object.<br>
     * 
     * @return The ID for the <code>Case</code> object. If null, the object has not
     *             been persisted to the repository yet.<br>
     */	
	public com.filenet.api.util.Id getId()
	{
		return this.caseId;
	}
		
    /**
     * Retrieves the CaseIdentifier property value for the <code>Case</code> object.<br>
     *
     * @return An identifier string for the <code>Case</code> object.<br>
     */ 
	public String getIdentifier()
	{
		this.loadUnmodifiableProperties();
		return (String)this.unmodifiableProps.get("CmAcmCaseIdentifier").getValue();
	}

    /**
     * Retrieves the CaseState property value for a <code>Case</code> object.<br>
     *
     * @return The CaseState of the <code>Case</code> object.<br>
     *         
     */   
	public CaseState getState()
	{
		this.loadUnmodifiableProperties();
		Integer stateInt = (Integer)this.unmodifiableProps.get("CmAcmCaseState").getValue();
		return CaseState.fromIntValue(stateInt);
	}
	
    /**
     * Retrieves the DateCreated property for the <code>Case</code> object.<br>
     * 
     * @return The Date value for when the <code>Case</code> object was inserted into the object store.<br>
     */	
	public Date getDateCreated()
	{
		this.loadUnmodifiableProperties();
		return (Date) this.unmodifiableProps.get("DateCreated").getValue();
	}

    /**
     * Retrieves the DateLastModified property for the <code>Case</code> object.<br>
     * 
     * @return The Date object with the last time of modification of the <code>Case</code> object.<br>
     */
	public Date getDateLastModified()
	{
		this.loadUnmodifiableProperties();
		return (Date) this.unmodifiableProps.get("DateLastModified").getValue();
	}

    /**
     * Retrieves the value of the case title property configured for the case type.<br>
     *
     * @return The title string of the <code>Case</code> object.<br>
     */
	public String getCaseTitle()
	{
		this.loadUnmodifiableProperties();
		final String caseTitlePropertyName = getCaseTitlePropertyName();
		return getCaseTitleHelper(this.unmodifiableProps, null, caseTitlePropertyName);
	}
	
	public String getCreator()
	{
		this.loadUnmodifiableProperties();
		return (String) this.unmodifiableProps.get("Creator").getValue();
	}

	// The title is read from the unmodifiable properties if given, otherwise from the folder; numeric titles are converted to strings
	private static String getCaseTitleHelper(UnmodifiableProperties unmodProps, Folder caseFolder, String caseTitlePropertyName)
	{
		String title = null;
		
		if (unmodProps != null)
		{
			final Object objVal = unmodProps.getObjectValue(caseTitlePropertyName);
			
			if (objVal instanceof String)
			{
				title = (String) objVal;
			}
			else if (objVal instanceof Number)
			{
				title = String.valueOf((Number)objVal);
			}
		}
		else
		{
			try
			{
				title = caseFolder.getProperties().getStringValue(caseTitlePropertyName);
			}
			catch (EngineRuntimeException e)
			{
				if (e.getExceptionCode() == ExceptionCode.API_INVALID_PROPERTY_TYPE) 
				{
					final int i = caseFolder.getProperties().getInteger32Value(caseTitlePropertyName);
					title = String.valueOf(i);
				}
				else
				{
					throw e;
				}
			}
		}
		
		return title;
	}
	
	private String getCaseTitlePropertyName()
	{
		this.getCaseType(); // deferred load of caseType
		final DeployedCaseTypeCallCache caseTypeCache = DeployedCaseTypeCallCache.getInstance(this.targetOS, this.caseType.getName());
		return caseTypeCache.getUnmodifiableCaseConfiguration().getCaseTitlePropertyName();
	}
	
	private ArrayList<Comment> queryComments(String annotationType)
	{
		if (annotationType.equalsIgnoreCase("CmAcmCaseComment") != true) 
			throw new IllegalArgumentException(annotationType);
	
		return queryComments(annotationType, null, "");
	}
	
	private ArrayList<Comment> queryComments(String annotationType, com.filenet.api.util.Id itemId)
	{
		return queryComments(annotationType, itemId, "");
	}
	
	private ArrayList<Comment> queryComments(String annotationType, com.filenet.api.util.Id itemId, String workWorkflowNumber)
	{
		final ArrayList<Comment> caseComments = new ArrayList<Comment>();
		final SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL();

		String columns = "Id,DateCreated,Creator,CmAcmCommentText,CmAcmAction";
		String whereClause = "([AnnotatedObject] = Object('" + caseId + "') ";

		if (annotationType.equalsIgnoreCase("CmAcmCaseComment") != true)
		{
			whereClause += "AND ";
			if (annotationType.equalsIgnoreCase("CmAcmVersionSeriesComment") == true)
			{
				columns += ",CmAcmCommentedVersionSeries,DocumentTitle";
				whereClause += "[CmAcmCommentedVersionSeries] ";
			}
			else if (annotationType.equalsIgnoreCase("CmAcmTaskComment") == true || annotationType.equalsIgnoreCase("CmAcmWorkItemComment") == true)
			{
				columns += ",CmAcmCommentedTask";
				whereClause += "[CmAcmCommentedTask] ";
			}
			whereClause += "= Object('" + itemId + "') ";
			if (annotationType.equalsIgnoreCase("CmAcmWorkItemComment") == true)
			{
				columns += ",CmAcmWorkClassName,CmAcmStepName,CmAcmWorkflowNumber,CmAcmResponse";
				if (workWorkflowNumber != null)
					whereClause += "AND ([CmAcmWorkflowNumber] = '" + escapeQueryLiteral(workWorkflowNumber) + "')";
			}
		}
		whereClause += ")";
		String orderByClause = "DateCreated DESC";
		sql.setSelectList(columns);
		sql.setFromClauseInitialValue(annotationType, null, false);
		sql.setWhereClause(whereClause);
		sql.setOrderByClause(orderByClause);
		IndependentObjectSet ios = null;

		try
		{
			ios = ss.fetchObjects(sql, null, null, Boolean.TRUE);
		}
		catch (EngineRuntimeException e)
		{
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);

			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, ErrorCategory.OBJECT_STORE_NOT_FOUND,
						new Object[]
				{ this.targetOS.getObjectStoreIdentity() });
			}
			else
			{
				throw e;
			}
		}
		
		if (ios != null)
		{
			final Iterator it = ios.iterator();
			while (it.hasNext())
			{
				final IndependentObject io = (IndependentObject) it.next();
		    	final Comment comment = new Comment((Annotation)io);
		    	caseComments.add(comment);
		    }
		}
		
		return caseComments;
	}
	
    /**
     * Retrieves the case-level comments for the current
     * <code>Case</code> object in the repository.<br>
     *
     * @return Collection of case-level comments for the current
     *         <code>Case</code> object, newest first. Empty if no case comments exist.<br>
     *         
     */
	public List<Comment> fetchCaseComments()
	{
		verifyNotPending();
		return queryComments("CmAcmCaseComment");
	}
	
    /**
     * Retrieves the comments for a document of the
     * <code>Case</code> object via the document version series ID.<br>
     * 
     * @param documentVsId is the version series Id of the document.
     * 
     * @return Collection of document comments
     *         for the current <code>Case</code> object. Empty if no document comments exist.<br>
     */
	public List<Comment> fetchDocumentComments(com.filenet.api.util.Id documentVsId)
	{
		verifyNotPending();
		return queryComments("CmAcmVersionSeriesComment", documentVsId);
	}
	
    /**
     * Retrieves the comments for a document of the
     * <code>Case</code> object via the external host ID.<br>
     * 
     * @param externHostId the external host document ID.
     * 
     * @return Collection of document comments
     *         for the current <code>Case</code> object. Empty if no document comments exist.<br>
     *         
     */
	public List<Comment> fetchDocumentCommentsFromExternalHostId(String externHostId)
	{
		verifyNotPending();
		final com.filenet.api.util.Id documentVsId = getVersionSeriesIdFromPID(externHostId);
		return queryComments("CmAcmVersionSeriesComment", documentVsId);
	}

    /**
     * Retrieves the work item comments for a
     * <code>Case</code> object via the task Id.<br>
     * 
     * @param taskId is the task ID.
     * @param workflowNumber is the workflow number of the requested work item.
     * 
     * @return Collection of work item comments
     *         for the current <code>Case</code> object. Empty if no work item comments exist.<br>
     *         
     */
	public List<Comment> fetchWorkItemComments(com.filenet.api.util.Id taskId, String workflowNumber)
	{
		verifyNotPending();
		return queryComments("CmAcmWorkItemComment", taskId, workflowNumber);
	}

    /**
     * Retrieves the task comments for a
     * <code>Case</code> object via the task Id.<br>
     * 
     * @param taskId is the ID of the task retrieving the comments.
     * 
     * @return Collection of task comments
     *         for the current <code>Case</code> object. Empty if no task comments exist.<br>
     *         
     */
	public List<Comment> fetchTaskComments(com.filenet.api.util.Id taskId)
	{
		verifyNotPending();
		return queryComments("CmAcmTaskComment", taskId);
	}
	
	private Annotation createPendingAnnotation(CommentContext commentContext, String commentText, String classId)
	{
		verifyNotPending();
		Annotation annotation = null;
		try
		{
			// verify the object store being pointed to is valid
			annotation = Factory.Annotation.createInstance(this.targetOS.getFetchlessCEObject(), classId);
		}
		catch (EngineRuntimeException e)
		{
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, ErrorCategory.OBJECT_STORE_NOT_FOUND,
						new Object[]
				{ this.targetOS.getObjectStoreIdentity() });
			}
			else
			{
				throw e;
			}
		}
		
		final Folder caseFolder = fetchCaseCEFolder(caseFolderRef, null);
		
		annotation.set_AnnotatedObject(caseFolder);
		final Properties annotationProps = annotation.getProperties();
		annotationProps.putValue("CmAcmCommentText", commentText);
		annotationProps.putValue("CmAcmAction", commentContext.intValue());
		return annotation;
	}

    /**
     * Adds a case-level comment to the <code>Case</code> object.<br>
     *
     * @param commentContext defines the comment context.
     * 
     * @param commentText gives the text for the body of the comment.
     *
     * @return The saved <code>Comment</code> object.<br>
     */	
	public Comment addCaseComment(CommentContext commentContext, String commentText)
	{
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmCaseComment");
		annotation.save(RefreshMode.REFRESH);
		
		return new Comment(annotation);
	}
	
    /**
     * Adds a document comment to the <code>Case</code> object
     * via the external (Content Manager 8) host ID.<br>
     *
     * @param commentContext defines the comment context.
     * 
     * @param commentText gives the text for the body of the comment.
     * 
     * @param externHostId is the external host document ID.
     * 
     * @param documentTitle is the document title.
     * 
     * @return The saved <code>Comment</code> object.<br>
     *         
     */
	public Comment addDocumentCommentFromExternalHostId(CommentContext commentContext, String commentText, String externHostId, String documentTitle)
	{
		verifyNotPending();
		final com.filenet.api.util.Id documentVsId = getVersionSeriesIdFromPID(externHostId);
		return addDocumentComment(commentContext, commentText, documentVsId, documentTitle);
	}

    /**
     * Adds a document comment to the <code>Case</code> object.<br>
     * 
     * @param commentContext defines the comment context.
     * 
     * @param commentText gives the text for the body of the comment.
     * 
     * @param docVsId is the version series Id of the document.
     * 
     * @param documentTitle is the document title (optional, if null, the name of the released version is used).
     * 
     * @return The saved <code>Comment</code> object.<br>
     * 
     */
	public Comment addDocumentComment(CommentContext commentContext, String commentText, com.filenet.api.util.Id docVsId, String documentTitle)
	{
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmVersionSeriesComment");
		Properties annotationProps = annotation.getProperties();
		VersionSeries vs = null;
		try
		{
			vs = Factory.VersionSeries.fetchInstance(this.targetOS.getFetchlessCEObject(), docVsId, null);
		}
		catch (EngineRuntimeException ere)
		{
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0081E.DOCUMENT_COMMENT_REQUIRES_VSID", ere, new Object[] {});
			}
			else
			{
				// rethrow unexpected exceptions
				throw ere;
			}
		}
		
		annotationProps.putValue("CmAcmCommentedVersionSeries", vs);
		if (documentTitle != null)
		{
			annotationProps.putValue("DocumentTitle", documentTitle);
		}
		else
		{
			Document releasedDoc = (Document)vs.get_ReleasedVersion();
			String name = releasedDoc.get_Name();
			annotationProps.putValue("DocumentTitle", name);
		}
		
		annotation.save(RefreshMode.REFRESH);
		return new Comment(annotation);
	}

    /**
     * Adds a work item comment to the <code>Case</code> object.<br>
     *
     * @param commentContext defines the comment context.
     * 
     * @param commentText gives the text for the body of the comment.
     * 
     * @param taskId is ID of the task for which the work item comment is added.

     * @param workClassName identifies the type of work item.
     * 
     * @param workStepName identifies the step of the work item.
     * 
     * @param workWorkflowNumber is the workflow number of the work item.
     * 
     * @param workResponse is the response of the work item.
     *
     * @return The saved <code>Comment</code> object.<br>
     */
	public Comment addWorkItemComment(CommentContext commentContext, String commentText, com.filenet.api.util.Id taskId, String workClassName, String workStepName, String workWorkflowNumber, String workResponse)
	{
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmWorkItemComment");
		Properties annotationProps = annotation.getProperties();

		CmTask task = null;
		
		try
		{
			task = Factory.CmTask.fetchInstance(this.targetOS.getFetchlessCEObject(), taskId, null);
		}
		catch (EngineRuntimeException ere)
		{
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0202E.TASK_INSTANCE_REQUIRED", ere, new Object[] {});
			}
			else
			{
				// rethrow unexpected exceptions
				throw ere;
			}
		}
		
		annotationProps.putValue("CmAcmCommentedTask", task);
		annotationProps.putValue("CmAcmTaskName", task.get_Name());
		annotationProps.putValue("CmAcmWorkClassName", workClassName);
		annotationProps.putValue("CmAcmStepName", workStepName);
		annotationProps.putValue("CmAcmResponse", workResponse);
		annotationProps.putValue("CmAcmWorkflowNumber", workWorkflowNumber);
		annotation.save(RefreshMode.REFRESH);
		return new Comment(annotation);
	}
	
    /**
     * Adds a work item comment to the <code>Case</code> object.<br>
     * <br>
     * On this method, the work item is specified by the queue name and work object number;
     * the work item details are read from its step element.<br>
     * 
     * @param commentContext defines the comment context.
     * 
     * @param commentText gives the text for the body of the comment.
     * 
     * @param queueName is the work item queue name.
     * 
     * @param wobNum is the work item work object number.
     * 
     * @return The saved <code>Comment</code> object.<br>
     */	
	public Comment addWorkItemComment(CommentContext commentContext, String commentText, String queueName, String wobNum)
	{
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmWorkItemComment");
		Properties annotationProps = annotation.getProperties();

		VWSession vwsession = getCaseType().getVWSession();
		VWStepElement stepElement = fetchStepElement(vwsession, queueName, wobNum);
		String workStepName = stepElement.getStepName();
		String workClassName = stepElement.getWorkClassName();
		String workResponse = stepElement.getSelectedResponse();
		String workWorkflowNumber = stepElement.getWorkflowNumber();
		Object caseTaskIdProp = stepElement.getProperty(F_CASE_TASK);
		com.filenet.api.util.Id caseTaskId = new com.filenet.api.util.Id(caseTaskIdProp.toString());
		CmTask task = null;
		
		try
		{
			task = Factory.CmTask.fetchInstance(this.targetOS.getFetchlessCEObject(), caseTaskId, null);
		}
		catch (EngineRuntimeException ere)
		{
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0202E.TASK_INSTANCE_REQUIRED", ere, new Object[] {});
			}
			else
			{
				// rethrow unexpected exceptions
				throw ere;
			}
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
		annotation.save(RefreshMode.REFRESH);
		return new Comment(annotation);
	}
	
	/**
	 * Add comment to standalone task
	 * 
	 * @return The Comment object added to the standalone task
	 */	
	public Comment addTaskComment(CommentContext commentContext, String commentText, com.filenet.api.util.Id taskId)
	{
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmTaskComment");
		Properties annotationProps = annotation.getProperties();
	
		CmTask task = null;
		try
		{
			task = Factory.CmTask.fetchInstance(this.targetOS.getFetchlessCEObject(), taskId, null);
		}
		catch (EngineRuntimeException ere)
		{
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0202E.TASK_INSTANCE_REQUIRED", ere, new Object[] {});
			}
			else
			{
				// rethrow unexpected exceptions
				throw ere;
			}
		}
		
		annotationProps.putValue("CmAcmCommentedTask", task);
		annotationProps.putValue("CmAcmTaskName", task.get_Name());
		
		annotation.save(RefreshMode.REFRESH);
		return new Comment(annotation);
	}

    /**
     * Retrieves the tasks of the <code>Case</code> object, excluding to-do tasks,
     * sorted by state and name.<br>
     *
     * @return A list object of the tasks for the <code>Case</code> object.<br>
     */	
	public List<Task> fetchTasks()
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "fetchTasks");
		
		this.verifyNotPending();
		
		CaseMgmtLogger.trace(logger, "searching tasks");
		
		String selectProperties = "[Id]" +
		 ",[Coordinator]" +
		 ",[TaskState]" +
		 ",[CmAcmDisabledState]" +
		 ",[CmAcmRequiredState]" + 
		 ",[CmAcmLaunchMode]" +
		 ",[ClassDescription]" +
		 ",[CmAcmIsContainer]" +
		 ",[CmAcmIsToDo]" +
		 ",[CmAcmProcessInstanceId]" +
		 ",[CmAcmLastRestartDate]" +
		 ",[CmAcmRestartCount]" +
		 ",[CmAcmTaskName]" +
		 ",[DateCreated]" +
		 ",[Creator]" + 
		 ",[DateLastModified]" +
		 ",[DateStarted]" +
		 ",[DateCompleted]" +
		 ",[CmAcmIsValid]" + 
		 ",[LastFailureReason]";
		String select = "SELECT ";
		select += selectProperties;
		String fromStatement = " FROM CmAcmCaseTask";
		String whereClause = " WHERE ( ([Coordinator] = Object('" + this.caseId + "'))";
		
		// to do tasks should not be displayed.
		whereClause += "AND ([CmAcmIsToDo] <> TRUE OR"
					+ " [CmAcmIsToDo] is null) ";
		 
		whereClause += " )";
	
		String queryString = select + fromStatement + whereClause;
		
		SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(queryString);
		IndependentObjectSet ios = null;
	
		try
		{
			ios = ss.fetchObjects(sql, null, null, false);
		}
		catch (EngineRuntimeException e)
		{	
			boolean syntaxError = false;
			
			if (e.getExceptionCode() == ExceptionCode.E_UNEXPECTED_EXCEPTION)
			{
				ErrorStack es = e.getAsErrorStack();
				if (es != null)
				{
					ErrorRecord[] ers = es.getErrorRecords();
					if (ers != null)
					{
						for (ErrorRecord er : ers)
						{
							if (er.getSource() != null && er.getSource().equalsIgnoreCase("com.filenet.engine.retrieve.parser.TokenMgrError"))
							{
								syntaxError = true;
								break;
							}
						}
					}
				}
			}
			else if (e.getExceptionCode() == ExceptionCode.RETRIEVE_SQL_SYNTAX_ERROR)
			{
				syntaxError = true;
			}
			else if ( (e.getExceptionCode() == ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED) || (e.getExceptionCode() == ExceptionCode.RETRIEVE_PARSE_BAD_CARDINALITY) || (e.getExceptionCode() == ExceptionCode.RETRIEVE_CANT_COMPARE_TYPES) )
			{
				String message = e.getLocalizedMessage();
				
				// cut the message off before the object store part
				if ( message.indexOf( "ObjectStore") > 0 )
				{
					message = message.substring(0, message.indexOf( "ObjectStore"));
				}
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", message);
			}
			
			if ( syntaxError )
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0752E.SEARCH_TASKS_SYNTAX_ERROR");
			}
			
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", e.getLocalizedMessage());
		}
		
		CaseMgmtLogger.trace(logger, "done - searching tasks");
		
		CaseMgmtLogger.trace(logger, "building tasks list");
		
		ArrayList<Task> tasks = new ArrayList<Task>();
		
		Iterator listIt = ios.iterator();
		CaseMgmtLogger.trace(logger, "getting task class bridge");
		
		TaskClassBridge taskClassBridge = ApiBridge.getTaskClassBridge();
		
		CaseMgmtLogger.trace(logger, "done - getting task class bridge");
		
		while (listIt.hasNext())
		{	
			CmTask aTask = (CmTask)listIt.next();
			
			CaseMgmtLogger.trace(logger, "getting new task instance");
			
			Task task = taskClassBridge.newInstance(aTask);
			
			CaseMgmtLogger.trace(logger, "done - getting new task instance");
			
			tasks.add(task);
		}
		
		CaseMgmtLogger.trace(logger, "done - building tasks list");
		
		CaseMgmtLogger.trace(logger, "sorting tasks list");
		
		// sort the list of tasks
		tasks.trimToSize();
		
		Task[] taskArray = new Task[tasks.size()];
		
		for (int i = 0;i < taskArray.length; i++)
		{	
			taskArray[i] = tasks.get(i);
		}
		
		Arrays.sort(taskArray, new TaskComparator());
		
		tasks = new ArrayList<Task>();
		
		for (int i = 0; i < taskArray.length; i++)
		{	
			tasks.add(i, taskArray[i]);
		}
		
		CaseMgmtLogger.trace(logger, "sorting tasks list");
		
		CaseMgmtLogger.exiting(logger, this.getClass().getName(), "fetchTasks");
		return tasks;
	}
	
	public List<Task> searchTasks(List<String> taskTypes, List<String> properties, String propertyFilter, String orderByPropName,
			boolean isDescending, boolean includeHidden)
	{
		this.verifyNotPending();
		
		String selectProperties = "[Id]" +
		 ",[Coordinator]" +
		 ",[TaskState]" +
		 ",[CmAcmDisabledState]" +
		 ",[CmAcmRequiredState]" + 
		 ",[CmAcmLaunchMode]" +
		 ",[ClassDescription]" +
		 ",[CmAcmIsContainer]" +
		 ",[CmAcmIsToDo]" +
		 ",[CmAcmProcessInstanceId]" +
		 ",[CmAcmLastRestartDate]" +
		 ",[CmAcmRestartCount]" +
		 ",[CmAcmTaskName]" +
		 ",[DateCreated]" +
		 ",[Creator]" + 
		 ",[DateLastModified]" +
		 ",[DateStarted]" +
		 ",[DateCompleted]" +
		 ",[LastFailureReason]";
		
		if (properties != null)
		{
			Iterator<String> it = properties.iterator();
			while (it.hasNext())
			{
				String propertyName = it.next();
				if (selectProperties.length() > 0)
				{
					selectProperties += ",[" + propertyName + "]";
				}
				else
				{
					selectProperties = "[" + propertyName + "]";
				}
			}
		}
		
		String taskClassesFilter = "";
		if (taskTypes != null)
		{
			for (String taskType : taskTypes)
			{
				if (taskClassesFilter.length() > 0)
				{
					taskClassesFilter += " OR IsClass(T," + taskType + ")";
				}
				else
				{
					taskClassesFilter = "( IsClass(T," + taskType + ")";
				}
			}
			
			if (taskClassesFilter.length() > 0)
			{
				taskClassesFilter += " )";
			}
		}
		
		String select = "SELECT ";
		select += selectProperties;
		String fromStatement = " FROM CmAcmCaseTask";
		if (taskClassesFilter.length() > 0)
		{
		  fromStatement += " T";	
		}
		String whereClause = " WHERE ( ([Coordinator] = Object('" + caseId + "'))";
		if (propertyFilter != null && propertyFilter.length() > 0)
		{
			whereClause += " AND " + propertyFilter;
		}
		if (taskClassesFilter.length() > 0)
		{
			whereClause += " AND " + taskClassesFilter;
		}
		whereClause += " )";
	
		String orderByString = "";
		if (orderByPropName != null && orderByPropName.length() > 0)
		{
			String dirStr = (isDescending)? "DESC": "ASC";
			orderByString = " ORDER BY [" + orderByPropName + "] " + dirStr;
		}
		
		String queryString = select + fromStatement + whereClause + orderByString;
		SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(queryString);
		IndependentObjectSet ios = null;
	
		try
		{
			ios = ss.fetchObjects(sql, null, null, false);
		}
		catch (EngineRuntimeException e)
		{	
			boolean syntaxError = false;
			
			if (e.getExceptionCode() == ExceptionCode.E_UNEXPECTED_EXCEPTION)
			{
				ErrorStack es = e.getAsErrorStack();
				if (es != null)
				{
					ErrorRecord[] ers = es.getErrorRecords();
					if (ers != null)
					{
						for (ErrorRecord er : ers)
						{
							if (er.getSource() != null && er.getSource().equalsIgnoreCase("com.filenet.engine.retrieve.parser.TokenMgrError"))
							{
								syntaxError = true;
								break;
							}
						}
					}
				}
			}
			else if (e.getExceptionCode() == ExceptionCode.RETRIEVE_SQL_SYNTAX_ERROR)
			{
				syntaxError = true;
			}
			else if ( (e.getExceptionCode() == ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED) || (e.getExceptionCode() == ExceptionCode.RETRIEVE_PARSE_BAD_CARDINALITY) || (e.getExceptionCode() == ExceptionCode.RETRIEVE_CANT_COMPARE_TYPES) )
			{
				String message = e.getLocalizedMessage();
				
				// cut the message off before the object store part
				if ( message.indexOf( "ObjectStore") > 0 )
				{
					message = message.substring(0, message.indexOf( "ObjectStore"));
				}
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", message);
			}
			
			if ( syntaxError )
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0752E.SEARCH_TASKS_SYNTAX_ERROR");
			}
			
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", e.getLocalizedMessage());
		}
		
		ArrayList<Task> tasks = new ArrayList<Task>();
		
		final TaskClassBridge taskClassBridge = ApiBridge.getTaskClassBridge();
		
		// caches whether each task class is hidden
		Map<String, Boolean> taskTypesToHidden = null;
		
		if (includeHidden == false)
		{
			taskTypesToHidden = new HashMap<String, Boolean>();
		}
		
		Iterator taskIt = ios.iterator();
		
		while (taskIt.hasNext())
		{
			CmTask t = (CmTask)taskIt.next();
			boolean include = true;
			
			if (includeHidden == false)
			{
				ClassDescription cd = t.get_ClassDescription();
				
				if (taskTypesToHidden.containsKey(cd.get_SymbolicName()) == false)
				{
					taskTypesToHidden.put(cd.get_SymbolicName(), cd.get_IsHidden());
				}
				
				boolean hidden = taskTypesToHidden.get(cd.get_SymbolicName()).booleanValue();
				include = !hidden;
			}
			
			if (include == true)
			{
				tasks.add(taskClassBridge.newInstance(t));
			}
		}
		
		if (orderByString.length() == 0)
		{
			// sort the list of tasks
			tasks.trimToSize();
			
			Task[] taskArray = new Task[tasks.size()];
			
			for (int i = 0;i < taskArray.length; i++)
			{	
				taskArray[i] = (Task)tasks.get(i);
			}
			
			Arrays.sort(taskArray, new TaskComparator());
			
			tasks = new ArrayList<Task>();
			
			for (int i = 0; i < taskArray.length; i++)
			{	
				tasks.add(i, taskArray[i]);
			}	
		}
		
		return tasks;
	}

	/**
     * Retrieves a <code>FetchHistoryResult</code> object containing a list of history objects related to a
     * <code>Case</code> object.<br>
     *
     * @return A FetchHistoryResult object containing a list of IndependentObjects corresponding to 
     *         history objects that were found on a <code>Case</code> object and the continuation token to batch 
     *         through the results.<br>
     * 
     */
	public FetchHistoryResult fetchHistory()
	{
		return fetchHistory(null, null);
	}
	
    /**
     * Retrieves a list of history objects related to a
     * <code>Case</code> object, filtered by types of objects or types of associated activities with those
     * objects.<br>
     *
     * @param objectTypes is a list of HistoryObjectType values to be used in the filter on Case history objects to process.
     * 
     * @param eventTypes is a list of HistoryEventType values to be used in the filter on the type of Case history activities to process.
     * 
     * @return A FetchHistoryResult object containing a list of IndependentObjects corresponding to 
     *         history objects that were found on a <code>Case</code> object and the continuation token to batch 
     *         through the results.<br>
     * 
     */
	public FetchHistoryResult fetchHistory(List<HistoryObjectType> objectTypes, List<HistoryEventType> eventTypes)
	{
		return fetchHistory(objectTypes, eventTypes, null, null, null, -1, null);
	}

    /**
     * Retrieves a list of history objects related to a
     * <code>Case</code> object, filtered by types of objects or types of associated activities with those
     * objects, and custom events for additional filtering.<br>
     *
     * @param objectTypes Is a list of HistoryObjectType values to be used in the filter on Case history objects to process.
     * 
     * @param eventTypes Is a list of HistoryEventType values to be used in the filter on the type of Case history activities to process.
     * 
     * @param customEvents Is a list of custom events to retrieve.
     * 
     * @param additionalProperties Is a list of additional custom event properties to retrieve when querying for the custom events.
     * 
     * @param additionalFilter Is an additional string for filtering custom events by their additional custom event properties.
     * 
     * @return A FetchHistoryResult object containing a list of IndependentObjects corresponding to 
     *         history objects that were found on a <code>Case</code> object and the continuation token to batch 
     *         through the results.<br>
     */
	public FetchHistoryResult fetchHistory(List<HistoryObjectType> objectTypes, List<HistoryEventType> eventTypes, List<String> customEvents, List<String> additionalProperties, String additionalFilter)
	{
		return fetchHistory(objectTypes, eventTypes, customEvents, additionalProperties, additionalFilter, -1, null);
    }

	/**
     * Retrieves a list of history objects related to a
     * <code>Case</code> object, filtered by types of objects or types of associated activities with those
     * objects, and custom events for additional filtering.<br>
     *
     * @param objectTypes Is a list of HistoryObjectType values to be used in the filter on Case history objects to process.
     * 
     * @param eventTypes Is a list of HistoryEventType values to be used in the filter on the type of Case history activities to process.
     * 
     * @param customEvents Is a list of custom events to retrieve.
     * 
     * @param customEventProperties Is a list of additional custom event properties to retrieve when querying for the custom events.
     * 
     * @param customFilter Is an additional string for filtering custom events by their additional custom event properties.
     * 
     * @param batchSize Is the number of results to fetch this batch.
     * 
     * @param continuationToken Is the continuation token from a prior batch to be used in fetching the results from that batch.
     * 
     * @return A FetchHistoryResult object containing a list of IndependentObjects corresponding to 
     *         history objects that were found on a <code>Case</code> object and the continuation token to batch 
     *         through the results.<br>
     */
	public FetchHistoryResult fetchHistory(List<HistoryObjectType> objectTypes, List<HistoryEventType> eventTypes, List<String> customEvents, List<String> customEventProperties, String customFilter, int batchSize, String continuationToken)
	{
		this.verifyNotPending();
		final CaseHistoryQuery chq = new CaseHistoryQuery(targetOS, caseId, this.getCaseType().getId());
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
	
	private static class TaskComparator implements Comparator<Task>, Serializable
	{
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(Task task1, Task task2)
		{
			int task1State = task1.getState().getValue();
			int task2State = task2.getState().getValue();
			
			if (task1State < task2State)
			{
				return -1;
			}
			else if (task1State > task2State)
			{
				return 1;
			}
			else if (task1State == task2State)
			{
				return task1.getName().compareToIgnoreCase(task2.getName());
			}
			
			return 0;
		}
	}
	
	private com.filenet.api.util.Id getVersionSeriesIdFromPID(String pid)
	{
	  final CaseMgmtContextInstanceBridge ctxBridge = ApiBridge.getCaseMgmtContextInstanceBridge(CaseMgmtContext.get());
	  final String ltpaToken = ctxBridge.isAuthenticationContextSpecified() ? ctxBridge.getAuthenticationContext().getAuthentication().getLtpaToken2() : null;
	  final ExternalHostHelper ehh = ExternalHostHelper.createExternalHostHelper(this.targetOS, IntegrationType.CM8, ltpaToken);
	  
	  boolean validDoc = false;
	  String itemId = null;
	  try 
	  {
		  itemId = CM8Datastore.getItemIdFromPid(pid);
		  validDoc = ehh.isValidExternalDocument(pid);
	  }
	  catch (Exception e)
	  {
		  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0314E.CASE_COMMENTS_EXTERNAL_DOC_INVALID", e, new Object[] {IntegrationType.CM8.stringValue(), itemId});
	  }
	  
	  if (validDoc == false)
	  {
		  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0314E.CASE_COMMENTS_EXTERNAL_DOC_INVALID", IntegrationType.CM8.stringValue(), itemId);
	  }
	  
	  return this.getVersionSeriesIdFromItemId(itemId);
	}
	
	private com.filenet.api.util.Id getVersionSeriesIdFromItemId(String itemId)
	{
		com.filenet.api.util.Id docId = null;
		String query = "SELECT [VersionSeries], [CmAcmItemId] FROM [CmAcmCM8ProxyDocument] " +
	               "WHERE [CmAcmItemId] = '" + escapeQueryLiteral(itemId) + "'";

		RepositoryRowSet rrs = CEObject.searchGetRowSet(this.targetOS.getFetchlessCEObject(), query);

		if (rrs != null)
		{
		  final Iterator it = rrs.iterator();

		  while (it.hasNext() && (docId == null))
		  {
			RepositoryRow row = (RepositoryRow) it.next();
			VersionSeries vs = (VersionSeries) row.getProperties().getEngineObjectValue("VersionSeries");
			docId = vs.get_Id();
		  }
		}

	  return docId;
	}
	
    /**
     * Retrieves all relationships from this <code>Case</code> object to other cases.<br>
     *
     * @return A list of the relationships that a <code>Case</code> object has to other Case objects.<br>
     */
	public List<CaseRelationship> fetchRelatedCases()
	{
		return fetchRelatedCases(null, null);
	}
	
    /**
     * Retrieves the relationships of specified type from this
     * <code>Case</code> object to other cases.<br>
     *
     * @param type of relationship to retrieve.
     * 
     * @return A list of relationships of specified type that a
     *         <code>Case</code> object has to other Case objects.<br>
     *         
     */
	public List<CaseRelationship> fetchRelatedCases(RelationshipType type)
	{
		return fetchRelatedCases(type, null);
	}
	
    /**
     * Retrieves the relationships of specified type and category from this
     * <code>Case</code> object to other cases. A category requires the type RELATED.<br>
     *
     * @param type of relationship to retrieve.
     * @param category of relationship to retrieve.
     *             
     * @return A list of relationships of specified type and category that a
     *         <code>Case</code> object has to other Case objects.<br>
     */
	public List<CaseRelationship> fetchRelatedCases(RelationshipType type, String category)
	{
		return this.getRelatedCases( type, category, true );
	}
	
	private List<CaseRelationship> getRelatedCases(RelationshipType type, String category, boolean fetchCaseInstances)
	{
		this.verifyNotPending();

		if (category != null && ( type == null || !type.equals(RelationshipType.RELATED) ) )
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0579E.GETRELATEDCASES_TYPE_NOT_RELATED", ErrorCategory.ILLEGAL_ARGUMENT, new Object[] {});
		}
		
		List<CaseRelationship> relatedCases = new ArrayList<CaseRelationship>();

		// Select the links whose tail is this Case
		String queryString = "SELECT  [Head],[Description],[CmAcmRelationshipType],[Id],[CmAcmCategoryName] FROM [Link] "
				+ " WHERE ([Tail] = Object('" + this.caseId + "'))";

		String whereClause = "";
		
		if (type != null)
		{
			int intType = type.intValue();
			whereClause = "AND ([CmAcmRelationshipType] = " + intType + ")";
		}
		
		if (category != null )
		{
			whereClause += "AND ([CmAcmCategoryName] = '" + escapeQueryLiteral(category) + "'" + ")";
		}
		
		if (!whereClause.equalsIgnoreCase(""))
		{
			queryString += whereClause;
		}

		SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(queryString);
		PropertyFilter propFilt = new PropertyFilter();

		FilterElement fe = new FilterElement(Integer.valueOf(1), null,
							Boolean.FALSE, FilteredPropertyType.ANY_SINGLETON, null);
		propFilt.addIncludeType(fe);
		
		IndependentObjectSet ios = ss.fetchObjects(sql, null, propFilt, false);

		Iterator<?> it = ios.iterator();
		Folder relatedCaseFolder = null;

		while (it.hasNext())
		{
			Link caseRelationshipLink = (Link) it.next();
			relatedCaseFolder = (Folder) caseRelationshipLink.get_Head();
			if (relatedCaseFolder != null) 
			{
				final Case relatedCase;
				
				if ( fetchCaseInstances == true )
				{
					relatedCase = new Case(this.targetOS);
					relatedCase.initializeExisting(relatedCaseFolder.get_Id(), null, relatedCaseFolder, true, null, ModificationIntent.NOT_MODIFY);
				}
				else
				{
					relatedCase = getFetchlessInstance(this.targetOS, relatedCaseFolder.get_Id());
				}
				
				int intType = caseRelationshipLink.getProperties().getInteger32Value("CmAcmRelationshipType");
				RelationshipType relationshipType = RelationshipType.fromIntValue(intType);
				com.filenet.api.util.Id relationshipId = caseRelationshipLink.get_Id(); 
				String categoryName = caseRelationshipLink.getProperties().getStringValue("CmAcmCategoryName");
				relatedCases.add(new CaseRelationship(this,
						relatedCase, caseRelationshipLink.getProperties().getStringValue("Description"), relationshipType, relationshipId, categoryName));
			}
		}

		return relatedCases;
	}
	
    /**
     * Retrieves all relationships from this <code>Case</code> object to other cases,
     * with the related cases as fetchless instances.<br>
     * <p>
     * This operation is less performance intensive than the alternative, {@link com.ibm.casemgmt.api.Case#fetchRelatedCases fetchRelatedCases()}.
     * </p>
     *
     * @return A list of the relationships that a <code>Case</code> object has to other Case objects in fetchless mode.<br>
     */
	public List<CaseRelationship> getFetchlessRelatedCases()
	{
		return getFetchlessRelatedCases(null, null);
	}
	
	 /**
     * Retrieves the relationships of specified type from this
     * <code>Case</code> object in fetchless mode.<br>
     *
     * @param type of relationship to retrieve.
     * 
     * @return A list of relationships of specified type that a
     *         <code>Case</code> object has to other Case objects in fetchless mode.<br>
     */
	public List<CaseRelationship> getFetchlessRelatedCases(RelationshipType type)
	{
		return getFetchlessRelatedCases(type, null);
	}
	
    /**
     * Retrieves the relationships of specified type and category from this
     * <code>Case</code> object in fetchless mode.<br>
     *
     * @param type of relationship to retrieve.
     * 
     * @param category of relationship to retrieve.
     *             
     * @return A list of relationships of specified type and category that a
     *         <code>Case</code> object has to other Case objects in fetchless mode.<br>
     */
	public List<CaseRelationship> getFetchlessRelatedCases(RelationshipType type, String category)
	{
		return this.getRelatedCases( type, category, false );		
	}

	private VWStepElement fetchStepElement(VWSession vwsession, String queueName, String wobNum)
	{	
		try
		{
			CaseMgmtLogger.trace(logger, "fetchStepElement() called");
			VWQueue vwq = vwsession.getQueue(queueName);
			CaseMgmtLogger.trace(logger, "Obtained the queue: " + vwq.getName());
			Object[] minVal = { wobNum };
	        Object[] maxVal = minVal;
	        int queryFlags = 99;
	        // query the queue by work object number for a single step element
	        VWQueueQuery qq = vwq.createQuery("F_WobNum", minVal, maxVal, queryFlags, null, null, 5);

	        if (!qq.hasNext()) 
	        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0740E.STEP_ELEMENT_NOT_FOUND", queueName, wobNum);
	        VWStepElement stepElem = (VWStepElement)qq.next();
	        
			CaseMgmtLogger.trace(logger, "Found step element " + stepElem.getWorkObjectName() + ", number " + stepElem.getWorkObjectNumber());
			return stepElem;		
		}
		catch (VWException vwe)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0741E.ERROR_FETCHING_STEP_ELEMENT", vwe, new Object[] {queueName, wobNum, vwe.getMessage()});
		}
	}
	
	public CaseMembership fetchMembership() {
		 CaseMembershipClassBridge membershipcb = ApiBridge.getCaseMembershipClassBridge();
		 return membershipcb.fetchInstance(this.targetOS,caseId);
	}
	   
	public CaseMembershipStatus fetchMembershipStatus(String currentRoleName) {
		
		CaseMembershipStatusClassBridge cmStatuscb = ApiBridge.getCaseMembershipStatusClassBridge();
		return cmStatuscb.fetchMembershipStatus(this.targetOS,caseId,currentRoleName);
	}
	
    /**
     * Retrieves the ordered list of stages defined for the <code>Case</code> object.<br>
     * 
     * @return A list object of all the stages defined for the <code>Case</code> object.<br>
     */	
	public List<Stage> fetchStages()
	{
		PropertyFilter pf = null;
		
		ArrayList<Stage> caseStages = new ArrayList<Stage>();
		
		this.verifyNotPending();
		
		String query = "SELECT s.Id, r.PredecessorTask, r.SuccessorTask "+
				"FROM CmAcmStage s " +
			    "LEFT JOIN CmTaskRelationship r ON s.This=r.PredecessorTask " +
			    "WHERE s.Coordinator = Object('" + this.caseId + "')";
			    
		SearchSQL searchSql = new SearchSQL();
	    searchSql.setQueryString(query);
	    SearchScope search = new SearchScope(this.targetOS.getFetchlessCEObject());
	    RepositoryRowSet objSet = search.fetchRows(searchSql, null, null, false);
	    Iterator<RepositoryRow> it = objSet.iterator();
		HashMap<com.filenet.api.util.Id, com.filenet.api.util.Id> previousStageMap = new HashMap<com.filenet.api.util.Id, com.filenet.api.util.Id>();
		com.filenet.api.util.Id lastStageId = null;
		
		if (objSet.isEmpty() == false)
		{
			while (it.hasNext() == true)
			{
				RepositoryRow obj = it.next();
					
				com.filenet.api.util.Id currTaskId = obj.getProperties().getIdValue("PredecessorTask");	
				if (currTaskId == null)
				{
					// Last stage need not be the last entry returned by the system
					lastStageId = obj.getProperties().getIdValue("Id");
				}
				else
				{
					com.filenet.api.util.Id nextTaskId = obj.getProperties().getIdValue("SuccessorTask");
					previousStageMap.put(nextTaskId, currTaskId);
				}
			}
			
			ArrayList<com.filenet.api.util.Id> stageIds = new ArrayList<com.filenet.api.util.Id>();
			stageIds.add(lastStageId);
			
			com.filenet.api.util.Id currStageId = lastStageId;
			
			// walk back from the last stage to the first
			for (int i = 0; i < previousStageMap.size(); i++)
			{
				currStageId = previousStageMap.get(currStageId);
				stageIds.add(0, currStageId);
			}
		
			// stageIds are now sorted
			final RetrievingBatch rb = RetrievingBatch.createRetrievingBatchInstance(this.targetOS.getParentObjectReference().getFetchlessCEObject());
			
			final HashMap<com.filenet.api.util.Id, CmTask> taskMap = new HashMap<com.filenet.api.util.Id, CmTask>();
			for (com.filenet.api.util.Id stageId : stageIds)
			{
				CmTask t = Factory.CmTask.getInstance(this.targetOS.getFetchlessCEObject(), "CmTask", stageId);
				taskMap.put(stageId, t);
				rb.add(t, null);
			}
			
 			rb.retrieveBatch();

 			Stage prevStage = null;
 			for (com.filenet.api.util.Id stageId : stageIds)
			{
				CmTask t = taskMap.get(stageId);
				Stage stage = Stage.createExistingInstance(t, prevStage);
				caseStages.add(stage);
				prevStage = stage;
			}
		}
		
		return caseStages;							
	}

	/**
     * Retrieves the Stage which is current in progress for the <code>Case</code> object.<br>
     *
     * @return A Stage object which is current in progress, or null if there is none
     */
	public Stage fetchCurrentStage()
	{
		this.verifyNotPending();
		
		Folder caseFolder = this.caseFolderRef.getFetchlessCEObject();
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(1, null, java.lang.Boolean.TRUE, "CmAcmCurrentStage", null);
		caseFolder.fetchProperties(pf);
		CmTask taskObj = (CmTask)caseFolder.getProperties().getObjectValue("CmAcmCurrentStage");
		if (taskObj != null)
		{
			return Stage.createExistingInstance(taskObj, null);
		}
		return null;
	}
	
	/**
     * Retrieves the status of the current <code>Stage</code> object.<br>
     *
     * @return The String value representing the status of the current Stage object
     */
	public String fetchStageStatus()
	{
		this.verifyNotPending();
		
		Folder caseFolder = this.caseFolderRef.getFetchlessCEObject();
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(1, null, java.lang.Boolean.TRUE, "CmAcmStageStatus", null);
		caseFolder.fetchProperties(pf);
		return (String)caseFolder.getProperties().getObjectValue("CmAcmStageStatus");
	}
	
	/**
     * Retrieves the Health of the <code>Case</code> object.<br>
     *
     * @return An integer value for the current case health
     */
	public Integer fetchCaseHealth()
	{
		this.verifyNotPending();
		
		Folder caseFolder = this.caseFolderRef.getFetchlessCEObject();
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(1, null, java.lang.Boolean.FALSE, "CmAcmHealthIndicator", null);
		caseFolder.fetchProperties(pf);
		Integer caseHealth = caseFolder.getProperties().getInteger32Value("CmAcmHealthIndicator");
		return caseHealth;
	}

	/**
     * Retrieves the current health conditions for the <code>Case</code> object.<br>
     *
     * @return A list object of all the current health conditions for the <code>Case</code> object.<br>
     */	
	public List<HealthCondition> fetchCaseHealthConditions()
	{
		ArrayList<HealthCondition> healthConditions = new ArrayList<HealthCondition>();

		this.verifyNotPending();
		
		try
		{	
			String query = "SELECT f.[Id], f.[CmAcmHealthProviderSymbolicName], f.[CmAcmHealthIndicator], f.[CmAcmHealthDetails], f.[CmAcmIsDataFinalized] "+
					" FROM CmAcmHealthCondition f" +
					" WHERE f.[CmAcmCaseFolder]=Object('" + this.caseId.toString() + "')";

			SearchSQL searchSql = new SearchSQL();
			searchSql.setQueryString(query);
			SearchScope search = new SearchScope(this.targetOS.getFetchlessCEObject());
			RepositoryRowSet objSet = search.fetchRows(searchSql, null, null, false);
			Iterator<RepositoryRow> it = objSet.iterator();

			while(it.hasNext())
			{
				RepositoryRow obj = it.next();

				try
				{
					com.filenet.api.util.Id conditionId = obj.getProperties().getIdValue("Id");
					String provider = obj.getProperties().getStringValue("CmAcmHealthProviderSymbolicName");
					HealthCondition hc = new HealthCondition (this, conditionId, provider);

					Boolean isDataFinalized = obj.getProperties().getBooleanValue("CmAcmIsDataFinalized");
					Integer indicator = obj.getProperties().getInteger32Value("CmAcmHealthIndicator");
					String healthDetails = obj.getProperties().getStringValue("CmAcmHealthDetails");

					hc.setIsDataFinalized(isDataFinalized);
					hc.setHealthIndicator(indicator);
					hc.setHealthDetails(healthDetails);

					healthConditions.add(hc);
				}
				catch (Exception ex)
				{
					CaseMgmtLogger.error(logger, ex.getLocalizedMessage(), ex);
				}
			}

		}
		catch (Exception e)
		{
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);

			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0908E.CASEHEALTH_FETCH_CONDITIONS_ERROR", this.caseId, e.getLocalizedMessage());
		}

		return healthConditions;
	}
	
    /**
     * Completes the current stage and promotes the next stage, if any.<br>
     */
	public void completeCurrentStage()
	{
		Stage currStage = fetchCurrentStage();
		if (currStage == null)
		{
			if (fetchStageStatus() == null)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0874E.CURR_STAGE_NOT_DEFINE_ERROR");
			}
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0871E.CURR_STAGE_NOT_EXIST_ERROR");
		}
		else if (currStage.getStatus() != StageStatus.WORKING)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0872E.CURR_STAGE_ON_HOLD_ERROR", currStage.getName());
		}
		UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(targetOS.getParentObjectReference().getFetchlessCEObject(), RefreshMode.NO_REFRESH);
		CmTask taskObj = currStage.getBaseTask();
		taskObj.changeState(LifecycleChangeFlags.PROMOTE);
		ub.add(taskObj, null);
		CmTask nextTask = getNextTask(taskObj);
		if (nextTask != null)
		{
			nextTask = Factory.CmTask.getInstance(this.targetOS.getFetchlessCEObject(),
					"CmAcmStage", nextTask.get_Id());
			nextTask.changeState(LifecycleChangeFlags.PROMOTE);
			ub.add(nextTask, null);
		}
		ub.updateBatch();
	}
	
    /**
     * Places the current stage on hold.<br>
     */
	public void placeCurrentStageOnHold()
	{
		Stage currStage = fetchCurrentStage();
		if (currStage == null)
		{
			if (fetchStageStatus() == null)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0874E.CURR_STAGE_NOT_DEFINE_ERROR");
			}
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0871E.CURR_STAGE_NOT_EXIST_ERROR");
		}
		else if (currStage.getStatus() != StageStatus.WORKING)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0872E.CURR_STAGE_ON_HOLD_ERROR", currStage.getName());
		}
		
		CmTask taskObj = currStage.getBaseTask();
		taskObj.getProperties().putValue("CmAcmWorkingState", 1);
		taskObj.save(RefreshMode.NO_REFRESH);
	}

    /**
     * Releases the current stage placed on hold.<br>
     */
	public void releaseCurrentOnHoldStage()
	{
		Stage currStage = fetchCurrentStage();
		if (currStage == null)
		{
			if (fetchStageStatus() == null)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0874E.CURR_STAGE_NOT_DEFINE_ERROR");
			}
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0871E.CURR_STAGE_NOT_EXIST_ERROR");
		}
		else if (currStage.getStatus() != StageStatus.ONHOLD)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0873E.CURR_STAGE_NOT_ONHOLD_ERROR", currStage.getName());
		}
		CmTask taskObj = currStage.getBaseTask();
		taskObj.getProperties().putValue("CmAcmWorkingState", 0);
		taskObj.save(RefreshMode.NO_REFRESH);
	}

	/**
     * Demotes the current Stage, if any, and restarts the work of the previous completed Stage.<br>
     *
     * @return A Stage object previous to the current Stage
     *
     */
	public Stage restartPreviousStage()
	{
		CmTask currTask = null;
		Stage currStage = fetchCurrentStage();
		UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(targetOS.getParentObjectReference().getFetchlessCEObject(), RefreshMode.NO_REFRESH);
		// With no current stage, the last stage is the one to restart
		if (currStage != null)
		{
			if (currStage.getStatus() != StageStatus.WORKING)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0872E.CURR_STAGE_ON_HOLD_ERROR", currStage.getName());
			}
			currTask = currStage.getBaseTask();
			// Ensure we are getting the uncached version
			CmTask fetchlessTask = Factory.CmTask.getInstance(this.targetOS.getFetchlessCEObject(),
					"CmAcmStage", currTask.get_Id());
			fetchlessTask.changeState(LifecycleChangeFlags.DEMOTE);
			ub.add(fetchlessTask, null);
		}

		CmTask previousTask = getPreviousTask(currTask);
		if (previousTask == null || previousTask.get_TaskState() != TaskState.COMPLETE)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0870E.NO_STAGE_TO_RESTART_ERROR");
		}
		previousTask.changeState(LifecycleChangeFlags.DEMOTE);
		ub.add(previousTask, null);

		ub.updateBatch();
		return Stage.createExistingInstance(previousTask, null);
	}

	private CmTask getPreviousTask(CmTask currTask)
	{		
		String query;
		boolean bTaskSearch;	
		if (currTask != null)
		{
			bTaskSearch = false;
			query = "SELECT * FROM [CmTaskRelationship" +
			        "] WHERE [SuccessorTask] = Object(" + currTask.get_Id().toString() +")";
		}
		else
		{
			bTaskSearch = true; // no current stage, so search for the last Stage
			query = "SELECT * FROM CmAcmStage s WHERE s.Coordinator = Object(" + caseId.toString() +") AND " +
			        "NOT EXISTS (SELECT * FROM CmTaskRelationship r WHERE r.PredecessorTask = s.This)";
		}
		SearchSQL searchSql = new SearchSQL();
	    searchSql.setQueryString(query);
	    SearchScope search = new SearchScope(this.targetOS.getFetchlessCEObject());
	    IndependentObjectSet objSet = search.fetchObjects(searchSql, null, null, false);
	    Iterator<IndependentObject> it = objSet.iterator();
	    CmTask taskObj = null;
	    while (it.hasNext())
	    {
		    IndependentObject obj = it.next();
		    if (! bTaskSearch)
		    {
			    CmTaskRelationship taskRel = (CmTaskRelationship)obj;
			    taskObj = (CmTask) taskRel.getProperties().getObjectValue("PredecessorTask");
		    }
		    else
		    {
		    	taskObj = (CmTask)obj;
		    }
	    }
	    return taskObj;
	}
	
	private CmTask getNextTask(CmTask currTask)
	{
		String query = "SELECT * FROM [CmTaskRelationship" +
		        "] WHERE [PredecessorTask] = Object(" + currTask.get_Id().toString() +")";
		SearchSQL searchSql = new SearchSQL();
	    searchSql.setQueryString(query);
	    SearchScope search = new SearchScope(this.targetOS.getFetchlessCEObject());
	    IndependentObjectSet objSet = search.fetchObjects(searchSql, null, null, false);
	    Iterator<IndependentObject> it = objSet.iterator();
	    while (it.hasNext())
	    {
		    IndependentObject obj = it.next();
		    CmTaskRelationship taskRel = (CmTaskRelationship)obj;
		    Object taskObj = taskRel.getProperties().getObjectValue("SuccessorTask");
		    if (taskObj != null)
		    	return (CmTask)taskObj;
	    }
	    return null;
	}

}
