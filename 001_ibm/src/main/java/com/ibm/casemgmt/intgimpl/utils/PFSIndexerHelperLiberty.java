/*
 * Rebuilds an Elasticsearch index of case instances from a FileNet object store. Each run first
 * reads the deployed solutions, the deployed case types with their configured search and summary
 * properties, and every case role and task assignment into maps. It then queries the instances of
 * each case type and turns every row into a ProcessInstance carrying status, timestamps, title,
 * team members and business property values. The documents are sent to the index in batches of
 * PAGESIZE. Those maps are built fresh for each run and passed down the calls as parameters rather
 * than held in fields.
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
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stateless apart from its static settings, so any number of instances may be created; the
 * indexing methods take every object store detail as parameters.
 */
public class PFSIndexerHelperLiberty {

	private static final Log logger = LogFactory.getLog(PFSIndexerHelperLiberty.class);
	private static final String CLASS_NAME = "PFSIndexerHelperLiberty"; //$NON-NLS-1$
	private final static String CASE_ROLE_MEMBER_CLASS_NAME = "CmAcmCaseRoleMember"; //$NON-NLS-1$
	private final static String CASE_OWNER_CLASS_NAME = "CmAcmCaseOwner"; //$NON-NLS-1$
	protected static final String ASSIGNEE_PROPERTY_NAME = "IcnAssignee";
	/**
	 * When false, case type loading skips collecting custom properties and templates, and
	 * documents carry only well-known fields, title and team data.
	 */
	private static boolean enableIndexingOfBusinessProperties = true;
	/**
	 * Used twice: as the page size for every object store query, and as the number of documents
	 * sent to Elasticsearch per bulk request.
	 */
	public static int PAGESIZE = 1000;
	private static String NAME_KEY = "name";
	private static String TYPE_KEY = "type";
	private static String FULL_TEXT_SEARCHABLE_KEY = "full_text_searchable";


	/**
	 * Finds the client by JNDI name on each call and returns no cached copy; a NamingException
	 * from the lookup reaches the caller.
	 */
	public ESClient getESClientInstance() throws NamingException {
		ESClient client = null;
		Context ctx = new javax.naming.InitialContext();
		client = (ESClient) ctx.lookup("ibm/pfs/ESClient"); //$NON-NLS-1$
		return client;
	}

	

	/*
	 * Indexing wrapper method.
	 * 
	 * @param ceURI CE URI of the domain
	 * @param objectStoreName symbolic name of the object store on which indexing is perfomed
	 * @param esClient instance of the Elasticsearch client used to connect with the PFS Elasticsearch server
	 * @param reIndexStartDateInUTC only cases modified after this date are indexed, all cases if null
	 * 
	 * @throws Exception
	 */
	public void initiateFullIndexingOperation(String ceURI, String objectStoreName, ESClient esClient,
			String reIndexStartDateInUTC) throws Exception {
		// The domain reference and the object store reference are built from the arguments;
		// fetching the store is needed here only for its Id.
		DomainReference ceRef = new DomainReference(ceURI);
		ObjectStoreReference targetOSRef = new ObjectStoreReference(ceRef, objectStoreName);
		ObjectStore targetOS = targetOSRef.fetchCEObject();
		String objectStoreId = targetOS.get_Id().toString();
		// The Id comes as "{...}"; dropping both braces gives the bare GUID from which
		// ESIndexUtils derives the index name.
		objectStoreId = objectStoreId.replace("{", "").replace("}", "");
		// Solution sequence numbers must be loaded first because the case type loader reads them
		// to stamp each case type with its solution's number.
		HashMap<String, Integer> solutionVersionInformationDetails = populateDeployedSolutionMetaDataDetails(
				targetOSRef);
		HashMap<String, PropertyTemplateData> propertyTemplateDetails = new HashMap<String, PropertyTemplateData>();
		// Fills propertyTemplateDetails as a side effect, so the map passed in must be the one
		// later handed to the per-type indexing.
		HashMap<String, CaseTypeMetaData> casetypeMetaDataList = getDeployedCaseTypeMetaDataDetails(targetOSRef,
				solutionVersionInformationDetails, propertyTemplateDetails);
		// All assignments in the store are read once up front and shared by every case type,
		// instead of one query per case instance.
		HashMap<String, TeamMembershipDetails> caseInstanceMembershipList = getRoleMembershipDetails(targetOSRef);
		String casetypeName = null;
		Iterator<String> casetypeItr = casetypeMetaDataList.keySet().iterator();
		// Case types are visited in HashMap order; a case type skipped during metadata loading has
		// no key here and is never indexed.
		while (casetypeItr.hasNext()) {
			casetypeName = casetypeItr.next();
			populateESIndexWithCaseInstancesPerCasetype(casetypeName, targetOSRef, casetypeMetaDataList, esClient,
					ESIndexUtils.getIndexName(objectStoreId), propertyTemplateDetails, caseInstanceMembershipList,
					reIndexStartDateInUTC);
		}
		logger.info("finished PFS full indexing for object store with symbolic name : " + objectStoreName);

	}


