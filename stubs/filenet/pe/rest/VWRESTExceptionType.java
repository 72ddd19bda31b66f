// Stand-in for the workflow engine's REST service (filenet.pe.rest): the kinds of request errors.
package filenet.pe.rest;

/**
 * A kind of request error: a message key and its text.
 */
public final class VWRESTExceptionType {

    public static final VWRESTExceptionType ERR_INVALID_PARAMS_MISSINGJSONPARAM = new VWRESTExceptionType(
        "pe.rest.handler.peutils.noJSONParam", "Missing JSON parameter for {0}.");
    public static final VWRESTExceptionType ERR_INVALID_PARAMS_INVATTACHMENT_TYPE = new VWRESTExceptionType(
        "pe.rest.handler.peutils.invalidAttachmentType", "Invalid attachment type for {0}.");
    public static final VWRESTExceptionType ERR_INVALID_PARAMS_NORESPONSE = new VWRESTExceptionType(
        "pe.rest.handler.peutils.noResponses", "No response was set.");
    public static final VWRESTExceptionType ERR_INVALID_PARAMS_REQUEST_EMPTY = new VWRESTExceptionType(
        "pe.rest.handler.peutils.requestEmpty", "Request is empty!");

    final String key;
    final String text;

    private VWRESTExceptionType(String key, String text) {
        this.key = key;
        this.text = text;
    }
}
