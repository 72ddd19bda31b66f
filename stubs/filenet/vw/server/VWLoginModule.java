// Stand-in for the workflow engine's component login (filenet.vw.server): the session a component operation works with.
package filenet.vw.server;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;

/**
 * Gives a component operation a session logged on to the connection point of its context.
 */
public final class VWLoginModule {

    private VWLoginModule() {
    }

    public static VWSession getSession() throws VWException {
        VWSession session = new VWSession();
        session.setBootstrapCEURI(CMPEUserContext.currentCEURI());
        session.logon(CMPEUserContext.currentConnectionPoint());
        return session;
    }
}