	/**
	 * Loads the same metadata and membership maps as a full run, but indexes only the case type
	 * names the caller lists.
	 */
	public void initiatePartialIndexingOperation(String ceURI, String objectStoreName, ESClient esClient,
			String solutionName, List<String> casetypeNamesList) throws Exception {
		DomainReference ceRef = new DomainReference(ceURI);
		ObjectStoreReference targetOSRef = new ObjectStoreReference(ceRef, objectStoreName);
		ObjectStore targetOS = targetOSRef.fetchCEObject();
		String objectStoreId = targetOS.get_Id().toString();
		objectStoreId = objectStoreId.replace("{", "").replace("}", "");
		HashMap<String, Integer> solutionVersionInformationDetails = populateDeployedSolutionMetaDataDetails(
				targetOSRef);
		HashMap<String, PropertyTemplateData> propertyTemplateDetails = new HashMap<String, PropertyTemplateData>();
		HashMap<String, CaseTypeMetaData> casetypeMetaDataList = getDeployedCaseTypeMetaDataDetails(targetOSRef,
				solutionVersionInformationDetails, propertyTemplateDetails);
		HashMap<String, TeamMembershipDetails> caseInstanceMembershipList = getRoleMembershipDetails(targetOSRef);
		// Each listed name is looked up in the metadata map built above, so names must match the
		// symbolic names of deployed case types.
		Iterator<String> casetypeItr = casetypeNamesList.iterator();
		String casetypeName = null;

		while (casetypeItr.hasNext()) {
			casetypeName = casetypeItr.next();
			// Passes null as the start date, so every instance of each listed type is selected
			// with no modification date filter.
			populateESIndexWithCaseInstancesPerCasetype(casetypeName, targetOSRef, casetypeMetaDataList, esClient,
					ESIndexUtils.getIndexName(objectStoreId), propertyTemplateDetails, caseInstanceMembershipList,
					null);
		}
		logger.info("finished PFS full indexing for object store with symbolic name : " + objectStoreName);

	}

	

	/*
	 * We'll go through object set and attempt to make the business property field full text searchable
	 * 
	 *  In this implementation we're assuming that all string properties are supposed to be used by users as full text searchable
	 *  
	 *  @param ceURI CE URI of ICM domain
	 *  @param objectStoreName The symbolic name of the object store
	 */
	public static JSONArray getBusinessFieldsMetadata(String ceURI, String objectStoreName) throws Exception {

		// Builds one JSON object per property template with its name, a searchable flag and an
		// index type name.
		JSONArray result = new JSONArray();

		DomainReference ceRef = new DomainReference(ceURI);
		ObjectStoreReference targetOSRef = new ObjectStoreReference(ceRef, objectStoreName);
		ObjectStore targetOS = targetOSRef.fetchCEObject();
		String objectStoreId = targetOS.get_Id().toString();
		objectStoreId = objectStoreId.replace("{", "").replace("}", "");
		HashMap<String, Integer> solutionVersionInformationDetails = populateDeployedSolutionMetaDataDetails(
				targetOSRef);
		HashMap<String, PropertyTemplateData> propertyTemplateDetails = new HashMap<String, PropertyTemplateData>();
		getDeployedCaseTypeMetaDataDetails(targetOSRef, solutionVersionInformationDetails, propertyTemplateDetails);

		// Only properties named by some case type's search or summary view are present here, since
		// the case type loader fills this map from those lists.
		for (Map.Entry<String, PropertyTemplateData> entry : propertyTemplateDetails.entrySet()) {
			String symbolicName = entry.getKey();
			PropertyTemplateData metadata = entry.getValue();
			// The TypeID's string form decides both the searchable flag and the mapped type, e.g.
			// a STRING template yields {name, full_text_searchable: true, type: "String"}.
			String type = metadata.datatype.toString();

			JSONObject jobj = new JSONObject();
			jobj.put(NAME_KEY, symbolicName);

			// TODO We currently work under the assumption that all string properties should be full text searchable. 
			// Revisit this if there is a better approach.
			if (type.equalsIgnoreCase("STRING")) {
				jobj.put(FULL_TEXT_SEARCHABLE_KEY, true );
			} else {
				jobj.put(FULL_TEXT_SEARCHABLE_KEY, false);
			}

			String typeValue = null;
			switch (type) {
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
				// For any other data type the half-built object is dropped, so the array holds
				// only the five mapped types.
				continue;
			}
			jobj.put(TYPE_KEY, typeValue);
			result.add(jobj);
		}

		return result;
	}


	


