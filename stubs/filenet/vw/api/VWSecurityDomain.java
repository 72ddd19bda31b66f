// Stand-in for the workflow engine client API (filenet.vw.api): the security domain of the engine's users.
package filenet.vw.api;

/**
 * The one security domain of the in-memory engine. Its short name comes from the system property
 * filenet.vw.securityDomain (default "DefaultDomain"); getDomainName gives its distinguished name.
 */
public class VWSecurityDomain {

    private final String name = System.getProperty("filenet.vw.securityDomain", "DefaultDomain");

    public String getDomainName() {
        return "dc=" + name;
    }

    @Override
    public String toString() {
        return name;
    }
}
