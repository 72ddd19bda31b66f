package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.core.ObjectStore;
import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.logging.Log;

/**
 * The wrapper class to handle the ElasticSearch related verifications
 * during the target object store re-initialization.
 */
public class ESIndexReInit {
	private int numberOfReplicas = ESIndexUtils.DEFAULT_NUMBER_OF_REPLICAS;
	private int numberOfShards = ESIndexUtils.DEFAULT_NUMBER_OF_SHARDS;
	
	/**
	 * Returns false only when an exception was caught; an index that does not exist is skipped and
	 * still counts as success.
	 */
	public boolean deleteESIndex(String objectStoreId, Log logger) {
        boolean success = false;
        
        // Runs the JNDI lookup and client calls with the loader that defined ESClient, so classes
        // the client resolves through the context loader are found; the caller's loader is put
        // back in finally.
        ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
        ClassLoader bundleloader = ESClient.class.getClassLoader();
        
	    try {
            String indexName = ESIndexUtils.getIndexName(objectStoreId);
            
            if (ttcl != bundleloader)
                Thread.currentThread().setContextClassLoader(bundleloader);

            Context initialContext = new InitialContext(); 
            ESClient esClient = (ESClient) initialContext.lookup("ibm/pfs/ESClient");
            
            if (esClient.indexExists(indexName)) {
                esClient.deleteIndex(indexName);
                logger.info("Deleted the ElasticSearch Index : " + indexName + " as part of Object Store Reinit");               
            }   
        }
        catch (Exception ex) {
            logger.error(ex);
            return success;
        }
	    finally {
            // Runs on every path, including the early return from the catch block, so the thread
            // never keeps the bundle loader.
            Thread.currentThread().setContextClassLoader(ttcl);
	    }

	    success = true;

	    return success;
	}
	
	/*
	 * Ensures that an ElasticSearch Index with name corresponding to the target ObjectStore is present in the
	 * ElasticSearch server. This method is called as part of the Target ObjectStore ReInit.
	 * In the case of a ReInit, we need to ensure that the ElasticSearch index specific to the target object store is present else we may have 
	 * a corrupted state.
	 */
	boolean createESIndex(ObjectStore targetOS, Log logger) {
	    boolean success = false;
	    
	    ClassLoader ttcl = Thread.currentThread().getContextClassLoader();
        ClassLoader bundleloader = ESClient.class.getClassLoader();

        try {
            String objectStoreId = targetOS.get_Id().toString();

            ObjectStoreReference targetOSRef = new ObjectStoreReference(targetOS);
            Integer[] tuningParams = ESIndexUtils.getElasticsearchIndexTuningParameters(targetOSRef);
            // A null entry leaves the field unchanged, so it keeps the default of 3 shards and 0
            // replicas, or a value set by an earlier call on this instance.
            if (tuningParams[0] != null) {
                numberOfShards = tuningParams[0].intValue();

            }
            if (tuningParams[1] != null) {
                numberOfReplicas = tuningParams[1].intValue();     
            }
            // Computed before the loader swap, so a failure here returns false with the thread's
            // loader untouched.
            String indexName = ESIndexUtils.getIndexName(objectStoreId);

            if (ttcl != bundleloader)
                Thread.currentThread().setContextClassLoader(bundleloader);

            Context initialContext = new InitialContext(); 
            ESClient esClient = (ESClient) initialContext.lookup("ibm/pfs/ESClient");
            String aliasName = ESIndexUtils.getIndexAliasName(objectStoreId);
            // The index is named with a leading "@" and the alias is the plain lowercase id, so
            // the two names never collide.
            esClient.createIndexWithAlias(indexName, aliasName, numberOfShards, numberOfReplicas, true);
            logger.info("Created the ElasticSearch Index : " + indexName + "as part of Object Store ReInit");
        }
        catch (Exception ex) {
            logger.error(ex);
            return success;
        }
        finally {
            Thread.currentThread().setContextClassLoader(ttcl);
        }
   
        success = true;

        return success;
	}
}