	/**
	 * Returns a map from deployed solution name to its deployment sequence number.
	 */
	public static HashMap<String, Integer> populateDeployedSolutionMetaDataDetails(ObjectStoreReference targetOSRef)
			throws IOException {
		// The query text takes no arguments, so every deployed solution in the store is read.
		String sqlQuery = "Select [Id], [Name],[CmAcmDeploymentSequenceNumber]   FROM [CmAcmDeployedSolution]"; //$NON-NLS-1$

		SearchSQL searchSql = new SearchSQL();
		searchSql.setQueryString(sqlQuery);
		SearchScope search = new SearchScope(targetOSRef.getFetchlessCEObject());
		// The final true asks for continued paging, so result sets longer than PAGESIZE are still
		// read in full by the iterator.
		IndependentObjectSet objSet = search.fetchObjects(searchSql, PAGESIZE, null, true);
		HashMap<String, Integer> solutionVersionInformationDetails = new HashMap<String, Integer>();

		for (Iterator solutionIterator = objSet.iterator(); solutionIterator.hasNext();) {
			// Get the current deployed solution.
			IndependentObject solutionObj = (IndependentObject) solutionIterator.next();
			Properties props = solutionObj.getProperties();
			String solutionName = props.getStringValue("Name"); //$NON-NLS-1$
			// A solution with the property absent or holding no value is recorded with 0.
			int solutionDeploymentSequenceNumber = 0;
			if (props.isPropertyPresent("CmAcmDeploymentSequenceNumber")) { //$NON-NLS-1$
				Property sequenceProp = props.get("CmAcmDeploymentSequenceNumber"); //$NON-NLS-1$
				if (sequenceProp != null && !sequenceProp.getState().equals(PropertyState.NO_VALUE)) {
					solutionDeploymentSequenceNumber = sequenceProp.getInteger32Value();
				}
			} // stays 0 if property isn't set
			// If two deployed solutions share a name, the later row overwrites the earlier in the
			// map.
			solutionVersionInformationDetails.put(solutionName, solutionDeploymentSequenceNumber);
		}
		return solutionVersionInformationDetails;
	}

	/**
	 * Returns a map from case type symbolic name to its metadata and, while doing so, adds the
	 * template of every custom property it meets to propertyTemplateDetails.
	 */
	private static HashMap<String, CaseTypeMetaData> getDeployedCaseTypeMetaDataDetails(
			ObjectStoreReference targetOSRef, HashMap<String, Integer> solutionVersionInformationDetails,
			HashMap<String, PropertyTemplateData> propertyTemplateDetails) throws IOException {
		HashMap<String, CaseTypeMetaData> casetypeMetaDataList = new HashMap<String, CaseTypeMetaData>();
		String sqlQuery = "Select [Id], [Name],[CmAcmConfiguration],[PathName]   FROM [CmAcmDeployedCaseType]"; //$NON-NLS-1$

		SearchSQL searchSql = new SearchSQL();
		searchSql.setQueryString(sqlQuery);
		SearchScope search = new SearchScope(targetOSRef.getFetchlessCEObject());
		IndependentObjectSet objSet = search.fetchObjects(searchSql, PAGESIZE, null, true);
		// Each row is one deployed case type; a fresh metadata object and property list are made
		// per row.
		for (Iterator casetypeIterator = objSet.iterator(); casetypeIterator.hasNext();) {
			CaseTypeMetaData metadataObject = new CaseTypeMetaData();
			List<String> customSearchProperties = new ArrayList<String>();
			IndependentObject castypeobj = (IndependentObject) casetypeIterator.next();
			Properties props = castypeobj.getProperties();
			String caseTypeName = props.getStringValue("Name"); //$NON-NLS-1$
			logger.info("populating details of casetype : " + caseTypeName); //$NON-NLS-1$

			// get the casetype display name from its class definition
			String casetypeDisplayName = null;
			try {
				// The display name comes from the class definition rather than the deployed case
				// type row.
				ClassDefinition cd = Factory.ClassDefinition.fetchInstance(targetOSRef.fetchCEObject(), caseTypeName,
						null);
				casetypeDisplayName = cd.get_DisplayName();
			} catch (EngineRuntimeException e) {
				// Only a bad class Id is tolerated: the case type is left out of the returned map.
				// Any other engine error aborts the whole load.
				if (e.getExceptionCode().equals(ExceptionCode.E_BAD_CLASSID)) {
					// problem fetching a class, just proceed to other classes
					// after writing a message to the log
					logger.warn("issue in fetching casetype class:" + caseTypeName
							+ ", excluding this casetype from indexing");
					continue;
				} else {
					throw e;
				}
			}
			
			String pathName = props.getStringValue("PathName"); //$NON-NLS-1$
			if (pathName != null) {
				String solutionDeploymentsFolderPath = "/IBM Case Manager/Solution Deployments/";
				// Trims the fixed deployments folder prefix and keeps the first path segment, e.g.
				// "/IBM Case Manager/Solution Deployments/Claims/ABC_Claim" gives "Claims".
				String solnName = pathName.substring(solutionDeploymentsFolderPath.length());
				solnName = solnName.split("/")[0];
				// The prefix is the text before the first underscore, e.g. "ABC_Claim" gives
				// "ABC"; a name with no underscore gives the whole name.
				String solutionPrefix = caseTypeName.split("_")[0];
				metadataObject.setSolutionName(solnName);
				metadataObject.setSolutionPrefix(solutionPrefix);
				// The solution name from the path is the key into the map loaded by
				// populateDeployedSolutionMetaDataDetails.
				metadataObject.setCasetypeDeploymentSequenceNumber(solutionVersionInformationDetails.get(solnName));
			}

			metadataObject.setCasetypeDisplayName(casetypeDisplayName);

			// The configuration is a properties-format text block; the keys read below select the
			// search view, summary view and case title property.
			String config = props.getStringValue("CmAcmConfiguration"); //$NON-NLS-1$
			// use a StringReader to set results of config as input for
			// Properties
			StringReader r = new StringReader(config);
			java.util.Properties caseConfigProps = new java.util.Properties();
			// java.util.Properties.load applies the usual properties-file parsing, so escapes and
			// line continuations in the stored text are resolved.
			caseConfigProps.load(r);
			String searchViewProperties = caseConfigProps.getProperty("pageViewType.CaseSearchView.properties"); //$NON-NLS-1$
			String summaryViewProperties = caseConfigProps.getProperty("pageViewType.CaseSummaryView.properties"); //$NON-NLS-1$
			String caseTitleProperty = caseConfigProps.getProperty("caseTitlePropertyName"); //$NON-NLS-1$
			if (caseTitleProperty != null) {
				metadataObject.setCaseTitleProperty(caseTitleProperty);
			}
			// Properties from both views are merged into one list, search view first; entries are
			// taken exactly as split on commas, without trimming.
			if (enableIndexingOfBusinessProperties) {
				String[] searchableProperties = null;
				if (searchViewProperties != null) {
					searchableProperties = searchViewProperties.split(","); //$NON-NLS-1$
				}
				String[] summaryProperties = null;
				if (summaryViewProperties != null) {
					summaryProperties = summaryViewProperties.split(","); //$NON-NLS-1$
				}

				// Well-known properties are left out because the instance query always selects
				// them separately.
				if (searchableProperties != null && searchableProperties.length > 0) {
					int NumberOfProps = searchableProperties.length;
					for (int i = 0; i < NumberOfProps; i++) {
						if (!ESIndexUtils.wellKnownProperitesList.contains(searchableProperties[i])) {
							customSearchProperties.add(searchableProperties[i]);
						}
					}
				}

				if (summaryProperties != null && summaryProperties.length > 0) {
					int NumberOfProps = summaryProperties.length;
					for (int i = 0; i < NumberOfProps; i++) {
						if (!ESIndexUtils.wellKnownProperitesList.contains(summaryProperties[i])) {
							// The duplicate check keeps a property shown in both views from
							// appearing twice in the select list and the business data.
							if (!customSearchProperties.contains(summaryProperties[i])) { // just
																							// in
																							// case
																							// both
																							// will
																							// be
																							// supplying
																							// the
																							// same
																							// property
																							// value
								customSearchProperties.add(summaryProperties[i]);
							}
						}
					}
				}
				// TODO consider changing this to a single call
				getPropertyTemplateDetails(targetOSRef, caseTypeName, customSearchProperties, propertyTemplateDetails);
			}
			// ensure everything is closed and cleaned
			r.close();
			// The list is stored even when the flag is off, in which case it stays empty.
			metadataObject.setCaseSearchPropertyList(customSearchProperties);
			casetypeMetaDataList.put(caseTypeName, metadataObject);
		}
		return casetypeMetaDataList;
	}

	

