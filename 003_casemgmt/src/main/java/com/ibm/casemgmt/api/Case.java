/*
 * Represents one case, stored as a folder in the target object store, from creation or lookup
 * through lazy loading to saving. Factories build either a create-pending instance around a new
 * scratchpad folder, or an existing one bound to a case id whose case type, identities resolver
 * and property collections load on demand. Split, relate and unrelate requests queue as pending
 * actions that saveHelper writes together with the scratchpad folder, alone or in an updating
 * batch. refreshAfterSave then reloads properties, turns a pending case into an existing one and
 * fills in relationship ids. Other methods query or change comments, tasks, history, related
 * cases, stages, health and calendar data.
 */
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
import com.ibm.casemgmt.api.quicktasks.QuickTask;
import com.ibm.casemgmt.api.quicktasks.QuickTaskUtils;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.cm8.api.CM8Datastore;
import com.ibm.casemgmt.intgimpl.CEConstants;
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
import com.ibm.casemgmt.intgimpl.calendar.CalendarUtils;
import com.ibm.casemgmt.intgimpl.callcache.DeployedCaseTypeCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.externdata.ExternalCaseType;
import com.ibm.casemgmt.intgimpl.externdata.ExternalProperty;
import com.ibm.casemgmt.intgimpl.externdata.ExternalRequestMode;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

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

/**
 * State moves one way: createPending starts true for the createPending* factories and is cleared
 * only in refreshAfterSave. At that point caseId and caseFolderRef are set and the instance
 * behaves like one obtained from the existing-case factories.
 */
public final class Case
{

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Empty array passed to toArray so that fetchDependentPropertyChanges returns a String[]; it
	 * is also the source of the empty filing list that SplitPendingAction uses when given null.
	 */
	private static final String[] STRING_ARRAY_PROTOTYPE = new String[] {};

	// Name of the step element property that holds the id of the task a work item belongs to.
	private static final String F_CASE_TASK = "F_CaseTask";

	/**
	 * Object store that searches and newly created folders, links, events and annotations are
	 * scoped to. Updating and retrieving batches are created on its parent reference instead.
	 */
	private final ObjectStoreReference targetOS;

	/**
	 * Null while create pending; refreshAfterSave sets it to the saved folder's id. Comment, task,
	 * relation and stage queries embed it in Object('...') conditions.
	 */
	private Id caseId;
	/**
	 * Built from targetOS and caseId, so it is also null while create pending. Pending instances
	 * always have caseType set, so loadCaseType never needs this reference for them.
	 */
	private FolderReference caseFolderRef;
	/**
	 * Null until a factory supplies it or loadCaseType resolves it from the symbolic name of the
	 * folder's class description.
	 */
	private CaseType caseType;

	/**
	 * True for instances from the createPending* factories; verifyNotPending uses it to refuse
	 * operations that query by caseId.
	 */
	private boolean createPending;
	/**
	 * Set by setSplit, which requires createPending. When non-null, saveHelper calls
	 * saveScratchpadSplit instead of saveNewScratchpad, and addToBatch throws.
	 */
	private SplitPendingAction splitPendingAction;
	/**
	 * Appended to by setRelated, with duplicates kept. Read by processRelatePendingActions inside
	 * saveHelper and cleared after the batch runs.
	 */
	private List<RelatePendingAction> relatePendingActionList;
	/**
	 * Appended to by setUnrelated after it validates the link; read by
	 * processUnrelatePendingActions and cleared like the relate list.
	 */
	private List<UnrelatePendingAction> unrelatePendingActionList;
	/**
	 * Entries exist only for relate actions given a non-null RelationshipResult. refreshAfterSave
	 * copies each saved link's id into its result, then empties the map.
	 */
	private Map<RelationshipResult, Link> resultToLinkMap; // Maps the non-fetchless relationship result to link

	/**
	 * Modifiable properties. Stays null after a load with NOT_MODIFY intent; loadProperties then
	 * rebuilds it with MODIFY on first use.
	 */
	private CaseMgmtProperties cmgmtProperties;
	/**
	 * Passed to the external data service as the prior opaque identifier and replaced by each
	 * fetch's new one. saveHelper recomputes it when it is still null.
	 */
	private String externalDataIdentifier; // Used when external data integration point is active.

	/**
	 * Read-only view behind getIdentifier, getState and the other getters. Loaded with
	 * cmgmtProperties, or alone when the intent is NOT_MODIFY.
	 */
	private UnmodifiableProperties unmodifiableProps;

	/**
	 * Set only by the fetchInstance overload that takes isCallFromBPM. setBPMOriginatedFlag reads
	 * it when stages are promoted or demoted.
	 */
	private boolean isCallFromBPM;

	/**
	 * The scratchpad folder contains the most recently saved values of case properties, or, if the case is in the create
	 * pending state, the intended values for the new case properties. It also contains an update sequence number for the
	 * folder as determined at the time the most recent property values were obtained.
	 */
	private Folder scratchpadFolder;

	/**
	 * Created once per instance by loadIdentitiesResolver. The merge factory instead reuses the
	 * source case's resolver.
	 */
	private IdentitiesResolver identitiesResolver; // Reference saved and shared with case properties.

	/**
	 * Keys written into the calendar entries built by retrieveQuickTasks and retrieveAllStages.
	 * JSON_KEY_DESCRIPTION and JSON_KEY_DEADLINE_DATE are also read from the quick task JSON.
	 */
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_DEADLINE_DATE = "deadlineDate";
	public static final String JSON_KEY_DESCRIPTION = "description";

	/**
	 * Per-entry fields for the calendar: the case folder id, the entry kind and the stage status.
	 */
	public static final String JSON_CASE_ID = "caseid";
	public static final String JSON_EVENT_TYPE = "eventtype";
	public static final String JSON_STATUS = "status";

	/**
	 * JSON_KEY_QUICK_TASK is written as an event type value. JSON_KEY_TASK_STATE is read from the
	 * quick task JSON to skip completed tasks.
	 */
	public static final String JSON_KEY_QUICK_TASK = "quicktask";
	public static final String JSON_KEY_TASK_STATE = "taskState";

	/**
	 * Event type values for stage entries. The last listed stage gets start and due entries; other
	 * kept stages get a single stage entry.
	 */
	public static final String JSON_KEY_STAGE_START = "stagestart";
	public static final String JSON_KEY_STAGE = "stage";
	public static final String JSON_KEY_STAGE_DUE = "stagedue";

	/**
	 * Keys read from the JSON that QuickTaskUtils and CalendarUtils produce.
	 */
	public static final String JSON_KEY_CASE_FOLDER_ID = "caseFolderId";
	public static final String JSON_KEY_TASK_NAME = "taskName";
	public static final String JSON_KEY_DUE_DATE = "dueDate";
	public static final String JSON_KEY_DISPLAY_NAME = "displayName";
	public static final String JSON_KEY_DATE_STARTED = "dateStarted";

	/**
	 * Result of the fetchHistory() methods.
	 * 
	 */
	public static final class FetchHistoryResult
	{
		/**
		 * Unmodifiable view over the list from the history query, so callers cannot add or remove
		 * results through it.
		 */
		private final List<IndependentObject> results;
		/**
		 * Opaque token from CaseHistoryQuery, handed back unchanged to the paged fetchHistory
		 * overload.
		 */
		private final String continuationToken;

		/**
		 * Private, so only fetchHistory in the enclosing class creates results.
		 */
		private FetchHistoryResult(List<IndependentObject> results, String continuationToken)
		{
			this.results = Collections.unmodifiableList(results);
			this.continuationToken = continuationToken;
		}

		/**
		 * Returns the history results.
		 * 
		 */
		public List<IndependentObject> getResults()
		{
			return this.results;
		}

		/**
		 * Returns the continuation token for this result--if there are more history results available, then you can use
		 * this continuation token to obtain the next page of results.
		 * 
		 */
		public String getContinuationToken()
		{
			return this.continuationToken;
		}

	}

	/**
	 * Used as a return value for methods that perform "relate" operations. A non-null identity is returned only after
	 * the relationship has actually been saved.
	 */
	public static final class RelationshipResult
	{
		/**
		 * Stays null until refreshAfterSave copies in the id of the link created for this result.
		 */
		private Id relationshipId = null;

		public Id getId()
		{
			return relationshipId;
		}

		/**
		 * Private but reachable from the enclosing class, so refreshAfterSave is the one place
		 * that assigns the id.
		 */
		private void setId(Id id)
		{
			this.relationshipId = id;
		}
	}

	/**
	 * Carries the three outputs of processing a case's properties, so that callers assign them to
	 * the instance fields together.
	 */
	private static final class PropertiesProcessingResult
	{
		/**
		 * Null when the properties were processed with NOT_MODIFY intent.
		 */
		private final CaseMgmtProperties cmgmtProperties;
		private final UnmodifiableProperties unmodProps;
		/**
		 * Null when the case type has no external data URI.
		 */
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

	/**
	 * Queued by setSplit. Read by saveScratchpadSplit and splitPostBatchUpdate, and dropped by
	 * refreshAfterSave once the split case is saved.
	 */
	private static final class SplitPendingAction
	{
		private final Case splitSource;
		private final String splitDescription; // Description or empty, not null
		private final List<String> foldersAndDocToBeFiled; // List or empty, not null

		SplitPendingAction(Case splitSource, String splitDescription, List<String> foldersAndDocToBeFiled)
		{
			// A null source throws IllegalArgumentException, which setSplit lets through to its
			// caller.
			if (splitSource == null)
				throw new IllegalArgumentException();

			this.splitSource = splitSource;
			String effectiveDescription = splitDescription;
			if (effectiveDescription == null)
				effectiveDescription = "";
			this.splitDescription = effectiveDescription;
			// The list is wrapped, not copied, so later changes to the caller's list stay visible
			// here. Entries go unchanged into CmAcmDocumentFilingInstruction.
			if (foldersAndDocToBeFiled != null)
				this.foldersAndDocToBeFiled = Collections.unmodifiableList(foldersAndDocToBeFiled);
			else
				this.foldersAndDocToBeFiled = Collections.unmodifiableList(Arrays.asList(STRING_ARRAY_PROTOTYPE));
		}

		Case getSplitSource()
		{
			return this.splitSource;
		}

		String getSplitDescription()
		{
			return this.splitDescription;
		}

		List<String> getFoldersAndDocToBeFiled()
		{
			return this.foldersAndDocToBeFiled;
		}
	}

	/**
	 * Queued by setRelated for an existing case. processRelatePendingActions turns each one into
	 * one or two links plus related-case events.
	 */
	private static final class RelatePendingAction
	{
		private final Case relateTarget;
		private final String relateDescription; // Description or empty, not null
		private final String relationshipCategory; // Category or empty, not null
		private final boolean twoWayRelationship;
		/**
		 * Optional. When null, no id is reported back for this relation.
		 */
		private RelationshipResult relateResult;

		RelatePendingAction(Case relateTarget, String relateDescription, String relationshipCategory, boolean twoWayRelationship, RelationshipResult relateResult)
		{
			// A null target cannot be reached from setRelated, because getFetchlessInstance
			// already rejects a null id.
			if (relateTarget == null)
				throw new IllegalArgumentException();

			this.relateTarget = relateTarget;
			String effectiveDescription = relateDescription;
			if (effectiveDescription == null)
				effectiveDescription = "";
			this.relateDescription = effectiveDescription;
			String effectiveCategory = relationshipCategory;
			if (effectiveCategory == null)
				effectiveCategory = "";
			this.relationshipCategory = effectiveCategory;
			this.twoWayRelationship = twoWayRelationship;

			this.relateResult = relateResult;
		}

		Case getRelateTarget()
		{
			return this.relateTarget;
		}

		String getRelateDescription()
		{
			return this.relateDescription;
		}

		String getRelationshipCategory()
		{
			return this.relationshipCategory;
		}

		boolean isTwoWayRelationship()
		{
			return this.twoWayRelationship;
		}

		RelationshipResult getRelateResult()
		{
			return this.relateResult;
		}
	}

	/**
	 * Queued by setUnrelated after it checks that the link starts at this case and has type
	 * RELATED.
	 */
	private static final class UnrelatePendingAction
	{
		private final Link relationship;
		private final String unrelateDescription; // Description or empty, not null

		UnrelatePendingAction(Link relationship, String unrelateDescription)
		{
			if (relationship == null)
				throw new IllegalArgumentException();

			this.relationship = relationship;
			String effectiveDescription = unrelateDescription;
			if (effectiveDescription == null)
				effectiveDescription = "";
			this.unrelateDescription = effectiveDescription;
		}

		Link getRelationship()
		{
			return this.relationship;
		}

		String getUnrelateDescription()
		{
			return this.unrelateDescription;
		}
	}

	/**
	 * Fetches the case folder's properties, with a filter that includes any property type, on
	 * first request and caches them. External data handling uses it to read engine values missing
	 * from the scratchpad's property set.
	 */
	private static class DeferredEnginePropertiesRetrievalImpl implements DeferredEnginePropertiesRetrieval
	{
		private final FolderReference folderRef;
		/**
		 * Update sequence number captured when this object is created; it is set on the fresh
		 * folder before the fetch.
		 */
		private final Integer usn;
		private Properties engProps;

		DeferredEnginePropertiesRetrievalImpl(FolderReference folderRef, Integer usn)
		{
			// Callers pass the case folder reference, which is null while a case is create
			// pending. Pending cases therefore must not construct one;
			// fetchDependentPropertyChanges guards this.
			if (folderRef == null)
				throw new IllegalStateException();

			this.folderRef = folderRef;
			this.usn = usn;
		}

		@Override
		public Properties retrieveEngineProperties()
		{
			// Memoized: only the first call fetches, and later calls return the same Properties
			// even if the folder has changed since.
			if (this.engProps == null)
			{
				// A fresh fetchless folder is used so that the given usn applies to the fetch:
				Folder fold = folderRef.getFetchlessCEObject();
				CaseMgmtLogger.trace(logger, "Case.DeferredEnginePropertiesRetrievalImpl.retrieveEngineProperties(), retrieving engine properties: Folder ident: "
						+ fold.getObjectReference().getObjectIdentity() + " USN: " + this.usn);
				fold.setUpdateSequenceNumber(this.usn);
				PropertyFilter pf = new PropertyFilter();
				// A filter element with FilteredPropertyType.ANY and no other limits includes
				// properties of every type.
				pf.addIncludeType(new FilterElement(null, null, null, FilteredPropertyType.ANY, null));
				fold.fetchProperties(pf);
				this.engProps = fold.getProperties();
			}
			return this.engProps;
		}
	}

	/**
	 * Constructor called by static factory methods.
	 * 
	 * @param targetOS
	 */
	private Case(ObjectStoreReference targetOS)
	{
		this.targetOS = targetOS;
		// The pending-action collections start empty rather than null, so isRelatePending and
		// isUnrelatePending can test them directly.
		this.relatePendingActionList = new ArrayList<RelatePendingAction>();
		this.unrelatePendingActionList = new ArrayList<UnrelatePendingAction>();
		this.resultToLinkMap = new LinkedHashMap<RelationshipResult, Link>();

		// Only the fetchInstance overload with a BPM flag changes this.
		this.isCallFromBPM = false;
	}

	/**
	 * Pending instance with default property values loaded now. When the case type has an external
	 * data URI, NEW_CASE external values are loaded too.
	 */
	public static Case createPendingInstanceFetchDefaults(CaseType caseType)
	{
		ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		Case instance = new Case(targetOS);
		instance.initializePending(caseType, true);
		return instance;
	}

	/**
	 * Pending instance with nothing loaded. The first loadProperties call builds the collection
	 * with createCollection rather than the variant given default values.
	 */
	public static Case createPendingInstance(CaseType caseType)
	{
		ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		Case instance = new Case(targetOS);
		instance.initializePending(caseType, false);
		return instance;
	}

	/**
	 * Pending instance whose defaults are overlaid with the copyable values of sourceCase.
	 */
	public static Case createPendingInstanceMergeSourceProperties(CaseType caseType, Case sourceCase)
	{
		ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		Case instance = new Case(targetOS);
		instance.initializePendingMergeSourceProperties(caseType, sourceCase);
		return instance;
	}

	/**
	 * Binds to caseId without processing any properties; the case type and properties load on
	 * first use.
	 */
	public static Case getFetchlessInstance(ObjectStoreReference objStore, Id caseId)
	{
		Case instance = new Case(objStore);
		instance.initializeExisting(caseId, null, null, false, null, null);
		return instance;
	}

	/**
	 * Like getFetchlessInstance, but the case type comes from the deployed case type cache, so
	 * loadCaseType skips the class description fetch.
	 */
	public static Case getFetchlessInstanceUsingCaseTypeCache(ObjectStoreReference objStore, Id caseId, String caseTypeName)
	{
		DeployedCaseTypeCallCache ctcache = DeployedCaseTypeCallCache.getInstance(objStore, caseTypeName);
		CaseType caseType = CaseType.getFetchlessInstanceFromCache(objStore, caseTypeName, ctcache);
		Case instance = new Case(objStore);
		instance.initializeExisting(caseId, caseType, null, false, null, null);
		return instance;
	}

	/**
	 * Binds with the caller's case type, whose object store becomes the target.
	 */
	public static Case getFetchlessInstance(CaseType caseType, Id caseId)
	{
		ObjectStoreReference targetOS = caseType.getObjectStoreReference();
		Case instance = new Case(targetOS);
		instance.initializeExisting(caseId, caseType, null, false, null, null);
		return instance;
	}

	/**
	 * Fetches the case folder with propFilt and processes its properties with modIntent; a null
	 * modIntent means MODIFY.
	 */
	public static Case fetchInstance(ObjectStoreReference objStore, Id caseId, PropertyFilter propFilt, ModificationIntent modIntent)
	{
		Case instance = new Case(objStore);
		instance.initializeExisting(caseId, null, null, true, propFilt, modIntent);
		return instance;
	}

