// Stand-in for the workflow engine's REST service (filenet.pe.rest): an error of a REST request, with its HTTP-level code.
package filenet.pe.rest;

import filenet.vw.api.VWException;

/**
 * A request error of a category (the callers pass 9, invalid parameters), of a kind (message key
 * and text), with the message arguments.
 */
public class VWRESTException extends VWException {

    private static final long serialVersionUID = 1L;

    public VWRESTException(int category, VWRESTExceptionType type, Object[] args) {
        super(type.key, type.text, args);
    }

    public VWRESTException(int category, VWRESTExceptionType type, Throwable cause, Object[] args) {
        super(type.key, type.text, cause, args);
    }
}
