/*
 * Fetches one page of a case's audit history by running a Content Engine SQL search over
 * ObjectChangeEvent records whose CmAcmCaseFolder is the case. The search can be filtered by
 * standard event classes, custom event classes, source object classes, a caller filter and a
 * resume point. Callers set parameters through the package-level setters, call query(), then read
 * getResults() and getContinuationToken(). Paging is keyed on CmAuditSequence: rows come newest
 * first, one extra row is fetched, and that row's sequence number becomes the token the next query
 * uses as an upper bound. The helper methods return WHERE fragments that use the "oce" alias the
 * main query gives the table.
 */
package com.ibm.casemgmt.api;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.constants.AuditLevel;
import com.filenet.api.core.Factory;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.HistoryEventType;
import com.ibm.casemgmt.api.constants.HistoryObjectType;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A query engine for the case history retrieval APIs.
 */
class CaseHistoryQuery {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	/**
	 * Negative sentinel meaning no size was chosen. Any negative batchSize makes query() ask for
	 * 200 records.
	 */
	static final int UNSPECIFIED_BATCH_SIZE = -1;
	
	private final ObjectStoreReference targetOS;
	private final Id caseId;
	private final Id caseTypeId;
	/**
	 * A null or empty list here, or in eventTypes, adds no condition of that kind to the query.
	 */
	private List<HistoryObjectType> objectTypes;
	private List<HistoryEventType> eventTypes;
	private int batchSize;
	/**
	 * Holds the caller's resume token before query(). A successful query() replaces it with the
	 * next page's token, or with null when no further record exists.
	 */
	private String continuationToken;
	/**
	 * Null until query() completes without throwing. After that it holds an unmodifiable list.
	 */
	private List<IndependentObject> results;
	private List<String> additionalProperties;
	private String additionalFilter;
	private List<String> customEvents;
	
	/**
	 * caseId is written into the WHERE clause as the case folder object. caseTypeId replaces the
	 * base CmAcmCaseFolder class when object types are filtered.
	 */
	CaseHistoryQuery(ObjectStoreReference targetOS, Id caseId, Id caseTypeId) {
		this.targetOS = targetOS;
		this.caseId = caseId;
		this.caseTypeId = caseTypeId;
		this.batchSize = UNSPECIFIED_BATCH_SIZE;
	}

	//
	// Query Parameter Setters
	//
	
	void setObjectTypes(List<HistoryObjectType> types) {
		this.objectTypes = types;
	}
	
	void setEventTypes(List<HistoryEventType> types) {
		this.eventTypes = types;
	}
	