	/**
	 * Queries every instance of one case type and sends them to the index in batches.
	 */
	private void populateESIndexWithCaseInstancesPerCasetype(String casetypeName,
			ObjectStoreReference targetOSRef, HashMap<String, CaseTypeMetaData> casetypeMetaDataList, ESClient esClient,
			String indexName, HashMap<String, PropertyTemplateData> propertyTemplateDetails,
			HashMap<String, TeamMembershipDetails> caseInstanceMembershipList, String reIndexStartDateInUTC)
			throws Exception {

		// Throws NullPointerException if the case type has no metadata entry, for example a
		// partial run naming an unknown type.
		List<String> customSearchProps = casetypeMetaDataList.get(casetypeName).getCaseSearchPropertyList();

		String caseTitleProp = casetypeMetaDataList.get(casetypeName).getCaseTitleProperty();
		// build the SQL statement to grab the required properties from each
		// case instance of type casetypeName that well known properties and
		// custom properties. Also add in the case title property if it isn't
		// already present.
		String selectStmt = "SELECT "; //$NON-NLS-1$
		// Builds a bracketed column list, e.g. well-known A, B and custom X with title X gives
		// "SELECT [A], [B], [X]".
		boolean firstProperty = true;
		for (Iterator<String> wellKnownPropertiesIterator = ESIndexUtils.wellKnownProperitesList
				.iterator(); wellKnownPropertiesIterator.hasNext();) {
			if (!firstProperty) {
				selectStmt += ", ";
			}
			selectStmt += "[" + wellKnownPropertiesIterator.next() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			if (firstProperty) {
				firstProperty = false;
			}
		}
		// Custom properties are always preceded by a comma, which relies on the well-known list
		// being non-empty.
		Iterator<String> customSearchItr = customSearchProps.iterator();
		while (customSearchItr.hasNext()) {
			String propName = customSearchItr.next();
			selectStmt += ", ";
			selectStmt += "[" + propName + "]";
		}

		// The title property is added only when neither list already holds it, so it is never
		// selected twice.
		if (!(ESIndexUtils.wellKnownProperitesList.contains(caseTitleProp))
				&& (!customSearchProps.contains(caseTitleProp))) {
			selectStmt += ", ";
			selectStmt += "[" + caseTitleProp + "]";
		}

		// The table is the case type's class name, so the query returns only instances of that
		// class and any subclasses the store query includes.
		selectStmt += " FROM [" + casetypeName + "]"; //$NON-NLS-1$ //$NON-NLS-2$
		// add the date for indexing the data change, if the startdate isn't
		// null
		if (reIndexStartDateInUTC != null) {
			// convert the datetime to supported format 2014-09-19 00:02:15 to
			// 20140919T000215Z
			String formattedDateString = reIndexStartDateInUTC.replaceAll("-", "").replaceAll(":", "")
					.replaceAll(" ", "T").concat("Z");
			// only a plain timestamp may go into the query
			if (!formattedDateString.matches("[0-9T.]+Z")) {
				throw new IllegalArgumentException("Invalid reindex start date: " + reIndexStartDateInUTC);
			}
			// A timestamp with fractions such as "2020-01-02 03:04:05.5" becomes
			// 20200102T030405.5Z and passes the check above.
			selectStmt += "WHERE DateLastModified > " + formattedDateString;
		}
		SearchSQL searchSql = new SearchSQL();
		searchSql.setQueryString(selectStmt);
		SearchScope search = new SearchScope(targetOSRef.getFetchlessCEObject());
		// Rows are fetched with continued paging, so instances beyond the first PAGESIZE are still
		// returned.
		IndependentObjectSet caseInstanceObjectSet = search.fetchObjects(searchSql, PAGESIZE, null, true);
		Iterator caseinstanceIterator = caseInstanceObjectSet.iterator();
		int numberOfCaseInstancesProcessed = 0;
		// The set is reused for every batch and emptied only after a batch has been sent.
		Set<ProcessInstance> caseInstanceCollection = new HashSet<ProcessInstance>();
		
		while (caseinstanceIterator.hasNext()) {
			IndependentObject caseinstanceobj = (IndependentObject) caseinstanceIterator.next();
			caseInstanceCollection.add(populateCaseInstanceElasticDoumentMetadata(targetOSRef, caseinstanceobj,
					casetypeName, customSearchProps, casetypeMetaDataList, propertyTemplateDetails,
					caseInstanceMembershipList));
			numberOfCaseInstancesProcessed++;
			// With PAGESIZE 1000, 2500 instances go out as batches of 1000, 1000 and finally 500
			// below; an exception from a batch stops the rest of this type.
			if (numberOfCaseInstancesProcessed == PAGESIZE) {
				indexBatchOfCaseInstances(indexName, esClient, caseInstanceCollection);
				numberOfCaseInstancesProcessed = 0;
				caseInstanceCollection.clear();
			}
		}
		// Flushes the last partial batch; nothing is sent when the count is an exact multiple of
		// PAGESIZE, as the full batches already went out.
		if (numberOfCaseInstancesProcessed > 0) {
			indexBatchOfCaseInstances(indexName, esClient, caseInstanceCollection);
			numberOfCaseInstancesProcessed = 0;
			caseInstanceCollection.clear();
		}
	}

