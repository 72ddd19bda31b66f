/*
 * Serves a GET request for one case's audit history and returns it as JSON. onGet hands the
 * request to startRetrievingCaseHistory, which reads the query parameters (object types, event
 * types, additional properties, filter, batch size, continuation token), fetches the case and its
 * folder name, and calls Case.fetchHistory. getJSONFromObjectsRetrieved then turns each returned
 * event object into an insertion-ordered JSON record and wraps them in an "Events" array, adding
 * "ContinuationToken" when there is one. For each event, getAcceptableObjectNames maps the audited
 * object's class to a supported class name. relatedCaseClassDescriptionMap caches class
 * descriptions per handler instance. When includeCSHSDetails is true, records also get user
 * display names, system IDs, a case page service name and solution details.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.constants.CasePageType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.HistoryEventType;
import com.ibm.casemgmt.api.constants.HistoryObjectType;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.workplace.servlets.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Only GET is handled here. The one piece of instance state is the class-description cache at the
 * bottom, which fills as related-case events are rendered.
 */
public class CaseHistory extends BaseHandler {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler"); //$NON-NLS-1$

	private static final String CLASS_NAME = "CaseHistory"; //$NON-NLS-1$
  
    /**
     * Wraps the history retrieval in entry and exit logging. The finally block logs the exit even
     * when an exception propagates to the caller.
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
        final String methodName = "onGet"; //$NON-NLS-1$
        // Appending the request id gives the entry and exit lines of one request the same tag.
        String lmn = methodName + ":" + acmRequest.getRequestId();

        CaseMgmtLogger.entering(logger, CLASS_NAME, lmn);

        try
        {
            IACMResourceResponse resp = startRetrievingCaseHistory(acmRequest);
            return resp;
        }
        finally
        {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, lmn);
        }
    }

	/**
	 * Validates and parses the request, fetches the case, its folder name and one batch of
	 * history, and builds the JSON response. An object store that cannot be found is reported as
	 * NOT_FOUND against the TargetObjectStore parameter. Any other CaseMgmtException is rethrown
	 * unchanged.
	 */
	private IACMResourceResponse startRetrievingCaseHistory(ACMResourceRequest acmRequest) throws JSONException
	{
		IACMResourceResponse response = null ;		
		// Used when the BatchSize parameter is absent.
		int defaultBatchSize = 200;
		String caseId ;

		// This handles an invalid or missing case ID being sent.
		caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);

		// Names the object store that the case, its history and every later class, user and
		// solution lookup are fetched from.
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

