// Stand-in for the workflow engine's REST service (filenet.pe.rest): a request the service hands to its handlers.
package filenet.pe.rest;

/**
 * A request of the engine's REST service, which the service itself hands in: its id, the servlet
 * context path and the service configuration (how URIs are formed).
 */
public interface PEResourceRequest {

    String getRequestId();

    String getServletContextPath();

    Configuration getConfiguration();

    /** The service configuration. */
    interface Configuration {

        UriForm getUriForm();

        String getProperty(String name, String defaultValue);
    }

    /** How the service forms the URIs it returns: with the context and version paths, or the version path alone. */
    enum UriForm {
        full, version
    }
}