	/**
	 * Copies one case folder's properties into a new ProcessInstance, using the case type metadata
	 * for solution and title details.
	 */
	private static ProcessInstance populateCaseInstanceElasticDoumentMetadata(ObjectStoreReference targetOSRef,
			IndependentObject caseinstanceobj, String casetypeName, List<String> customSearchProps,
			HashMap<String, CaseTypeMetaData> casetypeMetaDataList,
			HashMap<String, PropertyTemplateData> propertyTemplateDetails,
			HashMap<String, TeamMembershipDetails> caseInstanceMembershipList) {
		ProcessInstance caseInstance = new ProcessInstance();
		Properties props = caseinstanceobj.getProperties();
		// process the case properties to get the required information
		String caseInstanceeIdentifier = props.getStringValue("CmAcmCaseIdentifier"); //$NON-NLS-1$
		String caseInstanceId = props.getIdValue("Id").toString();
		// The document id is the GUID without braces, while the braced form kept in caseInstanceId
		// is the key the membership map uses.
		caseInstance.setId(caseInstanceId.replace("{", "").replace("}", ""));

		// State and health are stored as strings mapped by ESIndexUtils from the integer values.
		caseInstance.setProcessInstanceStatus(
				ESIndexUtils.getStatusString(props.getInteger32Value("CmAcmCaseState")));
		caseInstance.setCaseInstanceIdentifier(caseInstanceeIdentifier);

		caseInstance.setProcessAppAcronym(casetypeMetaDataList.get(casetypeName).getSolutionPrefix());
		caseInstance.setProcessAppName(casetypeMetaDataList.get(casetypeName).getSolutionName());
		caseInstance.setProcessTemplateId(casetypeName);
		caseInstance.setProcessTemplateName(casetypeMetaDataList.get(casetypeName).getCasetypeDisplayName());
		caseInstance.setProcessInstanceStarterId(props.getStringValue("Creator")); //$NON-NLS-1$
		caseInstance.setInstanceLastModifier(props.getStringValue("LastModifier")); //$NON-NLS-1$
		Date creationTime = props.getDateTimeValue("DateCreated"); //$NON-NLS-1$
		Calendar creationTimeCalendar = Calendar.getInstance();
		creationTimeCalendar.setTime(creationTime);
		caseInstance.setProcessInstanceCreationTime(creationTimeCalendar);
		Date modifiedTime = props.getDateTimeValue("DateLastModified"); //$NON-NLS-1$
		Calendar modifiedTimeCalendar = Calendar.getInstance();
		modifiedTimeCalendar.setTime(modifiedTime);
		caseInstance.setProcessInstanceLastModificationTime(modifiedTimeCalendar);
		caseInstance.setCaseInstanceOwner(props.getStringValue("Owner")); //$NON-NLS-1$
		caseInstance.setCaseInstanceHealthIndicator(
				ESIndexUtils.getHealthIndicatorString(props.getInteger32Value("CmAcmHealthIndicator"))); //$NON-NLS-1$
		caseInstance.setCaseInstanceStageStatus(props.getStringValue("CmAcmStageStatus")); //$NON-NLS-1$

		String thisCaseTitlePropName = casetypeMetaDataList.get(casetypeName).getCaseTitleProperty();
		String thisCaseTitle = null;

		// The title property may be any type; string properties are read as strings, anything else
		// as a 32-bit integer.
		Property caseTitleProp = props.get(thisCaseTitlePropName);
		// Checks against the implementation class of string properties to tell a string value from
		// other types.
		if (caseTitleProp instanceof PropertyStringImpl) {
			thisCaseTitle = props.getStringValue(thisCaseTitlePropName);
		} else {
			// Property is probably an integer, hence read it as one
			Integer intvalue = props.getInteger32Value(thisCaseTitlePropName);
			if (intvalue != null) {
				thisCaseTitle = intvalue.toString();
			}
		}
		caseInstance.setProcessInstanceName(thisCaseTitle);
		// The cast holds because the case type query returns case folders, and the folder's update
		// sequence number feeds the document version.
		Folder caseFolder = (Folder) caseinstanceobj;
		int caseInstanceUpdateSeqNo = caseFolder.getUpdateSequenceNumber();
		int deployedSeqNo = casetypeMetaDataList.get(casetypeName).getCasetypeFolderUpdateSequenceNumber();
		// Combines the case type's stored sequence number with the folder's own, so the document
		// version grows when the folder changes.
		long combinedVersion = ESIndexUtils.getVersionNumber(deployedSeqNo, caseInstanceUpdateSeqNo);
		caseInstance.setVersion(combinedVersion);
		//TODO should we get a bit smarter and not do this everytime?
		setCaseInstancesAssignees(targetOSRef, caseInstance, caseInstanceId, caseInstanceMembershipList);
		// TODO should we get a bit smarter and not do this everytime?
		if (enableIndexingOfBusinessProperties) {
			addBusinessPropertiestoIndex(caseInstance, props, customSearchProps, propertyTemplateDetails);
		}
		return caseInstance;
	}

