// Stand-in for the process server's search-index client (com.ibm.bpm.elasticsearch.client): an in-memory index, kept for the life of the JVM; the host binds one instance at JNDI name ibm/pfs/ESClient.
package com.ibm.bpm.elasticsearch.client;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A search-index client that keeps its indexes in memory. An index is reached by its name or by
 * its alias; it holds the case instances indexed into it, by id.
 */
public class ESClient {

    private final Map<String, Map<String, ProcessInstance>> indexes = new HashMap<String, Map<String, ProcessInstance>>();

    private final Map<String, String> aliases = new HashMap<String, String>();

    /**
     * @return whether an index of this name, or an alias of this name, exists.
     */
    public synchronized boolean indexExists(String name) throws CommunicationException {
        return indexes.containsKey(name) || aliases.containsKey(name);
    }

    /**
     * Creates an empty index and points the alias at it. Shards and replicas have no meaning in
     * memory.
     * @throws CommunicationException where the index already exists.
     */
    public synchronized void createIndexWithAlias(String indexName, String aliasName, int numberOfShards,
            int numberOfReplicas, boolean waitForActiveShards) throws CommunicationException {
        if (indexExists(indexName)) {
            throw new CommunicationException("The index " + indexName + " already exists");
        }
        indexes.put(indexName, new LinkedHashMap<String, ProcessInstance>());
        if (aliasName != null) {
            aliases.put(aliasName, indexName);
        }
    }

    /**
     * Deletes an index, with the aliases that point at it.
     * @throws CommunicationException where no such index exists.
     */
    public synchronized void deleteIndex(String name) throws CommunicationException {
        String indexName = resolve(name);
        indexes.remove(indexName);
        aliases.values().removeIf(indexName::equals);
    }

    /**
     * Indexes the instances (replacing a document of the same id) and deletes the documents of the
     * given ids, in one request. Tasks are not kept: each given task counts as a failure.
     * @throws CommunicationException where no such index exists.
     */
    public synchronized IndexOperationResult bulkIndexAndDeleteTasksAndInstances(String indexName,
            Collection<?> tasks, Collection<ProcessInstance> instances, Collection<String> idsToDelete,
            boolean refresh) throws CommunicationException {
        Map<String, ProcessInstance> documents = indexes.get(resolve(indexName));
        int indexed = 0;
        int failures = 0;
        StringBuilder message = new StringBuilder();
        if (tasks != null && !tasks.isEmpty()) {
            failures += tasks.size();
            message.append(tasks.size()).append(" tasks: tasks are not indexed here. ");
        }
        if (instances != null) {
            for (ProcessInstance instance : instances) {
                if (instance.getId() == null) {
                    failures++;
                    message.append("An instance has no id. ");
                } else {
                    documents.put(instance.getId(), instance);
                    indexed++;
                }
            }
        }
        if (idsToDelete != null) {
            for (String id : idsToDelete) {
                documents.remove(id);
            }
        }
        return new IndexOperationResult(indexed, failures, failures == 0 ? null : message.toString().trim());
    }

    private String resolve(String name) throws CommunicationException {
        String indexName = aliases.containsKey(name) ? aliases.get(name) : name;
        if (!indexes.containsKey(indexName)) {
            throw new CommunicationException("No such index: " + name);
        }
        return indexName;
    }
}
