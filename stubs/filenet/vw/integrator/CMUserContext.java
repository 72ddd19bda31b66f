// Stand-in for the workflow engine's component integrator (filenet.vw.integrator): the user and logger of a component operation.
package filenet.vw.integrator;

import filenet.vw.server.CMPEUserContext;

import javax.security.auth.Subject;

/**
 * The subject a component operation runs for, and its logger.
 */
public final class CMUserContext {

    private CMUserContext() {
    }

    public static Subject getSubject() {
        return CMPEUserContext.currentSubject();
    }

    public static IPECMLogger getLogger() {
        return new IPECMLogger();
    }
}
