/*
 * Drops and recreates the Elasticsearch index that belongs to an object store, reaching the client
 * through a JNDI lookup of ibm/pfs/ESClient. Each method derives the index name from the object
 * store id. It then switches the thread context class loader to the one that loaded ESClient for
 * the lookup and client calls, and restores the caller's loader in finally. Failures are logged
 * and reported as false rather than thrown.
 */
package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.core.ObjectStore;
import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.logging.Log;

public class ESIndexReInit {
	/**
	 * Defaults used when the tuning parameters leave a value null; once createESIndex overwrites
	 * them, they stay in effect for later calls on the same instance.
	 */
	private int numberOfReplicas = 0;
	private int numberOfShards = 3;

	public boolean deleteESIndex(String objectStoreId, Log logger) {
		ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
		ClassLoader bundleloader = com.ibm.bpm.elasticsearch.client.ESClient.class.getClassLoader();
		try {

			// Get the Elasticsearch index name by using the datasource id (object store id)
			String indexName = ESIndexUtils.getIndexName(objectStoreId);
			// The switch happens only after the index name is computed, so ESIndexUtils runs under
			// the caller's loader; the finally block resets the loader whether or not it was
			// switched.
			if (ttcl != bundleloader) {
				Thread.currentThread().setContextClassLoader(bundleloader);
			}

			// get ESClient instance
			Context initialContext = new InitialContext();
			ESClient esClient = (ESClient) initialContext.lookup("ibm/pfs/ESClient");

			// Drop the index
			if (esClient.indexExists(indexName)) {
				esClient.deleteIndex(indexName);
				logger.info("Deleted the ElasticSearch Index : " + indexName + " as part of Object Store Reinit");
			}
			// An index that does not exist is not an error, so the method still returns true.
			return true;
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		} finally {
			Thread.currentThread().setContextClassLoader(ttcl);
		}
	}

	boolean createESIndex(ObjectStore targetOS, Log logger) {
		ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
		ClassLoader bundleloader = com.ibm.bpm.elasticsearch.client.ESClient.class.getClassLoader();

		try {
			String objectStoreId = targetOS.get_Id().toString();
			ObjectStoreReference targetOSRef = new ObjectStoreReference(targetOS);
			Integer[] tuningParams = ESIndexUtils.getElasticsearchIndexTuningParameters(targetOSRef);
			// Entry 0 is the shard count and entry 1 the replica count; for example {5, null}
			// gives 5 shards and keeps the current replica value, which is 0 unless an earlier
			// call changed it.
			if (tuningParams[0] != null)
				numberOfShards = tuningParams[0].intValue();
			if (tuningParams[1] != null)
				numberOfReplicas = tuningParams[1].intValue();

			String indexName = ESIndexUtils.getIndexName(objectStoreId);
			if (ttcl != bundleloader) {
				Thread.currentThread().setContextClassLoader(bundleloader);
			}

			// get ESClient instance
			Context initialContext = new InitialContext();
			ESClient esClient = (ESClient) initialContext.lookup("ibm/pfs/ESClient");

			String aliasName = ESIndexUtils.getIndexAliasName(objectStoreId);
			esClient.createIndexWithAlias(indexName, aliasName, numberOfShards, numberOfReplicas, true);
			logger.info("Created the ElasticSearch Index : " + indexName + "as part of Object Store ReInit");
			return true;

		} catch (Exception ex) {
			logger.error(ex);
			return false;
		} finally {
			Thread.currentThread().setContextClassLoader(ttcl);
		}

	}
}
