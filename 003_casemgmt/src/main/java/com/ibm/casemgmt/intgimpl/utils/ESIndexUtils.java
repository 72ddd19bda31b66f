package com.ibm.casemgmt.intgimpl.utils;

import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;

import java.util.ArrayList;

/**
 * Elastic Search utility methods used during case create, update and delete operations 
 *
 */

public class ESIndexUtils {

	public static final String ELASTICSEARCH_ENDPOINT_ENV_VARIABLE = "ELASTICSEARCH_ENDPOINT";
	public static final int DEFAULT_NUMBER_OF_SHARDS = 3;
	public static final int DEFAULT_NUMBER_OF_REPLICAS = 0;
	/**
	 * This is filled once when the class loads, through an anonymous ArrayList subclass.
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
		};
	};

	/**
	 * Returns true if elastic search environment variable is found, else false.
	 * 
	 * @return
	 */
	public static boolean isESIndexEnabled() {

		String elasticSearchEnvVariable = System.getenv(ELASTICSEARCH_ENDPOINT_ENV_VARIABLE);
		// Only the presence of the variable is checked; its value is not read.
		if (elasticSearchEnvVariable != null) {
			return true;
		}

		return false;
	}

	/**
	 * Returns lower case OS Alias name.
	 * 
	 * @param objectStoreId
	 * 
	 * @return
	 */
	public static String getIndexAliasName(String objectStoreId) {

		// Remove curly brackets, if it is a GUID
		if (objectStoreId.startsWith("{") && objectStoreId.endsWith("}")) {
			// Braces are stripped only when both ends carry them, so "{AB-12}" becomes "ab-12". A
			// null id throws NullPointerException.
			objectStoreId = objectStoreId.substring(1, objectStoreId.length() - 1);
		}
		return objectStoreId.toLowerCase();

	}

	/**
	 * Returns elastic search index name. By convention, index name must begin with
	 * '@' and also must be in lower case.
	 * 
	 * @param objectStoreId
	 * 
	 * @return
	 */
	public static String getIndexName(String objectStoreId) {
		// For example, "{AB-12}" yields the index name "@ab-12".
		return "@" + getIndexAliasName(objectStoreId);
	}

	/**
	 * Returns status of the case depending on the input case status value
	 *
	 * @param casestatus
	 * 
	 * @return
	 */
	public static String getStatusString(Integer casestatus) {
		// Unboxing a null casestatus throws NullPointerException. Values other than 0 to 4 return
		// "UNKNOWN".
		switch (casestatus) {
		case 0:
			return "New";
		case 1:
			return "Initializing";
		case 2:
			return "Working";
		case 3:
			return "Completed";
		case 4:
			return "Failed";
		}

		return "UNKNOWN";
	}

	public static String getHealthIndicatorString(Integer healthIndicator) {
		// Unlike the status lookup, null is handled explicitly, and null, 0 and unlisted codes all
		// return "No Info".
		if (healthIndicator == null)
			return "No Info";
		switch (healthIndicator) {
		case 0:
			return "No Info";
		case 10:
			return "Good";
		case 20:
			return "Warning";
		case 30:
			return "Poor";
		}
		return "No Info";
	}

	/**
	 * 
	 * @param deployedSeqNo
	 * @param caseInstanceUpdateSeqNo
	 * @return
	 */
	public static long getVersionNumber(int deployedSeqNo, int caseInstanceUpdateSeqNo) {
		long combinedVersion = 0;
		if (caseInstanceUpdateSeqNo < 999) {
			// Below 999 updates, the deployment number is scaled by 1000: deployed 5, update 12
			// gives 5012. From 999 on it is scaled by 10000: deployed 5, update 1500 gives 51500.
			combinedVersion = 1000 * deployedSeqNo + caseInstanceUpdateSeqNo;
		} else {
			combinedVersion = 10000 * deployedSeqNo + caseInstanceUpdateSeqNo;
		}
		return combinedVersion;

	}

	public static Integer[] getElasticsearchIndexTuningParameters(ObjectStoreReference targetObjStoreRef) {

		Integer[] tuningParams = new Integer[2];
		TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetObjStoreRef);
		OneBPMConnectionInfo bpmConnInfo = targetOSCache.getOneBPMConnectionInfo();

		// Element 0 holds the primary shard count and element 1 the replica count.
		tuningParams[0] = bpmConnInfo.getNumberOfPrimaryShards();
		tuningParams[1] = bpmConnInfo.getNumberOfShardsReplicas();

		return tuningParams;

	}

}
