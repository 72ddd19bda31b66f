// Stand-in for the process server's search-index client (com.ibm.bpm.elasticsearch.client): the index could not be reached or asked.
package com.ibm.bpm.elasticsearch.client;

/**
 * Thrown where the search index cannot carry out a request.
 */
public class CommunicationException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommunicationException(String message) {
        super(message);
    }
}
