/*
 * Builds search documents for case instances stored in a Content Engine object store and sends
 * them in batches to Elasticsearch through an ESClient found by JNDI. Both indexing entry points
 * first gather shared metadata in a fixed order: a deployment sequence number per deployed
 * solution, then per-case-type metadata (which also fills a shared map of property templates for
 * custom properties), then team membership keyed by case id. Each requested case type is then
 * queried with a generated SELECT. Each row becomes a ProcessInstance carrying well-known fields,
 * title, version, assignees and business data, and these are sent in groups of PAGESIZE. The same
 * metadata pass also feeds a JSON description of the indexable business fields.
 */
package com.ibm.casemgmt.intgimpl.utils;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.collection.BooleanList;
import com.filenet.api.collection.DateTimeList;
import com.filenet.api.collection.Float64List;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.Integer32List;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertyState;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.apiimpl.property.PropertyStringImpl;
import com.ibm.bpm.elasticsearch.client.BusinessData;
import com.ibm.bpm.elasticsearch.client.CommunicationException;
import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.bpm.elasticsearch.client.IndexOperationResult;
import com.ibm.bpm.elasticsearch.client.ProcessInstance;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every field here is static, so an instance carries no state of its own and one object can serve
 * any number of indexing runs.
 */
public class PFSIndexerHelperLiberty
{
	private static final Log logger = LogFactory.getLog(PFSIndexerHelperLiberty.class);

	private static final String CLASS_NAME = PFSIndexerHelperLiberty.class.getSimpleName();

	/**
	 * Class names compared against each assignment row's class in getRoleMembershipDetails to
	 * decide whether the assignee counts as a team owner or a team member.
	 */
	private static final String CASE_ROLE_MEMBER_CLASS_NAME = "CmAcmCaseRoleMember";
	private static final String CASE_OWNER_CLASS_NAME = "CmAcmCaseOwner";
	protected static final String ASSIGNEE_PROPERTY_NAME = "IcnAssignee";
	
	/**
	 * Read both when case type metadata is built and when each document is filled. When false, the
	 * custom property list of every case type stays empty, no property templates are fetched and
	 * no business data is attached.
	 */
	private static boolean enableIndexingOfBusinessProperties = true;
	
	/**
	 * Serves both as the page size of every Content Engine query here and as the number of
	 * documents per bulk index call. For example, 2500 case instances of one type go out as
	 * batches of 1000, 1000 and 500.
	 */
	public static int PAGESIZE = 1000;
	
	//Constants for business fields API
	private static String NAME_KEY = "name";
	private static String TYPE_KEY = "type";
	private static String FULL_TEXT_SEARCHABLE_KEY = "full_text_searchable";

    /**
     * Builds a fresh InitialContext on each call. A missing binding surfaces as a NamingException,
     * which the caller must handle.
     */
    public ESClient getESClientInstance() throws NamingException
    {
        // Execute a lookup to retrieve an instance of ESClient
        Context initialContext = new InitialContext();
        ESClient esClient = (ESClient) initialContext.lookup("ibm/pfs/ESClient");
        return esClient;
    }
    
    /**
     * Indexes every case type that made it into the metadata map, so case types whose class could
     * not be fetched are left out. A null reIndexStartDateInUTC indexes all instances of each
     * type; a non-null value limits the query to instances modified after that moment.
     */
    public void initiateFullIndexingOperation(String ceURI, String objectStoreName, ESClient esClient, String reIndexStartDateInUTC) throws Exception 
    {    
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(ceURI), objectStoreName);
		ObjectStore targetOS = targetOSRef.fetchCEObject();
		// The Id string carries braces, and stripping them gives the bare GUID that ESIndexUtils
		// turns into the index name.
		String objectStoreId=targetOS.get_Id().toString();
		objectStoreId=objectStoreId.replace("{","").replace("}","");
        
		// Order matters: case type metadata needs the solution sequence numbers, and
		// propertyTemplateDetails starts empty and is filled as a side effect of the metadata
		// call.
		HashMap <String,Integer> solutionVersionInformationDetails = populateDeployedSolutionMetaDataDetails (targetOSRef);
		HashMap <String,PropertyTemplateData> propertyTemplateDetails = new HashMap <String,PropertyTemplateData> ();
		HashMap <String,CaseTypeMetaData> casetypeMetaDataList = getDeployedCaseTypeMetaDataDetails (targetOSRef,solutionVersionInformationDetails,propertyTemplateDetails);
		// Membership for the whole object store is read once here and then looked up per case
		// instance, rather than queried per instance.
		HashMap <String,TeamMembershipDetails> caseInstanceMembershipList = getRoleMembershipDetails (targetOSRef);
        
		Iterator <String> casetypeItr = casetypeMetaDataList.keySet().iterator();
	    
