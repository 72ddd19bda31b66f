// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.engine;

/**
 * A deployment operation was stopped.
 */
public class AbortOperationException extends Exception
{
    private static final long serialVersionUID = 1L;
}