	void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}
	
	void setContinationToken(String continuationToken) {
		this.continuationToken = continuationToken;
	}
	
	String getContinuationToken() {
		return this.continuationToken;
	}
	
	void setAdditionalProperties(List<String> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}
	
	void setAdditionalFilter(String additionalFilter) {
		this.additionalFilter = additionalFilter;
	}
	
	void setCustomEvents(List<String> customEvents) {
		this.customEvents = customEvents;
	}
	
	//
	// Query
	//
	
	void query() {
		
		// Obtained before the try block so the finally block can log performance even when the
		// query fails.
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		
		ObjectStore targetObjectStore = null;
		PCH.DurationRecorder duration = null; 
		try {
			try {
				targetObjectStore = this.targetOS.fetchCEObject();
			} catch (EngineRuntimeException ere) { // Handle the case where the object store no longer exists on the FileNet P8 domain.
				if (ere.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[] {this.targetOS.getObjectStoreIdentity()});
				} else {
					throw ere;
				}
			}
	
			/*
			 * Start recording Case History Query entry
			 */
			duration = PCH.startRecordRPCDuration(targetObjectStore.get_SymbolicName(), "API", "Case History Query");
			
			// Verify that the History Filter add-on is installed.
			if (!targetObjectStore.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000003}"))) { //$NON-NLS-1$ // OBJECTSTORE_ADDON_ID_HISTORYFILTER
				// Both checks run before any SQL is built, so a store without the add-on or
				// without enabled auditing fails with an exception naming the store.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0129W.HISTORY_ADDON_NOT_INSTALLED", targetObjectStore.get_DisplayName());
			}
			
			// Verify that auditing is enabled.
			if (!targetObjectStore.get_AuditLevel().equals(AuditLevel.ENABLED)) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0128W.AUDITING_NOT_CONFIGURED", targetObjectStore.get_DisplayName());
			}
	        
			// Setup and execute the query. Note that we get one record more than the requested size
			// so we'll know if we need to create a continuation token.
			String tableAlias = "oce";
			// Custom events are joined to the standard event condition with OR, so a record
			// matches if it belongs to any listed standard or custom event class. With only custom
			// events, the clause is the custom condition in parentheses.
			String eventTypesWhereClause = this.getEventTypeWhereConditions( this.eventTypes );
			if( (this.customEvents != null) && !this.customEvents.isEmpty() ) {
			  if( eventTypesWhereClause.length() > 0 ) {
			    eventTypesWhereClause = "(" + eventTypesWhereClause + " OR " + getCustomEventWhereClause() + ")";
			  } else {
			    eventTypesWhereClause = "(" + getCustomEventWhereClause() + ")";
			  }
			}
			
			String objectTypesWhereClause = this.getObjectTypeWhereConditions( this.objectTypes );
			
			// Example: with the default of -1, 200 records are wanted and TOP 201 is requested. A
			// batch size of 0 requests TOP 1 and returns no records, but can still yield a token.
			int userRequestedSize = this.batchSize;
			if(this.batchSize < 0){
			   userRequestedSize = 200;
			}
			
			int batchSizeToRetrieve = userRequestedSize + 1;
			String topHowMany = Integer.toString( batchSizeToRetrieve );
			
			String continuationWhereClause = ""; //$NON-NLS-1$
			// A resume token adds an upper bound on CmAuditSequence. Parsing a token whose number
			// part is not numeric throws ARGUMENT_INVALID_VALUE.
			if( this.continuationToken != null ) {
			  ContinuationToken ct = new ContinuationToken( this.continuationToken );
			  continuationWhereClause = getContinuationWhereCondition( ct );
			}
			
			
	        // Fixed columns read by callers of getResults(). Additional properties are appended as
	        // bracketed names, so ["Foo","Bar"] adds ",[Foo],[Bar]".
	        final String propertyList = "[Id],[ClassDescription],[CmAuditSequence],[SourceClassId],[SourceObjectId],[DateCreated],[LastModifier],[CmAcmObjectState],[CmAcmFileFolderName],[CmAcmFileFolder],[CmAcmCaseFolder],[VersionSeriesId],[CmAcmRelatedCaseFolder],[CmAcmCaseTitle],[CmAcmRelatedCaseTitle],[CmAcmCaseIdentifier],[CmAcmRelatedCaseIdentifier],[CmAcmRelationshipType],[Description],[CmAcmObjectName],[CmAcmCommentText],[CmAcmCommentedTask],[CmAcmLastRestartDate],[CmAcmRestartCount],[CmAcmDisabledState],[CmAcmCategoryName],[CmAcmRelatedCaseClassName],[CmAcmStepName] ";
	        String    queryColumns    =  propertyList;

	        // Include additional properties, if any, in query.
	        if (this.additionalProperties != null && !this.additionalProperties.isEmpty()) {
	            // Add additional properties to select clause.
	        	StringBuffer additionalColumnsBuffer = new StringBuffer();
	        	Iterator<String> itr = this.additionalProperties.iterator();
	        	String additionalProperty = null;
	        	while (itr.hasNext()) {
	        		additionalProperty = itr.next();
	        		String quotedAdditionalProperty = "[" + additionalProperty + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	        		additionalColumnsBuffer.append("," + quotedAdditionalProperty); //$NON-NLS-1$
	        	}
	            queryColumns    =  propertyList + additionalColumnsBuffer.toString();
	        }
	        
	        // The "oce" alias is placed right after the table name. The helper fragments refer to
	        // columns as oce.SourceClassId and similar, so they depend on it.
	        queryColumns    =  queryColumns + " FROM [ObjectChangeEvent] ";
	        String    startOfWhere    =  " WHERE ( ([CmAcmCaseFolder] = Object('" + this.caseId + "')) ";
	        String    closeWhereOrderBy =  " ) ORDER BY [CmAuditSequence] DESC";

			// The query takes the shape SELECT TOP n columns FROM [ObjectChangeEvent] oce WHERE
			// ((case) AND events AND objects AND continuation AND (filter)) ORDER BY
			// [CmAuditSequence] DESC. Each empty part is skipped.
			String queryString = "SELECT TOP " + topHowMany + queryColumns + tableAlias + startOfWhere; //$NON-NLS-1$
			if (!eventTypesWhereClause.isEmpty()) {
				queryString += " AND " + eventTypesWhereClause; //$NON-NLS-1$
			}
			if (!objectTypesWhereClause.isEmpty()) {
				queryString += " AND " + objectTypesWhereClause; //$NON-NLS-1$
			}
			if (!continuationWhereClause.isEmpty()) {
				queryString += " AND " + continuationWhereClause; //$NON-NLS-1$
			}
			
	        // Add the additional filter, if any.
	        if (this.additionalFilter != null && !this.additionalFilter.equalsIgnoreCase("")) {
	        	queryString += " AND (" + this.additionalFilter + ")"; //$NON-NLS-1$
	        }

			// Descending order is what lets the stored token act as an upper bound for the next
			// page.
			queryString += closeWhereOrderBy;
	
			// issue query
			CaseMgmtLogger.trace(logger, "case history query :"); //$NON-NLS-1$
			CaseMgmtLogger.trace(logger, queryString);
			
			SearchScope ss = new SearchScope( targetObjectStore );
			SearchSQL sql = new SearchSQL( queryString );
			IndependentObjectSet ios = null;
			try {
				// Passing a null page size and a non-continuable request fetches the whole
				// TOP-limited set at once.
				ios = ss.fetchObjects( sql, null, null, false);
			} catch (EngineRuntimeException ere) {
				// An undefined retrieve property is reported as an additional-properties error. A
				// SQL syntax error, or a parser TokenMgrError wrapped as an unexpected exception,
				// is reported as an additional-filter error. Other engine errors are rethrown
				// unchanged.
				if(ere.getExceptionCode() == ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0568E.CASE_HISTORY_ADDITIONAL_PROPERTIES_ERROR", targetObjectStore.get_DisplayName(), ere.getLocalizedMessage() ); //$NON-NLS-1$
				} 
				else if (ere.getExceptionCode() == ExceptionCode.RETRIEVE_SQL_SYNTAX_ERROR || (ere.getExceptionCode() == ExceptionCode.E_UNEXPECTED_EXCEPTION && ere.toString().contains("com.filenet.engine.retrieve.parser.TokenMgrError")) ) { //$NON-NLS-1$
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0569E.CASE_HISTORY_ADDITIONAL_FILTER_ERROR"); //$NON-NLS-1$
				} else {
					throw ere;
				}
			}
			
			ArrayList<IndependentObject> resultSet = new ArrayList<IndependentObject>( batchSizeToRetrieve );
			Iterator it = ios.iterator();
			// Stops at the requested size, which leaves the extra (n+1)th record in the iterator
			// for the token check below.
			while( resultSet.size() < userRequestedSize && it.hasNext() ) {
				IndependentObject io = (IndependentObject)it.next();
				resultSet.add( io );
			}
	
			String returnContinuationToken = null;
			// The extra record's sequence number becomes the token. For example, 1234.0 gives
			// "1,1234.0", and the next query then starts at that record.
			if( it.hasNext() ) {
			  IndependentObject nextItem = (IndependentObject)it.next();
			  Properties nextItemProps = nextItem.getProperties();
			  Property nextAuditSequenceNumberProp = nextItemProps.get("CmAuditSequence");
			  Double nextAuditSequenceNumber = nextAuditSequenceNumberProp.getFloat64Value();
			  ContinuationToken ct = new ContinuationToken(nextAuditSequenceNumber);
			  returnContinuationToken = ct.getToken();
			}
			
			CaseMgmtLogger.trace(logger, "retrieved " + resultSet.size() + " case history items"); //$NON-NLS-1$ //$NON-NLS-2$
			
			// Results and token are assigned only after the whole query succeeds. A failed query
			// leaves the earlier values in place.
			this.results = Collections.unmodifiableList( resultSet );
			this.continuationToken = returnContinuationToken;
			
		} finally {

			/*
			 * Log Performance data
			 */
			String usageType = "Case History Query:" + caseId;
			// This block runs on success and on failure. The RPC event is recorded only if the
			// store was fetched, and duration is still null if the fetch threw.
			perfLogger.log(ICMPerformanceLogger.LOGGING_CASE_HISTORY, usageType);
			perfLogger.logCPU(usageType);

			/*
			 * Finish record Case History Query entry
			 */
			if (targetObjectStore != null) {
				PCH.recordRPCEvent(targetObjectStore.get_SymbolicName(), "API", "Case History Query");
			}
			
			PCH.stopRecordDuration(duration);
		}
	}
	
	//
	// Result Access
	//
	
	List<IndependentObject> getResults() {
		// Returns null if query() has not completed yet.
		return this.results;
	}
	
	//
	// Helper Methods
	//
	
	private String getObjectTypeWhereConditions(List<HistoryObjectType> objectTypes) {
		// Resolves each object type's symbolic name to a class Id, and an unknown name raises
		// INVALID_SYMBOLIC_NAME. Each class also contributes its subclass Ids, except the four
		// comment classes. CmAcmCaseFolder contributes the case type Id instead of its subclasses.
		// Example result: "(oce.SourceClassId IN ('{A}','{B}'))", or "" for no types.
		String tableAlias = "oce";

		StringBuffer whereCondition = new StringBuffer(  );
		
		if( objectTypes == null || objectTypes.isEmpty() ) {
		  return whereCondition.toString();
		}

		ArrayList<Id> classesOfInterest = new ArrayList<Id>();
	    Iterator<HistoryObjectType> it = objectTypes.iterator();
      while( it.hasNext() ) {
       	String objectType = it.next().stringValue();
       	ClassDescription cd = null;
       	try {
       		cd = Factory.ClassDescription.fetchInstance(this.targetOS.getFetchlessCEObject(), objectType, null);
       	} catch (EngineRuntimeException ere) {
       		if (ere.getExceptionCode() == ExceptionCode.E_BAD_CLASSID) {
           	  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0174E.INVALID_SYMBOLIC_NAME", ere, new Object[]{objectType, this.targetOS.fetchCEObject().get_DisplayName()}); //$NON-NLS-1$
       		} else {
       			throw ere;
       		}
       	}
       	classesOfInterest.add(cd.get_Id());
       	
    	// Do not collect subclasses for the comment classes.
       	String[] ignoreSubclasses = {"CmAcmVersionSeriesComment", "CmAcmWorkItemComment", "CmAcmTaskComment", "CmAcmCaseComment"};
       	// Matching is case-insensitive, so "cmacmcasecomment" also skips the subclass lookup.
       	boolean found = false;
       	for(String s : ignoreSubclasses) {
       		if(s.equalsIgnoreCase(objectType)) {
       			found = true;
       			break;
       		}
       	}
       	if (found == false) {
 	       // Treat the base case folder class to be the user's case type.
           if (objectType.equalsIgnoreCase("CmAcmCaseFolder")) //$NON-NLS-1$
           {
        	 classesOfInterest.add(this.caseTypeId);
           }
           else
           {
    		 // Adds subclasses of object type to the list of class Ids to filter on
    		 SubClassCollector collector = SubClassCollector.fetchSubClasses( this.targetOS.getFetchlessCEObject(), objectType );
    		 List<Id> ids = collector.getIds();
    		 
    		 Iterator<Id> idsIt = ids.iterator();
    		 while( idsIt.hasNext() ) {
    		   Id id = idsIt.next();
    		   classesOfInterest.add( id );
    		 }
          }
       	}
      }

      // Build the IN (...) clause.
      whereCondition.append( "(" + tableAlias + ".SourceClassId IN (" );
      
      StringBuffer InCollection = new StringBuffer( );
      // Ids are quoted and joined with commas, with no comma after the last one.
      int numIds = classesOfInterest.size();
      for( int i=0; i<numIds; i++ ) {
        Id targetId = classesOfInterest.get( i );
        
        InCollection.append( "'" + targetId.toString() + "'" );
        if( i < (numIds-1) ) {
          InCollection.append( "," );
        }
      }
      
      whereCondition.append( InCollection.toString() + "))" );

      return whereCondition.toString();
	}
	

	/**
	 * Produces one OR-joined group such as "((ISOFCLASS(oce,X)) OR (ISOFCLASS(oce,Y)))", or "" for
	 * no types. Each name is checked by fetching its ClassDescription, and an unknown name raises
	 * INVALID_SYMBOLIC_NAME.
	 */
	private String getEventTypeWhereConditions(List<HistoryEventType> eventTypes) {
		String tableAlias = "oce";

		StringBuffer whereCondition = new StringBuffer(  );
		if( eventTypes == null || eventTypes.isEmpty() ) {
		  return whereCondition.toString();
		}

    // Collect the event types.
    whereCondition.append("(");
    
    Iterator<HistoryEventType> it = eventTypes.iterator();
    
    String part1 = "(" + "ISOFCLASS(" + tableAlias +",";
    while( it.hasNext() ) {
      String eventName = it.next().stringValue();
      ClassDescription cd = null;
      try {
        cd = Factory.ClassDescription.fetchInstance(this.targetOS.getFetchlessCEObject(), eventName, null);
      } catch (EngineRuntimeException ere) {
        if (ere.getExceptionCode() == ExceptionCode.E_BAD_CLASSID) {
          throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0174E.INVALID_SYMBOLIC_NAME", ere, new Object[]{eventName, this.targetOS.fetchCEObject().get_DisplayName()}); //$NON-NLS-1$
        } else {
          throw ere;
        }
      }
      
      // For quick tasks, state changes to object state 3 are left out; other sources get every state change.
      String thisTerm = part1;
      // ChangeStateEvent expands into two ORed alternatives within one term: records whose source
      // is the quick task class, and records whose source is any other class.
      if( eventName.equalsIgnoreCase("ChangeStateEvent") ) {
    	StringBuilder thisTermSB = new StringBuilder();
    	thisTermSB.append( thisTerm );
    	thisTermSB.append( eventName );
    	thisTermSB.append( ")" + " AND " );
    	thisTermSB.append( tableAlias ).append( "." );
    	thisTermSB.append( "CmAcmObjectState" );
    	thisTermSB.append( "<>" );
    	thisTermSB.append( 3 );
    	thisTermSB.append( " AND " );
		
		thisTermSB.append( tableAlias ).append( "." );
		thisTermSB.append( "SourceClassId" );
		thisTermSB.append( "='" );
		thisTermSB.append( CEConstants.QUICK_TASK_CLASS_ID.toString() );
		thisTermSB.append( "') OR " );
		
    	thisTerm = thisTermSB.toString();
        
        thisTermSB = new StringBuilder();
        
        thisTermSB.append( thisTerm );
        thisTermSB.append( part1 );
        thisTermSB.append( eventName );
        thisTermSB.append( ")" + " AND " );
    	thisTermSB.append( tableAlias ).append( "." );
    	thisTermSB.append( "SourceClassId" );
    	thisTermSB.append( "<>'" ).append( CEConstants.QUICK_TASK_CLASS_ID.toString() ).append( "')" );
    	thisTerm = thisTermSB.toString();
    	      	
      } else {
    	  thisTerm += eventName + "))";
      }

      // " OR " is appended only while more names remain, so the group never ends in a dangling OR.
      whereCondition.append(thisTerm);
      
      if( it.hasNext() ) {
        whereCondition.append(" OR ");
      }
    }

    whereCondition.append(")");

      return whereCondition.toString();
	}
	
	/**
	 * Same shape as the standard event condition but without the ChangeStateEvent split. The raw
	 * class names are used, and each is validated by fetching its ClassDescription.
	 */
	private String getCustomEventWhereClause() {
	  String tableAlias = "oce";

	  StringBuffer whereCondition = new StringBuffer();
	  if( (this.customEvents == null) || this.customEvents.isEmpty() ) {
	    return whereCondition.toString();
	  }
	    
	  // Collect the custom event types.
	  whereCondition.append("(");
	    
	  Iterator<String> it = this.customEvents.iterator();
	    
	  String part1 = "(" + "ISOFCLASS(" + tableAlias +",";
	  while( it.hasNext() ) {
	    String eventName = it.next();
	    try {
	      Factory.ClassDescription.fetchInstance(this.targetOS.getFetchlessCEObject(), eventName, null);
	    } catch (EngineRuntimeException ere) {
	      if (ere.getExceptionCode() == ExceptionCode.E_BAD_CLASSID) {
	        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0174E.INVALID_SYMBOLIC_NAME", ere, new Object[]{eventName, this.targetOS.fetchCEObject().get_DisplayName()}); //$NON-NLS-1$
	      } else {
	        throw ere;
	      }
	    }
	    
	    String thisTerm = part1;
	    thisTerm += eventName + "))";

	    whereCondition.append(thisTerm);
	    
	    if( it.hasNext() ) {
	      whereCondition.append(" OR ");
	    }
	  }

	  whereCondition.append(")");

	    return whereCondition.toString();
	}

	  /**
	   * Uses "<=" rather than "<", so the record whose sequence number was stored becomes the
	   * first row of the next page.
	   */
	  private String getContinuationWhereCondition( ContinuationToken continuationToken ) {
	    String nextSequenceNumber = continuationToken.getConditionOperand();

	    String whereCondition = "([" + "CmAuditSequence" + "]" + " <= " + nextSequenceNumber + ")";

	    return whereCondition;
	  }
	//
	// Internal Classes
	//
	
	/**
	 * Converts a String token to a double that can be used in a query succinctly
	 */
	private static class ContinuationToken {
	  /**
	   * Token text is the version, a comma, then the number, for example "1,1234.0". Parsing reads
	   * only the second comma-separated part and ignores the version.
	   */
	  private Double auditSequenceNumber;
	  private static final String version = "1";
	  private static final String separator = ",";

	  String getConditionOperand() {
	    return this.auditSequenceNumber.toString();
	  }

	  ContinuationToken( String returnedToken ) {
	    String[] tokenParts = returnedToken.split(",");
	    String numberPart = tokenParts[1];

	    try {
	      this.auditSequenceNumber = Double.valueOf( numberPart );
	    } catch( NumberFormatException nfe ) {
	      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0004E.ARGUMENT_INVALID_VALUE", nfe, new Object[]{"returnedToken", returnedToken});
	    }
	  }

	  ContinuationToken(Double auditSequenceNumber) {
	    this.auditSequenceNumber = auditSequenceNumber;
	  }

	  String getToken() {
	    String token = version + separator;
	    token += this.auditSequenceNumber.toString();

	    return token;
	  }
	}
}