	// An overloaded version of Case.fetchInstance with an additional parameter for BPM presence.
	public static Case fetchInstance(ObjectStoreReference objStore, Id caseId, PropertyFilter propFilt, ModificationIntent modIntent,
			boolean isCallFromBPM)
	{
		Case instance = new Case(objStore);
		instance.initializeExisting(caseId, null, null, true, propFilt, modIntent);
		// Set after initializeExisting, so property loading runs without it. Only later calls,
		// such as the stage methods, see the flag.
		instance.isCallFromBPM = isCallFromBPM;
		return instance;
	}

	/**
	 * Fetches like fetchInstance, but takes the case type from the cache instead of the folder's
	 * class description.
	 */
	public static Case fetchInstanceUsingCaseTypeCache(ObjectStoreReference objStore, Id caseId, String caseTypeName, PropertyFilter propFilt,
			ModificationIntent modIntent)
	{
		Case instance = new Case(objStore);
		DeployedCaseTypeCallCache ctcache = DeployedCaseTypeCallCache.getInstance(objStore, caseTypeName);
		CaseType caseType = CaseType.getFetchlessInstanceFromCache(objStore, caseTypeName, ctcache);
		instance.initializeExisting(caseId, caseType, null, true, propFilt, modIntent);
		return instance;
	}

	/**
	 * Finds the case by its CmAcmCaseIdentifier value with a search, then loads it with MODIFY
	 * intent.
	 */
	public static Case fetchInstanceFromIdentifier(ObjectStoreReference objStore, String caseIdent)
	{
		Case instance = new Case(objStore);
		instance.initializeFromIdentifier(caseIdent);
		return instance;
	}

	private void initializeFromIdentifier(String caseIdent)
	{
		// Quotes in caseIdent are doubled by escapeSqlLiteral; for example A'B becomes 'A''B'
		// inside the literal.
		String queryString = "SELECT [Id] FROM [CmAcmCaseFolder]  WHERE ([CmAcmCaseIdentifier] = '" + escapeSqlLiteral(caseIdent) + "')";
		SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(queryString);
		IndependentObjectSet ios = null;
		try
		{
			// Null page size -> use site's configuration settings
			ios = ss.fetchObjects(sql, null, null, Boolean.FALSE);
		}
		catch (EngineRuntimeException e)
		{
			// The error is logged first. E_OBJECT_NOT_FOUND from the search is reported as an
			// invalid object store; other codes are rethrown unchanged.
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, ErrorCategory.OBJECT_STORE_NOT_FOUND,
						new Object[] { targetOS.getObjectStoreIdentity() });
			throw e;
		}
		Folder caseFolder = null;
		Iterator it = ios.iterator();
		// A second row means the identifier matched more than one folder. That throws
		// UNEXPECTED_ERROR rather than picking one.
		while (it.hasNext())
		{
			if (caseFolder != null)
				// more than one instance found
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");

			caseFolder = (Folder) it.next();
		}
		// No matching row gives CASE_NOT_FOUND, with the standard not-found text taken from a
		// fresh EngineRuntimeException.
		if (caseFolder == null)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", ErrorCategory.CASE_NOT_FOUND,
					new Object[] { new EngineRuntimeException(ExceptionCode.E_OBJECT_NOT_FOUND).getLocalizedMessage() });