	    while (casetypeItr.hasNext()) {
			
			String casetypeName = casetypeItr.next();
			
			//Populate PFS metadata in Elastic Search
			populateESIndexWithCaseInstancesPerCasetype(casetypeName,targetOSRef,casetypeMetaDataList,esClient,ESIndexUtils.getIndexName(objectStoreId),propertyTemplateDetails,caseInstanceMembershipList,reIndexStartDateInUTC);
		}
	    
		logger.info("finished PFS full indexing for object store with symbolic name : "+objectStoreName );
    }
    
  /**
   * Same metadata pass as full indexing, but only the listed case types are indexed and no date
   * filter is applied. Each listed name must be a case type present in the metadata map, because
   * the per-type indexing reads its entry without a null check.
   */
  public void initiatePartialIndexingOperation(String ceURI, String objectStoreName, ESClient esClient, String solutionName, List<String> casetypeNamesList) throws Exception 
  {    
      ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(ceURI), objectStoreName);
		ObjectStore targetOS = targetOSRef.fetchCEObject();
		String objectStoreId=targetOS.get_Id().toString();
		objectStoreId=objectStoreId.replace("{","").replace("}","");
      
		HashMap <String,Integer> solutionVersionInformationDetails = populateDeployedSolutionMetaDataDetails (targetOSRef);
		HashMap <String,PropertyTemplateData> propertyTemplateDetails = new HashMap <String,PropertyTemplateData> ();
		HashMap <String,CaseTypeMetaData> casetypeMetaDataList = getDeployedCaseTypeMetaDataDetails (targetOSRef,solutionVersionInformationDetails,propertyTemplateDetails);
		HashMap <String,TeamMembershipDetails> caseInstanceMembershipList = getRoleMembershipDetails (targetOSRef);

		Iterator <String> casetypeItr = casetypeNamesList.iterator();
	  
	  while (casetypeItr.hasNext()) {
			
			String casetypeName = casetypeItr.next();
			
			//Populate PFS metadata in Elastic Search
			populateESIndexWithCaseInstancesPerCasetype(casetypeName,targetOSRef,casetypeMetaDataList,esClient,ESIndexUtils.getIndexName(objectStoreId),propertyTemplateDetails,caseInstanceMembershipList,null);
		}
	  
	  logger.info("finished PFS full indexing for object store with symbolic name : "+objectStoreName );
 }
	  
	/**
	 * Returns one JSON object per custom search or summary property found across all deployed case
	 * types, keyed by symbolic name. Only BOOLEAN, LONG, STRING, DOUBLE and DATE types produce an
	 * entry; other types hit continue and are dropped. No cardinality check is made, so
	 * multi-valued properties are listed too. A DATE property, for example, yields name,
	 * full_text_searchable false and type ISO8601.
	 */
	public static JSONArray getBusinessFieldsMetadata(String ceURI, String objectStoreName)  throws Exception
    {
        JSONArray result = new JSONArray();
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(ceURI), objectStoreName);
        ObjectStore targetOS = targetOSRef.fetchCEObject();
        String objectStoreId = targetOS.get_Id().toString();
        objectStoreId = objectStoreId.replace("{", "").replace("}", "");

        HashMap<String, Integer> solutionVersionInformationDetails = populateDeployedSolutionMetaDataDetails(targetOSRef);
        HashMap<String, PropertyTemplateData> propertyTemplateDetails = new HashMap<String, PropertyTemplateData>();
        getDeployedCaseTypeMetaDataDetails(targetOSRef, solutionVersionInformationDetails, propertyTemplateDetails); // casetypeMetaDataList,
                                                                                                                     // not
                                                                                                                     // required
                                                                                                                     // for
                                                                                                                     // this
                                                                                                                     // API,
                                                                                                                     // hence
                                                                                                                     // not
                                                                                                                     // using
                                                                                                                     // this
                                                                                                                     // value

        for (Map.Entry<String, PropertyTemplateData> property : propertyTemplateDetails.entrySet())
        {
            String symbolicName = property.getKey();
            PropertyTemplateData metadata = property.getValue();
            // The switch below expects the upper-case type names produced by the data type's
            // toString.
            String type = metadata.datatype.toString();

            JSONObject jobj = new JSONObject();
            jobj.put(NAME_KEY, symbolicName);

            // Only string properties are flagged for full-text search.
            if (type.equalsIgnoreCase("STRING"))
                jobj.put(FULL_TEXT_SEARCHABLE_KEY, true);
            else
                jobj.put(FULL_TEXT_SEARCHABLE_KEY, false);

            String typeValue = null;
            switch (type)
            {
                case "BOOLEAN":
                    typeValue = "Boolean";
                    break;
                case "LONG":
                    typeValue = "Long";
                    break;
                case "STRING":
                    typeValue = "String";
                    break;
                case "DOUBLE":
                    typeValue = "Double";
                    break;
                case "DATE":
                    typeValue = "ISO8601";
                    break;
                default:
                    continue;
            }

            jobj.put(TYPE_KEY, typeValue);
            result.add(jobj);
        }
        return result;
    }
  
  /**
   * Maps each deployed solution's Name to its deployment sequence number. The number is 0 when the
   * property is absent from the fetched row or holds no value. If two solutions share a name, the
   * later row overwrites the earlier one.
   */
  public static HashMap <String,Integer> populateDeployedSolutionMetaDataDetails (ObjectStoreReference targetOSRef) throws IOException {

	     final String sqlQuery = "Select [Id], [Name],[CmAcmDeploymentSequenceNumber]   FROM [CmAcmDeployedSolution]";
		     
		     SearchSQL searchSql = new SearchSQL();
		     searchSql.setQueryString(sqlQuery);
		     SearchScope search = new SearchScope(targetOSRef.getFetchlessCEObject());
		     // Passing true for continuable lets the iterator page through all matching rows, not
		     // just the first PAGESIZE.
		     IndependentObjectSet objSet = search.fetchObjects(searchSql, PAGESIZE, null, true);
		     HashMap <String,Integer> solutionVersionInformationDetails = new HashMap <String,Integer> ();
		     Properties props;
		     //Populate details of existing solutions
		     Iterator <IndependentObject> solutionIterator = objSet.iterator();
		     while (solutionIterator.hasNext()) {    	  
		    	
		    	  IndependentObject solutionObj = solutionIterator.next();
		    	  props = solutionObj.getProperties();
		    	  String solutionName = props.getStringValue("Name");
		    	  int solutionDeploymentSequenceNumber = 0;
		    	  
		    	  if (props.isPropertyPresent("CmAcmDeploymentSequenceNumber")) 
		    	  {	  
		    	    Property sequenceProp = props.get("CmAcmDeploymentSequenceNumber");
		    	    if ((sequenceProp!=null) && !(sequenceProp.getState().equals(PropertyState.NO_VALUE)))
		    	    {
		    	      solutionDeploymentSequenceNumber = sequenceProp.getInteger32Value();
		    	    } 
		    	  }
		    	  
		    	  solutionVersionInformationDetails.put(solutionName,solutionDeploymentSequenceNumber);									 
		    	}
	return solutionVersionInformationDetails;	
  }

  /**
   * Builds one CaseTypeMetaData per deployed case type. A case type whose class fetch fails with
   * E_BAD_CLASSID is logged and skipped, so it is absent from the result. Any other engine error
   * aborts the whole pass. As a side effect, the templates of each type's custom properties are
   * added to propertyTemplateDetails.
   */
  private static  HashMap <String,CaseTypeMetaData> getDeployedCaseTypeMetaDataDetails (ObjectStoreReference targetOSRef,HashMap <String,Integer> solutionVersionInformationDetails,HashMap <String,PropertyTemplateData> propertyTemplateDetails) throws IOException {
	  
	     HashMap <String,CaseTypeMetaData> casetypeMetaDataList = new HashMap <String,CaseTypeMetaData>();	 
	     
	     final String sqlQuery2 = "Select [Id], [Name],[CmAcmConfiguration],[PathName]   FROM [CmAcmDeployedCaseType]";
	     SearchSQL searchSql = new SearchSQL();
	     searchSql.setQueryString(sqlQuery2);
	     SearchScope search = new SearchScope(targetOSRef.getFetchlessCEObject());
	     IndependentObjectSet objSet = search.fetchObjects(searchSql, PAGESIZE, null, true);
		 Iterator <IndependentObject> casetypeIterator = objSet.iterator();
		 
	    //populate details of all casetypes to be indexed
		 while (casetypeIterator.hasNext()) {      	 
		   
		   CaseTypeMetaData metadataObject = new CaseTypeMetaData();
           ArrayList<String> customSearchProperties = new ArrayList<String> ();
		   IndependentObject castypeobj = casetypeIterator.next();
		   Properties props = castypeobj.getProperties();
		   String caseTypeName = props.getStringValue("Name");
		   
		   logger.info("populating details of casetype : "+caseTypeName );
		   
		   String casetypeDisplayName = null;
	       //Retrieve casetype class display name
		   try {
			   ClassDefinition cd = Factory.ClassDefinition.fetchInstance(targetOSRef.fetchCEObject(),caseTypeName,null);
			   casetypeDisplayName = cd.get_DisplayName();
		   }
		   catch (EngineRuntimeException e) {
		     if (e.getExceptionCode().equals(ExceptionCode.E_BAD_CLASSID))
		     {
		       logger.warn("issue in fetching casetype class:"+caseTypeName+", excluding this casetype from indexing");
		       continue;
		     }
		     else
		     {
		       throw e;
		     }
		   }
		   
		   String pathName = props.getStringValue("PathName");
		   // The solution name is the path segment right after the fixed deployments-folder
		   // prefix. If PathName is that prefix followed by "Sol1/Case Types/X_Claim", solnName is
		   // "Sol1". The prefix is the case type name up to its first underscore, so "X_Claim"
		   // gives "X". The sequence number is looked up under that solution name in the map built
		   // from deployed solutions.
		   if (pathName != null) {
			   String solutionDeploymentsFolderPath = "/IBM Case Manager/Solution Deployments/";
			   String solnName = pathName.substring(solutionDeploymentsFolderPath.length());
			   solnName = solnName.split("/")[0];
			   String solutionPrefix = caseTypeName.split("_")[0];
			   metadataObject.setSolutionName(solnName);
			   metadataObject.setSolutionPrefix(solutionPrefix);
			   metadataObject.setCasetypeDeploymentSequenceNumber(solutionVersionInformationDetails.get(solnName));
		   }
		   
		   metadataObject.setCasetypeDisplayName(casetypeDisplayName);
		   // The configuration text is parsed in java.util.Properties key=value format; only three
		   // keys are read from it.
		   String config = props.getStringValue("CmAcmConfiguration");
		   StringReader r = new StringReader(config);
		   java.util.Properties caseConfigProps = new java.util.Properties();
           caseConfigProps.load(r);
           String searchViewProperties = caseConfigProps.getProperty("pageViewType.CaseSearchView.properties");
           String summaryViewProperties = caseConfigProps.getProperty("pageViewType.CaseSummaryView.properties");
           String caseTitleProperty = caseConfigProps.getProperty("caseTitlePropertyName");
           if (caseTitleProperty != null)  {  
        	   metadataObject.setCaseTitleProperty(caseTitleProperty);
           } 
              
           // The custom list takes search-view names that are not well-known, then summary-view
           // names that are neither well-known nor already taken. Search "A,B,Id" and summary
           // "B,C", with Id well-known, give [A, B, C]. Entries are not trimmed, so a space after
           // a comma makes a different name. Repeats within the search view itself are kept.
           if (enableIndexingOfBusinessProperties)  {
               String [] searchableProperties = null;
               if (searchViewProperties != null) {
            	   searchableProperties = searchViewProperties.split(",");
               }
               String [] summaryProperties = null;
               if (summaryViewProperties != null) {
            	   summaryProperties =  summaryViewProperties.split(",");
               }
             
               int NumberOfProps = 0;
               if ( (searchableProperties != null) && (searchableProperties.length> 0))  {
                   NumberOfProps = searchableProperties.length;

                   for (int i=0;i<NumberOfProps;i++) {
                      if (!ESIndexUtils.wellKnownProperitesList.contains(searchableProperties[i]))
                        customSearchProperties.add(searchableProperties[i]);
                   }   
               }

               if ( (summaryProperties != null) && (summaryProperties.length> 0))  {
                   NumberOfProps = summaryProperties.length;

                   for (int i=0;i<NumberOfProps;i++) {
                     if ((!ESIndexUtils.wellKnownProperitesList.contains(summaryProperties[i])) && (!customSearchProperties.contains(summaryProperties[i])))
                	   customSearchProperties.add(summaryProperties[i]);
                   }   
               }
               
               //populate details of custom properties
               getPropertyTemplateDetails(targetOSRef,caseTypeName,customSearchProperties,propertyTemplateDetails);
               
         }
           
         r.close();
         // The list is stored even when empty, so later steps can iterate it without a null check.
         metadataObject.setCaseSearchPropertyList(customSearchProperties);
         casetypeMetaDataList.put(caseTypeName,metadataObject);   
     }	 	 
	 return casetypeMetaDataList;	  
 }
  
  /**
   * Generates one Content Engine SQL query per case type and indexes its results batch by batch.
   * The select list holds the well-known properties, then the custom ones, then the title property
   * if it was not already included. With well-known [Id, DateCreated], custom [X_A] and title
   * X_Title, the query is "SELECT [Id], [DateCreated], [X_A], [X_Title] FROM [X_Claim]". The
   * well-known list must not be empty, because each custom name is prefixed with a comma.
   */
  private void populateESIndexWithCaseInstancesPerCasetype(String casetypeName, ObjectStoreReference targetOSRef, HashMap <String,CaseTypeMetaData> casetypeMetaDataList,
          ESClient esClient, String indexName, HashMap <String,PropertyTemplateData> propertyTemplateDetails,HashMap <String,TeamMembershipDetails> caseInstanceMembershipList, String reIndexStartDateInUTC) throws Exception
  {  
         List <String> customSearchProps = casetypeMetaDataList.get(casetypeName).getCaseSearchPropertyList();  
         String caseTitleProp = casetypeMetaDataList.get(casetypeName).getCaseTitleProperty();                      
         String selectStmt = "SELECT ";
         boolean firstProperty = true;
          
         Iterator <String> wellKnownPropertiesIterator = ESIndexUtils.wellKnownProperitesList.iterator();      	        	
         while (wellKnownPropertiesIterator.hasNext()) {	      	       
             if (!firstProperty)
               selectStmt += ", ";                         
             selectStmt += "[" + wellKnownPropertiesIterator.next() + "]";	
             if (firstProperty)
               firstProperty = false;	     	    	    
         }
         
         //add custom properties for search 
         Iterator <String> customSearchItr = customSearchProps.iterator();
         while (customSearchItr.hasNext()) {
        	String propName = customSearchItr.next();
        	selectStmt += ", ";
        	selectStmt += "[" + propName + "]";
         }
         
         //Include the case title property if it is not already selected
         if  ( (!ESIndexUtils.wellKnownProperitesList.contains(caseTitleProp)) && (!customSearchProps.contains(caseTitleProp)))  {
             selectStmt += ", ";
             selectStmt += "[" + caseTitleProp + "]"; 
         }
         
         selectStmt += " FROM [" + casetypeName + "]";
      
         // check for a re-indexing start date and add to query if supplied
         if (reIndexStartDateInUTC != null)
         {
             // Input of the form yyyy-MM-dd HH:mm:ss becomes yyyyMMddTHHmmssZ, the compact form
             // written unquoted as a date literal. The comparison is strict, so an instance
             // modified exactly at that moment is not reindexed.
             String formattedDateString = reIndexStartDateInUTC.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "T").concat("Z");
             selectStmt += " WHERE DateLastModified > " + formattedDateString;
         }
       
         //Get details of all caseintances 
         SearchSQL searchSql = new SearchSQL();
         searchSql.setQueryString(selectStmt);
         SearchScope search = new SearchScope(targetOSRef.getFetchlessCEObject());
         IndependentObjectSet caseInstanceObjectSet = search.fetchObjects(searchSql, PAGESIZE, null, true);

        Iterator <IndependentObject> caseinstanceIterator = caseInstanceObjectSet.iterator();     
        // Documents gather in a set and are flushed whenever the counter reaches PAGESIZE, which
        // bounds memory per bulk call. The counter and set are reset together after each flush.
        int numberOfCaseInstancesProcessed = 0;
        HashSet <ProcessInstance> caseInstanceCollection = new HashSet<ProcessInstance> ();  
    
        while (caseinstanceIterator.hasNext()) {
            IndependentObject caseinstanceobj = caseinstanceIterator.next();
            caseInstanceCollection.add(populateCaseInstanceElasticDoumentMetadata(targetOSRef, caseinstanceobj, casetypeName, customSearchProps, casetypeMetaDataList, 
                     propertyTemplateDetails, caseInstanceMembershipList)); 
           numberOfCaseInstancesProcessed++;
           
           if (numberOfCaseInstancesProcessed == PAGESIZE) { 
             indexBatchOfCaseInstances(indexName, esClient, caseInstanceCollection);  
             //prepare for indexing the next batch of case instances 
             numberOfCaseInstancesProcessed = 0;
             caseInstanceCollection.clear();
           }            
         }
         
         //Index partial collection of caseinstances in this casetypeName
         if (numberOfCaseInstancesProcessed > 0)  {  
           indexBatchOfCaseInstances(indexName, esClient, caseInstanceCollection);  
           //prepare for indexing the next batch of case instances 
           numberOfCaseInstancesProcessed = 0;
           caseInstanceCollection.clear();
         } 
  }
  
  /**
   * Copies the selected columns of one case folder row into a ProcessInstance. This relies on each
   * property read here being in the select list built by the caller. The metadata entry for
   * casetypeName supplies the solution name, prefix, display name, title property and deployed
   * sequence number.
   */
  private static ProcessInstance populateCaseInstanceElasticDoumentMetadata(ObjectStoreReference targetOSRef,IndependentObject caseinstanceobj, String casetypeName, List <String> customSearchProps, HashMap <String,CaseTypeMetaData> casetypeMetaDataList, HashMap <String,PropertyTemplateData> propertyTemplateDetails,HashMap <String,TeamMembershipDetails> caseInstanceMembershipList) {

	   ProcessInstance caseInstance = new ProcessInstance();
       
	   Properties props = caseinstanceobj.getProperties();         
       String caseInstanceeIdentifier = props.getStringValue("CmAcmCaseIdentifier");  
       String caseInstanceId = props.getIdValue("Id").toString();   
      
       // The document id drops the braces, but the braced caseInstanceId is kept for the
       // membership lookup below, because that map is keyed by the same braced Id string form.
       caseInstance.setId(caseInstanceId.replace("{","").replace("}",""));
       // Case state and health are stored as integers and converted to the index's string form by
       // ESIndexUtils.
       caseInstance.setProcessInstanceStatus(ESIndexUtils.getStatusString(props.getInteger32Value("CmAcmCaseState")));
       caseInstance.setCaseInstanceIdentifier(caseInstanceeIdentifier);
       caseInstance.setProcessAppAcronym(casetypeMetaDataList.get(casetypeName).getSolutionPrefix());
       caseInstance.setProcessAppName(casetypeMetaDataList.get(casetypeName).getSolutionName());
       caseInstance.setProcessTemplateId(casetypeName);  
       caseInstance.setProcessTemplateName(casetypeMetaDataList.get(casetypeName).getCasetypeDisplayName());
       caseInstance.setProcessInstanceStarterId(props.getStringValue("Creator")); 
       caseInstance.setInstanceLastModifier(props.getStringValue("LastModifier"));
       
       Date creationTime = props.getDateTimeValue("DateCreated");
       // ProcessInstance takes Calendar values, so each Date is wrapped in a Calendar in the JVM's
       // default time zone.
       Calendar creationTimeCalendar = Calendar.getInstance();
       creationTimeCalendar.setTime(creationTime);
       caseInstance.setProcessInstanceCreationTime(creationTimeCalendar);
       
       Date modifiedTime = props.getDateTimeValue("DateLastModified");
       Calendar modifiedTimeCalendar = Calendar.getInstance();
       modifiedTimeCalendar.setTime(modifiedTime);
       caseInstance.setProcessInstanceLastModificationTime(modifiedTimeCalendar);
       
       caseInstance.setCaseInstanceOwner(props.getStringValue("Owner"));

       caseInstance.setCaseInstanceHealthIndicator(ESIndexUtils.getHealthIndicatorString(props.getInteger32Value("CmAcmHealthIndicator")));
       caseInstance.setCaseInstanceStageStatus(props.getStringValue("CmAcmStageStatus"));
       
       //Set name of processinstance
       String thisCaseTitlePropName = casetypeMetaDataList.get(casetypeName).getCaseTitleProperty();
       String thisCaseTitle = null;
  
       // Title properties are handled as either string or 32-bit integer. A string value is used
       // as is, an integer is rendered with toString, and a null integer leaves the title null.
       Property caseTitleProp = props.get(thisCaseTitlePropName);
    
       if (caseTitleProp instanceof PropertyStringImpl)
       {
         thisCaseTitle = props.getStringValue(thisCaseTitlePropName);   
       }
       else
       {
    	 Integer intvalue = props.getInteger32Value(thisCaseTitlePropName);
         if (intvalue != null)
        	 thisCaseTitle = intvalue.toString();
       }
      
       caseInstance.setProcessInstanceName(thisCaseTitle);
     
       // The cast requires that case type classes are folder classes. The folder's update sequence
       // number is combined with the case type's deployed sequence number by ESIndexUtils into the
       // document version.
       Folder caseFolder = (Folder)caseinstanceobj; 
       int caseInstanceUpdateSeqNo = caseFolder.getUpdateSequenceNumber();
       int deployedSeqNo = casetypeMetaDataList.get(casetypeName).getCasetypeFolderUpdateSequenceNumber();
       
       long combinedVersion = ESIndexUtils.getVersionNumber(deployedSeqNo, caseInstanceUpdateSeqNo);   
       caseInstance.setVersion(combinedVersion);

       setCaseInstancesAssignees(targetOSRef, caseInstance, caseInstanceId,caseInstanceMembershipList);
       
       if (enableIndexingOfBusinessProperties)
         addBusinessPropertiestoIndex(caseInstance,props,customSearchProps,propertyTemplateDetails);

   return caseInstance;
  }
  
  /**
   * Turns each custom property of the instance into a BusinessData entry. Every name in the list
   * must have a template in propertyTemplateDetails, since its cardinality is read without a null
   * check. A single-valued property is added even when its value is null, while an empty or
   * missing multi-valued list is skipped. LONG maps to 32-bit integer values.
   */
  private static void addBusinessPropertiestoIndex(ProcessInstance caseInstance,Properties props, List <String> listOfBusinessDatatoIndex,HashMap <String,PropertyTemplateData> propertyTemplateDetails)
 {
	  List<BusinessData> businessDataList = new ArrayList<BusinessData>();
	  String name,type;

      for (Iterator<String> propertyItr = listOfBusinessDatatoIndex.iterator(); propertyItr.hasNext(); )  {
        name = propertyItr.next();
        PropertyTemplateData propTemplate = propertyTemplateDetails.get(name);
        if(!propTemplate.isMultiValue)
        {
          type = propTemplate.datatype.toString();
          Object value = null;
          
          switch(type)
          {
            case "BOOLEAN":
            	
              value = props.getBooleanValue(name);
              break;

            case "LONG":
            	
              value = props.getInteger32Value(name);
              break;

            case "STRING":
            	
              value = props.getStringValue(name);
              break;

            case "DOUBLE":
          
              value = props.getFloat64Value(name);
              break;

            case "DATE":
            	
              value = props.getDateTimeValue(name);
              // DATE is renamed ISO8601 so that BusinessData.Type.valueOf below finds a matching
              // constant; each other case name is passed through unchanged.
              type = "ISO8601";
              break;

            default:
              //The property is not of the above list of data types that are accepted by the ICS API now
              continue;
          }
          
            BusinessData businessDataEntry = new BusinessData(name,BusinessData.Type.valueOf(type),value);
            businessDataList.add(businessDataEntry);
        
        }
        else
        {
          //If the property is a multi-valued property
          type = propTemplate.datatype.toString();
          Object value = null;
          
          switch(type)
          {
            case "BOOLEAN":
            	
              BooleanList boolListValue = props.getBooleanListValue(name);
              if(boolListValue != null && boolListValue.size() > 0)
              {
                value = boolListValue;
              }
              break;

            case "LONG":
            	
              Integer32List intListValue = props.getInteger32ListValue(name);
              if (intListValue != null && intListValue.size() > 0)
              {
                value = intListValue;
              }
              break;

            case "STRING":
            	
              StringList stringListValue = props.getStringListValue(name);
              if (stringListValue != null && stringListValue.size() > 0)
              {
                value = stringListValue;
              }
              break;

            case "DOUBLE":
            	
              Float64List doubleListValue = props.getFloat64ListValue(name);
              if (doubleListValue != null && doubleListValue.size() > 0)
              {
                value = doubleListValue;
              }
              break;

            case "DATE":
            
              DateTimeList dateListValue = props.getDateTimeListValue(name);
              type = "ISO8601";
              if (dateListValue != null && dateListValue.size() > 0)
              {
                value = dateListValue;
              }
              break;

            default:
              // The property is not of the above list of data types that are accepted by the ICS API now
              continue;
          }
         // If the reference variable is storing a valid object
          if (value != null)
          {
            BusinessData businessDataEntry = new BusinessData(name,BusinessData.Type.valueOf(type),value);
            businessDataList.add(businessDataEntry);
          }
        }
     }
	    
	  // Business data is set only when at least one entry exists, so a document with none keeps
	  // whatever default ProcessInstance has.
	  if (businessDataList.size() > 0)
	   caseInstance.setBusinessData(businessDataList);
 }

 /**
  * Looks up the instance by its braced Id string. An instance with no assignment rows gets nothing
  * set. Each of the three lists is set only when non-empty. Quick-task assignees are copied from a
  * set into a new list, while owners and members are handed over as the membership's own lists.
  */
 static void setCaseInstancesAssignees(ObjectStoreReference targetOSRef, ProcessInstance caseInstance, String caseInstanceId,HashMap <String,TeamMembershipDetails> caseInstanceMembershipList) {
	 
	 TeamMembershipDetails membership;
	 
     if ((membership = caseInstanceMembershipList.get(caseInstanceId)) != null) 
     {
        Set<String> caseInstanceQuickTaskAssignees = membership.getCaseInstanceQuickTaskAssignees();
     
        if (caseInstanceQuickTaskAssignees.size() > 0)
           caseInstance.setCaseInstanceQuickTaskAssignees(new ArrayList<String>(caseInstanceQuickTaskAssignees));
      
        List<String> caseInstanceOwners = membership.getCaseInstanceTeamOwners();
        if (caseInstanceOwners.size() > 0)
           caseInstance.setCaseInstanceOwners(caseInstanceOwners);
      
        List<String> caseInstanceTeamMembers = membership.getCaseInstanceTeamMembers();
        if (caseInstanceTeamMembers.size() > 0)
          caseInstance.setCaseInstanceTeamMembers(caseInstanceTeamMembers);
     }    
 }

 /**
  * Sends one bulk request. The thread context class loader is switched to the loader of ESClient
  * for the duration, and the finally block puts the original back even when indexing fails. The
  * resource probe only logs whether that service file is visible through ESClient's loader.
  */
 private static void indexBatchOfCaseInstances(String indexName, ESClient esClient, Set <ProcessInstance> caseInstances) throws Exception {
     
   ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
   ClassLoader bundleloader = ESClient.class.getClassLoader();
   logger.info("initial class loader: " + ttcl);
   logger.info("bundle class loader: " + bundleloader);
   if (ttcl != bundleloader) {
     logger.info("setting context class loader=bundle classloader");
     Thread.currentThread().setContextClassLoader(bundleloader);
     InputStream stream = bundleloader
                                      .getResourceAsStream("/META-INF/services/org.elasticsearch.common.xcontent.XContentBuilderExtension");
     if (stream != null) {
       logger.info("Able to retrieve resource stream from OSGI plugin jar");
       stream.close();
     } else {
       logger.info("Not able to retrieve resource stream from OSGI plugin jar");
     }
   }

   try {
     // Only the case instance set is supplied. Partial failures reported in the result are logged,
     // not thrown, so the caller goes on to the next batch. A CommunicationException is wrapped
     // into a case management exception and stops the run.
     IndexOperationResult resultFromIndexing = esClient.bulkIndexAndDeleteTasksAndInstances(
                                                                                                    indexName,
                                                                                                    null,
                                                                                                    caseInstances,null,true);
   
     //Check if the result is error free
     if (resultFromIndexing.hasFailures()) {
       logger.error("Failures occured during the indexing: " + resultFromIndexing.getNumberOfFailures()
                        + " documents failed to be indexed, with error " + resultFromIndexing.getFailureMessage()
                        + " reported from Elasticsearch");
     }
   
     else {
         logger.info("Successfully indexed "+  resultFromIndexing.getNumberOfDocumentsIndexed() + " document in Elasticsearch");
     }
   }
   catch (CommunicationException e)
   {
     logger.error(e);
     
     throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
       "A0943E.ERROR_DURING_ELASTICSEARCHINDEXING", ErrorCategory.GENERAL_ERROR,
       new Object[] { e });
   }
   finally 
   {
     Thread.currentThread().setContextClassLoader(ttcl);
   }
 }

  /**
   * Scans the property descriptions of the case type class and records cardinality and data type
   * for each name in interestedProperties that is not already in the map. A listed name with no
   * matching description gets no entry.
   */
  private static void getPropertyTemplateDetails(ObjectStoreReference targetOS, String casetypeSymbolicName, List <String> interestedProperties, HashMap <String,PropertyTemplateData > propertyTemplateDetails ) {
      ClassDescription cd = Factory.ClassDescription.fetchInstance(targetOS.getFetchlessCEObject(), casetypeSymbolicName, null);
      cd.get_SuperclassPropertyCount().intValue();
      PropertyDescriptionList pdlist = cd.get_PropertyDescriptions();

      Iterator <PropertyDescription> pdlistIt = pdlist.iterator();
  
  int propNum = 0;
  while (pdlistIt.hasNext()) {
  
      PropertyDescription pd = pdlistIt.next();
      String name = pd.get_SymbolicName();
      if ((interestedProperties.contains(name)) && !propertyTemplateDetails.containsKey(name)) {
         
        Cardinality cardinality = pd.get_Cardinality();
        TypeID dataType = pd.get_DataType();
        
        propertyTemplateDetails.put(name ,new PropertyTemplateData(cardinality,dataType));
      }
    }
  }
  
  /**
   * Reads every assignment row in the object store and groups the assignee Ids by the Id of the
   * row's folder coordinator, the case folder. Rows without a coordinator are skipped. The row's
   * class decides whether the Id joins the owners, the members or the quick-task assignees; a row
   * of any other class still creates an empty entry for its case. Owners and members are lists and
   * can hold repeats, while quick-task assignees are a set.
   */
  @SuppressWarnings("unchecked")
  private static HashMap <String,TeamMembershipDetails> getRoleMembershipDetails(ObjectStoreReference targetOSRef){  
      
      HashMap <String,TeamMembershipDetails> caseInstanceMembershipList = new HashMap <String,TeamMembershipDetails> ();  
      
      String assigneesSQL = " SELECT [IcnAssignee],[IcnFolderCoordinator] FROM [IcnAssignmentBase] ";
      SearchScope search = new SearchScope(targetOSRef.getFetchlessCEObject());
      SearchSQL assigneesSQLObject=new SearchSQL();
      assigneesSQLObject.setQueryString(assigneesSQL);
      // Continuable fetch, so all assignment rows are paged through rather than only the first
      // PAGESIZE.
      IndependentObjectSet objSetAssignees = search.fetchObjects(assigneesSQLObject, PAGESIZE, null, new Boolean(true));
      IndependentObject asgnBase;
      Iterator setitr = objSetAssignees.iterator();
   
      while (setitr.hasNext()) {
        asgnBase = (IndependentObject)setitr.next();
        EngineObject assignee = asgnBase.getProperties().getEngineObjectValue("IcnAssignee");
        EngineObject fldrcoordinator = asgnBase.getProperties().getEngineObjectValue("IcnFolderCoordinator");
        
        if(fldrcoordinator == null)           
          continue;
        
        // The key is the braced Id string, matching the form setCaseInstancesAssignees looks up.
        String caseId = fldrcoordinator.getProperties().getIdValue("Id").toString();
        
        TeamMembershipDetails membership;
            if ((membership = caseInstanceMembershipList.get(caseId)) == null) {
            	membership = new TeamMembershipDetails();
            }

             if (asgnBase.getClassName().equals(CASE_OWNER_CLASS_NAME))
            	 membership.getCaseInstanceTeamOwners().add(assignee.getProperties().getStringValue("Id"));
             
              if (asgnBase.getClassName().equals(CASE_ROLE_MEMBER_CLASS_NAME))
            	  membership.getCaseInstanceTeamMembers().add(assignee.getProperties().getStringValue("Id"));
                
             if (asgnBase.getClassName().equals("IcnQuickTaskAssignment"))
            	 membership.getCaseInstanceQuickTaskAssignees().add(assignee.getProperties().getStringValue("Id"));

                // Putting the entry back on every row is harmless for an existing case, since it
                // is the same object, and it stores a newly created membership the first time a
                // case is seen.
                caseInstanceMembershipList.put(caseId, membership);
      }      
      return caseInstanceMembershipList;
    }
}