        // The domain comes from the request's CE URI, so the object store name is resolved within
        // that domain.
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);

        String isCSHS = "includeCSHSDetails"; 
        // Boolean.valueOf returns true only for "true" in any letter case; a missing or any other
        // value gives false and turns off the extra CSHS fields.
        boolean isRequestFromCSHS = Boolean.valueOf(acmRequest.getRequestParamOne(isCSHS, null)); 
				
		/* Object types, Event Types, AdditionalProperties, AdditionalFilter, BatchSize, ContinuationToken */
		String objectTypesParam = acmRequest.getRequestParamOneIgnoreCase("ObjectTypes", null);
		String eventTypesParam = acmRequest.getRequestParamOneIgnoreCase("EventTypes", null);
		String additionalPropertiesParam = acmRequest.getRequestParamOneIgnoreCase("AdditionalProperties", null);
		String additionalFilterParam = acmRequest.getRequestParamOneIgnoreCase("AdditionalFilter", null);
		String batchSizeString = acmRequest.getRequestParamOneIgnoreCase("BatchSize", null);		
		String cTString = acmRequest.getRequestParamOneIgnoreCase("ContinuationToken", null);
		
		List<HistoryObjectType> objectTypes = null;
		// A blank or whitespace-only value leaves objectTypes null, and null is what fetchHistory
		// receives.
		if (objectTypesParam != null && objectTypesParam.trim().length() != 0) { 
			objectTypes = buildHistoryObjectTypesList (objectTypesParam);  
		}
		
		List<HistoryEventType> eventTypes = null ;
		List<String> customEvents = null ;

		// The same string feeds two builders. Names that parse as HistoryEventType go to
		// eventTypes and the rest go to customEvents. For example, "A B", where only A parses,
		// gives eventTypes [A] and customEvents [B].
		if (eventTypesParam != null && eventTypesParam.trim().length() != 0) {
			eventTypes = buildHistoryEventTypesList(eventTypesParam); 
			customEvents = buildCustomEventList(eventTypesParam);
		}

		List <String> additionalProperties = null;
		if (additionalPropertiesParam != null && additionalPropertiesParam.trim().length() != 0) { 
			additionalProperties = buildHistoryAdditionalPropertiesList(additionalPropertiesParam); 
		}

		// Only an empty string becomes null here. Unlike the other parameters, a whitespace-only
		// filter is not trimmed and is passed on as it is.
		if (additionalFilterParam == null || additionalFilterParam.equalsIgnoreCase("")) {
			additionalFilterParam = null;
		}
		
		int batchSize = defaultBatchSize;

		 if (batchSizeString == null) { 
			 batchSize = defaultBatchSize;
		 } else { 
			 // A non-numeric value such as "ten" makes parseInt throw NumberFormatException, which
			 // propagates as is rather than as the A0080E exception below.
			 batchSize = Integer.parseInt(batchSizeString); 
		 }
		  /* Reject zero or negative */ 
		 if (batchSize<1) {   
			 throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST, new Object[] { 
			                                                                        "BatchSize", 
			                                                                        batchSizeString });      											  
		}

		String caseInstanceTitle = null;
		String caseFolderName = null;
        Case.FetchHistoryResult fetchHistoryResult = null;
		
		try
		{
			// A null property filter with NOT_MODIFY intent fetches the case for reading only. Its
			// title is read right after.
			Case caseInstance = Case.fetchInstance(targetOSRef, new Id(caseId), (PropertyFilter)null, com.ibm.casemgmt.api.constants.ModificationIntent.NOT_MODIFY);
			caseInstanceTitle = caseInstance.getCaseTitle();
			// Limits the folder fetch to FolderName and Name at depth 1, so the one round trip
			// returns only what is needed.
			PropertyFilter pf = new PropertyFilter();
			pf.addIncludeProperty(1, null, null, "FolderName", null);
			pf.addIncludeProperty(1, null, null, "Name", null);
			// The fetchless folder object holds no properties until fetchProperties fills the two
			// requested above.
			Folder caseFolder = caseInstance.getFolderReference().getFetchlessCEObject();
			caseFolder.fetchProperties(pf);
			//Getting current case folder name
			caseFolderName = caseFolder.get_FolderName();	

			// All optional inputs go through as given, with nulls for anything not supplied. The
			// continuation token selects which batch comes back.
			fetchHistoryResult = caseInstance.fetchHistory(objectTypes, eventTypes, customEvents, additionalProperties, additionalFilterParam, batchSize, cTString);
		}
		catch(CaseMgmtException e)
		{
			// Only this category is translated. Exceptions that are not CaseMgmtException are not
			// caught here at all.
			if(e.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND))
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", e, ErrorCategory.NOT_FOUND, new Object[] { 
				                                                                        "TargetObjectStore", 
				                                                                        targetOsName});  
			}
			else
				throw e;
		}

		// fetchHistoryResult is non-null here because every failure above leaves the method by an
		// exception.
		JSONObject responseJO = getJSONFromObjectsRetrieved(caseInstanceTitle, caseFolderName, fetchHistoryResult.getResults(), 
				                                            fetchHistoryResult.getContinuationToken(), additionalProperties, 
				                                            customEvents, targetOSRef, isRequestFromCSHS);
		
		response = new JSONACMResourceResponse(responseJO);
		
        return response;
	}

    /**
     * Builds {"ContinuationToken"?, "Events": [...]}, with one ordered object per event in the
     * order of ios. Each record gets the common fields (type, date, user, object type), then
     * fields chosen by object class and event class, then an optional AdditionalProperties object.
     * Several branches make server calls per event: class descriptions, users, related cases and
     * solution data.
     */
    private JSONObject getJSONFromObjectsRetrieved(String caseInstanceTitle, String caseFolderName, List<IndependentObject> ios, String continuationToken, List<String> additionalProperties, List<String> customEvents, ObjectStoreReference targetOsRef, boolean isRequestFromCSHS) throws JSONException
    {
        JSONObject result = new JSONObject();
        
        // Reassigned for every event; it holds the current event's property collection.
        Properties itemProps = null;

        /* We need to make a JSONArray object of JSONObjects (of the attributes we're pulling back */       
        JSONArray eventDeets = new JSONArray();
        
        int resultsCount = ios.size();
        
        /* For each record returned... */
        for (int i = 0; i < resultsCount; i++) 
        {
        	// Declared inside the loop so no value carries over between events. caseFolder and
        	// relatedCaseFolder are assigned only in the related-case branch.
        	String eventObjectSymbolicName, eventObjectLocalizedName, caseFolder, relatedCaseFolder, 
        	       relatedCaseClassName, relatedCaseTitle, categoryName;
        	
        	IndependentObject item = ios.get(i);
        	
        	/* Other things we need to pull out (item refers to the returned event object) */
            String eventType = item.getClassName();
            // The event's class display name gives the localized event type next to its symbolic
            // class name.
            String eventTypeLocalizedName = item.get_ClassDescription().get_DisplayName();
            itemProps = item.getProperties();
            
            // SourceClassId is the class of the audited object, not of the event. It decides which
            // type-specific fields the record gets.
            Property sourceClassProp = itemProps.get("SourceClassId");
            Id sourceClassId = sourceClassProp.getIdValue();
            
            /* Get acceptable object names (symbolic + localized) -- these will be based on the classes we look for in the Audit.  */ 
            ObjectNames ons = getAcceptableObjectNames(sourceClassId, targetOsRef);
            eventObjectSymbolicName = ons.objectSymbolicName;
            eventObjectLocalizedName = ons.objectDisplayName;
            
            // The event's creation time and LastModifier are reported as when the event happened
            // and who did it.
            Date eventDateTime = itemProps.getDateTimeValue("DateCreated");

            String eventUser = itemProps.getStringValue("LastModifier");

            /* OrderedJSONObject keeps the output in insertion order */
            OrderedJSONObject eventPackage = new OrderedJSONObject();
            
            eventPackage.put("EventType", eventType);
            eventPackage.put("EventTypeLocalizedName", eventTypeLocalizedName);

            // The event time uses Helpers.convertDateToString, unlike additional DateTime
            // properties, which use Date.toString further down.
            eventPackage.put("EventDateTime", Helpers.convertDateToString(eventDateTime));
            // For CSHS, EventUserID keeps the raw LastModifier value, and EventUser is replaced by
            // the user's display name when one is found.
            if (isRequestFromCSHS)
            {
                eventPackage.put("EventUserID", eventUser);

                //Get a user for eventUserDisplayName
                PropertyFilter pf = new PropertyFilter();
                pf.addIncludeProperty(0, null, null, "DisplayName", null);
                // Fetches only DisplayName, through the connection of the target object store,
                // once for each event.
                User user = Factory.User.fetchInstance(targetOsRef.getFetchlessCEObject().getConnection(), eventUser, pf);
                String eventUserDisplayName = user.get_DisplayName();
                
                // If we were able to find the display name, overwrite eventUser
                if(eventUserDisplayName != null && !eventUserDisplayName.isEmpty())
                    eventUser = eventUserDisplayName;
            }
            
            eventPackage.put("EventUser", eventUser);

            eventPackage.put("EventObjectType", eventObjectSymbolicName);
            eventPackage.put("EventObjectLocalizedName", eventObjectLocalizedName);
            
            /* Extract VersionSeriesId for document events */
            if (eventObjectSymbolicName.equalsIgnoreCase("Document")) 
            {
          	    String vsId;
          	
                Property VSIDProp = itemProps.get("VersionSeriesId");
                Id VSID = VSIDProp.getIdValue();
                if (VSID != null) 
                {
                    vsId = VSID.toString();
                    eventPackage.put("VersionSeriesId", vsId);
                }
                
            	/* File and unfile events carry the folder name */
                if (eventType.equalsIgnoreCase("CmAcmCaseFileEvent") || eventType.equalsIgnoreCase("CmAcmCaseUnfileEvent"))
                {
                    // Document is also in needsObjectName further down, so CmAcmObjectName is put
                    // again there, and JSON put replaces the value written here.
                    String folderNameValue = itemProps.getStringValue("CmAcmFileFolderName");
                	eventPackage.put("CmAcmObjectName", folderNameValue);
                }
            }

            // Stage records carry the internal stage name as CmAcmObjectName. CmAcmStage is not in
            // needsObjectName, so this value stays.
            if (eventObjectSymbolicName.equalsIgnoreCase("CmAcmStage")) {
            	if (itemProps.isPropertyPresent("CmAcmStageSymbolicName")) {
                	String stageName;
            		/* This is the stage internal (symname) name, not the localized name. */
                	stageName = itemProps.getStringValue("CmAcmStageSymbolicName");
                	eventPackage.put("CmAcmObjectName", stageName);
            	}

                /* Now the icn label if present. */
                if (itemProps.isPropertyPresent("IcnLabel")) {
                    String stageName;
                    stageName = itemProps.getStringValue("IcnLabel");
                    eventPackage.put("IcnLabel", stageName);
                }

                /* Now the stage working state, if present and not null */
                if (itemProps.isPropertyPresent("CmAcmWorkingState") && (itemProps.getInteger32Value("CmAcmWorkingState") != null)) {
                    Integer stageStateInt;
                	stageStateInt =  itemProps.getInteger32Value("CmAcmWorkingState");
                    eventPackage.put("CmAcmWorkingState", stageStateInt);
                }

            }
         
            /* what these collections have in common is that they include a state */   
            if (eventObjectSymbolicName.equalsIgnoreCase("CmAcmCaseFolder") || 
                eventObjectSymbolicName.equalsIgnoreCase("CmAcmCaseTask") ||
                eventObjectSymbolicName.equalsIgnoreCase("IcnQuickTask") ||
                eventObjectSymbolicName.equalsIgnoreCase("CmAcmStage")) {
                	/* Case related events are handled below. */  
                	if (!eventType.equalsIgnoreCase("CmAcmCaseRelatedEvent") && itemProps.isPropertyPresent("CmAcmObjectState")) {
                		Integer eventStateInt ;
                		eventStateInt =  itemProps.getInteger32Value("CmAcmObjectState");
                		eventPackage.put("CmAcmObjectState", eventStateInt);
                }
            }
            
            // Each restart or disabled field is added only when present on the event. The restart
            // date uses the same string format as EventDateTime.
            if (eventObjectSymbolicName.equalsIgnoreCase("CmAcmCaseTask")) {
            	if (itemProps.isPropertyPresent("CmAcmLastRestartDate")) {
            		Date lastRestartDate = itemProps.getDateTimeValue("CmAcmLastRestartDate");
            		eventPackage.put("CmAcmLastRestartDate", Helpers.convertDateToString(lastRestartDate));
            	}
            	if (itemProps.isPropertyPresent("CmAcmRestartCount")) {
            		Integer restartCount = itemProps.getInteger32Value("CmAcmRestartCount");
            		eventPackage.put("CmAcmRestartCount", restartCount);
            	}
            	if (itemProps.isPropertyPresent("CmAcmDisabledState")) {
            		Integer disableState = itemProps.getInteger32Value("CmAcmDisabledState");
            		eventPackage.put("CmAcmDisabledState", disableState);
            	}
            }

            /* Finally -- handle case related event. */
            if (eventObjectSymbolicName.equalsIgnoreCase("CmAcmCaseFolder") && eventType.equalsIgnoreCase("CmAcmCaseRelatedEvent")) {

              	Property caseFolderProp = itemProps.get("CmAcmCaseFolder");
                // A missing property gives a null folder id string for the record. caseFolder is
                // also used below to look up the solution for CSHS requests.
                if (caseFolderProp != null) {
                    Id folderId = caseFolderProp.getIdValue(); 
                    caseFolder = folderId.toString();
                }
                else {
                    caseFolder = null;
                }
                eventPackage.put("CmAcmCaseFolder", caseFolder);

                
                Property relatedCaseFolderProp = itemProps.get("CmAcmRelatedCaseFolder");
                if (relatedCaseFolderProp != null) {
                    Id folderId = relatedCaseFolderProp.getIdValue(); 
                    relatedCaseFolder = folderId.toString();
                }
                else {
                	relatedCaseFolder = null;
                }
                eventPackage.put("CmAcmRelatedCaseFolder", relatedCaseFolder);
             
                // relatedCaseTitle briefly holds the current case's stored title before it is
                // reused for the related case.
                relatedCaseTitle = itemProps.getStringValue("CmAcmCaseTitle");
                eventPackage.put("CmAcmCaseTitle", relatedCaseTitle);

                relatedCaseTitle = itemProps.getStringValue("CmAcmRelatedCaseTitle");
                eventPackage.put("CmAcmRelatedCaseTitle", relatedCaseTitle);
                
                /* Replace the stored related case title with the current one */
                Case caseInstance = Case.fetchInstance(targetOsRef, new Id(relatedCaseFolder), (PropertyFilter)null, com.ibm.casemgmt.api.constants.ModificationIntent.NOT_MODIFY);
                relatedCaseTitle = caseInstance.getCaseTitle();
                eventPackage.put("CmAcmRelatedCaseTitle", relatedCaseTitle);
                
                String relation = itemProps.getStringValue("CmAcmCaseIdentifier");
                eventPackage.put("CmAcmCaseIdentifier", relation);
           
                relation = itemProps.getStringValue("CmAcmRelatedCaseIdentifier");
                eventPackage.put("CmAcmRelatedCaseIdentifier", relation);

                int relInt;
                // Assigning to an int unboxes the Integer, so this line needs
                // CmAcmRelationshipType to hold a value.
                relInt = itemProps.getInteger32Value("CmAcmRelationshipType");
                eventPackage.put("CmAcmRelationshipType", relInt);
 
                relation = itemProps.getStringValue("Description");
                eventPackage.put("Description", relation);
 
                /* Handing over a symbolic category name. */
                categoryName = itemProps.getStringValue("CmAcmCategoryName");
                eventPackage.put("CmAcmCategoryName", categoryName);

                /* Handing over a symbolic related case class name. */
                relatedCaseClassName = itemProps.getStringValue("CmAcmRelatedCaseClassName");
                eventPackage.put("CmAcmRelatedCaseClassName", relatedCaseClassName);

                // Served from relatedCaseClassDescriptionMap after the first lookup of each class
                // name.
                String localizedRelatedCaseClassName = getRelatedCaseClassLocalizedName(targetOsRef, relatedCaseClassName); 
                eventPackage.put("RelatedCaseClassLocalizedName", localizedRelatedCaseClassName);

                if (isRequestFromCSHS)
                {
                    // The same variable carries the BPM system id and then the case system id,
                    // each put under its own key before it is overwritten.
                    String caseSystemId = Utils.getBPMSystemId(targetOsRef);
                    eventPackage.put("BAWSystemID", caseSystemId);

                    caseSystemId = Utils.getCaseSystemId (targetOsRef);
                    eventPackage.put("CASESystemID", caseSystemId);

                    String cshsServiceName = null;
                    // The solution is found from this event's case folder id, not from the case
                    // named in the request path.
                    String solutionName = Utils.getSolutionNameFromCase(caseFolder, targetOsRef);
                                                                       
                    // Roles are tried in the order returned, and the first one with a case page
                    // service for the related class wins. An empty list or no match leaves
                    // cshsPageName null.
                    List <String>roles = Utils.getRoles (targetOsRef, solutionName);
                    Iterator<String> roleListIterator = roles.iterator();

                    /* Use the first role that has a case page service for the related case class */
                    while (roleListIterator.hasNext()) 
                    {
                        String role = roleListIterator.next(); 
                        cshsServiceName = Utils.getCSHSName(relatedCaseClassName, targetOsRef, CasePageType.CASE_PAGE, role);

                        if (cshsServiceName != null)
                        {
                            break;
                        }
                    }
                    eventPackage.put("cshsPageName", cshsServiceName);
                    
                    // A fetchless instance by name, read for the prefix and mashup server URI.
                    DeployedSolution solution = DeployedSolution.getFetchlessInstance(targetOsRef, solutionName);
                    eventPackage.put("SolutionPrefix", solution.getPrefix());
                    eventPackage.put("MashupServerURI", solution.getMashupServerURI());
                }
            }

            // Object types whose records take CmAcmObjectName straight from the event's own
            // CmAcmObjectName property.
            String[] needsObjectName = 
            { "CmAcmVersionSeriesComment", "Document", 
              "CmAcmCaseFolder", "CmAcmCaseSubfolder", 
              "CmAcmCaseTask", "IcnQuickTask" };

            /* Do we need to go looking for event object name? Yes if one of those types. */
            if (propertyNameInList (eventObjectSymbolicName, needsObjectName)) {
                String objectName = itemProps.getStringValue("CmAcmObjectName");
                eventPackage.put("CmAcmObjectName", objectName);
            }

            /* Do we need to go looking for the commentText? */
            String[] commentTypes = 
                {	"CmAcmCaseComment", "CmAcmVersionSeriesComment", 
        		    "CmAcmTaskComment", "CmAcmWorkItemComment" };
    
            // Task and work item comments also get the object name, but under CmAcmTaskName. Their
            // types are not in needsObjectName, so they get no CmAcmObjectName key.
            if (propertyNameInList (eventObjectSymbolicName, commentTypes)) {
                String commentText = itemProps.getStringValue("CmAcmCommentText");
                eventPackage.put("CmAcmCommentText", commentText);

                if (eventObjectSymbolicName.equalsIgnoreCase("CmAcmTaskComment") || 
                    eventObjectSymbolicName.equalsIgnoreCase("CmAcmWorkItemComment")) {

                	String taskName = itemProps.getStringValue("CmAcmObjectName");
                    eventPackage.put("CmAcmTaskName", taskName);

                    if (eventObjectSymbolicName.equalsIgnoreCase("CmAcmWorkItemComment")) {
                        String stepName = itemProps.getStringValue("CmAcmStepName");
                        eventPackage.put("CmAcmStepName", stepName);
                    }
                }
            }

            /* Now to snap up the other properties if present */
            
            /* Declare the JSONObject which will hold the list that names may not be repeated in */
            JSONObject propNames = new JSONObject();

            /* Go through the prop names and if not the standard list, snap it up. */
            Iterator pit = itemProps.iterator();

            /* Properties already handled above or not wanted as additional properties. */
            String[] propsToIgnore = {
            	"CmAcmCommentText", 
            	"CmAcmTaskName",
            	"CmAcmStepName",
            	"CmAcmObjectName", 
            	"CmAcmObjectState",
            	"SourceClassId",
            	"DateCreated", "LastModifier", 
            	"Owner", "Creator", 
            	"Permissions", "ClassDescription", 
            	"Id", "CmAuditSequence", 
            	"Name", "InitiatingUser", 
            	"SourceObjectId", "This", 
            	"DateLastModified", "EventStatus", 
            	"VersionSeriesId",
            	
            	"CmAcmCaseFolder",
            	"CmAcmCaseTitle",
            	"CmAcmRelatedCaseTitle",
            	"CmAcmRelatedCaseIdentifier",
            	"CmAcmRelatedCaseFolder",
            	"CmAcmRelationshipType",
            	"CmAcmLastRestartDate",
            	"CmAcmRestartCount",
            	"CmAcmDisabledState",
            	"CmAcmRelatedCaseClassName",
            	"CmAcmCategoryName",
            	"CmAcmWorkingState"
            };
            
            while (pit.hasNext())
            {
                String propClassName;
                String propVal;
                Id id;

                Property p = (Property)pit.next();
                String propertyName = p.getPropertyName();
                
                /* Explicitly requested as an additional property */
                boolean test1 = (additionalProperties != null && additionalProperties.contains(propertyName));

                /* Any other CmAcm property not already handled */
                boolean test2 = (!propertyNameInList(propertyName, propsToIgnore) && (propertyName.startsWith("CmAcm")));

                if (test1 || test2) 
                {
                    /* Output the property name and value (in scope for this event row) */
                    propClassName = p.getClass().getName();
                    propVal = null;

                    if (propClassName.contains("PropertyStringImpl"))
                    {
                        // In each handled type, a null value becomes "", so the key is still
                        // written, while unhandled types are left out entirely.
                        if(p.getStringValue() != null)
                        {
                            propVal = p.getStringValue();
                        }
                        else
                            propVal = "";
                    }

                    if (propClassName.contains("Integer32"))
                    {
                        if(p.getInteger32Value() != null)
                        {
                            propVal = p.getInteger32Value().toString();
                        }
                        else
                            propVal = "";
                    }

                    if (propClassName.contains("Float64"))
                    {
                        if(p.getFloat64Value() != null)
                        {
                            propVal = p.getFloat64Value().toString();
                        }
                        else
                            propVal = "";
                    }

                    if (propClassName.contains("DateTime"))
                    {
                        if(p.getDateTimeValue() != null)
                        {
                            // Date.toString is used here, so this format differs from the
                            // EventDateTime field.
                            propVal = p.getDateTimeValue().toString();
                        }
                        else
                            propVal = "";
                    }
                    
                    if (propClassName.contains("Boolean"))
                    {
                        if(p.getBooleanValue() != null)
                        {
                            propVal = p.getBooleanValue().toString();
                        }
                        else
                            propVal = "";
                    }
                    	
                    // Object-valued properties are written as their ID string.
                    if (propClassName.contains("PropertyEngineObjectImpl"))
                    {                    	
                    	/* Needs converting to a string before being output. */
                    	id = p.getIdValue();
                    	if(id != null)
                    	{
                            propVal = id.toString();
                    	}
                    	else
                            propVal = "";
                    }
                    
                    // Reached only when no type check matched, which keeps unsupported property
                    // kinds out of the output.
                    if (propVal == null) 
                    {
                        continue;
                    }
                    
                    //If from cshs, check if property is caseFolderName and if we are looking at the current folder
                    if(isRequestFromCSHS && eventObjectSymbolicName.equalsIgnoreCase("Document") && 
                            (eventType.equalsIgnoreCase("CmAcmCaseFileEvent") || eventType.equalsIgnoreCase("CmAcmCaseUnfileEvent")) && 
                            (propertyName.equalsIgnoreCase("CmAcmFileFolderName") || propertyName.equalsIgnoreCase("CmAcmUnFileFolderName")) 
                            && propVal.equalsIgnoreCase(caseFolderName))
                        propVal = "Home";
                    
                    propNames.put(propertyName, propVal);
                }
            }
            
            // AdditionalProperties is written only when at least one property qualified.
            if (propNames.size() > 0)
            {
                eventPackage.put("AdditionalProperties", propNames);
            }
            // Records are added in the order fetchHistory returned them.
            eventDeets.add(eventPackage);
        }   
        
        /* Add the continuation token only if it's not null */ 
        if (continuationToken != null)
        {  
            // The token can be sent back as the ContinuationToken parameter, which
            // startRetrievingCaseHistory passes to fetchHistory to get the next batch.
            result.put("ContinuationToken", continuationToken);
        }
        // Events is always present and is an empty array when the batch has no results.
        result.put("Events", eventDeets);

        return result;
    }
    
    /**
     * Holds the two names returned together by getAcceptableObjectNames.
     */
    private static class ObjectNames { 
    	public String objectSymbolicName;
    	public String objectDisplayName;
    	}

    /**
     * Returns the class's own symbolic and display names when it is one of the listed classes.
     * Otherwise it returns those of the first listed class it derives from, in array order. A
     * class related to none keeps its own names. For example, a subclass of CmAcmCaseFolder comes
     * back as CmAcmCaseFolder with that class's display name.
     */
    private ObjectNames getAcceptableObjectNames(Id sourceClassId, ObjectStoreReference targetOsRef)
    {
    	String[] acceptableSymbolicNames = 
        	{ /* These are the ONLY supported classes */ 
         "Document", "CmAcmCaseTask", "CmAcmCaseSubfolder", 
         "CmAcmCaseFolder", "CmAcmVersionSeriesComment", 
         "CmAcmWorkItemComment", "CmAcmTaskComment", "CmAcmCaseComment" };
    	
            ObjectNames ons = new ObjectNames();

            /*
             * Examine sourceClassId: if its class is not one of the acceptable classes,
             * report the acceptable class it is derived from instead.
             * 
             * A class that derives from none of them is passed through unchanged.  
             */

            ClassDescription cd = Factory.ClassDescription.fetchInstance(targetOsRef.getFetchlessCEObject(), sourceClassId, null);
            
            String symbolicName = cd.get_SymbolicName();            
            String localizedName = cd.get_DisplayName();

            boolean found = false;

            // An exact, case-insensitive match is tried first so that a listed class keeps its own
            // display name.
            for (String name : acceptableSymbolicNames)
            {
                if (name.equalsIgnoreCase(symbolicName))
                {
                    found = true;
                    break;
                }
            }
            
           	if (!found)
           	{
                /* Then we need to go through the acceptable list and see if it is one of their childclasses... */            	
           		for (String name : acceptableSymbolicNames)
                {
                    // Array order decides which ancestor is reported, so Document is checked
                    // before the case classes.
                    if (cd.describedIsOfClass(name)) 
                    {
                    	symbolicName = name;

                    	// The display name is taken from the ancestor so that it matches the
                    	// reported symbolic name.
                    	ClassDescription parentCD = Factory.ClassDescription.fetchInstance(targetOsRef.getFetchlessCEObject(), name, null);
                    	localizedName = parentCD.get_DisplayName();
                    	/* Satisfied at this point we've got a higher acceptable class */
                    	break;
                    }
                }
            }
           	
            ons.objectDisplayName = localizedName;
            ons.objectSymbolicName = symbolicName;
        	
            return ons;
    }


    /**
     * Splits on single spaces. "A  B" gives the tokens "A", "" and "B", and each one is passed to
     * fromStringValue. Unlike the event-type builder, nothing thrown by fromStringValue is caught
     * here. An empty string gives null.
     */
    private List<HistoryObjectType> buildHistoryObjectTypesList (String paramString) 
    {
    	List<HistoryObjectType> list = null;

    	if (paramString != null && !paramString.equalsIgnoreCase("")) 
    	{

    		String[] tokens = paramString.split(" ");

    		list = new ArrayList<HistoryObjectType>();

    		for (int i = 0; i < tokens.length; i++) 
    		{
    			list.add(HistoryObjectType.fromStringValue(tokens[i]));
    		}
    	}
    	return list;
    }

    /**
     * Tokens that fromStringValue rejects with CaseMgmtException are skipped. If every token is
     * rejected, the result is an empty list rather than null.
     */
    private List<HistoryEventType> buildHistoryEventTypesList (String paramString) 
    {
    	List<HistoryEventType> list = null;

    	if (paramString != null && !paramString.equalsIgnoreCase("")) 
    	{

    		String[] tokens = paramString.split(" ");

    		list = new ArrayList<HistoryEventType>();

    		for (int i = 0; i < tokens.length; i++) 
    		{
    			try
    			{
    				list.add(HistoryEventType.fromStringValue(tokens[i]));
    			}
    			catch(CaseMgmtException e) 
    			{
    				/* Custom event in that case */
    			}
    		}
    	}
    	
    	return list;
    }
    
    /**
     * The mirror of buildHistoryEventTypesList: it keeps exactly the tokens that fail to parse. It
     * returns null when all of them parse, because the list is created only on the first failure.
     */
    private List<String> buildCustomEventList (String paramString) 
    {
    	ArrayList<String> list = null;

    	if (paramString != null && !paramString.equalsIgnoreCase("")) 
    	{

    		String[] tokens = paramString.split(" ");
    		
    		for (int i = 0; i < tokens.length; i++) 
    		{
    			try
    			{
    				HistoryEventType.fromStringValue(tokens[i]);
    			}
    			catch(CaseMgmtException e) 
    			{
    				/* Custom event in that case */
    				if (list == null)
    					list = new ArrayList<String>();
    				
    				list.add(tokens[i]);
    			}
    		}
    	}
    	return list;
    }

    /**
     * Same single-space split as the other builders. "A B" gives ["A", "B"], and repeated names
     * are kept as duplicates.
     */
    private List<String> buildHistoryAdditionalPropertiesList (String paramString) 
    {
    	ArrayList<String> list = null;

    	if (paramString != null && !paramString.equalsIgnoreCase("")) 
    	{

    		String[] tokens = paramString.split(" ");

    		list = new ArrayList<String>();

    		for (int i = 0; i < tokens.length; i++) 
    		{
    			list.add(tokens[i]);
    		}
    	}
    	return list;
    }

    /**
     * Case-insensitive membership test, used for all of the name arrays, not only the ignore list.
     * propertyName must not be null.
     */
    private boolean propertyNameInList (String propertyName, String[] propsToIgnore) 
    {
        boolean found = false;

    	for (String check : propsToIgnore)
    	{
    		if (propertyName.equalsIgnoreCase(check))
    		{
    			found = true;
    			break;
    		}
    	}
    	return found;
    }

    /**
     * A null class name gives a null display name without any fetch. Otherwise the description
     * comes from the cache or is fetched once and stored.
     */
    private String getRelatedCaseClassLocalizedName (ObjectStoreReference targetOsRef, String classSymbolicName) 
    {
        String displayName;
        
        if (classSymbolicName != null)
        {
            // The plain HashMap is keyed by the name exactly as given, so names differing only in
            // case are fetched and stored separately.
            ClassDescription relatedCaseClassDescription = relatedCaseClassDescriptionMap.get(classSymbolicName);
            
            if (relatedCaseClassDescription == null)
            {
                relatedCaseClassDescription = Factory.ClassDescription.fetchInstance(targetOsRef.getFetchlessCEObject(), classSymbolicName, null);
                relatedCaseClassDescriptionMap.put(classSymbolicName, relatedCaseClassDescription);
            }
            displayName = relatedCaseClassDescription.get_DisplayName();
        }
        else
            displayName = null;
        
        return displayName;
    }

    /**
     * Initialized when the instance is created, whatever its position in the class. Nothing shown
     * removes entries, so they last as long as the handler instance.
     */
    private Map<String, ClassDescription> relatedCaseClassDescriptionMap = new HashMap<String, ClassDescription>();
    
    }
