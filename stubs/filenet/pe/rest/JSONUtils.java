// Stand-in for the workflow engine's REST service (filenet.pe.rest): its JSON helpers, which are the project's own rest.JSONUtils.
package filenet.pe.rest;

/**
 * The JSON helpers of the engine's REST service. The project holds the same helpers as
 * com.ibm.casemgmt.rest.JSONUtils; this name hands on to them.
 */
public class JSONUtils extends com.ibm.casemgmt.rest.JSONUtils {
}
