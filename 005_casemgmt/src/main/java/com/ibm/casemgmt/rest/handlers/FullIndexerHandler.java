/*
 * Starts a full rebuild of the search index for one target object store when the endpoint receives
 * a POST. onPost first checks that a search endpoint is configured, then reads the object store
 * name and an optional start timestamp into instance fields. It resolves the object store's Id,
 * checks that the add-on is installed, and looks up the shared client through JNDI. It then drops
 * and recreates the index, or keeps it when a start timestamp is given. Last, it hands the client
 * and timestamp to the indexer helper.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;
import com.ibm.casemgmt.intgimpl.utils.PFSIndexerHelperLiberty;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FullIndexerHandler extends BaseHandler {
	

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "FullIndexerHandler";
	private static final String ELASTICSEARCH_ENDPOINT_ENV_VARIABLE = "ELASTICSEARCH_ENDPOINT";

	private String objectStoreName;
	private String reIndexStartDateInUTC = null;
	private int numberOfReplicas = 0;
	private int numberOfShards = 3;



	/**
	 * Returns a JSON body with a fixed success message after the indexing helper returns; every
	 * failure is raised as a case-management exception instead.
	 */
	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception {
	
		JSONObject result = new JSONObject();

		//Do all the prerequisite checks before starting the full indexing operation
		doPreReqChecks();
		// Runs after the environment check, so a server with no search endpoint is rejected before
		// the request body is parsed.
		processParamters(acmRequest);

		// The name comes from the path; with no value there, the request fails with BAD_REQUEST
		// before any repository call.
		if (objectStoreName == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0020E.MISSING_REQUEST_PARAM", ErrorCategory.BAD_REQUEST, new Object[] { "objectstoreName"});
		}

			String ceURI = acmRequest.getCEURI();		
			ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(ceURI), objectStoreName);
			
			logger.info("started PFS full indexing for objectstore with symboli name : " + objectStoreName);
			
			ObjectStore targetOS = targetOSRef.fetchCEObject();
			String objectStoreId = targetOS.get_Id().toString();

			// Index and alias names are built from the bare GUID, so a value such as "{ABC-123}"
			// becomes "ABC-123".
			objectStoreId = objectStoreId.replace("{", "").replace("}", "");

			// Index 0 holds the shard count and index 1 the replica count; a null entry leaves the
			// field default (3 shards, 0 replicas).
			Integer[] tuningParams = ESIndexUtils.getElasticsearchIndexTuningParameters(targetOSRef);

			// only target object stores have this add-on installed
			if (!targetOS.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}"))) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND, new Object[] { objectStoreName });
			}

			// The context class loader is switched to the client's own loader so the JNDI lookup
			// and the index calls resolve the client's classes; the finally block restores the
			// caller's loader even when a call throws.
			ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
			ClassLoader bundleloader = ESClient.class.getClassLoader();
			ESClient esClient = null;
			if (ttcl != bundleloader) {
				Thread.currentThread().setContextClassLoader(bundleloader);
			}

			try {

				Context initialContext = new InitialContext();
				esClient = (ESClient) initialContext.lookup("ibm/pfs/ESClient");



				String indexName = ESIndexUtils.getIndexName(objectStoreId);
				String aliasName = ESIndexUtils.getIndexAliasName(objectStoreId);


				// With no start timestamp the old index is deleted so every case is indexed again;
				// with a timestamp the existing index is kept and reused.
				if (reIndexStartDateInUTC == null) {
					if(esClient.indexExists(indexName)){
						esClient.deleteIndex(indexName);
						logger.info("Deleted the ElasticSearch Index : " + indexName + " as part of the full indexing REST API execution");
					}  
				}

				// Creates the index and alias only when no index exists, which happens after the
				// deletion above or on first use.
				if(!esClient.indexExists(indexName)){
					if(tuningParams[0]!=null){
						numberOfShards = tuningParams[0].intValue();
					}
					if(tuningParams[1]!=null){
						numberOfReplicas = tuningParams[1].intValue();
					}
					esClient.createIndexWithAlias(indexName, aliasName, numberOfShards, numberOfReplicas, true);
					logger.info("Created the ElasticSearch Index : " + indexName + " as part of the full indexing REST API execution");
				}
			} finally {
				Thread.currentThread().setContextClassLoader(ttcl);
			}

			PFSIndexerHelperLiberty pfsindexer = new PFSIndexerHelperLiberty();
			// The same client is used after the loader is restored, and the timestamp is passed on
			// unchanged, null meaning no cutoff.
			pfsindexer.initiateFullIndexingOperation(ceURI, objectStoreName, esClient, reIndexStartDateInUTC);

			result.put("result", "Successfully completed indexing");

			return new JSONACMResourceResponse(result);
	}


	/**
	 * Passes when either the environment variable or a system property named by its lower-case
	 * form (elasticsearch_endpoint) is set; its value is not used here.
	 */
	private void doPreReqChecks() throws Exception {
		String elasticSearchEnvVariable = System.getenv(ELASTICSEARCH_ENDPOINT_ENV_VARIABLE);
		if (elasticSearchEnvVariable == null) {
			String systemProp = System.getProperty(ELASTICSEARCH_ENDPOINT_ENV_VARIABLE.toLowerCase());
			if (systemProp == null) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0941E.NOT_A_SUPPORTED_ENVIRONMENT_FOR_ELASTICSEARCHINDEXING", ErrorCategory.NOT_IMPLEMENTED, new Object[] {});
			}
		}

	}


	
	private void processParamters(ACMResourceRequest acmRequest) throws Exception
	{	


		// The body is read only when present and non-empty, so a POST without a body runs a full
		// rebuild.
		if (acmRequest.getRequestBody() != null && acmRequest.getRequestBody().toString().length() > 0) {
			reIndexStartDateInUTC = acmRequest.getRequestBodyParameterString("skipCaseInstancesNotModifiedSince");
			if (reIndexStartDateInUTC != null) {
				// Accepts only "YYYY-MM-DD hh:mm:ss" made of digits with one whitespace character
				// in between; the anchors make find() match the whole string, so extra text fails.
				String patternString = "^\\d\\d\\d\\d-\\d\\d-\\d\\d\\s\\d\\d:\\d\\d:\\d\\d$";
				Pattern pattern = Pattern.compile(patternString);

				Matcher matcher = pattern.matcher(reIndexStartDateInUTC);
				if(!matcher.find()){
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0942E.INVALID_PARAMETER_FORMAT_FOR_SKIPCASEINSTANCESNOTMODIFIEDSINCE", ErrorCategory.BAD_REQUEST, new Object[] {});
				}
			}
		}

		// Read after body validation, so a malformed timestamp fails the request before the name
		// is taken.
		objectStoreName = acmRequest.getPathHelper().getParameter("objectstoreName");
	}

}
