package com.ibm.casemgmt.intgimpl.utils;

import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;

import java.util.ArrayList;

public class ESIndexUtils {

	public static final String ELASTICSEARCH_ENDPOINT_ENV_VARIABLE = "ELASTICSEARCH_ENDPOINT";	
		
	public static final int DEFAULT_NUMBER_OF_SHARDS = 3;	
	public static final int DEFAULT_NUMBER_OF_REPLICAS = 0;	
	
	/**
	 * The well known properties included while indexing Case Metadata in ES
	 */
	public static ArrayList<String> wellKnownProperitesList = new ArrayList<String>() {
		{
			add("Id");
			add("CmAcmCaseState");
			add("CmAcmCaseIdentifier");
			add("Creator");
			add("Owner");
			add("LastModifier");
			add("DateCreated");
			add("DateLastModified");
			add("CmAcmStageStatus");
			add("CmAcmHealthIndicator");
		}
	};
	
	/**
	 * Returns the info for whether the system is created for Solr or ElasticSearch
	 * 
	 * @return true if ElasticSearch
	 * @return false if not ElasticSearch
	 */
	public static boolean isESIndexEnabled ()
	{
		boolean isElasticSearchEnabled = false;

		// Only whether the variable is set matters; its value is never read here.
		String elasticSearchEnvVariable = System.getenv(ELASTICSEARCH_ENDPOINT_ENV_VARIABLE);

		if (elasticSearchEnvVariable != null) {
			isElasticSearchEnabled = true; // This indexing is done through ElasticSearch server
		}

		return isElasticSearchEnabled;
	}

	/**
	 * This will return the Elasticsearch Index Alias Name for a given ObjectStore
	 * We can't have upper case letter in index names. So we are using the lowercase version of ObjectStore Id
	 * 
	 * @param objectStoreId
	 * 
	 * @return
	 *   The index alias name for the given ObjectStore id.
	 */
	public static String getIndexAliasName (String objectStoreId)
	{
		// Braces are removed only when both are present, so "{AB-CD}" gives "ab-cd" while "AB-CD}"
		// gives "ab-cd}". A null id throws NullPointerException.
		if (objectStoreId.startsWith("{") && objectStoreId.endsWith("}"))   //$NON-NLS-1$
        {
            objectStoreId = objectStoreId.substring(1, objectStoreId.length() - 1);
        }	
		
		String aliasName = objectStoreId.toLowerCase();
		
		return aliasName;
	}
	
	/*
	 * This will return the Elasticsearch Index Name for a given ObjectStore
	 * We can't have upper case letter in index names. So we are using the lowercase version of ObjectStore Id
	 * 
	 * @param objectStoreId
	 * 
	 * @return
	 *   The index name for the given ObjectStore id.
	 */
	public static String getIndexName(String objectStoreId) {
		
		// For "{AB-CD}" the alias is "ab-cd" and the index is "@ab-cd".
		String indexName = "@" + getIndexAliasName(objectStoreId);
		
		return indexName;
	}

	/**
	 * Utility Method to get the Status from CaseState
	 */
	public static String getStatusString (Integer casestatus)
	{
		String status = null;
		
		// The Integer is unboxed for the switch, so a null casestatus throws NullPointerException
		// instead of reaching the default.
		switch (casestatus) {
		case 0: status = "New";break;
		case 1: status = "Initializing";break;
		case 2: status = "Working";break;
		case 3: status = "Completed";break;
		case 4: status = "Failed";break;
		default: status = "UNKNOWN";
	    }
		return status;
	}

	/**
	 * Utility Method to get the Health Indicator String from int value
	 */
	public static String getHealthIndicatorString (Integer healthIndicator)
	{
		String healthIndicatorString = "No Info";
		
        if (null == healthIndicator)
        {
            healthIndicatorString = "No Info";
        }
        else
        {
		// Any value other than 10, 20 or 30 maps to "No Info", the same text as null.
		switch (healthIndicator) {
		case 0: healthIndicatorString = "No Info";break;
		case 10: healthIndicatorString = "Good";break;
		case 20: healthIndicatorString = "Warning";break;
		case 30: healthIndicatorString = "Poor";break;
		default: healthIndicatorString = "No Info";
		}
        }
		return healthIndicatorString;
	}
	
	/**
	 * Utility Method to get the version number. Backend logic will be:
	 * CaseStoreDSUpdateSeqNo * 1000 + OSDSUpdateSeqNo if OSDSUpdateSeqNo < 999 (the basic assumption here is the deployed DS will rarely have a sequence 
	 * number over 4 digits).
	 * CaseStoreDSUpdateSeqNo * 10000 + OSDSUpdateSeqNo otherwise
	 * 
     * @param deployedSeqNo
     * @param caseInstanceUpdateSeqNo
	 * 
	 * @return the updated versionNumber
	 */
	public static long getVersionNumber (int deployedSeqNo, int caseInstanceUpdateSeqNo)
	{
		long combinedVersion = 0;
		// 999 itself takes the second branch. With deployed 5: update 12 gives 5012, update 999
		// gives 50999, update 1500 gives 51500.
		if (caseInstanceUpdateSeqNo < 999) {
			combinedVersion = 1000 * deployedSeqNo + caseInstanceUpdateSeqNo;
		}
		else {
			combinedVersion = 10000 * deployedSeqNo + caseInstanceUpdateSeqNo;
		}
		
		return combinedVersion;
	}
	
	/**
	 * Utility to fetch the ES Index Tuning Parameters (Number of shards and replicas - primary only) from the OneBPM Connection Info.
	 */
	public static Integer[] getElasticsearchIndexTuningParameters (ObjectStoreReference targetObjStoreRef)
	{
		// Slot 0 holds primary shards and slot 1 holds replicas. Either may be null, and callers
		// then keep their own defaults.
		Integer[] tuningParams = new Integer[2];
		
		TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetObjStoreRef);
		OneBPMConnectionInfo bpmConnInfo = targetOSCache.getOneBPMConnectionInfo();
		tuningParams[0] = bpmConnInfo.getNumberOfPrimaryShards();
		tuningParams[1] = bpmConnInfo.getNumberOfShardsReplicas();
		
		return tuningParams;
	}
}
