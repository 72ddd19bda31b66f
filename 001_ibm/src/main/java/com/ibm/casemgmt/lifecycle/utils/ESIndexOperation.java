package com.ibm.casemgmt.lifecycle.utils;

import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;

import javax.naming.Context;
import javax.naming.InitialContext;

public class ESIndexOperation {

	ESClient esClient;
	private int numberOfReplicas = ESIndexUtils.DEFAULT_NUMBER_OF_REPLICAS; // default replica count is 0
	private int numberOfShards = ESIndexUtils.DEFAULT_NUMBER_OF_SHARDS; // default shard is 3
	/**
	 * Throws if the JNDI lookup fails. The field defaults give three shards and no replicas.
	 */
	public ESIndexOperation() throws Exception {
		Context initialContext = new InitialContext();
		esClient = (ESClient) initialContext.lookup("ibm/pfs/ESClient");
	}

	public boolean isESIndexExists(final String indexName) throws Exception {
		boolean isEsIndexExists = false;

		// Run the client call with the class loader that loaded ESClient as the
		// context class loader, then restore the previous one.
		ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			if (oldClassLoader != ESClient.class.getClassLoader()) {
				Thread.currentThread().setContextClassLoader(ESClient.class.getClassLoader());
			}

			isEsIndexExists = esClient.indexExists(indexName);
		} finally {
			// Runs even when the client throws, so the caller's thread never keeps ESClient's
			// loader.
			Thread.currentThread().setContextClassLoader(oldClassLoader);
		}

		return isEsIndexExists;
	}

	public void createIndex(final ObjectStoreReference targetOSRef) throws Exception {
		// Index and alias names are both derived from the object store ID.
		final String targetOSId = targetOSRef.fetchCEObject().get_Id().toString();
		String aliasName = ESIndexUtils.getIndexAliasName(targetOSId);
		String indexName = ESIndexUtils.getIndexName(targetOSId);
		Integer[] indexCreationParameters= ESIndexUtils.getElasticsearchIndexTuningParameters(targetOSRef);
		// override the index number of replica and shards set, if they are set in OS
		int shards = this.numberOfShards;
		int replicas = this.numberOfReplicas;
		if(indexCreationParameters[0]!=null){
			shards = indexCreationParameters[0];
		}
		if(indexCreationParameters[1]!=null){
			replicas = indexCreationParameters[1];
		}

		// Run the client call with the class loader that loaded ESClient as the
		// context class loader, then restore the previous one.
		ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			if (oldClassLoader != ESClient.class.getClassLoader() ) {
				Thread.currentThread().setContextClassLoader(ESClient.class.getClassLoader());
			}

			esClient.createIndexWithAlias(indexName, aliasName, shards, replicas,true);
		} finally {
			Thread.currentThread().setContextClassLoader(oldClassLoader);
		}
	}

}
