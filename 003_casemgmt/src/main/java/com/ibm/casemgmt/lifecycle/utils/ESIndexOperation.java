package com.ibm.casemgmt.lifecycle.utils;

import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Creates the Elasticsearch index for an object store, with its alias.
 */
public class ESIndexOperation {
	
	ESClient esClient;

	/**
	 * Defaults: 3 shards and 0 replicas. Tuning values of a store apply to that store's index only.
	 */
	private int numberOfReplicas = ESIndexUtils.DEFAULT_NUMBER_OF_REPLICAS;
	private int numberOfShards = ESIndexUtils.DEFAULT_NUMBER_OF_SHARDS;
	
	/**
	 * Fails if the JNDI lookup of the client fails.
	 */
	public ESIndexOperation() throws Exception {
		Context initialContext = new InitialContext();
		esClient = (ESClient) initialContext.lookup("ibm/pfs/ESClient");
	}

	public boolean isESIndexExists(String indexName) throws Exception {
		
		// Run the client call with the client's class loader, then restore the original one
		ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
		
		try { 
			ClassLoader bundleloader = ESClient.class.getClassLoader();
			
			if (ttcl != bundleloader) {
				Thread.currentThread().setContextClassLoader(bundleloader);
			}
			return esClient.indexExists (indexName);
		} finally {    
			Thread.currentThread().setContextClassLoader(ttcl);
		}  
		
		
	}

	
	public void createIndex(ObjectStoreReference targetOSRef) throws Exception {
		String targetOSId = targetOSRef.fetchCEObject().get_Id().toString();
		String aliasName = ESIndexUtils.getIndexAliasName(targetOSId);
		String indexName = ESIndexUtils.getIndexName(targetOSId);
		Integer[] tuningParams = ESIndexUtils.getElasticsearchIndexTuningParameters(targetOSRef);
		// Only non-null tuning entries override the defaults. Index 0 is the shard count and index
		// 1 the replica count.
		int shards = numberOfShards;
		int replicas = numberOfReplicas;
		if(tuningParams[0] != null)
			shards = tuningParams[0];
		if(tuningParams[1] != null)
			replicas = tuningParams[1];
		
	    
		// Run the client call with the client's class loader, then restore the original one
		ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
		
		try { 
			ClassLoader bundleloader = ESClient.class.getClassLoader();
			if (ttcl != bundleloader) {
			          Thread.currentThread().setContextClassLoader(bundleloader);
			}
			this.esClient.createIndexWithAlias(indexName, aliasName, shards, replicas, true);			
		} finally {    
			// Restored even when index creation throws, so the caller's thread keeps its own
			// loader.
			Thread.currentThread().setContextClassLoader(ttcl);
		}  
	}
}
