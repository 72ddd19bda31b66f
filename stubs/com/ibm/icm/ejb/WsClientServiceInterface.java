// Stand-in for the process server's web-service client bean interface (com.ibm.icm.ejb): the host binds the bean in its naming context.
package com.ibm.icm.ejb;

import java.util.List;

/**
 * Calls the process server's web services on behalf of the case workflow steps.
 */
public interface WsClientServiceInterface {

    /**
     * Terminates the process instances of the ids at the process server's web-service end point.
     */
    WsResult invokeTerminateProcessInstances(String endPoint, List<Long> processInstanceIds, String userId,
            String password);

    /**
     * The outcome of a web-service call: its HTTP status and, where it failed, the error message.
     */
    class WsResult implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        public int status;

        public String errorMsg;
    }
}