	/**
	 * Builds a BusinessData entry for each custom property using its template's data type and
	 * cardinality.
	 */
	private static void addBusinessPropertiestoIndex(ProcessInstance caseInstance, Properties props,
			List<String> listOfBusinessDatatoIndex, HashMap<String, PropertyTemplateData> propertyTemplateDetails) {

		
		List<BusinessData> businessDataList = new ArrayList<BusinessData>();
		Iterator<String> propertyItr = listOfBusinessDatatoIndex.iterator();
		while (propertyItr.hasNext()) {
			String name = propertyItr.next();
			PropertyTemplateData propTemplate = propertyTemplateDetails.get(name);
			// Every name must have a template in the map; the case type loader adds one for each
			// custom property it finds on the class.
			if (propTemplate.isMultiValue == false) {
				String type = propTemplate.datatype.toString();
				Object value = null;
				// Single values are added even when null, since the result of the getter is not
				// checked here.
				switch (type) {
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
					// Dates are sent as type ISO8601, which is the BusinessData.Type constant name
					// used below.
					type = "ISO8601";
					break;
				default:
					continue;
				}
				// The type string must equal a BusinessData.Type constant name, which holds for
				// the five mapped cases.
				BusinessData businessDataEntry = new BusinessData(name, BusinessData.Type.valueOf(type), value);
				businessDataList.add(businessDataEntry);
			} else {
				// Multi-valued properties go through the same type mapping but read the list
				// getters.
				String type = propTemplate.datatype.toString();
				Object value = null;
				switch (type) {
				case "BOOLEAN":
					BooleanList boolListValue = props.getBooleanListValue(name);
					// Empty or null lists leave value null, and then no entry is made for that
					// property.
					if (boolListValue != null && boolListValue.size() > 0) {
						value = boolListValue;
					}
					break;
				case "LONG":
					Integer32List intListValue = props.getInteger32ListValue(name);
					if (intListValue != null && intListValue.size() > 0) {
						value = intListValue;
					}
					break;
				case "STRING":
					StringList stringListValue = props.getStringListValue(name);
					if (stringListValue != null && stringListValue.size() > 0) {
						value = stringListValue;
					}
					break;
				case "DOUBLE":
					Float64List doubleListValue = props.getFloat64ListValue(name);
					if (doubleListValue != null && doubleListValue.size() > 0) {
						value = doubleListValue;
					}
					break;
				case "DATE":
					DateTimeList dateListValue = props.getDateTimeListValue(name);
					// The type is renamed before the emptiness check so both paths use the same
					// ISO8601 constant.
					type = "ISO8601";
					if (dateListValue != null && dateListValue.size() > 0) {
						value = dateListValue;
					}
					break;
				default:
					continue;
				}
				// Only non-empty lists reach the index; a single-valued property is added
				// regardless of value.
				if (value != null) {
					BusinessData businessDataEntry = new BusinessData(name, BusinessData.Type.valueOf(type), value);
					businessDataList.add(businessDataEntry);
				}
			}
		}

		// just apply the property data to the indexer
		if (businessDataList.size() > 0) {
			// An instance without any business entries keeps whatever default ProcessInstance
			// holds.
			caseInstance.setBusinessData(businessDataList);
		}
		return;
	}