		this.caseId = caseFolder.get_Id();
		this.caseFolderRef = new FolderReference(this.targetOS, this.caseId);
		// The search returned only Id, so the folder is fetched again with a null filter before
		// its class description and properties are read.
		this.scratchpadFolder = fetchCaseCEFolder(this.caseFolderRef, null);
		// The folder's class symbolic name serves as the case type name.
		loadCaseType(scratchpadFolder.get_ClassDescription().get_SymbolicName());
		initializeExistingProperties(ModificationIntent.MODIFY);
	}

	/**
	 * Shared by the existing-case factories and getRelatedCases. With no folder and fetch false,
	 * the instance stays unloaded. Otherwise the folder is either the caller's, already fetched,
	 * or fetched here with propFilt, and the case type and properties load at once.
	 */
	private void initializeExisting(Id caseId, CaseType caseType, Folder existingFolder, boolean fetch, PropertyFilter propFilt, ModificationIntent modIntent)
	{
		// setRelated relies on this check to reject a null target id.
		if (caseId == null)
			throw new IllegalArgumentException();

		this.caseId = caseId;
		// The case type may already have been supplied from the cache by a static factory.
		this.caseType = caseType;
		this.caseFolderRef = new FolderReference(this.targetOS, this.caseId);

		if (existingFolder == null && !fetch)
		{
			// No properties are processed here; loadCaseType and loadProperties fill them in
			// later.
			this.scratchpadFolder = this.caseFolderRef.getFetchlessCEObject();
		}
		else
		{
			if (existingFolder != null)
				this.scratchpadFolder = existingFolder;
			else
				this.scratchpadFolder = fetchCaseCEFolder(this.caseFolderRef, propFilt);

			// The property filter may have left out the class description; fetch it separately in that case
			ClassDescription classDesc;
			// A caller's filter may leave out ClassDescription. It is then fetched on a separate
			// fresh folder, which leaves the scratchpad's property set as the caller asked.
			if (this.scratchpadFolder.getProperties().isPropertyPresent("ClassDescription"))
				classDesc = this.scratchpadFolder.get_ClassDescription();
			else
			{
				Folder tmpFolder = this.caseFolderRef.getFetchlessCEObject();
				tmpFolder.fetchProperty("ClassDescription", null);
				classDesc = tmpFolder.get_ClassDescription();
			}
			// Must precede property processing, which needs the case type's property descriptions.
			loadCaseType(classDesc.get_SymbolicName());
			initializeExistingProperties(modIntent);
		}
	}

	/**
	 * Turns not-found and bad-class errors into case management exceptions, telling a missing
	 * object store apart from a missing case folder. Other engine errors propagate unchanged.
	 */
	private Folder fetchCaseCEFolder(FolderReference folderRef, PropertyFilter propFilt)
	{
		try
		{
			Folder caseFolder = folderRef.fetchCEObject(propFilt);
			return caseFolder;
		}
		catch (EngineRuntimeException e)
		{
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND || e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID)
			{
				// Try retrieving the object store to report an invalid object store rather than a missing case folder
				try
				{
					// The probe fetches only the object store's Id. If it succeeds, the folder
					// itself is reported missing below.
					PropertyFilter pf2 = new PropertyFilter();
					pf2.addIncludeProperty(0, null, null, "Id", null);
					folderRef.getParentObjectReference().fetchCEObject(pf2);
				}
				catch (EngineRuntimeException e2)
				{
					// A missing object store gives INVALID_OBJECT_STORE. Any other probe failure
					// is logged as a warning, and the folder error below is thrown.
					if (e2.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
						throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, ErrorCategory.OBJECT_STORE_NOT_FOUND,
								new Object[] { folderRef.getParentObjectReference().getObjectStoreIdentity() });
					else
						CaseMgmtLogger.warn(logger, e.getLocalizedMessage(), e);
				}
				// The original folder exception is kept as the cause, and its message is passed as
				// the parameter.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", e, ErrorCategory.CASE_NOT_FOUND,
						new Object[] { e.getLocalizedMessage() });
			}
			throw e;
		}
	}

	private void initializeExistingProperties(ModificationIntent modIntent)
	{
		// The start time feeds writePerfTimeLog, which traces the elapsed milliseconds.
		long startTime = 0;
		startTime = System.currentTimeMillis();
		System.currentTimeMillis();

		// The deferred retrieval captures the scratchpad's update sequence number, so any later
		// full fetch is made with the same number the properties came from.
		DeferredEnginePropertiesRetrieval deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder
				.getUpdateSequenceNumber());
		PropertiesProcessingResult result = processExistingInstanceProperties(this.scratchpadFolder.getProperties(), modIntent, deferredRetrieval);

		this.cmgmtProperties = result.getProperties();
		this.unmodifiableProps = result.getUnmodifiableProperties();
		this.externalDataIdentifier = result.getExternalDataIdentifier();

		writePerfTimeLog(startTime, "initializeExistingProperties: Case", " exit: 1 ");
		return;
	}

	private void initializePending(CaseType caseType, boolean loadDefaults)
	{
		if (caseType == null)
			throw new IllegalArgumentException();

		this.caseType = caseType;
		this.createPending = true;
		// Without loadDefaults the property collections stay null, and loadProperties builds them
		// later.
		if (loadDefaults)
		{
			loadIdentitiesResolver();
			PropertiesProcessingResult result = processNewInstanceProperties();
			this.cmgmtProperties = result.getProperties();
			this.unmodifiableProps = result.getUnmodifiableProperties();
			this.externalDataIdentifier = result.getExternalDataIdentifier();
		}
		// The scratchpad is created in memory with the case type as its class. Nothing is written
		// until saveHelper runs.
		this.scratchpadFolder = Factory.Folder.createInstance(this.targetOS.getFetchlessCEObject(), caseType.getName());
	}

	// throws IllegalArgumentException if caseType in null or if mergeSource is null
	private void initializePendingMergeSourceProperties(CaseType caseType, Case mergeSource)
	{
		if ((caseType == null) || (mergeSource == null))
			throw new IllegalArgumentException();

		this.caseType = caseType;
		this.createPending = true;
		// Taken from the source before loadIdentitiesResolver runs. That method builds a resolver
		// only when the field is null, so both cases share one resolver.
		this.identitiesResolver = mergeSource.identitiesResolver;
		loadIdentitiesResolver();
		PropertiesProcessingResult result = processNewInstanceProperties();
		CaseMgmtProperties cmgmtProps = result.getProperties();
		UnmodifiableProperties unmodProps = result.getUnmodifiableProperties();
		CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProps);
		String externDataIdent = result.getExternalDataIdentifier();

		// Loads the source's modifiable properties if they are not loaded yet.
		CaseMgmtProperties sourceCmgmtProps = mergeSource.getProperties();

		// The case properties are retrieved by case type. Check by case type whether the source value should be copied.
		// Set the computed property value into cmgmtProps
		for (Iterator<CaseMgmtProperty> cmgmtPropsIt = cmgmtProps.asList().iterator(); cmgmtPropsIt.hasNext();)
		{
			CaseMgmtProperty cmgmtProp = cmgmtPropsIt.next();
			String propName = cmgmtProp.getSymbolicName();

			// Do not copy system owned properties
			if (cmgmtProp.isSystemOwned())
				continue;

			// Do not copy inherited properties of the CmAcm prefix
			if (cmgmtProp.isInherited() && cmgmtProp.getSymbolicName().startsWith("CmAcm"))
				continue;

			// If not settable, skip.
			if (cmgmtProp.getSettability() == PropertySettability.READ_ONLY)
				continue;

			// If the property is a property that the source case has, copy it.
			if (sourceCmgmtProps.isPropertyPresent(propName) == false)
				continue;
			// Reached only for user-settable, non-system properties that the source also has.
			CaseMgmtProperty sourceCmgmtProp = sourceCmgmtProps.get(propName);

			Object propVal = null;
			// Object-valued lists of dependent objects are deep-copied. Single object references
			// are not copied and keep their default. Other types take the source value as is.
			if (cmgmtProp.getPropertyType() == TypeID.OBJECT && cmgmtProp.getCardinality() == Cardinality.LIST)
				propVal = copyDependentObjectListValue((DependentObjectList) sourceCmgmtProp.getValue());
			else if (cmgmtProp.getPropertyType() != TypeID.OBJECT)
				propVal = sourceCmgmtProp.getValue();
			// A null source value leaves the new case's default in place rather than clearing it.
			if (propVal != null)
				cmgmtProp.setObjectValue(propVal);
		}

		// Get the external case type to fetch external properties
		String externDataURI = caseType.getExternalDataURI();
		if (externDataURI != null)
		{
			// Asks for IN_PROGRESS_VALUES using the identifier from the defaults fetch, so the
			// external service receives the copied input values. Its new identifier then replaces
			// the old one.
			ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);

			// Get external data input properties
			List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
			// Fetch external case properties
			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, caseType.getName(), null,
					ExternalRequestMode.IN_PROGRESS_VALUES, inputProps, externDataIdent);
			cmgmtPropsBridge.mergeExternalPropertiesNewInstance(fetchData.getExternalProperties());
			externDataIdent = fetchData.getNewOpaqueIdentifier();
		}

		// Fields are assigned only after the external fetch succeeds, so a failure leaves the
		// instance without properties.
		this.externalDataIdentifier = externDataIdent;
		this.cmgmtProperties = cmgmtProps;
		this.unmodifiableProps = unmodProps;
		this.scratchpadFolder = Factory.Folder.createInstance(this.targetOS.getFetchlessCEObject(), caseType.getName());
	}

	/**
	 * Builds new dependent objects of the same classes, so the copies belong to the new case
	 * instead of sharing the source's objects.
	 */
	private DependentObjectList copyDependentObjectListValue(DependentObjectList srcDol)
	{
		CmAbstractDependentList newDol = Factory.CmAbstractDependent.createList();

		for (int idobj = 0; idobj < srcDol.size(); idobj++)
		{
			CmAbstractDependent depObj = (CmAbstractDependent) srcDol.get(idobj);

			ClassDescription reqClassDesc = depObj.get_ClassDescription();
			PropertyDescriptionList propDescList = reqClassDesc.get_PropertyDescriptions();
			CmAbstractDependent newDepObj = Factory.CmAbstractDependent.createInstance(this.targetOS.getFetchlessCEObject(), reqClassDesc.get_SymbolicName());
			// copy properties
			for (Iterator<?> propsIt = depObj.getProperties().iterator(); propsIt.hasNext();)
			{
				Property prop = (Property) propsIt.next();
				String propName = prop.getPropertyName();
				Object propVal = prop.getObjectValue();

				// ClassDescription and Id are skipped, so each copy keeps the class and identity
				// it was created with.
				if ((propName.equalsIgnoreCase("ClassDescription"))
						|| (propName.equalsIgnoreCase("Id")))
					continue;

				PropertyDescription propDesc = CEObject.findRequiredPropertyDescription(propDescList, propName);
				// The holder is typed by the class's property description and writes the value
				// into the new object's engine properties.
				PropertyValueHolder holder = PropertyValueHolder.createHolder(propDesc.get_DataType(), propDesc.get_Cardinality(),
						getRequiresUniqueElements(propDesc));
				holder.setObjectValue(propVal);
				holder.processEngineProperty(propName, newDepObj.getProperties());
			}
			newDol.add(newDepObj);
		}
		return newDol;
	}

	/**
	 * A null RequiresUniqueElements value is treated as false.
	 */
	private boolean getRequiresUniqueElements(PropertyDescription cePropDesc)
	{
		boolean requires = false;
		Boolean boolRequires = cePropDesc.get_RequiresUniqueElements();
		if (boolRequires != null)
			requires = boolRequires;
		return requires;
	}

	/**
	 * Shared by loading, reloading and post-save refresh. Only MODIFY intent yields modifiable
	 * properties and consults external data; NOT_MODIFY returns only the unmodifiable view.
	 */
	private PropertiesProcessingResult processExistingInstanceProperties(Properties engProps, ModificationIntent modificationIntent,
			DeferredEnginePropertiesRetrieval deferredRetrieval)
	{
		// External handling for existing instances needs the deferred fetch, so a null here is
		// treated as a programming error.
		if (deferredRetrieval == null)
			throw new IllegalStateException();

		// Get the case type:
		loadCaseType();

		// Get the identities resolver:
		loadIdentitiesResolver();

		ModificationIntent effectiveModIntent = modificationIntent;
		if (effectiveModIntent == null)
			effectiveModIntent = ModificationIntent.MODIFY;

		// Create the contents
		CaseMgmtPropertiesClassBridge cmgmtPropsClassBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();
		CaseMgmtProperties cmgmtProps = cmgmtPropsClassBridge.createCollectionWithExistingValues(this.caseType.getPropertyDescriptionList(),
				this.caseType.getSuperclassPropertyCount(), engProps, this.identitiesResolver);
		CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProps);
		CaseMgmtProperties modProps = null;
		// The unmodifiable view is taken from the collection before any external merge.
		UnmodifiableProperties unmodProps = cmgmtPropsBridge.getUnmodifiableProperties();
		String externDataIdent = null;
		if (effectiveModIntent == ModificationIntent.MODIFY)
		{
			// With MODIFY intent, modifiable properties are fully populated

			// Get the external case type to fetch external properties
			String externDataURI = this.caseType.getExternalDataURI();
			if (externDataURI != null)
			{
				ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);

				// Get external data input properties
				List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesExistingInstance(deferredRetrieval);
				// Fetch external case properties
				ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), this.caseId,
						ExternalRequestMode.EXISTING_CASE, inputProps, null);
				cmgmtPropsBridge.mergeExternalPropertiesExistingInstance(fetchData.getExternalProperties(), deferredRetrieval);
				externDataIdent = fetchData.getNewOpaqueIdentifier();
			}

			// With NOT_MODIFY, modProps stays null; the instance's cmgmtProperties is then null
			// until loadProperties runs.
			modProps = cmgmtProps;
		}

		return new PropertiesProcessingResult(modProps, unmodProps, externDataIdent);
	}

	/**
	 * Builds default values for a new case of this.caseType using this.identitiesResolver, which
	 * callers load beforehand.
	 */
	private PropertiesProcessingResult processNewInstanceProperties()
	{
		CaseMgmtPropertiesClassBridge cmgmtPropsClassBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();

		PropertyDescriptionList propDescList = this.caseType.getPropertyDescriptionList();
		int superclassPropCount = this.caseType.getSuperclassPropertyCount();
		CaseMgmtProperties cmgmtProps = cmgmtPropsClassBridge.createCollectionWithDefaultValues(propDescList, superclassPropCount, this.identitiesResolver);

		CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(cmgmtProps);
		UnmodifiableProperties unmodProps = cmgmtPropsBridge.getUnmodifiableProperties();

		// Get the external case type to fetch external properties
		String externDataURI = this.caseType.getExternalDataURI();
		String externDataIdent = null;
		if (externDataURI != null)
		{
			// Get external data input properties
			List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
			// Fetch external case properties
			ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
			// A NEW_CASE request carries no case id and no prior identifier.
			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), null,
					ExternalRequestMode.NEW_CASE, inputProps, null);
			cmgmtPropsBridge.mergeExternalPropertiesNewInstance(fetchData.getExternalProperties());
			externDataIdent = fetchData.getNewOpaqueIdentifier();
		}

		return new PropertiesProcessingResult(cmgmtProps, unmodProps, externDataIdent);
	}

	/**
	 * Guards operations that query by caseId, which is null while the case is create pending.
	 */
	private void verifyNotPending()
	{
		if (this.createPending)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE, new Object[0]);
	}

	// Doubles single quotes so that the value can be embedded in a quoted query literal.
	private static String escapeSqlLiteral(String value)
	{
		// Null stays null; otherwise single quotes are doubled, so it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

	public boolean isCreatePending()
	{
		return this.createPending;
	}

	/**
	 * Rejects a second split before checking the pending state, so a repeated call reports
	 * SPLITCASE_ALREADY_PENDING.
	 */
	public void setSplit(Case splitSource, String splitDescription, List<String> foldersAndDocToBeFiled)
	{
		if (this.splitPendingAction != null)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0571E.SPLITCASE_ALREADY_PENDING", ErrorCategory.INCORRECT_STATE, new Object[0]);

		// A split creates a new case, so it can only be requested on a pending instance.
		if (!this.createPending)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0572E.SPLITCASE_REQUIRES_CREATE_PENDING", ErrorCategory.INCORRECT_STATE,
					new Object[0]);

		// Validate inputs, throws IllegalArgumentException if splitSource is null
		this.splitPendingAction = new SplitPendingAction(splitSource, splitDescription, foldersAndDocToBeFiled);
	}

	public boolean isSplitPending()
	{
		return this.splitPendingAction != null;
	}

	/**
	 * Only for saved cases. The target is bound without loading, and is checked to be a case
	 * folder only during save.
	 */
	public void setRelated(Id relateTargetId, String relateDescription, String relationshipCategory, boolean twoWayRelationship, RelationshipResult relateResult)
	{
		if (this.createPending)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0573E.RELATECASE_REQURIES_EXISTING_CASE", ErrorCategory.INCORRECT_STATE,
					new Object[0]);

		// Validates inputs, throws IllegalArgumentException if relateTarget is null
		Case relateTarget = Case.getFetchlessInstance(this.targetOS, relateTargetId);
		RelatePendingAction rpa = new RelatePendingAction(relateTarget, relateDescription, relationshipCategory, twoWayRelationship, relateResult);
		// Requests are not de-duplicated; two identical calls produce two sets of links.
		this.relatePendingActionList.add(rpa);
	}

	public boolean isRelatePending()
	{
		return !this.relatePendingActionList.isEmpty();
	}

	/**
	 * Loads the link now, so its source and type can be checked before it is queued.
	 */
	public void setUnrelated(Id relationshipID, String unrelateDescription)
	{
		if (this.createPending)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0574E.UNRELATECASE_REQURIES_EXISTING_CASE", ErrorCategory.INCORRECT_STATE,
					new Object[0]);

		Link relationship;
		try
		{
			relationship = com.filenet.api.core.Factory.Link.fetchInstance(this.targetOS.getFetchlessCEObject(), relationshipID, null);
		}
		catch (EngineRuntimeException ere)
		{
			// A null id is reported as the text null in the message.
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				String idStr;
				if (relationshipID != null)
					idStr = relationshipID.toString();
				else
					idStr = "null";
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0575E.RELATIONSHIP_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] { idStr });
			}
			throw ere;
		}

		// The tail is the source folder of a relationship link, so a relationship can only be
		// removed from this case's side.
		PropertyEngineObject tail = (PropertyEngineObject) relationship.getProperties().get("Tail");
		Id sourceFolderId = new Id(tail.getObjectReference().getObjectIdentity());
		int relationshipType = relationship.getProperties().getInteger32Value("CmAcmRelationshipType");
		if (!this.caseId.equals(sourceFolderId))
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0576E.RELATIONSHIP_SOURCE_INCORRECT", ErrorCategory.ILLEGAL_ARGUMENT,
					new Object[0]);
		// Split links and any other type are refused; only RELATED links can be removed here.
		if (relationshipType != RelationshipType.RELATED.intValue())
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0577E.RELATIONSHIP_NOT_RELATED", ErrorCategory.ILLEGAL_ARGUMENT,
					new Object[0]);

		UnrelatePendingAction upa = new UnrelatePendingAction(relationship, unrelateDescription);
		this.unrelatePendingActionList.add(upa);
	}

	public boolean isUnrelatePending()
	{
		return !this.unrelatePendingActionList.isEmpty();
	}

	public Integer getUpdateSequenceNumber()
	{
		return this.scratchpadFolder.getUpdateSequenceNumber();
	}

	/**
	 * Ignored while create pending, because the scratchpad has no saved version to compare
	 * against.
	 */
	public void setUpdateSequenceNumber(Integer usn)
	{
		if (!this.createPending)
			this.scratchpadFolder.setUpdateSequenceNumber(usn);
	}

	/**
	 * Loads lazily; for an unloaded instance this also builds the modifiable collection.
	 */
	public UnmodifiableProperties getUnmodifiableProperties()
	{
		loadUnmodifiableProperties();
		return this.unmodifiableProps;
	}

	public CaseMgmtProperties getProperties()
	{
		loadProperties();
		return this.cmgmtProperties;
	}

	private void loadUnmodifiableProperties()
	{
		if (this.unmodifiableProps == null)
			loadProperties(); // unmod props loaded as part of regular props load
	}

	private void loadProperties()
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "loadProperties");
		// If the properties are already loaded, nothing happens besides the trace calls.
		if (this.cmgmtProperties == null)
		{
			// Reached after a NOT_MODIFY load. The scratchpad's existing properties are
			// reprocessed with MODIFY, which may also call the external data service.
			if (this.unmodifiableProps != null)
			{
				// Only the unmodifiable properties have been loaded so far; load the modifiable ones from the
				// scratchpad folder.
				DeferredEnginePropertiesRetrieval deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder
						.getUpdateSequenceNumber());
				PropertiesProcessingResult result = processExistingInstanceProperties(this.scratchpadFolder.getProperties(), ModificationIntent.MODIFY,
						deferredRetrieval);

				this.cmgmtProperties = result.getProperties();
				this.unmodifiableProps = result.getUnmodifiableProperties();
				this.externalDataIdentifier = result.getExternalDataIdentifier();
			}
			else
			{
				// Get the case type:
				loadCaseType();

				// Get the identities resolver:
				loadIdentitiesResolver();

				// Neither collection is loaded, as for fetchless or plain pending instances. The
				// collection is built from the case type's property descriptions with
				// createCollection rather than the variants given existing or default values.
				CaseMgmtPropertiesClassBridge cmgmtPropsClassBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();
				this.cmgmtProperties = cmgmtPropsClassBridge.createCollection(this.caseType.getPropertyDescriptionList(),
						this.caseType.getSuperclassPropertyCount(), this.identitiesResolver);

				CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(this.cmgmtProperties);
				this.unmodifiableProps = cmgmtPropsBridge.getUnmodifiableProperties();
			}
		}
		CaseMgmtLogger.exiting(logger, this.getClass().getName(), "loadProperties");
	}

	/**
	 * Asks the external data service again for in-progress values, merges them and returns their
	 * symbolic names. With no external data URI it returns an empty array; if the service returns
	 * values for properties A and B, the result is {A, B}.
	 */
	public String[] fetchDependentPropertyChanges()
	{
		loadCaseType();
		loadProperties();
		List<String> changedProps = new ArrayList<String>();
		String externDataURI = this.caseType.getExternalDataURI();
		if (externDataURI != null)
		{
			ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
			Id instanceId = null;
			DeferredEnginePropertiesRetrieval deferredRetrieval = null;
			// Existing cases need a deferred retrieval; pending cases have no folder reference to
			// build one from.
			if (!this.createPending)
			{
				instanceId = this.caseId;
				deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder.getUpdateSequenceNumber());
			}

			// Get external data input properties
			CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(this.cmgmtProperties);
			List<InputProperty> inputProps;
			if (this.createPending)
				inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
			else
				inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesExistingInstance(deferredRetrieval);

			// Fetch external case properties
			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), instanceId,
					ExternalRequestMode.IN_PROGRESS_VALUES, inputProps, this.externalDataIdentifier);

			if (this.createPending)
				cmgmtPropsBridge.mergeExternalPropertiesNewInstance(fetchData.getExternalProperties());
			else
				cmgmtPropsBridge.mergeExternalPropertiesExistingInstance(fetchData.getExternalProperties(), deferredRetrieval);
			this.externalDataIdentifier = fetchData.getNewOpaqueIdentifier();
			for (Iterator<ExternalProperty> externPropsIt = fetchData.getExternalProperties().iterator(); externPropsIt.hasNext();)
			{
				ExternalProperty externProp = externPropsIt.next();
				changedProps.add(externProp.getSymbolicName());
			}
		}

		return changedProps.toArray(STRING_ARRAY_PROTOTYPE);
	}

	/**
	 * Null arguments default to REFRESH and MODIFY inside saveHelper. With NO_REFRESH,
	 * refreshAfterSave is skipped: a new case keeps createPending true and a null caseId, and
	 * relationship results stay unfilled.
	 */
	public void save(RefreshMode refreshMode, PropertyFilter propFilt, ModificationIntent modIntent)
	{
		saveHelper(refreshMode, propFilt, modIntent, null);
	}

	/**
	 * Looks up a direct subfolder by exact, case-sensitive name. Returns null for a null or empty
	 * name, or when no name matches.
	 */
	public Folder getSubFolder(String subFolderName)
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "getSubFolder");
		Folder subFolder = null;

		if (subFolderName == null || subFolderName.isEmpty())
			return null;

		try
		{
			PropertyFilter pf = new PropertyFilter();
			// Only SubFolders is fetched, on a fresh folder from the reference rather than on the
			// scratchpad.
			pf.addIncludeProperty(0, null, null, "SubFolders", null);

			FolderSet subFolders = this.caseFolderRef.fetchCEObject(pf).get_SubFolders();
			Iterator it = subFolders.iterator();
			while (it.hasNext())
			{
				subFolder = (Folder) it.next();
				String name = subFolder.get_FolderName();
				// The first matching name wins. A non-match resets subFolder, so the loop ends
				// with null when nothing matches.
				if (name != null && name.equals(subFolderName))
					break;
				else
					subFolder = null;
			}
		}
		catch (RuntimeException ex)
		{
			CaseMgmtLogger.error(logger, ex.getMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ErrorCategory.GENERAL_ERROR, new Object[] { null,
					null });
		}
		finally
		{
			CaseMgmtLogger.exiting(logger, this.getClass().getName(), "getSubFolder");
		}
		return subFolder;
	}

	/**
	 * Adds the save to the caller's batch without refresh. After updateBatch, the caller must call
	 * refreshFromBatch to move this instance to its saved state.
	 */
	public BatchItemHandle addToBatch(UpdatingBatch ub)
	{
		if (this.createPending)
		{
			// A split creation builds and updates its own batches, so it cannot join a caller's
			// batch.
			if (this.splitPendingAction != null)
				throw new UnsupportedOperationException();
		}
		return saveHelper(RefreshMode.NO_REFRESH, null, null, ub);
	}

	/**
	 * Updates this object with the results of the batch item handle and {@code UpdatingBatch} object on which it was saved.
	 * You should call this method only after updating the batch, otherwise the values may not be up to date in some
	 * cases.
	 * 
	 * @param ub
	 *            The {@code UpdatingBatch} on which this object was saved.
	 * @param bih
	 *            The batch item handle to use in the refresh of this object. If it holds an exception, that exception is
	 *            thrown.
	 */
	public void refreshFromBatch(UpdatingBatch ub, BatchItemHandle bih, ModificationIntent modIntent)
	{
		// The handle's exception is thrown here, so a failed item does not refresh this instance.
		if (bih.hasException())
			throw bih.getException();
		refreshAfterSave(modIntent);
	}

	/**
	 * The single save path for save and addToBatch. It loads the type and properties, applies
	 * defaults, runs final external validation and copies properties onto a folder. It then saves
	 * a new folder, a split, or an existing folder with its pending relations, and refreshes when
	 * REFRESH is used without a caller batch.
	 */
	private BatchItemHandle saveHelper(RefreshMode refreshMode, PropertyFilter propFilt, ModificationIntent modIntent, UpdatingBatch updatingBatch)
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "saveHelper");
		BatchItemHandle bih = null;
		PCH.DurationRecorder recorder = null;
		// Record only newly created cases (not split operations) :
		if (this.createPending && this.splitPendingAction == null)
		{
			// The recorder runs only for a plain new case and is stopped after that save succeeds.
			recorder = PCH.startRecordRPCDuration(TargetObjectStoreCallCache.getInstance(this.targetOS).getSymbolicName(), "API",
					"Create New Case");
		}
		// Ensure case type is loaded:
		loadCaseType();

		// Ensure modifiable properties are loaded:
		loadProperties(); // caseType may be assumed loaded at this point

		// Apply the modification intent, defaulting it to MODIFY if not specified:
		ModificationIntent effectiveModIntent = modIntent;
		// A null intent and a null refresh mode default to MODIFY and REFRESH.
		if (modIntent == null)
			effectiveModIntent = ModificationIntent.MODIFY;

		// Apply the refresh mode, defaulting to REFRESH if not specified:
		RefreshMode effectiveRefresh = refreshMode;
		if (effectiveRefresh == null)
			effectiveRefresh = RefreshMode.REFRESH;

		// Transfer contents from the CaseMgmtProperties collection to the engine properties of scratchpadFolder
		CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(this.cmgmtProperties);

		// Get the external case type to save external properties
		String externDataURI = this.caseType.getExternalDataURI();
		ExternalCaseType externCaseType = null;
		if (externDataURI != null)
			externCaseType = new ExternalCaseType(externDataURI);

		// For a new case, the scratchpad, or a separate split folder, receives the properties and
		// is written for the first time.
		if (this.createPending)
		{
			if (externDataURI != null)
			{
				// Fetch the identifier if it is not known yet
				String effectiveExternDataIdentifier = this.externalDataIdentifier;
				// The identifier is unknown when the instance was created without defaults.
				// Defaults are reprocessed only to obtain one; their property values are
				// discarded.
				if (this.externalDataIdentifier == null)
				{
					PropertiesProcessingResult result = processNewInstanceProperties();
					effectiveExternDataIdentifier = result.getExternalDataIdentifier();
				}
				List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesNewInstance();
				// FINAL_NEW_CASE merges the service's final values into the collection before the
				// collection is copied onto the folder.
				ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), null,
						ExternalRequestMode.FINAL_NEW_CASE, inputProps, effectiveExternDataIdentifier);
				cmgmtPropsBridge.finalValidateAndMergeExternalPropertiesNewInstance(fetchData.getExternalProperties());
			}
			// Must run after the external merge, so that the merged values reach the folder.
			cmgmtPropsBridge.setEngineProperties(this.scratchpadFolder.getProperties());

			if (this.splitPendingAction == null)
			{
				bih = saveNewScratchpad(effectiveRefresh, propFilt, updatingBatch);
				PCH.recordRPCEvent(TargetObjectStoreCallCache.getInstance(this.targetOS).getSymbolicName(), "API",
						"Create New Case");
				PCH.stopRecordDuration(recorder);
			}
			else
				bih = saveScratchpadSplit(effectiveRefresh, propFilt, updatingBatch);
		}
		else
		{
			if (externDataURI != null)
			{
				// Fetch the identifier if it is not known yet
				String effectiveExternDataIdentifier = this.externalDataIdentifier;
				DeferredEnginePropertiesRetrieval deferredRetrieval = null;
				if (this.externalDataIdentifier == null)
				{
					Properties engProps;
					// A null sequence number means the scratchpad holds no fetched state. A full
					// copy is fetched so external processing sees the stored values.
					if (this.scratchpadFolder.getUpdateSequenceNumber() == null)
					{
						Folder tmpFolder = fetchCaseCEFolder(this.caseFolderRef, null);
						engProps = tmpFolder.getProperties();
						deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, tmpFolder.getUpdateSequenceNumber());
					}
					else
					{
						engProps = this.scratchpadFolder.getProperties();
						deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder.getUpdateSequenceNumber());
					}
					PropertiesProcessingResult result = processExistingInstanceProperties(engProps, ModificationIntent.MODIFY, deferredRetrieval);
					effectiveExternDataIdentifier = result.getExternalDataIdentifier();
				}
				// When the identifier was already known, the deferred retrieval uses the
				// scratchpad's own sequence number.
				if (deferredRetrieval == null)
					deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(this.caseFolderRef, this.scratchpadFolder.getUpdateSequenceNumber());
				List<InputProperty> inputProps = cmgmtPropsBridge.getExternalDataInputPropertiesExistingInstance(deferredRetrieval);
				ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(this.targetOS, this.caseType.getName(), this.caseId,
						ExternalRequestMode.FINAL_EXISTING_CASE, inputProps, effectiveExternDataIdentifier);
				cmgmtPropsBridge.finalValidateAndMergeExternalPropertiesExistingInstance(fetchData.getExternalProperties(), deferredRetrieval);
			}
			try
			{
				// Pending relate or unrelate work forces a batch, so the folder update, link
				// changes and events are committed together.
				if (isRelatePending() || isUnrelatePending())
				{
					UpdatingBatch ub = null;
					if (updatingBatch == null)
						ub = UpdatingBatch.createUpdatingBatchInstance(this.targetOS.getParentObjectReference().getFetchlessCEObject(), effectiveRefresh);
					else
						ub = updatingBatch;

					cmgmtPropsBridge.setEngineProperties(this.scratchpadFolder.getProperties());
					// The folder is added first, and its handle is what the caller gets back.
					bih = ub.add(this.scratchpadFolder, propFilt);
					processRelatePendingActions(ub);
					processUnrelatePendingActions(ub);
					// With a caller batch, the lists stay until refreshFromBatch calls
					// refreshAfterSave, because that batch has not run yet.
					if (updatingBatch == null)
					{
						ub.updateBatch();
						this.relatePendingActionList.clear();
						this.unrelatePendingActionList.clear();
					}
				}
				else
				{
					cmgmtPropsBridge.setEngineProperties(this.scratchpadFolder.getProperties());
					// Without relations, a plain save of the scratchpad is enough; in a caller
					// batch it is only added.
					if (updatingBatch == null)
						this.scratchpadFolder.save(effectiveRefresh, propFilt);
					else
						bih = updatingBatch.add(this.scratchpadFolder, propFilt);
				}
			}
			catch (EngineRuntimeException e)
			{
				throw e;
			}
		}

		// Refresh wraps just the actual save operation:
		if (effectiveRefresh == RefreshMode.REFRESH && updatingBatch == null)
			refreshAfterSave(effectiveModIntent);

		CaseMgmtLogger.exiting(logger, this.getClass().getName(), "saveHelper");
		return bih;
	}

	/**
	 * Reloads properties from the scratchpad after a save, then settles the pending state so the
	 * instance matches what was stored.
	 */
	private void refreshAfterSave(ModificationIntent modIntent)
	{
		ModificationIntent effectiveModIntent = modIntent;
		if (modIntent == null)
			effectiveModIntent = ModificationIntent.MODIFY;

		Id instId;
		FolderReference foldRef;

		if (this.createPending)
		{
			// The Id property is used when the save refreshed it; otherwise the identity comes
			// from the scratchpad's object reference.
			if (this.scratchpadFolder.getProperties().isPropertyPresent("Id"))
				instId = this.scratchpadFolder.get_Id();
			else
				instId = new Id(this.scratchpadFolder.getObjectReference().getObjectIdentity());
			foldRef = new FolderReference(this.targetOS, instId);
		}
		else
		{
			instId = this.caseId;
			foldRef = this.caseFolderRef;
		}

		// The new case's reference is used here, because caseFolderRef is still null for a case
		// that was pending.
		DeferredEnginePropertiesRetrieval deferredRetrieval = new DeferredEnginePropertiesRetrievalImpl(foldRef, this.scratchpadFolder.getUpdateSequenceNumber());
		PropertiesProcessingResult result = processExistingInstanceProperties(this.scratchpadFolder.getProperties(), effectiveModIntent, deferredRetrieval);

		// Set the properties and state of this instance:
		this.cmgmtProperties = result.getProperties();
		this.unmodifiableProps = result.getUnmodifiableProperties();
		this.externalDataIdentifier = result.getExternalDataIdentifier();
		// A new case switches to existing here: the id and folder reference are set, and any split
		// request is dropped.
		if (this.createPending)
		{
			this.createPending = false;
			this.splitPendingAction = null;
			this.caseId = instId;
			this.caseFolderRef = foldRef;
		}
		else
		{
			// Fill in the relationship results with the ids of the saved links and clear the pending actions.
			for (Map.Entry<RelationshipResult, Link> e : this.resultToLinkMap.entrySet())
			{
				Id relationshipId = e.getValue().get_Id();
				e.getKey().setId(relationshipId);
			}
			this.relatePendingActionList.clear();
			this.unrelatePendingActionList.clear();
			this.resultToLinkMap.clear();

		}
	}

	private BatchItemHandle saveNewScratchpad(RefreshMode refreshMode, PropertyFilter propFilt, UpdatingBatch ub)
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "saveNewScratchpad");
		// The new case folder is filed under the case type folder with a generated unique name.

		BatchItemHandle bih = null;
		try
		{
			this.scratchpadFolder.set_Parent(this.caseType.getFolderReference().getFetchlessCEObject());
			// A fresh Id string serves as a unique folder name under the case type folder.
			this.scratchpadFolder.set_FolderName(Id.createId().toString());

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
			// A missing required value becomes a BAD_REQUEST error carrying the engine message;
			// other errors pass through.
			if (e.getExceptionCode().equals(ExceptionCode.E_REQUIRED_VALUE_ABSENT))
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("FNRCE0058E.E_REQUIRED_VALUE_ABSENT", e, ErrorCategory.BAD_REQUEST,
						new Object[] { e.getMessage() });
			throw e;
		}

		CaseMgmtLogger.exiting(logger, this.getClass().getName(), "saveNewScratchpad");
		return bih;
	}

	private BatchItemHandle saveScratchpadSplit(RefreshMode refreshMode, PropertyFilter propFilt, UpdatingBatch updatingBatch)
	{
		// Creates the split case folder with the document filing instructions from "splitPendingAction"
		// (entries of the form "folderName::docId"), plus a pair of relationship links between the source
		// case and the split case. Without a caller-provided batch, the batch is updated here and the
		// related case events are raised afterwards.
		BatchItemHandle bih = null;
		// The scratchpad is not saved on this path; the property collection is copied onto a
		// separate new folder.
		CaseMgmtPropertiesInstanceBridge cmgmtPropsBridge = ApiBridge.getCaseMgmtPropertiesInstanceBridge(this.cmgmtProperties);
		UpdatingBatch ub = null;
		// A batch created here uses REFRESH, so the new folder's id and identifier can be read
		// after it runs.
		if (updatingBatch == null)
			ub = UpdatingBatch.createUpdatingBatchInstance(this.targetOS.getParentObjectReference().getFetchlessCEObject(), RefreshMode.REFRESH);
		else
			ub = updatingBatch;

		try
		{
			Folder splitCaseFolder = Factory.Folder.createInstance(this.targetOS.getFetchlessCEObject(), this.caseType.getName());
			cmgmtPropsBridge.setEngineProperties(splitCaseFolder.getProperties());
			splitCaseFolder.set_Parent(this.caseType.getFolderReference().getFetchlessCEObject());
			splitCaseFolder.set_FolderName(Id.createId().toString());

			StringList documentFilingInstruction = Factory.StringList.createList();
			// Each entry is passed through unchanged; an empty list yields an empty instruction
			// list.
			for (Iterator<String> it = this.splitPendingAction.getFoldersAndDocToBeFiled().iterator(); it.hasNext();)
			{
				String docFolderMapping = it.next();
				documentFilingInstruction.add(docFolderMapping);
			}

			// The filing instruction is stored on the new case folder, in the same batch that
			// creates it.
			splitCaseFolder.getProperties().putValue("CmAcmDocumentFilingInstruction", documentFilingInstruction);
			bih = ub.add(splitCaseFolder, propFilt);
			// The source case folder is fetched in full so it can serve as the head or tail of the
			// new links.
			Folder originalCaseFolder = fetchCaseCEFolder(this.splitPendingAction.getSplitSource().getFolderReference(), null);
			// SPLIT_SOURCE link: its tail is the source case and its head is the new split case.
			Link originalToNewCaseLink = Factory.Link.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship");
			originalToNewCaseLink.set_Head(splitCaseFolder);
			originalToNewCaseLink.set_Tail(originalCaseFolder);
			originalToNewCaseLink.getProperties().putValue("Description", this.splitPendingAction.getSplitDescription());
			originalToNewCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_SOURCE.intValue());
			ub.add(originalToNewCaseLink, null);

			// SPLIT_TARGET link: it points the other way, from the split case back to the source.
			Link newToOriginalCaseLink = Factory.Link.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship");
			newToOriginalCaseLink.set_Head(originalCaseFolder);
			newToOriginalCaseLink.set_Tail(splitCaseFolder);
			newToOriginalCaseLink.getProperties().putValue("Description", this.splitPendingAction.getSplitDescription());
			newToOriginalCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_TARGET.intValue());
			ub.add(newToOriginalCaseLink, null);

			// The events need the saved split folder, so they are raised in a second batch after
			// this one runs.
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

	/**
	 * Raises a CmAcmCaseRelatedEvent on both cases, using the split folder saved by the first
	 * batch, and commits both events in a second batch.
	 */
	private void splitPostBatchUpdate(Folder splitCaseFolder, RefreshMode refreshMode, PropertyFilter propFilt, UpdatingBatch updatingBatch)
	{
		UpdatingBatch ub = null;
		if (updatingBatch == null)
			ub = UpdatingBatch.createUpdatingBatchInstance(this.targetOS.getParentObjectReference().getFetchlessCEObject(), RefreshMode.REFRESH);
		else
			ub = updatingBatch;

		// Raise CmAcmCaseRelatedEvent on the source case folder
		Folder originalCaseFolder = fetchCaseCEFolder(this.splitPendingAction.getSplitSource().getFolderReference(), null);
		String sourceCaseTitleProp = this.splitPendingAction.getSplitSource().getCaseType().getCaseTitlePropertyName();
		String sourceCaseTitle = getCaseTitleHelper(null, originalCaseFolder, sourceCaseTitleProp);
		if (sourceCaseTitle != null)
		{
			// A title longer than 128 characters is shortened before being put on the event; a
			// 200-character title becomes 127 characters.
			if (sourceCaseTitle.length() > 128)
				sourceCaseTitle = sourceCaseTitle.substring(0, 127);
		}
		String splitCaseTitleProp = this.caseType.getCaseTitlePropertyName();
		String splitCaseTitle = getCaseTitleHelper(null, splitCaseFolder, splitCaseTitleProp);
		if (splitCaseTitle != null)
		{
			if (splitCaseTitle.length() > 128)
				splitCaseTitle = splitCaseTitle.substring(0, 127);
		}
		CustomEvent originalRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
		originalRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", originalCaseFolder);
		originalRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", splitCaseFolder);
		originalRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", sourceCaseTitle);
		originalRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", splitCaseTitle);
		originalRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier",
				originalCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		originalRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier",
				splitCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		originalRelatedCaseEvent.getProperties()
				.putValue("CmAcmRelationshipType", RelationshipType.SPLIT_SOURCE.intValue());
		originalRelatedCaseEvent.getProperties().putValue("Description", this.splitPendingAction.getSplitDescription());
		originalRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName",
				splitCaseFolder.get_ClassDescription().get_SymbolicName());
		// The event is raised on a fresh source folder, which is added to the batch so that it is
		// saved with the other changes.
		Folder fetchlessOriginalCaseFolder = this.splitPendingAction.getSplitSource().getFolderReference().getFetchlessCEObject();
		fetchlessOriginalCaseFolder.raiseEvent(originalRelatedCaseEvent);
		ub.add(fetchlessOriginalCaseFolder, null);

		// Raise CmAcmCaseRelatedEvent on the split case folder
		CustomEvent splitRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
		splitRelatedCaseEvent.getProperties().putObjectValue("CmAcmCaseFolder", splitCaseFolder);
		splitRelatedCaseEvent.getProperties().putObjectValue("CmAcmRelatedCaseFolder", originalCaseFolder);
		splitRelatedCaseEvent.getProperties().putValue("CmAcmCaseTitle", splitCaseTitle);
		splitRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseTitle", sourceCaseTitle);
		splitRelatedCaseEvent.getProperties().putValue("CmAcmCaseIdentifier",
				splitCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		splitRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseIdentifier",
				originalCaseFolder.getProperties().getStringValue("CmAcmCaseIdentifier"));
		splitRelatedCaseEvent.getProperties().putValue("CmAcmRelationshipType", RelationshipType.SPLIT_TARGET.intValue());
		splitRelatedCaseEvent.getProperties().putValue("Description", this.splitPendingAction.getSplitDescription());
		splitRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName",
				originalCaseFolder.get_ClassDescription().get_SymbolicName());
		// A fresh split folder, built from the saved folder's id, carries the second event.
		Folder fetchlessSplitCaseFolder = Factory.Folder.getInstance(this.targetOS.getFetchlessCEObject(), this.caseType.getName(), splitCaseFolder.get_Id());
		fetchlessSplitCaseFolder.raiseEvent(splitRelatedCaseEvent);

		ub.add(fetchlessSplitCaseFolder, propFilt);
		ub.updateBatch();
		// With REFRESH, the scratchpad becomes the split folder, and refreshAfterSave then reads
		// its id.
		if (refreshMode == RefreshMode.REFRESH)
			this.scratchpadFolder = fetchlessSplitCaseFolder;
	}

	// The relationship links and related case events are all added to the given batch, so that they are saved
	// together with the source case folder.
	private void processRelatePendingActions(UpdatingBatch ub)
	{
		// Events are raised on the scratchpad, which saveHelper has already added to the batch.
		Folder sourceCaseFolder = this.scratchpadFolder;
		for (RelatePendingAction rpa : this.relatePendingActionList)
		{
			Folder targetCaseFolder = fetchCaseCEFolder(rpa.getRelateTarget().getFolderReference(), null);
			if (targetCaseFolder.getProperties().isPropertyPresent("CmAcmCaseIdentifier") == false)
			{
				// A folder without a case identifier is not a case folder.
				Id targetId = rpa.getRelateTarget().caseId;
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0578E.RELATECASE_CASE_ID_INVALID", ErrorCategory.CASE_NOT_FOUND,
						new Object[] { targetId });
			}

			Link sourceToTargetCaseLink = Factory.Link.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship");
			sourceToTargetCaseLink.set_Tail(sourceCaseFolder);
			sourceToTargetCaseLink.set_Head(targetCaseFolder);
			sourceToTargetCaseLink.getProperties().putValue("Description", rpa.getRelateDescription());
			sourceToTargetCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.RELATED.intValue());
			sourceToTargetCaseLink.getProperties().putValue("CmAcmCategoryName", rpa.getRelationshipCategory());
			// The link's identity can be read before the save, so the reciprocal link can
			// reference it.
			String sourceToTargetLinkIdStr = sourceToTargetCaseLink.getObjectReference().getObjectIdentity();
			Id sourceToTargetLinkId = new Id(sourceToTargetLinkIdStr);
			CaseMgmtLogger.trace(logger, "ID of Source to Target link: " + sourceToTargetLinkIdStr);
			RelationshipResult rr = rpa.getRelateResult();
			// Only relations with a result object are tracked for id reporting.
			if (rr != null)
				resultToLinkMap.put(rr, sourceToTargetCaseLink);

			Link targetToSourceCaseLink = null;
			// Two-way: the reciprocal link runs from target to source, and each link stores the
			// other's id in CmAcmAssociatedRelationshipId. processUnrelatePendingActions relies on
			// this pairing.
			if (rpa.isTwoWayRelationship())
			{
				targetToSourceCaseLink = Factory.Link.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship");
				targetToSourceCaseLink.set_Tail(targetCaseFolder);
				targetToSourceCaseLink.set_Head(sourceCaseFolder);
				targetToSourceCaseLink.getProperties().putValue("Description", rpa.getRelateDescription());
				targetToSourceCaseLink.getProperties().putValue("CmAcmRelationshipType", RelationshipType.RELATED.intValue());
				targetToSourceCaseLink.getProperties().putValue("CmAcmCategoryName", rpa.getRelationshipCategory());
				targetToSourceCaseLink.getProperties().putValue("CmAcmAssociatedRelationshipId", sourceToTargetLinkId);
				String targetToSourceLinkIdStr = targetToSourceCaseLink.getObjectReference().getObjectIdentity();
				Id targetToSourceLinkId = new Id(targetToSourceLinkIdStr);
				CaseMgmtLogger.trace(logger, "ID of Source to Target link: " + targetToSourceLinkIdStr);
				ub.add(targetToSourceCaseLink, null);
				sourceToTargetCaseLink.getProperties().putValue("CmAcmAssociatedRelationshipId", targetToSourceLinkId);
			}
			// Added after the association is set, so the stored link carries the reciprocal link's
			// id.
			ub.add(sourceToTargetCaseLink, null);

			String sourceCaseTitleProp = this.caseType.getCaseTitlePropertyName();
			String sourceCaseTitle = getCaseTitleHelper(null, sourceCaseFolder, sourceCaseTitleProp);
			if (sourceCaseTitle != null)
			{
				if (sourceCaseTitle.length() > 128)
					sourceCaseTitle = sourceCaseTitle.substring(0, 127);
			}

			// The target's case type is looked up from its folder class to find its own title
			// property.
			String targetCaseTypeName = targetCaseFolder.get_ClassDescription().get_SymbolicName();
			CaseType targetCaseType = CaseType.getFetchlessInstance(this.targetOS, targetCaseTypeName);
			String targetCaseTitleProp = targetCaseType.getCaseTitlePropertyName();
			String targetCaseTitle = getCaseTitleHelper(null, targetCaseFolder, targetCaseTitleProp);
			if (targetCaseTitle != null)
			{
				if (targetCaseTitle.length() > 128)
					targetCaseTitle = targetCaseTitle.substring(0, 127);
			}

			CustomEvent sourceRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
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
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmCategoryName", rpa.getRelationshipCategory());
			sourceRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName",
					targetCaseFolder.get_ClassDescription().get_SymbolicName());
			// The event is saved through the scratchpad, which is already in the batch.
			sourceCaseFolder.raiseEvent(sourceRelatedCaseEvent);

			if (rpa.isTwoWayRelationship())
			{
				CustomEvent targetRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(),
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
				targetRelatedCaseEvent.getProperties().putValue("CmAcmCategoryName", rpa.getRelationshipCategory());
				targetRelatedCaseEvent.getProperties().putValue("CmAcmRelatedCaseClassName",
						sourceCaseFolder.get_ClassDescription().get_SymbolicName());
				// The target gets an event only for two-way relations. It is raised on a fresh
				// target folder, which is added to the batch.
				Folder fetchlessTargetCaseFolder = rpa.getRelateTarget().getFolderReference().getFetchlessCEObject();
				fetchlessTargetCaseFolder.raiseEvent(targetRelatedCaseEvent);
				ub.add(fetchlessTargetCaseFolder, null);
			}
		}
	}

	// The link deletions and unrelated case events are all added to the given batch, so that they are saved
	// together with the source case folder.
	private void processUnrelatePendingActions(UpdatingBatch ub)
	{
		// Events go on the scratchpad, which is already in the batch.
		Folder sourceCaseFolder = this.scratchpadFolder;
		for (UnrelatePendingAction upa : this.unrelatePendingActionList)
		{
			Link sourceToTargetCaseLink = upa.getRelationship();
			Folder targetCaseFolder = (Folder) sourceToTargetCaseLink.get_Head();
			Id sourceId = this.caseId;

			// The target's id is taken from the head of the link.
			PropertyEngineObject head = (PropertyEngineObject) sourceToTargetCaseLink.getProperties().get("Head");
			Id targetId = new Id(head.getObjectReference().getObjectIdentity());
			String categoryName = sourceToTargetCaseLink.getProperties().getStringValue("CmAcmCategoryName");

			// Verify that the reciprocal link, if any, points back from the target to this case
			Id targetToSourceCaseLinkId = (Id) sourceToTargetCaseLink.getProperties().getObjectValue("CmAcmAssociatedRelationshipId");
			// A one-way relation has no associated id, so only its own link is deleted.
			if (targetToSourceCaseLinkId != null)
			{
				Link targetToSourceCaseLink = Factory.Link.fetchInstance(this.targetOS.getFetchlessCEObject(), targetToSourceCaseLinkId, null);
				PropertyEngineObject reciprocalHead = (PropertyEngineObject) targetToSourceCaseLink.getProperties().get("Head");
				Id reciprocalHeadId = new Id(reciprocalHead.getObjectReference().getObjectIdentity());
				PropertyEngineObject reciprocalTail = (PropertyEngineObject) targetToSourceCaseLink.getProperties().get("Tail");
				Id reciprocalTailId = new Id(reciprocalTail.getObjectReference().getObjectIdentity());
				// The reciprocal link must run from the target back to this case. If not,
				// IllegalStateException stops the save before this action adds anything to the
				// batch.
				if (!reciprocalHeadId.equals(sourceId) || !reciprocalTailId.equals(targetId))
					throw new IllegalStateException();
			}

			String sourceCaseTitleProp = this.caseType.getCaseTitlePropertyName();
			String sourceCaseTitle = getCaseTitleHelper(null, sourceCaseFolder, sourceCaseTitleProp);
			if (sourceCaseTitle != null)
			{
				if (sourceCaseTitle.length() > 128)
					sourceCaseTitle = sourceCaseTitle.substring(0, 127);
			}

			String targetCaseTypeName = targetCaseFolder.get_ClassDescription().get_SymbolicName();
			CaseType targetCaseType = CaseType.getFetchlessInstance(this.targetOS, targetCaseTypeName);
			String targetCaseTitleProp = targetCaseType.getCaseTitlePropertyName();
			String targetCaseTitle = getCaseTitleHelper(null, targetCaseFolder, targetCaseTitleProp);
			if (targetCaseTitle != null)
			{
				if (targetCaseTitle.length() > 128)
					targetCaseTitle = targetCaseTitle.substring(0, 127);
			}

			// The deletion is only queued in the batch; nothing is removed until the batch runs.
			sourceToTargetCaseLink.delete();
			ub.add(sourceToTargetCaseLink, null);
			CustomEvent sourceRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelatedEvent");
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

			if (targetToSourceCaseLinkId != null)
			{
				// The reciprocal link and the target folder are used fetchless
				Link targetToSourceCaseLink = Factory.Link.getInstance(this.targetOS.getFetchlessCEObject(), "CmAcmCaseRelationship", targetToSourceCaseLinkId);
				targetToSourceCaseLink.delete();
				ub.add(targetToSourceCaseLink, null);

				CustomEvent targetRelatedCaseEvent = Factory.CustomEvent.createInstance(this.targetOS.getFetchlessCEObject(),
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
				// The target folder is built from targetId and its case type name rather than
				// taken from the head object.
				Folder fetchlessTargetCaseFolder = Factory.Folder.getInstance(this.targetOS.getFetchlessCEObject(), targetCaseType.getName(), targetId);
				fetchlessTargetCaseFolder.raiseEvent(targetRelatedCaseEvent);
				ub.add(fetchlessTargetCaseFolder, null);
			}
		}
	}

	/**
	 * Created once per instance and predefined with the common classes of this case type, so the
	 * case type is loaded first.
	 */
	private void loadIdentitiesResolver()
	{
		if (this.identitiesResolver == null)
		{
			loadCaseType();
			IdentitiesResolver resolver = new IdentitiesResolver(this.targetOS.getParentObjectReference());
			TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(this.targetOS);
			Id objectStoreId = targetOSCache.getId();
			resolver.predefineCommonClassesForCaseType(objectStoreId, this.caseType.getName(), this.caseType.getId());
			this.identitiesResolver = resolver;
		}

	}

	public CaseType getCaseType()
	{
		loadCaseType();
		return this.caseType;
	}

	/**
	 * When no factory supplied it, the case type name is read from the folder's class description;
	 * a missing folder becomes CASE_NOT_FOUND.
	 */
	private void loadCaseType()
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "loadCaseType");

		if (this.caseType == null)
		{
			Folder caseFolder = this.caseFolderRef.getFetchlessCEObject();
			try
			{
				caseFolder.fetchProperty("ClassDescription", null);
			}
			catch (EngineRuntimeException e)
			{
				if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", e, ErrorCategory.CASE_NOT_FOUND,
							new Object[] { e.getLocalizedMessage() });
				throw e;
			}
			String caseTypeName = caseFolder.get_ClassDescription().get_SymbolicName();
			loadCaseType(caseTypeName);
		}
		CaseMgmtLogger.exiting(logger, this.getClass().getName(), "loadCaseType");
	}

	/**
	 * Does nothing when a case type is already set, so a cached or supplied type is never
	 * replaced.
	 */
	private void loadCaseType(String caseTypeName)
	{
		if (this.caseType == null)
			this.caseType = CaseType.getFetchlessInstance(this.targetOS, caseTypeName);
	}

	/**
	 * Loads properties first, because loading is what sets the identifier.
	 */
	public String getExternalDataIdentifier()
	{
		loadProperties();
		return this.externalDataIdentifier;
	}

	/**
	 * Loads first, so that a later lazy load cannot overwrite the value set here.
	 */
	public void setExternalDataIdentifier(String externDataIdent)
	{
		loadProperties();
		this.externalDataIdentifier = externDataIdent;
	}

	public FolderReference getFolderReference()
	{
		return this.caseFolderRef;
	}

	public Id getId()
	{
		return this.caseId;
	}

	/**
	 * Read from the unmodifiable view, which loads the properties if needed.
	 */
	public String getIdentifier()
	{
		loadUnmodifiableProperties();
		return (String) this.unmodifiableProps.get("CmAcmCaseIdentifier").getValue();
	}

	/**
	 * The state is stored as an integer and converted with CaseState.fromIntValue.
	 */
	public CaseState getState()
	{
		loadUnmodifiableProperties();
		Integer stateInt = (Integer) this.unmodifiableProps.get("CmAcmCaseState").getValue();
		return CaseState.fromIntValue(stateInt);
	}

	public java.util.Date getDateCreated()
	{
		loadUnmodifiableProperties();
		return (Date) this.unmodifiableProps.get("DateCreated").getValue();
	}

	public java.util.Date getDateLastModified()
	{
		loadUnmodifiableProperties();
		return (Date) this.unmodifiableProps.get("DateLastModified").getValue();
	}

	public String getCaseTitle()
	{
		// Title properties can be String or Integer; the title is always returned as a string.
		loadUnmodifiableProperties();
		String caseTitlePropertyName = getCaseTitlePropertyName();
		return getCaseTitleHelper(this.unmodifiableProps, null, caseTitlePropertyName);
	}

	public String getCreator()
	{
		loadUnmodifiableProperties();
		return (String) this.unmodifiableProps.get("Creator").getValue();
	}

	/**
	 * Reads the title from unmodProps when they are given, otherwise from the folder's properties.
	 * String values pass through and numbers are converted, so Integer 42 gives "42"; other types
	 * give null.
	 */
	private static String getCaseTitleHelper(UnmodifiableProperties unmodProps, Folder caseFolder, String caseTitlePropertyName)
	{
		String title = null;

		if (unmodProps != null)
		{
			// returns title in flat string format.
			Object objVal = unmodProps.getObjectValue(caseTitlePropertyName);
			if (objVal instanceof String)
				title = (String) objVal;
			else if (objVal instanceof Number)
				title = String.valueOf((Number) objVal);
		}
		else
		{
			// Read the title from the folder properties
			try
			{
				title = caseFolder.getProperties().getStringValue(caseTitlePropertyName);
			}
			catch (EngineRuntimeException e)
			{
				// The title property can be either string or integer
				if (e.getExceptionCode() == ExceptionCode.API_INVALID_PROPERTY_TYPE)
				{
					// title is expected to be Integer; try fetching that now
					title = String.valueOf(caseFolder.getProperties().getInteger32Value(caseTitlePropertyName));
				}
				else
					throw e; // rethrow
			}
		}

		return title;
	}

	/**
	 * The title property name comes from the deployed case type configuration cache, not from the
	 * case folder.
	 */
	private String getCaseTitlePropertyName()
	{
		String caseTitlePropertyName;
		getCaseType(); // ensure the case type is loaded

		// read the name of the title property from the cache
		DeployedCaseTypeCallCache caseTypeCache = DeployedCaseTypeCallCache.getInstance(this.targetOS, this.caseType.getName());
		caseTitlePropertyName = caseTypeCache.getUnmodifiableCaseConfiguration().getCaseTitlePropertyName();
		return caseTitlePropertyName;
	}

	/**
	 * Only case comments can use this overload; any other type throws IllegalArgumentException
	 * with the type as its message.
	 */
	private ArrayList<Comment> queryComments(String annotationType)
	{
		if (!annotationType.equalsIgnoreCase("CmAcmCaseComment"))
			throw new IllegalArgumentException(annotationType);

		return queryComments(annotationType, null, "");
	}

	/**
	 * Passes an empty workflow number, which matters only for work item comments, and those use
	 * the three-argument form.
	 */
	private ArrayList<Comment> queryComments(String annotationType, Id itemId)
	{
		return queryComments(annotationType, itemId, "");
	}

	/**
	 * Builds and runs an annotation query for this case, narrowed to one version series or task
	 * for the other comment types, and returns the comments newest first.
	 */
	private ArrayList<Comment> queryComments(String annotationType, Id itemId, String workWorkflowNumber)
	{
		ArrayList<Comment> caseComments = new ArrayList<Comment>();
		// build query to fetch the comments specific to a case
		SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL();
		String columns = "Id,DateCreated,Creator,CmAcmCommentText,CmAcmAction";
		// For CmAcmWorkItemComment with workflow number W1, the clause becomes ([AnnotatedObject]
		// = Object('case') AND [CmAcmCommentedTask] = Object('task') AND ([CmAcmWorkflowNumber] =
		// 'W1')). Case comments keep only the first condition.
		String whereClause = "([AnnotatedObject] = Object('" + this.caseId + "') ";

		if (!annotationType.equalsIgnoreCase("CmAcmCaseComment"))
		{
			whereClause += "AND ";

			if (annotationType.equalsIgnoreCase("CmAcmVersionSeriesComment"))
			{
				// fetch document comments for a specific doc.
				columns += ",CmAcmCommentedVersionSeries,DocumentTitle";
				whereClause += "[CmAcmCommentedVersionSeries] ";

			}
			else if (annotationType.equalsIgnoreCase("CmAcmTaskComment")
					|| annotationType.equalsIgnoreCase("CmAcmWorkItemComment"))
			{
				// fetch task comments for a specific task input
				// fetch work item comments for a specific task and workflow number combination
				columns += ",CmAcmCommentedTask";
				whereClause += "[CmAcmCommentedTask] ";
			}

			whereClause += "= Object('" + itemId + "') ";

			if (annotationType.equalsIgnoreCase("CmAcmWorkItemComment"))
			{
				columns += ",CmAcmWorkClassName,CmAcmStepName,CmAcmWorkflowNumber,CmAcmResponse";

				// A null workflow number drops this filter, so comments for the task from every
				// workflow are returned.
				if (workWorkflowNumber != null)
				{
					whereClause += ("AND ([CmAcmWorkflowNumber] = '" + escapeSqlLiteral(workWorkflowNumber) + "')");
				}
			}
		}

		whereClause += ")";

		// Newest comments come first.
		String orderByClause = "DateCreated DESC";
		sql.setSelectList(columns);
		sql.setFromClauseInitialValue(annotationType, null, false);
		sql.setWhereClause(whereClause);
		sql.setOrderByClause(orderByClause);

		IndependentObjectSet ios = null;

		try
		{
			// Null page size -> use site's configuration settings
			ios = ss.fetchObjects(sql, null, null, Boolean.TRUE);
		}
		catch (EngineRuntimeException e)
		{
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			// A not-found error from the search is reported as an invalid object store.
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, ErrorCategory.OBJECT_STORE_NOT_FOUND,
						new Object[] { targetOS.getObjectStoreIdentity() });
			throw e;
		}

		if (ios != null)
		{
			Iterator it = ios.iterator();
			while (it.hasNext())
			{
				IndependentObject io = (IndependentObject) it.next();
				// Each result is an annotation, wrapped as a Comment in query order.
				Comment comment = new Comment((Annotation) io);
				caseComments.add(comment);
			}
		}

		return caseComments;
	}

	/**
	 * Throws for a pending case.
	 */
	public List<Comment> fetchCaseComments()
	{
		verifyNotPending();

		ArrayList<Comment> caseComments = queryComments("CmAcmCaseComment");
		return caseComments;
	}

	public List<Comment> fetchDocumentComments(Id documentVsId)
	{
		verifyNotPending();

		ArrayList<Comment> docComments = queryComments("CmAcmVersionSeriesComment", documentVsId);
		return docComments;
	}

	/**
	 * The external host id is first resolved to the version series of its proxy document.
	 */
	public List<Comment> fetchDocumentCommentsFromExternalHostId(String externHostId)
	{
		verifyNotPending();

		Id documentVsId = getVersionSeriesIdFromPID(externHostId);
		ArrayList<Comment> docComments = queryComments("CmAcmVersionSeriesComment", documentVsId);
		return docComments;
	}

	/**
	 * A null workflow number drops the workflow filter.
	 */
	public List<Comment> fetchWorkItemComments(Id taskId, String workflowNumber)
	{
		verifyNotPending();

		ArrayList<Comment> wobComments = queryComments("CmAcmWorkItemComment", taskId, workflowNumber);
		return wobComments;
	}

	public List<Comment> fetchTaskComments(Id taskId)
	{
		verifyNotPending();

		ArrayList<Comment> taskComments = queryComments("CmAcmTaskComment", taskId);
		return taskComments;
	}

	/**
	 * Creates an unsaved annotation attached to a freshly fetched case folder; callers add
	 * type-specific properties and save it.
	 */
	private Annotation createPendingAnnotation(CommentContext commentContext, String commentText, String classId)
	{
		verifyNotPending();

		Annotation annotation = null;
		try
		{
			annotation = com.filenet.api.core.Factory.Annotation.createInstance(this.targetOS.getFetchlessCEObject(), classId);
		}
		catch (EngineRuntimeException e)
		{
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, ErrorCategory.OBJECT_STORE_NOT_FOUND,
						new Object[] { targetOS.getObjectStoreIdentity() });
			throw e;
		}

		Folder caseFolder = fetchCaseCEFolder(this.caseFolderRef, null);
		annotation.set_AnnotatedObject(caseFolder);
		Properties annotationProps = annotation.getProperties();
		annotationProps.putValue("CmAcmCommentText", commentText);
		// The comment context is stored as its int value.
		annotationProps.putValue("CmAcmAction", commentContext.intValue());
		return annotation;
	}

	public Comment addCaseComment(CommentContext commentContext, String commentText)
	{
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmCaseComment");
		annotation.save(RefreshMode.REFRESH);
		return new Comment(annotation);
	}

	public Comment addDocumentCommentFromExternalHostId(CommentContext commentContext, String commentText, String externHostId, String documentTitle)
	{
		verifyNotPending();

		Id documentVsId = getVersionSeriesIdFromPID(externHostId);
		return addDocumentComment(commentContext, commentText, documentVsId, documentTitle);
	}

	/**
	 * Checks that the version series exists before saving; a missing one raises
	 * DOCUMENT_COMMENT_REQUIRES_VSID.
	 */
	public Comment addDocumentComment(CommentContext commentContext, String commentText, Id docVsId, String documentTitle)
	{
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmVersionSeriesComment");
		Properties annotationProps = annotation.getProperties();
		VersionSeries vs = null;
		try
		{
			vs = com.filenet.api.core.Factory.VersionSeries.fetchInstance(this.targetOS.getFetchlessCEObject(), docVsId, null);
		}
		catch (EngineRuntimeException ere)
		{
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0081E.DOCUMENT_COMMENT_REQUIRES_VSID", ere, new Object[0]);
			throw ere;
		}

		annotationProps.putValue("CmAcmCommentedVersionSeries", vs);

		// A given title is stored as is. Otherwise the released version's name is used, or the
		// current version's name when no version is released.
		if (documentTitle != null)
			annotationProps.putValue("DocumentTitle", documentTitle);
		else
		{
			// set the document title property
			Document releasedDoc = (Document) vs.get_ReleasedVersion();
			if (releasedDoc == null)
				releasedDoc = (Document) vs.get_CurrentVersion();
			String name = releasedDoc.get_Name();
			annotationProps.putValue("DocumentTitle", name);
		}

		annotation.save(RefreshMode.REFRESH);
		return new Comment(annotation);
	}

	/**
	 * Ties the comment to a task and to work item details supplied by the caller; a missing task
	 * raises TASK_INSTANCE_REQUIRED.
	 */
	public Comment addWorkItemComment(CommentContext commentContext, String commentText, Id taskId, String workClassName, String workStepName,
			String workWorkflowNumber, String workResponse)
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
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0202E.TASK_INSTANCE_REQUIRED", ere, new Object[0]);
			throw ere;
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
	 * Looks up the work item in the named queue and takes the step, work class, response, workflow
	 * number and task id from it.
	 */
	public Comment addWorkItemComment(CommentContext commentContext, String commentText, String queueName, String wobNum)
	{
		Annotation annotation = createPendingAnnotation(commentContext, commentText, "CmAcmWorkItemComment");
		Properties annotationProps = annotation.getProperties();

		// Retrieve the step element to populate the annotation properties
		VWSession vwsess = getCaseType().getVWSession();
		VWStepElement stepElement = fetchStepElement(vwsess, queueName, wobNum);

		String workStepName = stepElement.getStepName();
		String workClassName = stepElement.getWorkClassName();
		String workResponse = stepElement.getSelectedResponse();
		String workWorkflowNumber = stepElement.getWorkflowNumber();
		// get the attached task id from the step element
		Object caseTaskIdProp = stepElement.getProperty(F_CASE_TASK);
		// The task id is read as text from the step element's F_CaseTask property.
		Id caseTaskId = new Id(caseTaskIdProp.toString());
		CmTask task = null;
		try
		{
			task = Factory.CmTask.fetchInstance(this.targetOS.getFetchlessCEObject(), caseTaskId, null);
		}
		catch (EngineRuntimeException ere)
		{
			if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0202E.TASK_INSTANCE_REQUIRED", ere, new Object[0]);
			throw ere;
		}

		annotationProps.putValue("CmAcmCommentedTask", task);
		annotationProps.putValue("CmAcmTaskName", task.get_Name());
		annotationProps.putValue("CmAcmWorkClassName", workClassName);
		annotationProps.putValue("CmAcmStepName", workStepName);
		annotationProps.putValue("CmAcmResponse", workResponse);
		annotationProps.putValue("CmAcmWorkflowNumber", workWorkflowNumber);
		// This overload also records the step's map name, work order id and workspace id.
		annotationProps.putValue("CmAcmMapName", stepElement.getAuthoredCurrentMapName());
		annotationProps.putValue("CmAcmStepId", stepElement.getWorkOrderId());
		annotationProps.putValue("CmAcmWorkspaceId", stepElement.getWorkSpaceId());
		annotation.save(RefreshMode.REFRESH);

		return new Comment(annotation);
	}

	/**
	 * A missing task raises TASK_INSTANCE_REQUIRED; only the task and its name are added to the
	 * comment.
	 */
	public Comment addTaskComment(CommentContext commentContext, String commentText, Id taskId)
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
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0202E.TASK_INSTANCE_REQUIRED", ere, new Object[0]);
			throw ere;
		}
		annotationProps.putValue("CmAcmCommentedTask", task);
		annotationProps.putValue("CmAcmTaskName", task.get_Name());
		annotation.save(RefreshMode.REFRESH);

		return new Comment(annotation);
	}

	/**
	 * Returns a list of task for this case. If no tasks are found then the list will be empty
	 * 
	 * @return the fetched list of Tasks
	 */
	public List<Task> fetchTasks()
	{
		CaseMgmtLogger.entering(logger, this.getClass().getName(), "fetchTasks");
		// build query to fetch all tasks for the case
		verifyNotPending();

		CaseMgmtLogger.trace(logger, "searching tasks");
		// The select list is fixed. The where clause below drops quick tasks, to-do tasks and
		// tasks without a launch mode.
		String selectProperties = "[Id],[Coordinator],[TaskState],[CmAcmDisabledState],[CmAcmRequiredState],[CmAcmLaunchMode],[ClassDescription],[CmAcmIsContainer],[CmAcmIsToDo],[CmAcmProcessInstanceId],[CmAcmLastRestartDate],[CmAcmRestartCount],[CmAcmTaskName],[DateCreated],[Creator],[DateLastModified],[DateStarted],[DateCompleted],[CmAcmIsValid],[LastFailureReason]";

		String select = "SELECT ";
		select += selectProperties;

		String fromStatement = " FROM CmTask ";
		String whereClause = " WHERE ( (" + "[Coordinator] = Object('" + this.caseId + "')" + ")";
		whereClause += " AND CmAcmLaunchMode IS NOT NULL AND " + "(CmAcmIsQuick IS NULL OR CmAcmIsQuick = FALSE) " + "AND "
				+ "([CmAcmIsToDo] <> TRUE OR [CmAcmIsToDo] is null) ";
		whereClause += " )";

		String queryString = select + fromStatement + whereClause;

		SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(queryString);
		IndependentObjectSet ios = null;
		try
		{
			// Null page size -> use site's configuration settings
			ios = ss.fetchObjects(sql, null, null, false);
		}
		catch (EngineRuntimeException e)
		{
			boolean syntaxError = false;
			// Syntax errors, including an unexpected error whose stack has a TokenMgrError source,
			// become SEARCH_TASKS_SYNTAX_ERROR. Bad property, cardinality or comparison errors
			// become SEARCH_TASKS_ERROR with a shortened message; others keep the full message.
			if (e.getExceptionCode() == ExceptionCode.E_UNEXPECTED_EXCEPTION)
			{
				// Syntax errors can surface as an unexpected error whose error stack has the TokenMgrError source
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
				syntaxError = true;
			else if (e.getExceptionCode() == ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED
					|| e.getExceptionCode() == ExceptionCode.RETRIEVE_PARSE_BAD_CARDINALITY
					|| e.getExceptionCode() == ExceptionCode.RETRIEVE_CANT_COMPARE_TYPES)
			{
				// Cut the message off at the object store part
				String message = e.getLocalizedMessage();
				// For example, "Property X is not defined in ObjectStore OS1" becomes "Property X
				// is not defined in ". A message that starts with ObjectStore is kept whole.
				if (message.indexOf("ObjectStore") > 0)
					message = message.substring(0, message.indexOf("ObjectStore"));
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", message);
			}

			if (syntaxError)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0752E.SEARCH_TASKS_SYNTAX_ERROR");
			else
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
			CmTask aTask = (CmTask) listIt.next();
			CaseMgmtLogger.trace(logger, "getting new task instance");
			Task task = taskClassBridge.newInstance(aTask);
			CaseMgmtLogger.trace(logger, "done - getting new task instance");
			tasks.add(task);
		}
		CaseMgmtLogger.trace(logger, "done - building tasks list");
		CaseMgmtLogger.trace(logger, "sorting tasks list");
		tasks.trimToSize();
		Task[] taskArray = new Task[tasks.size()];

		for (int i = 0; i < taskArray.length; i++)
		{
			taskArray[i] = tasks.get(i);
		}
		// The list is copied to an array, sorted by TaskComparator (state, then name) and copied
		// back.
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

	/**
	 * Performs a task search with a set of filter options and returns results based on the rights the user has to task
	 * objects
	 * 
	 * @param taskTypes
	 *            filter to limit the results to instances of specified task types
	 * @param properties
	 *            list of task properties to return in the response
	 * @param propertyFilter
	 *            filter on search results to limit results
	 * @param orderByPropName
	 *            property used only for ordering search results
	 * @param isDescending
	 *            flag for reversing the sort order
	 * @param includeHidden
	 *            flag for opting in task classes that have been marked hidden in the search results
	 * @return the fetched list of Tasks
	 */
	public List<Task> searchTasks(List<String> taskTypes, List<String> properties, String propertyFilter, String orderByPropName, boolean isDescending,
			boolean includeHidden)
	{
		verifyNotPending();

		// Unlike fetchTasks, this select list omits CmAcmIsValid, and the query keeps to-do tasks.
		String selectProperties = "[Id],[Coordinator],[TaskState],[CmAcmDisabledState],[CmAcmRequiredState],[CmAcmLaunchMode],[ClassDescription],[CmAcmIsContainer],[CmAcmIsToDo],[CmAcmProcessInstanceId],[CmAcmLastRestartDate],[CmAcmRestartCount],[CmAcmTaskName],[DateCreated],[Creator],[DateLastModified],[DateStarted],[DateCompleted],[LastFailureReason]";

		// process property names to retrieve
		if (properties != null)
		{
			// Each requested name is appended in brackets, so A adds ,[A].
			Iterator<String> it = properties.iterator();
			while (it.hasNext())
			{
				String propertyName = it.next();
				if (selectProperties.length() > 0)
					selectProperties += (",[" + propertyName + "]");
				else
					selectProperties = "[" + propertyName + "]";
			}
		}

		// process task classes filter
		String taskClassesFilter = "";
		if (taskTypes != null)
		{
			Iterator<String> it = taskTypes.iterator();
			while (it.hasNext())
			{
				// Task types [A, B] produce ( IsClass(T,A) OR IsClass(T,B) ), which needs the T
				// alias added to the FROM clause below.
				String taskType = it.next();
				if (taskClassesFilter.length() > 0)
					taskClassesFilter += (" OR IsClass(T," + taskType + ")");
				else
					taskClassesFilter = "( IsClass(T," + taskType + ")";
			}

			// If any taskType was processed the criteria will be non-0 length
			if (taskClassesFilter.length() > 0)
				taskClassesFilter += " )";
		}

		// build query to fetch all tasks for the case
		String select = "SELECT ";
		select += selectProperties;

		String fromStatement = " FROM CmTask ";

		// alias used by the IsClass filter
		if (taskClassesFilter.length() > 0)
		{
			// The alias is added only when a type filter exists.
			fromStatement += " T";
		}

		// propertyFilter is then appended verbatim after AND, so it must already be valid query
		// syntax over CmTask properties.
		String whereClause = " WHERE ( (" + "[Coordinator] = Object('" + this.caseId + "')" + ")" + " AND ( "
				+ "CmAcmIsQuick IS NULL OR CmAcmIsQuick = FALSE " + ") AND CmAcmLaunchMode IS NOT NULL  ";

		// If spec'd, add filter criteria to where clause
		if (propertyFilter != null && propertyFilter.length() > 0)
			whereClause += " AND " + propertyFilter;

		if (taskClassesFilter.length() > 0)
			whereClause += " AND " + taskClassesFilter;

		whereClause += " )";

		// process order by clause prop
		String orderByString = "";
		// Ordering by a named property replaces the default state-then-name sort below.
		if (orderByPropName != null && orderByPropName.length() > 0)
		{
			String dirStr = isDescending ? "DESC" : "ASC";
			orderByString = " ORDER BY [" + orderByPropName + "] " + dirStr;
		}

		String queryString = select + fromStatement + whereClause + orderByString;
		CaseMgmtLogger.trace(logger, "querystring: " + queryString);

		SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(queryString);
		IndependentObjectSet ios = null;
		try
		{
			// Null page size -> use site's configuration settings
			ios = ss.fetchObjects(sql, null, null, false);
		}
		catch (EngineRuntimeException e)
		{
			boolean syntaxError = false;
			if (e.getExceptionCode() == ExceptionCode.E_UNEXPECTED_EXCEPTION)
			{
				// Syntax errors can surface as an unexpected error whose error stack has the TokenMgrError source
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
				syntaxError = true;
			else if (e.getExceptionCode() == ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED
					|| e.getExceptionCode() == ExceptionCode.RETRIEVE_PARSE_BAD_CARDINALITY
					|| e.getExceptionCode() == ExceptionCode.RETRIEVE_CANT_COMPARE_TYPES)
			{
				// Cut the message off at the object store part
				String message = e.getLocalizedMessage();
				if (message.indexOf("ObjectStore") > 0)
					message = message.substring(0, message.indexOf("ObjectStore"));
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", message);
			}

			if (syntaxError)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0752E.SEARCH_TASKS_SYNTAX_ERROR");
			else
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", e.getLocalizedMessage());
		}

		ArrayList<Task> tasks = new ArrayList<Task>();
		TaskClassBridge taskClassBridge = ApiBridge.getTaskClassBridge();

		Map<String, Boolean> taskTypesToHidden = null;
		// Hidden task classes are filtered after the query; each class symbolic name has its
		// hidden flag looked up once and cached in the map.
		if (!includeHidden)
			taskTypesToHidden = new HashMap<String, Boolean>();
		Iterator taskIt = ios.iterator();
		while (taskIt.hasNext())
		{
			CmTask t = (CmTask) taskIt.next();
			boolean include = true;
			if (!includeHidden)
			{
				ClassDescription cd = t.get_ClassDescription();
				if (!taskTypesToHidden.containsKey(cd.get_SymbolicName()))
				{
					taskTypesToHidden.put(cd.get_SymbolicName(), cd.get_IsHidden());
				}

				boolean hidden = taskTypesToHidden.get(cd.get_SymbolicName()).booleanValue();
				include = !hidden;
			}

			if (include)
				tasks.add(taskClassBridge.newInstance(t));
		}

		// The default sort by state, then name, applies only when no order was requested.
		if (orderByString.length() == 0) // order by task state, then name
		{
			tasks.trimToSize();
			Task[] taskArray = new Task[tasks.size()];

			for (int i = 0; i < taskArray.length; i++)
			{
				taskArray[i] = tasks.get(i);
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
	 * No filters and no paging.
	 */
	public FetchHistoryResult fetchHistory()
	{
		return fetchHistory(null, null);
	}

	public FetchHistoryResult fetchHistory(List<HistoryObjectType> objectTypes, List<HistoryEventType> eventTypes)
	{
		// A batch size of -1 and a null token are the values passed for an unpaged fetch.
		return fetchHistory(objectTypes, eventTypes, (List<String>) null, (List<String>) null, (String) null, -1, (String) null);
	}

	/**
	 * Fetches case history information. This overload should be used in the common case in which no paging is
	 * specified. The overload that also accepts a batch size and continuation token should be used when doing a paged
	 * fetch.
	 * 
	 */
	public FetchHistoryResult fetchHistory(List<HistoryObjectType> objectTypes, List<HistoryEventType> eventTypes, List<String> customEvents,
			List<String> additionalProperties, String additionalFilter)
	{
		return fetchHistory(objectTypes, eventTypes, customEvents, additionalProperties, additionalFilter, -1, (String) null);
	}

	/**
	 * Paged form: pass the continuation token of a previous result to get the next page.
	 */
	public FetchHistoryResult fetchHistory(List<HistoryObjectType> objectTypes, List<HistoryEventType> eventTypes, List<String> customEvents,
			List<String> customEventProperties, String customFilter, int batchSize, String continuationToken)
	{
		verifyNotPending();

		// The case type is loaded here so its id can be given to the query.
		CaseHistoryQuery chq = new CaseHistoryQuery(this.targetOS, this.caseId, this.getCaseType().getId());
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

	// Orders tasks by state, then by name ignoring case.
	private static class TaskComparator implements Comparator<Task>, Serializable
	{

		private static final long serialVersionUID = 1L;

		@Override
		public int compare(Task task1, Task task2)
		{
			// Lower state values sort first. Equal states fall back to a case-insensitive name
			// comparison, so alpha sorts before Beta.
			int task1State = task1.getState().getValue();
			int task2State = task2.getState().getValue();

			if (task1State < task2State)
				return -1;
			if (task1State > task2State)
				return 1;
			else if (task1State == task2State)
				return task1.getName().compareToIgnoreCase(task2.getName());

			return 0;
		}
	}

	private Id getVersionSeriesIdFromPID(String pid)
	{
		// get the item id from the external host id and validate the external document
		CaseMgmtContextInstanceBridge ctxBridge = ApiBridge.getCaseMgmtContextInstanceBridge(CaseMgmtContext.get());
		String ltpaToken = null;
		// An LTPA token is passed to the helper only when the context carries authentication.
		if (ctxBridge.isAuthenticationContextSpecified())
		{
			ltpaToken = ctxBridge.getAuthenticationContext().getAuthentication().getLtpaToken2();
		}
		ExternalHostHelper ehh = ExternalHostHelper.createExternalHostHelper(this.targetOS, IntegrationType.CM8, ltpaToken);
		boolean validDoc = false;
		String itemId = null;
		try
		{
			// Any failure parsing the pid or validating the document becomes
			// CASE_COMMENTS_EXTERNAL_DOC_INVALID; itemId may still be null in that message.
			itemId = CM8Datastore.getItemIdFromPid(pid);
			validDoc = ehh.isValidExternalDocument(pid);
		}
		catch (Exception e)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0314E.CASE_COMMENTS_EXTERNAL_DOC_INVALID", e,
					new Object[] { IntegrationType.CM8.stringValue(), itemId });
		}

		if (validDoc == false)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0314E.CASE_COMMENTS_EXTERNAL_DOC_INVALID", IntegrationType.CM8.stringValue(),
					itemId);
		}

		return getVersionSeriesIdFromItemId(itemId);
	}

	/**
	 * Returns the version series of the first matching proxy document, or null when none matches.
	 */
	private Id getVersionSeriesIdFromItemId(String itemId)
	{
		Id docId = null;
		String query = "SELECT [VersionSeries], [CmAcmItemId] FROM [CmAcmCM8ProxyDocument] WHERE [CmAcmItemId] = '" + escapeSqlLiteral(itemId) + "'";

		// Use static helper method to perform query.
		RepositoryRowSet rrs = CEObject.searchGetRowSet(this.targetOS.getFetchlessCEObject(), query);
		if (rrs != null)
		{
			// There should only be one row, pull the versionseries out from the row.
			Iterator it = rrs.iterator();
			while (it.hasNext() && docId == null)
			{
				RepositoryRow row = (RepositoryRow) it.next();
				VersionSeries vs = (VersionSeries) row.getProperties().getEngineObjectValue("VersionSeries");
				docId = vs.get_Id();
			}
		}

		return docId;
	}

	public List<CaseRelationship> fetchRelatedCases()
	{
		return fetchRelatedCases(null, null);
	}

	public List<CaseRelationship> fetchRelatedCases(RelationshipType type)
	{
		return fetchRelatedCases(type, null);
	}

	public List<CaseRelationship> fetchRelatedCases(RelationshipType type, String category)
	{
		return getRelatedCases(type, category, true);
	}

	/**
	 * Finds this case's outgoing relationship links (Tail equals this case) and wraps each head
	 * folder as a Case. A category is accepted only together with type RELATED; otherwise
	 * ILLEGAL_ARGUMENT is thrown.
	 */
	private List<CaseRelationship> getRelatedCases(RelationshipType type, String category, boolean fetchCaseInstances)
	{
		verifyNotPending();

		// Can't specify category w/o "related" type
		if (category != null && (type == null || !type.equals(RelationshipType.RELATED)))
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0579E.GETRELATEDCASES_TYPE_NOT_RELATED", ErrorCategory.ILLEGAL_ARGUMENT,
					new Object[0]);

		List<CaseRelationship> relatedCases = new ArrayList<CaseRelationship>();
		// build query to fetch the related cases
		String queryString = "SELECT  [Head]," + "[Description]," + "[CmAcmRelationshipType]," + "[Id]," + "[CmAcmCategoryName] " + "FROM [Link]  "
				+ "WHERE ([Tail] = Object('" + this.caseId + "'))";
		String whereClause = "";
		// Add filter for type if spec'd
		if (type != null)
		{
			int intType = type.intValue();
			whereClause = "AND ([CmAcmRelationshipType] = " + intType + ")";
		}
		// Add filter for category if spec'd
		if (category != null)
		{
			whereClause += " AND ([CmAcmCategoryName] = '" + escapeSqlLiteral(category) + "')";
		}
		if (!(whereClause.equalsIgnoreCase("")))
		{
			queryString += whereClause;
		}

		SearchScope ss = new SearchScope(this.targetOS.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(queryString);
		// Fetch singleton properties, including the head object, one level deep
		PropertyFilter propFilt = new PropertyFilter();
		// Depth 1 with singleton properties, so each link's head folder arrives with its
		// properties and can be passed to initializeExisting as an existing folder.
		FilterElement fe = new FilterElement(Integer.valueOf(1), null, Boolean.FALSE, FilteredPropertyType.ANY_SINGLETON, null);
		propFilt.addIncludeType(fe);
		IndependentObjectSet ios = ss.fetchObjects(sql, null, propFilt, false);

		for (Iterator<?> it = ios.iterator(); it.hasNext();)
		{
			Link caseRelationshipLink = (Link) it.next();
			Folder relatedCaseFolder = (Folder) caseRelationshipLink.get_Head();
			// Links without a head folder are skipped.
			if (relatedCaseFolder != null)
			{
				Case relatedCase = null;
				if (fetchCaseInstances)
				{
					relatedCase = new Case(this.targetOS);
					// NOT_MODIFY: only the unmodifiable view is built for related cases; their
					// modifiable properties load on first use.
					relatedCase.initializeExisting(relatedCaseFolder.get_Id(), null, relatedCaseFolder, true, null, ModificationIntent.NOT_MODIFY);
				}
				else
				{
					// The fetchless form binds only the id.
					relatedCase = Case.getFetchlessInstance(this.targetOS, relatedCaseFolder.get_Id());
				}
				int intType = caseRelationshipLink.getProperties().getInteger32Value("CmAcmRelationshipType");
				RelationshipType relationshipType = RelationshipType.fromIntValue(intType);
				Id relationshipId = caseRelationshipLink.get_Id();
				String categoryName = caseRelationshipLink.getProperties().getStringValue("CmAcmCategoryName");

				relatedCases.add(new CaseRelationship(this, relatedCase, caseRelationshipLink.getProperties().getStringValue("Description"), relationshipType,
						relationshipId, categoryName));
			}
		}

		return relatedCases;
	}

	public List<CaseRelationship> getFetchlessRelatedCases()
	{
		return getFetchlessRelatedCases(null, null);
	}

	public List<CaseRelationship> getFetchlessRelatedCases(RelationshipType type)
	{
		return getFetchlessRelatedCases(type, null);
	}

	public List<CaseRelationship> getFetchlessRelatedCases(RelationshipType type, String category)
	{
		return getRelatedCases(type, category, false);
	}

	/**
	 * Returns the first work item in the queue whose F_WobNum equals wobNum. If none is found,
	 * STEP_ELEMENT_NOT_FOUND is raised; workflow errors become ERROR_FETCHING_STEP_ELEMENT.
	 */
	private VWStepElement fetchStepElement(VWSession vwsession, String queueName, String wobNum)
	{
		try
		{
			CaseMgmtLogger.trace(logger, "fetchStepElement() called");

			// Open the queue
			VWQueue vwq = vwsession.getQueue(queueName);
			CaseMgmtLogger.trace(logger, "Obtained the queue: " + vwq.getName());
			Object[] minVal =
			{ wobNum };
			// Equal minimum and maximum values restrict the index lookup to that single work
			// object number.
			Object[] maxVal = minVal;
			int queryFlags = 99;
			VWQueueQuery qq = vwq.createQuery("F_WobNum", minVal, maxVal, queryFlags, null, null, 5);
			if (qq.hasNext() == false)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0740E.STEP_ELEMENT_NOT_FOUND", queueName, wobNum);
			}
			VWStepElement stepElem = (VWStepElement) qq.next();
			CaseMgmtLogger.trace(logger, "Found step element " + stepElem.getWorkObjectName() + ", number " + stepElem.getWorkObjectNumber());
			return stepElem;
		}
		catch (VWException vwe)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0741E.ERROR_FETCHING_STEP_ELEMENT", vwe,
					new Object[] { queueName, wobNum, vwe.getMessage() });
		}
	}

	/**
	 * Delegates to the membership bridge with this case's store and id; no pending check is made
	 * here.
	 */
	public CaseMembership fetchMembership()
	{
		CaseMembershipClassBridge membershipcb = ApiBridge.getCaseMembershipClassBridge();
		return membershipcb.fetchInstance(this.targetOS, this.caseId);
	}

	public CaseMembershipStatus fetchMembershipStatus(String currentRoleName)
	{
		CaseMembershipStatusClassBridge cmStatuscb = ApiBridge.getCaseMembershipStatusClassBridge();
		return cmStatuscb.fetchMembershipStatus(this.targetOS, this.caseId, currentRoleName);
	}

	/*
	 * Fetch all case stages
	 * @return List of case stages. If there are no stages the list will be empty 
	 */
	public List<Stage> fetchStages()
	{

		PropertyFilter pf = null;
		ArrayList<Stage> caseStages = new ArrayList<Stage>();

		verifyNotPending();
		// The left join gives one row per stage, carrying its outgoing stage relationship or nulls
		// when it has none; the stage without one is the last in the chain.
		String query = "SELECT s.Id, s.CmAcmWorkingState, r.PredecessorTask, r.SuccessorTask FROM CmAcmStage s LEFT JOIN CmTaskRelationship r ON s.This=r.PredecessorTask WHERE s.Coordinator = Object('"
				+ this.caseId + "')";
		SearchSQL searchSql = new SearchSQL();
		searchSql.setQueryString(query);
		SearchScope search = new SearchScope(this.targetOS.getFetchlessCEObject());
		RepositoryRowSet objSet = search.fetchRows(searchSql, null, pf, false);
		Iterator<RepositoryRow> it = objSet.iterator();
		HashMap<Id, Id> previousStageMap = new HashMap<Id, Id>();
		Id lastStageId = null;
		// Collect the predecessor/successor relationships and the last stage in the list.
		if (!objSet.isEmpty())
		{
			while (it.hasNext())
			{
				RepositoryRow obj = it.next();
				// Disabled stage is not included in the stage list
				if (!isStageDisabled(obj))
				{
					// Disabled stages are skipped. disableSpecifiedStage removes their
					// relationships, so they would otherwise also look like the last stage.
					Id currTaskId = obj.getProperties().getIdValue("PredecessorTask");
					if (currTaskId == null)
					{
						lastStageId = obj.getProperties().getIdValue("Id");
					}
					else
					{
						Id nextTaskId = obj.getProperties().getIdValue("SuccessorTask");
						// Maps successor to predecessor, so the chain can be walked backwards.
						previousStageMap.put(nextTaskId, currTaskId);
					}
				}
			}

			// We now have the predecessor/successor relationships that define the stage
			// order in a map, and we have the last stage. Build up an array of stages starting from the last stage...
			ArrayList<Id> stageIds = new ArrayList<Id>();
			// Walks back from the last stage. For A then B then C the map is {B:A, C:B}; starting
			// from C, the loop inserts B and then A at the front, giving [A, B, C].
			stageIds.add(lastStageId);
			Id currStageId = lastStageId;
			for (int i = 0; i < previousStageMap.size(); i++)
			{
				currStageId = previousStageMap.get(currStageId);
				stageIds.add(0, currStageId);
			}
			// All stage tasks are loaded in one retrieving batch.
			RetrievingBatch rb = RetrievingBatch.createRetrievingBatchInstance(this.targetOS.getParentObjectReference().getFetchlessCEObject());
			HashMap<Id, CmTask> taskMap = new HashMap<Id, CmTask>();
			for (Id stageId : stageIds)
			{
				CmTask t = com.filenet.api.core.Factory.CmTask.getInstance(this.targetOS.getFetchlessCEObject(), "CmTask", stageId);
				taskMap.put(stageId, t);
				rb.add(t, null);
			}
			// Once the batch is retrieved all of the Task objects will be loaded.
			rb.retrieveBatch();

			// Use these tasks to create the caseStages list in the proper order.
			Stage prevStage = null;
			for (Id stageId : stageIds)
			{
				CmTask t = taskMap.get(stageId);
				// Each stage is built knowing the stage before it.
				Stage stage = Stage.createExistingInstance(t, prevStage);
				caseStages.add(stage);
				prevStage = stage;
			}
		}
		return caseStages;
	}

	/**
	 * Fetch the current stage for the case
	 * @return - current stage for the case, or null if the case has no current stage.
	 */
	public Stage fetchCurrentStage()
	{
		verifyNotPending();
		Folder caseFolder = this.caseFolderRef.getFetchlessCEObject();
		PropertyFilter pf = new PropertyFilter();
		// Depth 1, so the CmAcmCurrentStage value arrives as a CmTask object.
		pf.addIncludeProperty(1, null, Boolean.TRUE, "CmAcmCurrentStage", null);
		caseFolder.fetchProperties(pf);
		CmTask taskObj = (CmTask) caseFolder.getProperties().getObjectValue("CmAcmCurrentStage");
		if (taskObj != null)
			return Stage.createExistingInstance(taskObj, null);
		else
			return null;
	}

	/**
	 * Fetch the info for the current stage for the case
	 * @return The stage status of the case, or an empty string if the case has none.
	 */
	public String fetchCurrentStageInfo()
	{
		String stageSymName = fetchStageStatus();
		return (stageSymName == null) ? "" : stageSymName;
	}

	/**
	 * Fetch the current stage status for the case
	 * @return Status of the current stage for the case, or null if the case has no stage status.
	 */
	public String fetchStageStatus()
	{
		verifyNotPending();
		Folder caseFolder = this.caseFolderRef.getFetchlessCEObject();
		PropertyFilter pf = new PropertyFilter();
		// Only CmAcmStageStatus is fetched, on a fresh folder.
		pf.addIncludeProperty(1, null, Boolean.TRUE, "CmAcmStageStatus", null);
		caseFolder.fetchProperties(pf);
		return (String) caseFolder.getProperties().getObjectValue("CmAcmStageStatus");
	}

	/**
	 * Fetch a specific stage for the case.
	 * @param stageSymbolicName - SymbolicName of the stage to be fetched. This method uses that attribute to find the stage.
	 * @return - Stage that matches the input symbolic name, or null if no such stage is found for the case.
	 */
	public Stage fetchSpecifiedStage(String stageSymbolicName)
	{
		// Scans the enabled stages returned by fetchStages and matches by exact symbolic name.
		List<Stage> stages = this.fetchStages();
		for (Stage stage: stages)
		{
			if (stage.getSymbolicName().equals(stageSymbolicName))
				return stage;
		}
		return null;
	}

	/**
	 * Fetch the current case health indicator value. 
	 * @return - current health of the case represented as a java.lang.Integer, or null if no health is set for the case.
	 */
	public Integer fetchCaseHealth()
	{
		verifyNotPending();
		Folder caseFolder = this.caseFolderRef.getFetchlessCEObject();
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(1, null, Boolean.FALSE, "CmAcmHealthIndicator", null);
		caseFolder.fetchProperties(pf);
		Integer caseHealth = caseFolder.getProperties().getInteger32Value("CmAcmHealthIndicator");
		return caseHealth;
	}

	/**
	 * Fetch the list of case health conditions for the case. 
	 * @return -List of HealthCondition representing the health conditions for the case. The list is empty if there
	 *         are no health conditions for the case.
	 */
	public List<HealthCondition> fetchCaseHealthConditions()
	{
		ArrayList<HealthCondition> healthConditions = new ArrayList<HealthCondition>();

		verifyNotPending();
		try
		{
			// One row per health condition filed against this case folder.
			String query = "SELECT f.[Id], f.[CmAcmHealthProviderSymbolicName], f.[CmAcmHealthIndicator], f.[CmAcmHealthDetails], f.[CmAcmIsDataFinalized]  FROM CmAcmHealthCondition f WHERE f.[CmAcmCaseFolder]=Object('"
					+ this.caseId.toString() + "')";
			SearchSQL searchSql = new SearchSQL();
			searchSql.setQueryString(query);

			SearchScope search = new SearchScope(this.targetOS.getFetchlessCEObject());
			RepositoryRowSet objSet = search.fetchRows(searchSql, null, null, false);
			Iterator<RepositoryRow> it = objSet.iterator();
			while (it.hasNext())
			{
				RepositoryRow obj = it.next();

				try
				{
					Id conditionId = obj.getProperties().getIdValue("Id");

					String provider = obj.getProperties().getStringValue("CmAcmHealthProviderSymbolicName");

					HealthCondition hc = new HealthCondition(this, conditionId, provider);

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
					// A row that fails to convert is logged and left out; the other rows are still
					// returned.
					CaseMgmtLogger.error(logger, ex.getLocalizedMessage(), ex);

				}
			}
			return healthConditions;
		}
		catch (Exception e)
		{
			// A failure of the query itself becomes CASEHEALTH_FETCH_CONDITIONS_ERROR with the
			// case id.
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);

			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0908E.CASEHEALTH_FETCH_CONDITIONS_ERROR", caseId, e.getLocalizedMessage());
		}
	}

	/**
	 * Requires a WORKING current stage. Promotes its task, then promotes the next stage task if
	 * there is one, in two separate saves without refresh.
	 */
	public void completeCurrentStage()
	{
		Stage currStage = fetchCurrentStage();
		if (currStage == null)
		{
			// No current stage and no stage status means stages are not defined; a status without
			// a current stage gives CURR_STAGE_NOT_EXIST_ERROR instead.
			if (fetchStageStatus() == null) // No stage status on the case folder: stages are not defined
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0874E.CURR_STAGE_NOT_DEFINE_ERROR");
			}
			else
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0871E.CURR_STAGE_NOT_EXIST_ERROR");
			}
		}

		if (currStage.getStatus() == StageStatus.DISABLED)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0877E.CURR_STAGE_DISABLED_ERROR", currStage.getName());
		}
		if (currStage.getStatus() != StageStatus.WORKING)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0872E.CURR_STAGE_ON_HOLD_ERROR", currStage.getName());
		}
		CmTask taskObj = currStage.getBaseTask();
		// Marks the update as initiated from BPM when this instance came from the BPM
		// fetchInstance overload.
		setBPMOriginatedFlag(taskObj);
		taskObj.changeState(LifecycleChangeFlags.PROMOTE);
		taskObj.save(RefreshMode.NO_REFRESH);

		// Promoting the successor stage task starts the next stage.
		CmTask nextTask = getNextTask(taskObj);
		if (nextTask != null)
		{
			setBPMOriginatedFlag(nextTask);
			nextTask.changeState(LifecycleChangeFlags.PROMOTE);
			nextTask.save(RefreshMode.NO_REFRESH);
		}
	}

	/**
	 * Changes the working state to on hold rather than the lifecycle state; only a WORKING stage
	 * qualifies.
	 */
	public void placeCurrentStageOnHold()
	{
		Stage currStage = fetchCurrentStage();
		if (currStage == null)
		{
			if (fetchStageStatus() == null) // No stage status on the case folder: stages are not defined
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0874E.CURR_STAGE_NOT_DEFINE_ERROR");
			}
			else
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0871E.CURR_STAGE_NOT_EXIST_ERROR");
			}
		}

		if (currStage.getStatus() == StageStatus.DISABLED)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0877E.CURR_STAGE_DISABLED_ERROR", currStage.getName());
		}

		if (currStage.getStatus() != StageStatus.WORKING)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0872E.CURR_STAGE_ON_HOLD_ERROR", currStage.getName());
		}

		CmTask taskObj = currStage.getBaseTask();
		// Working state 1: on hold
		taskObj.getProperties().putValue("CmAcmWorkingState", CEConstants.STAGE_ONHOLD_STATUS);
		taskObj.save(RefreshMode.NO_REFRESH);
	}

	/**
	 * Reverses placeCurrentStageOnHold; only an ONHOLD stage qualifies.
	 */
	public void releaseCurrentOnHoldStage()
	{

		Stage currStage = fetchCurrentStage();
		if (currStage == null)
		{
			if (fetchStageStatus() == null) // No stage status on the case folder: stages are not defined
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0874E.CURR_STAGE_NOT_DEFINE_ERROR");
			}
			else
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0871E.CURR_STAGE_NOT_EXIST_ERROR");
			}
		}

		if (currStage.getStatus() == StageStatus.DISABLED)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0877E.CURR_STAGE_DISABLED_ERROR", currStage.getName());
		}
		if (currStage.getStatus() != StageStatus.ONHOLD)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0873E.CURR_STAGE_NOT_ONHOLD_ERROR", currStage.getName());
		}
		CmTask taskObj = currStage.getBaseTask();
		// Working state 0: active
		taskObj.getProperties().putValue("CmAcmWorkingState", CEConstants.STAGE_WORKING_STATUS);
		taskObj.save(RefreshMode.NO_REFRESH);
	}

	/**
	 * Demotes the current stage, if there is one, and then the previous completed stage, which it
	 * returns. With no current stage but stages defined, the previous stage is the last one in the
	 * chain.
	 */
	public Stage restartPreviousStage()
	{
		CmTask currTask = null;
		Stage currStage = fetchCurrentStage();
		if (currStage == null)
		{
			if (fetchStageStatus() == null) // No stage status on the case folder: stages are not defined
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0874E.CURR_STAGE_NOT_DEFINE_ERROR");
			}
		}
		else
		{
			if (currStage.getStatus() == StageStatus.ONHOLD)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0872E.CURR_STAGE_ON_HOLD_ERROR", currStage.getName());
			}
			if (currStage.getStatus() == StageStatus.DISABLED)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0877E.CURR_STAGE_DISABLED_ERROR", currStage.getName());
			}
			currTask = currStage.getBaseTask();
			currTask.changeState(LifecycleChangeFlags.DEMOTE);
			currTask.save(RefreshMode.NO_REFRESH);
		}

		// currTask is null when there is no current stage; getPreviousTask then returns the stage
		// with no outgoing relationship.
		CmTask previousTask = getPreviousTask(currTask);
		// Only a COMPLETE previous stage can be restarted; otherwise NO_STAGE_TO_RESTART_ERROR is
		// thrown.
		if (previousTask != null && previousTask.get_TaskState() == TaskState.COMPLETE)
		{
			setBPMOriginatedFlag(previousTask);
			previousTask.changeState(LifecycleChangeFlags.DEMOTE);
			previousTask.save(RefreshMode.NO_REFRESH);
			return Stage.createExistingInstance(previousTask, null);
		}
		else
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0870E.NO_STAGE_TO_RESTART_ERROR");
		}
	}

	/**
	 * Only a stage that is not WORKING, COMPLETED or ON HOLD can be disabled. For stages A, B, C,
	 * disabling B deletes A-to-B and B-to-C, adds A-to-C and commits them in one batch, returning
	 * C's name; disabling the last stage returns an empty string.
	 */
	public String disableSpecifiedStage(String stageSymbolicName)
	{
		Stage stage = fetchSpecifiedStage(stageSymbolicName);
		if (stage == null)
		{
			if (fetchStageStatus() == null) // No stage status on the case folder: stages are not defined
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0874E.CURR_STAGE_NOT_DEFINE_ERROR");
			}
			else
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0876E.STAGE_NOT_EXIST_ERROR");
			}
		}

		if (stage.getStatus() != StageStatus.WORKING && stage.getStatus() != StageStatus.COMPLETED && stage.getStatus() != StageStatus.ONHOLD)
		{
			if (stage.getStatus() == StageStatus.DISABLED)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0877E.CURR_STAGE_DISABLED_ERROR", stage.getName());
			}
			UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(this.targetOS.getParentObjectReference().getFetchlessCEObject(), RefreshMode.NO_REFRESH);
			CmTask taskObj = stage.getBaseTask();
			// Working state 2: disabled
			taskObj.getProperties().putValue("CmAcmWorkingState", CEConstants.STAGE_DISABLED_STATUS);
			ub.add(taskObj, null);

			// Task relationship changes
			CmTask prevStage = getPreviousTask(taskObj);
			CmTask nextStage = getNextTask(taskObj);
			CmTaskRelationship nextTaskRelationshipObj = null;
			CmTaskRelationship prevTaskRelationshipObj = null;

			if (prevStage != null)
			{
				prevTaskRelationshipObj = getPreviousTaskRelationship(taskObj);
				if (prevTaskRelationshipObj != null)
				{
					prevTaskRelationshipObj.delete();
					ub.add(prevTaskRelationshipObj, null);
				}
			}
			if (nextStage != null)
			{
				nextTaskRelationshipObj = getNextTaskRelationship(taskObj);
				if (nextTaskRelationshipObj != null)
				{
					nextTaskRelationshipObj.delete();
					ub.add(nextTaskRelationshipObj, null);
				}
			}
			// Take the disabled stage out of the chain by linking the previous and next stages directly.
			// This is done only for the stages which are not first or last.
			if (prevStage != null && nextStage != null)
			{
				CmTaskRelationship newTaskLink = Factory.CmTaskRelationship.createInstance(this.targetOS.getFetchlessCEObject(), "CmTaskRelationship");
				newTaskLink.set_PredecessorTask(prevStage);
				newTaskLink.set_SuccessorTask(nextStage);
				ub.add(newTaskLink, null);
			}
			ub.updateBatch();
			CaseMgmtLogger.trace(logger, "Disabled stage: " + stageSymbolicName);
			return (nextStage != null) ? nextStage.get_Name() : "";
		}
		else
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0875E.STAGE_DISABLE_ERROR", stage.getName());
		}
	}

	/**
	 * With a task, returns the predecessor on its incoming relationship. With null, returns a
	 * stage of this case that has no outgoing relationship. If several rows match, the last one
	 * iterated is returned.
	 */
	private CmTask getPreviousTask(CmTask currTask)
	{
		String query;
		boolean bTaskSearch;
		if (currTask != null)
		{
			bTaskSearch = false;
			query = "SELECT * FROM [CmTaskRelationship] WHERE [SuccessorTask] = Object(" + currTask.get_Id().toString() + ")";
		}
		else
		{
			bTaskSearch = true;
			query = "SELECT * FROM CmAcmStage s WHERE s.Coordinator = Object(" + this.caseId.toString() + ")" + " AND"
					+ " NOT EXISTS (SELECT * FROM CmTaskRelationship r WHERE r.PredecessorTask = s.This)";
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
			if (bTaskSearch == false)
			{
				CmTaskRelationship taskRel = (CmTaskRelationship) obj;
				taskObj = (CmTask) taskRel.getProperties().getObjectValue("PredecessorTask");
			}
			else
				taskObj = (CmTask) obj;
		}
		return taskObj;
	}

	/**
	 * Returns the successor of the first outgoing relationship that has one, or null when there is
	 * none.
	 */
	private CmTask getNextTask(CmTask currTask)
	{

		String query = "SELECT * FROM [CmTaskRelationship] WHERE [PredecessorTask] = Object(" + currTask.get_Id().toString() + ")";
		SearchSQL searchSql = new SearchSQL();
		searchSql.setQueryString(query);

		SearchScope search = new SearchScope(this.targetOS.getFetchlessCEObject());
		IndependentObjectSet objSet = search.fetchObjects(searchSql, null, null, false);
		Iterator<IndependentObject> it = objSet.iterator();

		while (it.hasNext())
		{
			IndependentObject obj = it.next();
			CmTaskRelationship taskRel = (CmTaskRelationship) obj;
			Object taskObj = taskRel.getProperties().getObjectValue("SuccessorTask");
			if (taskObj != null)
			{
				return (CmTask) taskObj;
			}
		}
		return null;
	}

	/**
	 * Returns the task's first incoming relationship, or null for a null task or when none is
	 * found.
	 */
	private CmTaskRelationship getPreviousTaskRelationship(CmTask task)
	{
		if (task != null)
		{
			String query = "SELECT * FROM [CmTaskRelationship] WHERE [SuccessorTask] = Object(" + task.get_Id().toString() + ")";

			SearchSQL searchSql = new SearchSQL();
			searchSql.setQueryString(query);

			SearchScope search = new SearchScope(this.targetOS.getFetchlessCEObject());
			IndependentObjectSet objSet = search.fetchObjects(searchSql, null, null, false);
			Iterator<IndependentObject> it = objSet.iterator();

			if (it.hasNext())
			{
				IndependentObject obj = it.next();
				CmTaskRelationship taskRel = (CmTaskRelationship) obj;
				return taskRel;
			}
		}
		return null;
	}

	/**
	 * Returns the task's first outgoing relationship, or null for a null task or when none is
	 * found.
	 */
	private CmTaskRelationship getNextTaskRelationship(CmTask task)
	{
		if (task != null)
		{
			String query = "SELECT * FROM [CmTaskRelationship] WHERE [PredecessorTask] = Object(" + task.get_Id().toString() + ")";

			SearchSQL searchSql = new SearchSQL();
			searchSql.setQueryString(query);

			SearchScope search = new SearchScope(this.targetOS.getFetchlessCEObject());
			IndependentObjectSet objSet = search.fetchObjects(searchSql, null, null, false);
			Iterator<IndependentObject> it = objSet.iterator();

			if (it.hasNext())
			{
				IndependentObject obj = it.next();
				CmTaskRelationship taskRel = (CmTaskRelationship) obj;
				return taskRel;
			}
		}
		return null;
	}

	/**
	 * Utility method for recording performance times for various operation. Writes the output to the trace log
	 * 
	 * @param startTime
	 * @param methodName
	 * @param comment
	 */
	private void writePerfTimeLog(long startTime, String methodName, String comment)
	{
		long endTime = 0;
		long timeElapsed = 0;
		endTime = System.currentTimeMillis();
		timeElapsed = endTime - startTime;
		// The trace line is methodName, then comment, then the elapsed milliseconds; for example
		// the text " exit: 1 " followed by 42.
		CaseMgmtLogger.trace(logger, methodName + comment + timeElapsed);

	}

	/**
	 * A stage counts as disabled only when CmAcmWorkingState is present, non-null and equal to the
	 * disabled constant.
	 */
	private boolean isStageDisabled(RepositoryRow obj)
	{
		boolean disabled = false;
		if (obj.getProperties().isPropertyPresent("CmAcmWorkingState"))
		{
			if (obj.getProperties().getInteger32Value("CmAcmWorkingState") != null)
			{
				int stageStatus = obj.getProperties().getInteger32Value("CmAcmWorkingState");
				// Working state 2: disabled
				if (stageStatus == CEConstants.STAGE_DISABLED_STATUS)
				{
					disabled = true;
				}
			}
		}
		return disabled;
	}

	//Interfaces for calendar View
	public JSONObject getCaseCalendarInfo() throws Exception
	{
		// Combines quick tasks that have deadlines, working stages that have due dates and this
		// case's calendar subscriptions into one object.
		JSONObject result = new JSONObject();

		JSONArray quicktasksArray = retrieveQuickTasks();
		result.put("quickTasks", quicktasksArray);
		JSONArray stagesArray = retrieveAllStages();
		result.put("stages", stagesArray);
		JSONArray subscriptionsArray = CalendarUtils.retrieveList(this.targetOS, this.caseId);
		result.put("subscriptions", subscriptionsArray);

		return result;
	}

	private JSONArray retrieveQuickTasks()
	{
		// The object store is fetched with only Id and Name when each quick task's JSON is built.
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(null, null, Boolean.TRUE, "Id", null));
		pf.addIncludeProperty(new FilterElement(null, null, Boolean.TRUE, "Name", null));

		JSONArray tasksArray = new JSONArray();
		List<QuickTask> tasks = QuickTask.queryQuickTasksByCase(this.caseId, this.targetOS);
		if (tasks != null && !tasks.isEmpty())
		{
			for (QuickTask task: tasks)
			{
				JSONObject taskJson = QuickTaskUtils.getJsonFromQuickTask(task, this.targetOS.fetchCEObject(pf));
				// Completed quick tasks, and those with a missing or blank deadline, are skipped.
				if (taskJson.get(JSON_KEY_DEADLINE_DATE) == null || ((String) taskJson.get(JSON_KEY_DEADLINE_DATE)).trim().length() <= 0
						|| ((Integer) taskJson.get(JSON_KEY_TASK_STATE)).intValue() == TaskState.COMPLETE.getValue()) // completed or no deadline
					continue;
				JSONObject quickTask = new JSONObject();
				quickTask.put(JSON_KEY_NAME, taskJson.get(JSON_KEY_TASK_NAME));
				quickTask.put(JSON_KEY_DESCRIPTION, taskJson.get(JSON_KEY_DESCRIPTION));
				quickTask.put(JSON_CASE_ID, taskJson.get(JSON_KEY_CASE_FOLDER_ID));
				quickTask.put(JSON_EVENT_TYPE, JSON_KEY_QUICK_TASK);
				quickTask.put(JSON_KEY_DEADLINE_DATE, taskJson.get(JSON_KEY_DEADLINE_DATE));
				tasksArray.add(quickTask);
			}
		}
		return tasksArray;
	}

	private JSONArray retrieveAllStages()
	{
		JSONArray jsonStages = new JSONArray();
		// Stages arrive in chain order from fetchStages, so the list's last element is the final
		// stage.
		List<Stage> caseStages = this.fetchStages();
		if (caseStages == null || caseStages.isEmpty())
			return jsonStages;

		for (Iterator iter = caseStages.iterator(); iter.hasNext();)
		{
			Stage stage = (Stage) iter.next();
			JSONObject jsonStage = CalendarUtils.getStageJson(stage);
			// Only WORKING stages with a non-empty due date produce entries.
			if (!((String) jsonStage.get(JSON_STATUS)).equalsIgnoreCase("WORKING") || jsonStage.get(JSON_KEY_DUE_DATE) == null
					|| ((String) jsonStage.get(JSON_KEY_DUE_DATE)).length() <= 0)
			{
				continue;
			}
			// The final stage in the list yields a start entry dated dateStarted plus a due entry;
			// other kept stages yield one stage entry dated with the due date. For [A, B, C] with
			// A and C kept, A gives a stage entry and C gives stagestart and stagedue.
			if (!iter.hasNext())
			{
				// The last stage gets both a start and a due entry
				for (int j = 0; j <= 1; j++)
				{
					JSONObject stageInfo = new JSONObject();
					stageInfo.put(JSON_STATUS, jsonStage.get(JSON_STATUS));
					stageInfo.put(JSON_KEY_DESCRIPTION, jsonStage.get(JSON_KEY_DESCRIPTION));
					stageInfo.put(JSON_KEY_NAME, jsonStage.get(JSON_KEY_DISPLAY_NAME));
					if (j == 0)
					{
						stageInfo.put(JSON_KEY_DEADLINE_DATE, jsonStage.get(JSON_KEY_DATE_STARTED));
						stageInfo.put(JSON_EVENT_TYPE, JSON_KEY_STAGE_START);
					}
					else
					{
						stageInfo.put(JSON_KEY_DEADLINE_DATE, jsonStage.get(JSON_KEY_DUE_DATE));
						stageInfo.put(JSON_EVENT_TYPE, JSON_KEY_STAGE_DUE);
					}
					jsonStages.add(stageInfo);
				}

			} else
			{
				JSONObject stageInfo = new JSONObject();
				stageInfo.put(JSON_KEY_NAME, jsonStage.get(JSON_KEY_DISPLAY_NAME));
				stageInfo.put(JSON_STATUS, jsonStage.get(JSON_STATUS));
				stageInfo.put(JSON_KEY_DESCRIPTION, jsonStage.get(JSON_KEY_DESCRIPTION));
				stageInfo.put(JSON_KEY_DEADLINE_DATE, jsonStage.get(JSON_KEY_DUE_DATE));
				stageInfo.put(JSON_EVENT_TYPE, JSON_KEY_STAGE);
				jsonStages.add(stageInfo);
			}
		}
		return jsonStages;
	}

	/**
	 * Sets CmAcmIsUpdatedInitiatedByBAW to true only when this instance came from a BPM caller and
	 * the task's properties include that property.
	 */
	private void setBPMOriginatedFlag(CmTask taskObj)
	{
		if (isCalledFromBPM())
		{
			if (taskObj.getProperties().isPropertyPresent("CmAcmIsUpdatedInitiatedByBAW"))
			{
				CaseMgmtLogger.trace(logger, "complete current stage operation originated from BPM JS API");
				taskObj.getProperties().putObjectValue("CmAcmIsUpdatedInitiatedByBAW", true);
			}
		}
	}

	public boolean isCalledFromBPM()
	{
		return this.isCallFromBPM;
	}

}
