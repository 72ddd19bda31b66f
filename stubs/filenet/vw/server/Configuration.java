// Stand-in for the workflow engine's server configuration (filenet.vw.server): where the content repository is.
package filenet.vw.server;

/**
 * The engine's settings as a component operation reads them.
 */
public final class Configuration {

    private Configuration() {
    }

    /** The content repository URI of the current component context. */
    public static String GetCEURI(String region, String connectionPoint) {
        return CMPEUserContext.currentCEURI();
    }
}