	/**
	 * Sets the team owners, team members and quick task assignees of a case instance from the collected membership details
	 * 
	 * @param targetOSRef
	 * @param caseInstance
	 *            The target case instance
	 */
	@SuppressWarnings({ "unchecked" })
	static void setCaseInstancesAssignees(ObjectStoreReference targetOSRef, ProcessInstance caseInstance,
			String caseInstanceId, HashMap<String, TeamMembershipDetails> caseInstanceMembershipList) {
		// get the information about the assignees for here and set the teams
		TeamMembershipDetails membership;
		// Keys come from the braced Id strings in getRoleMembershipDetails, so the caller must
		// pass the braced Id; no entry means no teams are set.
		if ((membership = caseInstanceMembershipList.get(caseInstanceId)) != null) {
			Set<String> caseInstanceQuickTaskAssignees = membership.getCaseInstanceQuickTaskAssignees();
			// Only non-empty collections are set; quick task assignees come as a set and are
			// copied to a list.
			if (caseInstanceQuickTaskAssignees.size() > 0) {
				caseInstance
						.setCaseInstanceQuickTaskAssignees(new ArrayList<String>(caseInstanceQuickTaskAssignees));
			}
			List<String> caseInstanceOwners = membership.getCaseInstanceTeamOwners();
			if (caseInstanceOwners.size() > 0) {
				caseInstance.setCaseInstanceOwners(caseInstanceOwners);
			}
			List<String> caseInstanceTeamMembers = membership.getCaseInstanceTeamMembers();
			if (caseInstanceTeamMembers.size() > 0) {
				caseInstance.setCaseInstanceTeamMembers(caseInstanceTeamMembers);
			}

		}
	}

	/**
	 * Sends one batch to Elasticsearch with the client's own class loader as the thread context
	 * loader.
	 */
	private static void indexBatchOfCaseInstances(String indexName, ESClient esClient, Set<ProcessInstance> caseInstances)
			throws Exception {
		// Do the indexing of the Document
		
		ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
		ClassLoader bundleloader = ESClient.class.getClassLoader();

		logger.info("initial class loader: " + ttcl);
		logger.info("bundle class loader: " + bundleloader);
		
		// use the bundle class loader as context class loader while indexing, restored afterwards
		if (ttcl != bundleloader) {
			// The client classes may look up resources through the context loader, so the bundle
			// loader is made current for the call.
			logger.info("setting context class loader=bundle classloader");
			Thread.currentThread().setContextClassLoader(bundleloader);
			// The probe only logs whether the resource is visible through the bundle loader, and
			// the stream is closed at once.
			InputStream stream= bundleloader.getResourceAsStream("/META-INF/services/org.elasticsearch.common.xcontent.XContentBuilderExtension");
			if (stream != null) {
				logger.info("Able to retrieve resource stream from OSGI plugin jar");
				stream.close();
			} else {
				logger.info("Not able to retrieve resource stream from OSGI plugin jar");
			}
		}
		
		// The nulls and true are passed straight to the client's bulk method; only the case
		// instance set and index name carry data here.
		try {
			IndexOperationResult resultFromIndexing = esClient.bulkIndexAndDeleteTasksAndInstances(indexName, null,
					caseInstances, null, true);

			// Partial failures are logged but not thrown, so indexing goes on with the next batch.
			if (resultFromIndexing.hasFailures()) {
				logger.error("Failures occured during the indexing: "
						+ resultFromIndexing.getNumberOfFailures() + " documents failed to be indexed, with error "
						+ resultFromIndexing.getFailureMessage() + " reported from Elasticsearch"); //$NON-NLS-1$
			} else {
				logger.info("Successfully indexed " + resultFromIndexing.getNumberOfDocumentsIndexed()
						+ " document in Elasticsearch");
			}

		} catch (CommunicationException e) {
			logger.error(e);
			// Communication errors are logged and rethrown as the case management error A0943E;
			// other exceptions pass through unchanged.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0943E.ERROR_DURING_ELASTICSEARCHINDEXING", ErrorCategory.GENERAL_ERROR, new Object[] { e });
		} finally {
			// Restores the original context loader on every path, including exceptions.
			Thread.currentThread().setContextClassLoader(ttcl);
		}
	}

