// Stand-in for the content repository's deployment tool (com.filenet.deployment): a plain stand-in, no deployment engine.
package com.filenet.deployment.engine;

/**
 * A deployment operation was stopped.
 */
public class AbortOperationException extends Exception
{
    private static final long serialVersionUID = 1L;
}