	/**
	 * Adds the cardinality and data type of each wanted property found on the case type class to
	 * the shared template map.
	 */
	private static void getPropertyTemplateDetails(ObjectStoreReference targetOS, String casetypeSymbolicName,
			List<String> interestedProperties, HashMap<String, PropertyTemplateData> propertyTemplateDetails) {

		ClassDescription cd = Factory.ClassDescription.fetchInstance(targetOS.getFetchlessCEObject(),
				casetypeSymbolicName, null);
		int NumberofProperties = cd.get_SuperclassPropertyCount();

		PropertyDescriptionList pdlist = cd.get_PropertyDescriptions();
		String name;
		Iterator<PropertyDescription> pdlistIt = pdlist.iterator();
		int propNum = 0;
		while (pdlistIt.hasNext()) {
			PropertyDescription pd = pdlistIt.next();
			name = pd.get_SymbolicName();
			// A property already in the map is kept, so when two case types define the same name
			// the first one loaded wins.
			if (interestedProperties.contains(name) && !(propertyTemplateDetails.containsKey(name))) {
				Cardinality cardinality = pd.get_Cardinality();
				TypeID dataType = pd.get_DataType();
				propertyTemplateDetails.put(name, new PropertyTemplateData(cardinality, dataType));
			}
		}
		return;
	}
	
	
	
	/**
	 * Gets the team owners, team members and quick task assignees of the case instances that have assignments
	 * 
	 * @return map with the case instance Id as key and its membership details as value
	 */
	private static HashMap<String,TeamMembershipDetails>  getRoleMembershipDetails (ObjectStoreReference targetOSRef)
	{
		// key case folder Id, value membership details
		HashMap<String, TeamMembershipDetails> caseInstanceMembershipList = new HashMap<String, TeamMembershipDetails>();


		// Reads every assignment in the store with its assignee and its folder coordinator.
		String assigneesSQL = " SELECT " + "[" + ASSIGNEE_PROPERTY_NAME + "],[IcnFolderCoordinator]" + " FROM [IcnAssignmentBase] ";
		SearchScope search = new SearchScope(targetOSRef.getFetchlessCEObject());
		SearchSQL assigneesSQLObject = new SearchSQL();
		assigneesSQLObject.setQueryString(assigneesSQL);
		// Continued paging makes the iterator read every assignment, not just the first PAGESIZE.
		IndependentObjectSet objSetAssignees = search.fetchObjects(assigneesSQLObject, PAGESIZE, null,
				new Boolean(true));
		Iterator setitr = objSetAssignees.iterator();
		while (setitr.hasNext()) {
			com.filenet.api.core.IndependentObject asgnBase = (com.filenet.api.core.IndependentObject) setitr
					.next();

			com.filenet.api.core.EngineObject assignee = asgnBase.getProperties()
					.getEngineObjectValue(ASSIGNEE_PROPERTY_NAME);
			com.filenet.api.core.EngineObject fldrcoordinator = asgnBase.getProperties()
					.getEngineObjectValue("IcnFolderCoordinator");

			// we only work with things that are attached to folders not workflow identifiers
			if (fldrcoordinator == null) 
			{
				// Assignments not linked to a folder carry no case Id and are skipped.
				continue;
			}

			// The braced Id string is the key, matching the Id string taken from case instances
			// when looking members up.
			String caseId = fldrcoordinator.getProperties().getIdValue("Id").toString();
			TeamMembershipDetails membership;
			// Several assignments for one case share a single details object, created on the first
			// hit.
			if ((membership = caseInstanceMembershipList.get(caseId)) == null) {
				membership = new TeamMembershipDetails();
			}

			// The assignment's class name decides which list receives the assignee's Id; an
			// assignment of any other class adds nothing but still creates an entry.
			if (asgnBase.getClassName().equals(CASE_OWNER_CLASS_NAME)) {
				membership.getCaseInstanceTeamOwners().add(assignee.getProperties().getStringValue("Id"));
			}
			if (asgnBase.getClassName().equals(CASE_ROLE_MEMBER_CLASS_NAME)) {
				membership.getCaseInstanceTeamMembers().add(assignee.getProperties().getStringValue("Id"));
			}
			if (asgnBase.getClassName().equals("IcnQuickTaskAssignment")) {

				membership.getCaseInstanceQuickTaskAssignees().add(assignee.getProperties().getStringValue("Id"));
			}
			// Putting the object back is needed only for a newly created entry; for existing ones
			// it replaces the value with the same object.
			caseInstanceMembershipList.put(caseId, membership);

		}
		return caseInstanceMembershipList;
	}

}
